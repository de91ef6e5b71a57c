/*
 * Checks the call board on a portrait screen. Calls pressed at the call server before login appear
 * as numbered rows in a table, and the clock ticks. The menu switches the table style and logs
 * out, and the remote scrolls a page taller than the screen. Each test queues its calls with
 * server.command and then logs in through AppTest.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import cc.galledor.cloudfoxtv.user.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w540dp-h960dp-port")
public class ListBoardTest extends AppTest {

    @Test
    public void portraitShowsTheCallsAsATableWithAClockAndAMenu() {
        // The calls are pressed before login so that the board shows them from its first load,
        // numbered 1 and 2.
        server.command("press 1001 A01 结账 一号桌");
        server.command("press 1001 A02 加水 二号桌");
        loginToBoard();
        assertTrue(host.waitFor(5000, () -> host.texts().containsAll(java.util.List.of(
                "tv_sequence_number: 1", "tv_call_name: 一号桌", "tv_call_content: 结账", "tv_message_state: 待处理",
                "tv_sequence_number: 2", "tv_call_name: 二号桌", "tv_call_content: 加水"))));
        String time = host.text("tv_time");
        // Waits up to 3 s for the clock text to change, which shows that it is updated while the
        // board is shown.
        assertTrue(host.waitFor(3000, () -> !host.text("tv_time").equals(time)));

        host.key(KeyEvent.KEYCODE_MENU);
        host.click("切换显示样式");
        RecyclerView list = (RecyclerView) host.find("rv_message");
        assertEquals(View.GONE, host.find("container_table_title").getVisibility());
        // In the other style the heading and the row dividers are hidden; one row is checked here
        // and another after switching back.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.divider_1).getVisibility());
        host.key(256);
        host.click("切换显示样式");
        assertEquals(View.VISIBLE, host.find("container_table_title").getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.divider_4).getVisibility());

        host.key(KeyEvent.KEYCODE_MENU);
        host.click("退出登录");
        assertTrue(host.top() instanceof LoginActivity);
        // Logging out must also end the socket's login at the call server, not just show the login
        // screen.
        assertTrue(host.waitFor(5000, () -> server.connected("1001") == 0));
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp-port") // a page of 7 rows is longer than this screen
    public void theRemoteScrollsALongPage() {
        for (int i = 1; i <= 7; i++) {
            server.command("press 1001 T" + i + " 结账 桌" + i);
        }
        loginToBoard();
        assertTrue(host.waitFor(5000, () -> host.find("桌1") != null));
        RecyclerView list = (RecyclerView) host.find("rv_message");
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The sleep lets the scroll finish before the offset is read.
        host.sleep(1000);
        int scrolled = list.computeVerticalScrollOffset();
        assertNotEquals(0, scrolled);
        host.key(KeyEvent.KEYCODE_DPAD_UP);
        host.sleep(1000);
        // Up moves back toward the top, though not necessarily all the way.
        assertTrue(list.computeVerticalScrollOffset() < scrolled);
    }
}
