/*
 * Robolectric checks of how the app starts: a plain launch must land on LoginActivity with its
 * login form, and a boot-completed broadcast must open that activity only while the startOnBoot
 * setting is true.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cc.galledor.cloudfoxtv.settings.SettingsUtils;
import cc.galledor.cloudfoxtv.user.LoginActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Host host = new Host();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void launcherOpensLoginWhenNothingIsSaved() {
        host.launch();
        assertTrue(host.top() instanceof LoginActivity);
        // The list must match in full and in this order: the three input hints, then the button
        // label, then the version line.
        assertEquals(List.of("et_admin: [管理员账号（手机号）]", "et_employee: [员工账号]", "et_password: [密码]",
                "btn_login: 登录", "tv_app_version: 版本：1.0"), host.texts());
    }

    @Test
    public void bootOpensTheAppOnlyWhileStartOnBootIsOn() {
        SettingsUtils.putSetting("startOnBoot", false);
        host.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(host.top());
        // The same broadcast is sent again after the setting flips, so the setting is the only
        // difference between the two checks.
        SettingsUtils.putSetting("startOnBoot", true);
        host.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(host.top() instanceof LoginActivity);
    }
}
