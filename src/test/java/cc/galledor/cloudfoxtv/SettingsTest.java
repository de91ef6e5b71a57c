/*
 * Opens the settings from the board's menu and checks that each control writes its value through
 * SettingsUtils under its key. Switches flip stored booleans, pickers store the chosen number, the
 * hide-time dialog limits its input length, and text sizes take effect on the board once it is
 * shown again. Values are read back with a default opposite to the expected one, so a key that was
 * never written fails the assertion.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.settings.SettingsActivity;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;
import cc.galledor.cloudfoxtv.utils.Speaker;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends AppTest {

    private void openSettingsFromTheBoard() {
        loginToBoard();
        host.key(KeyEvent.KEYCODE_MENU);
        host.click("设置");
        assertTrue(host.top() instanceof SettingsActivity);
    }

    @Test
    public void eachSwitchStoresUnderItsKey() {
        openSettingsFromTheBoard();
        // One click on each switch stores false, so each started on; the second click on scroll
        // show stores true again.
        host.click("switch_start_on_boot");
        host.click("switch_auto_hide");
        host.click("switch_scroll_show");
        assertFalse(SettingsUtils.getBooleanSetting("startOnBoot", true));
        assertFalse(SettingsUtils.getBooleanSetting("noneCallAutoHide", true));
        assertFalse(SettingsUtils.getBooleanSetting("scrollShowCall", true));
        host.click("switch_scroll_show");
        assertTrue(SettingsUtils.getBooleanSetting("scrollShowCall", false));
    }

    @Test
    public void pickersStoreMinPlusPositionAndTheVoiceCountReachesTheSpeaker() {
        openSettingsFromTheBoard();
        host.click("container_voice_play_interval");
        // The picker's rows are clicked by their text, and the stored value is the number picked.
        host.click("3");
        assertEquals(3, SettingsUtils.getIntSetting("voicePlayInterval", 1));
        assertEquals("3", host.text("tv_voice_play_interval"));

        host.click("container_voice_play_count");
        host.click("0");
        assertEquals(0, SettingsUtils.getIntSetting("voicePlayCount", 1));
        // The play count also reaches the speaker's field at once; reflection reads it because the
        // field is not public.
        assertEquals(0, (int) ReflectionHelpers.getField(Speaker.getInstance(), "speakCount"));
    }

    @Test
    public void hideTimeTakesUpToFourDigits() {
        openSettingsFromTheBoard();
        host.click("container_auto_hide_call");
        host.type("input", "12345");
        // Five digits leave the positive button disabled; 120 fits and is stored on confirm, which
        // also updates the shown value.
        assertFalse(host.find("md_buttonDefaultPositive").isEnabled());
        host.type("input", "120");
        host.click("md_buttonDefaultPositive");
        assertEquals(120, SettingsUtils.getIntSetting("hideCallTime", 0));
        assertEquals("120", host.text("tv_auto_hide_call"));
    }

    @Test
    public void textSizesApplyToTheBoardOnReturn() {
        server.command("press 1001 A01 结账 一号桌");
        openSettingsFromTheBoard();
        host.click("container_call_context_text_size");
        host.click("42");
        host.click("container_call_location_text_size");
        host.click("38");
        // BACK returns to the board, which must apply the new sizes when it is shown again; sizes
        // are compared to within 0.01.
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.waitFor(5000, () -> host.top() instanceof MainActivity && host.find("一号桌") != null));
        assertEquals(42f, ((TextView) host.find("tv_call_content")).getTextSize(), 0.01);
        assertEquals(38f, ((TextView) host.find("tv_call_location")).getTextSize(), 0.01);
    }
}
