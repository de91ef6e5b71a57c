package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertTrue;

import cc.galledor.cloudfoxtv.homepage.MainActivity;

import callserver.CallServer;
import speech.SpeechServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app on a TV-sized landscape screen, with the call server and speech server stand-ins
 * running on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public abstract class AppTest {
    protected final Host host = new Host();
    protected CallServer server;
    protected SpeechServer speech;

    @Before
    public void startServers() throws Exception {
        server = new CallServer(Paths.get("stubs/servers/accounts.tsv"));
        speech = new SpeechServer();
    }

    @After
    public void stopAll() throws Exception {
        host.close();
        server.close();
        speech.close();
    }

    protected void login(String admin, String employee, String password) {
        host.type("et_admin", admin);
        host.type("et_employee", employee);
        host.type("et_password", password);
        host.click("btn_login");
    }

    /** Logs in as the waiter of account 1001 and waits for the board to load and its socket to log in. */
    protected void loginToBoard() {
        host.launch();
        login("13800000001", "waiter", "654321");
        assertTrue(host.waitFor(5000, () -> host.top() instanceof MainActivity && server.connected("1001") == 1 && host.dialogs().isEmpty()));
    }
}
