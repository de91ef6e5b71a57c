/*
 * End-to-end checks of the call board against the loopback call server. Pushed presses, cancels
 * and handles add and remove rows. An empty board hides the app, a second login elsewhere logs
 * this one out, and rows are capped at seven and paged on a timer. Old calls drop out, a saved
 * login skips the login screen, and the menu reaches settings and logout. Server commands are text
 * lines giving an action, the account, an address, a key and more words. The last test calls
 * SocketService.read directly on a channel pair it builds itself.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.net.NetHelper;
import cc.galledor.cloudfoxtv.net.SocketService;
import cc.galledor.cloudfoxtv.pojo.SocketCallInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.repository.UnreadCallInfoUtils;
import cc.galledor.cloudfoxtv.settings.SettingsActivity;
import cc.galledor.cloudfoxtv.settings.SettingsUtils;
import cc.galledor.cloudfoxtv.user.LoginActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BoardTest extends AppTest {

    /**
     * Relies on find returning null when no view shows the text.
     */
    private boolean shows(String text) {
        return host.find(text) != null;
    }

    @Test
    public void pushedCallsAppearAndCancelOrHandleRemoveTheMatchingOnes() {
        // Turned off so the board stays open once its calls run out;
        // emptyBoardHidesTheAppAndANewCallBringsItBack covers the other case.
        SettingsUtils.putSetting("noneCallAutoHide", false);
        loginToBoard();
        server.command("press 1001 A01 结账 一号桌");
        server.command("press 1001 A01 加水 一号桌 duojian");
        server.command("press 1001 A02 结账 二号桌");
        // Waiting for the second and third presses is enough, since the server sends presses in
        // order.
        assertTrue(host.waitFor(5000, () -> shows("加水") && shows("二号桌")));

        server.command("cancel 1001 A01 结账 danjian"); // only that key of the table
        // With the A01 结账 row gone, the first content cell reads 加水 and the A02 row remains.
        assertTrue(host.waitFor(5000, () -> host.text("tv_call_content").equals("加水")));
        assertTrue(shows("二号桌"));

        server.command("press 1001 A01 结账 一号桌");
        assertTrue(host.waitFor(5000, () -> shows("结账") && shows("一号桌")));
        server.command("cancel 1001 A01 呼叫 duojian"); // every key of the table
        assertTrue(host.waitFor(5000, () -> !shows("一号桌")));

        // handle removes the last row; with auto-hide off, the now empty board stays in front.
        server.command("handle 1001 A02 结账");
        assertTrue(host.waitFor(5000, () -> !shows("二号桌")));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void emptyBoardHidesTheAppAndANewCallBringsItBack() {
        // Pressed before login, so the call is already waiting when the board loads its first
        // page.
        server.command("press 1001 A05 点餐 五号桌");
        loginToBoard();
        assertTrue(host.waitFor(5000, () -> shows("五号桌")));
        server.command("handle 1001 A05 点餐");
        // Handling the only call empties the board, which sends the app to the home screen, and
        // top() becomes null.
        assertTrue(host.waitFor(5000, () -> host.top() == null));
        // onStop has run, so SocketService must bring the board back for the next call.
        assertTrue(!MainActivity.isVisible);

        server.command("press 1001 A06 结账 六号桌");
        assertTrue(host.waitFor(5000, () -> host.top() instanceof MainActivity && shows("六号桌")));
    }

    @Test
    public void aSecondLoginElsewhereLogsOutWithTheKickNotice() throws Exception {
        loginToBoard();
        try (Socket other = new Socket("127.0.0.1", 8282)) {
            // A second client on socket port 8282 sends one JSON line with the same waiter,
            // account and simpleEncode hash as loginToBoard.
            other.getOutputStream().write(("{\"C\":\"ab\",\"username\":\"waiter\",\"pwd\":\"" + NetHelper.simpleEncode("654321")
                    + "\",\"main_user_id\":\"1001\"}\n").getBytes(StandardCharsets.UTF_8));
            // Waited on inside the try so the second connection stays open until the kick reaches
            // the app.
            assertTrue(host.waitFor(5000, () -> host.top() instanceof LoginActivity));
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows("您的账号已在其他设备登录，您已下线"));
        // The kick clears the saved password, so SplashActivity would open the login screen on the
        // next launch.
        assertNull(new Persistent().getPassword());
    }

    @Test
    public void moreThanSevenCallsFillTheSevenRowsWithTheFirstPage() {
        // Nine calls are pressed before login, more than one page of seven holds.
        for (int i = 1; i <= 9; i++) {
            server.command("press 1001 T" + i + " 结账 桌" + i);
        }
        loginToBoard();
        assertTrue(host.waitFor(5000, () -> shows("桌7")));
        for (int i = 1; i <= 7; i++) {
            assertTrue(shows("桌" + i));
        }
        // Calls 8 and 9 are left for the next page.
        assertTrue(!shows("桌8") && !shows("桌9"));
    }

    @Test
    public void pagesTurnEveryThirtySecondsWhenScrollingIsOn() {
        for (int i = 1; i <= 9; i++) {
            server.command("press 1001 T" + i + " 结账 桌" + i);
        }
        loginToBoard();
        assertTrue(host.waitFor(5000, () -> shows("桌1")));
        // At 25 seconds the first page must still show, and within the next 10 the page has
        // turned, which brackets a 30-second turn.
        host.sleep(25000);
        assertTrue(shows("桌1"));
        assertTrue(host.waitFor(10000, () -> shows("桌8") && shows("桌9") && !shows("桌1")));
    }

    @Test
    public void callsOlderThanTheHideTimeDropOut() {
        // A hide time of 2: the call must drop out within the 6-second wait while the board stays
        // open.
        SettingsUtils.putSetting("hideCallTime", 2);
        SettingsUtils.putSetting("noneCallAutoHide", false);
        loginToBoard();
        server.command("press 1001 A01 结账 一号桌");
        assertTrue(host.waitFor(5000, () -> shows("一号桌")));
        assertTrue(host.waitFor(6000, () -> !shows("一号桌")));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void aRestartWithASavedLoginOpensTheBoardDirectly() {
        server.command("press 1001 A07 加水 七号桌");
        loginToBoard();
        // Closing the host keeps the stored login, so the fresh launch below goes through
        // SplashActivity straight to the board and reloads the waiting call.
        host.close();

        Host restarted = new Host().launch();
        try {
            assertTrue(restarted.waitFor(5000, () -> restarted.top() instanceof MainActivity && restarted.find("七号桌") != null));
        } finally {
            restarted.close();
        }
    }

    @Test
    public void menuOpensSettingsAndLogsOut() {
        loginToBoard();
        // The menu key brings up the dialog holding 设置; Back from settings must leave the board
        // with no dialog open.
        host.key(KeyEvent.KEYCODE_MENU);
        host.click("设置");
        assertTrue(host.top() instanceof SettingsActivity);
        host.key(KeyEvent.KEYCODE_BACK);
        assertTrue(host.waitFor(5000, () -> host.top() instanceof MainActivity && host.dialogs().isEmpty()));

        host.key(226);
        host.click("退出登录");
        // Logging out returns to the login screen, clears the saved password and ends the socket,
        // so the server counts no connection for 1001.
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(new Persistent().getPassword());
        assertTrue(host.waitFor(5000, () -> server.connected("1001") == 0));
    }

    @Test
    public void aPushIsReadWholeAndTheServerClosingEndsTheConnection() throws Exception {
        SettingsUtils.putSetting("noneCallAutoHide", false);
        // The service is used only for its read method, without starting it.
        SocketService service = new SocketService();
        // Binding to port 0 picks a free loopback port; connecting to it and accepting gives a
        // connected pair with the service's end on channel.
        try (ServerSocketChannel listener = ServerSocketChannel.open().bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
             SocketChannel channel = SocketChannel.open(listener.getLocalAddress());
             SocketChannel peer = listener.accept();
             Selector selector = Selector.open()) {
            // Non-blocking and registered for reads, as read expects a selection key.
            channel.configureBlocking(false);
            SelectionKey key = channel.register(selector, SelectionKey.OP_READ);
            // not escaped: three bytes a character, across the service's 13-byte reads
            peer.write(StandardCharsets.UTF_8.encode("{\"type\":\"system\",\"data\":{\"calladdr\":\"A1\",\"content\":\"一号桌\",\"keyname\":\"结账\"}}"));
            selector.select(5000);
            // A single read call must gather the whole message and decode characters whose bytes
            // are split between reads.
            service.read(key);
            // The parsed call is the first entry of UnreadCallInfoUtils.mNewCallInfos.
            SocketCallInfo call = UnreadCallInfoUtils.mNewCallInfos.get(0);
            assertEquals("一号桌结账", call.content + call.keyName);

            peer.close();
            // After the peer closes, the next read sees end of stream, and the service must close
            // its channel.
            selector.select(5000);
            service.read(key);
            assertFalse(channel.isOpen());
        }
    }
}
