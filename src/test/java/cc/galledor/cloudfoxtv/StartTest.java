package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cc.galledor.cloudfoxtv.user.LoginActivity;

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
        System.out.println("TIME " + System.currentTimeMillis() + " " + android.os.SystemClock.uptimeMillis());
        assertTrue(host.top() instanceof LoginActivity);
        System.out.println(host.texts());
        assertEquals("版本：1.0", host.text("tv_app_version"));
    }
}
