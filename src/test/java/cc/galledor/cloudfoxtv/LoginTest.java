/*
 * Drives the login screen. Each missing field gives its own toast. A refused login and an
 * unreachable server each give their own toast and leave the login screen up. A good login stores
 * the user and opens the board with only its own account's calls.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.galledor.cloudfoxtv.repository.Persistent;
import cc.galledor.cloudfoxtv.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    @Test
    public void eachEmptyFieldGetsItsHint() {
        host.launch();
        login("", "", "");
        // Fields are checked in the order admin, employee, password, so filling one more field
        // each time moves the toast on to the next one.
        assertEquals("请输入管理员账号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "", "");
        assertEquals("请输入员工账号", ShadowToast.getTextOfLatestToast());
        login("13800000001", "waiter", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalShowsTheServersMessageAndNetworkFailureItsWarning() throws Exception {
        host.launch();
        login("13800000001", "waiter", "wrong");
        assertTrue(host.waitFor(5000, () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // With the call server closed the request fails at the network instead of getting a reply.
        server.close();
        login("13800000001", "waiter", "654321");
        assertTrue(host.waitFor(5000, () -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(host.top() instanceof LoginActivity);
        // A failed login leaves no password stored.
        assertEquals(null, new Persistent().getPassword());
    }

    @Test
    public void goodLoginSavesTheUserAndOpensTheBoardWithTheOpenCalls() {
        server.command("press 1001 A01 结账 一号桌");
        // This call belongs to account 2001, so the board of a user of account 1001 must not show
        // it.
        server.command("press 2001 B01 加水 二号桌");
        loginToBoard();
        assertTrue(host.waitFor(5000, () -> "一号桌".equals(host.text("tv_call_location"))));
        assertEquals("结账", host.text("tv_call_content"));
        assertTrue(host.texts().toString(), host.find("二号桌") == null);
        Persistent persistent = new Persistent();
        // The stored user id is 1002, not the account 1001 that the socket logs in with.
        assertEquals("1002", persistent.getCurrentUserId());
        assertEquals("654321", persistent.getPassword());
        assertEquals("waiter", persistent.getEmployeeUsername());
        assertEquals("1002", persistent.getUserInfo("1002").userId);
    }
}
