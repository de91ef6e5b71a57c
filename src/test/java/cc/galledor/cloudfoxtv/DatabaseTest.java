/*
 * Checks the database mappings directly. UserInfo rows are keyed by userId, so a second save
 * replaces the first. The BigDecimal money field survives a round trip, a null id reads as null,
 * and delete removes the row. CallColorInfo is likewise stored once per key.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.pojo.UserInfo;
import cc.galledor.cloudfoxtv.repository.Persistent;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void userInfoIsSavedReplacedReadAndDeletedByUserId() {
        Persistent persistent = new Persistent();
        UserInfo user = new UserInfo();
        user.userId = "7";
        user.username = "小李";
        user.money = new BigDecimal("1288.10");
        persistent.saveUserInfo(user);
        user.sessionId = "s2";
        // The same userId saved again updates the row; the count check below confirms only one
        // exists.
        persistent.saveUserInfo(user);

        UserInfo read = persistent.getUserInfo("7");
        assertEquals("小李", read.username);
        assertEquals("s2", read.sessionId);
        // The scale survives too: BigDecimal.equals compares scale, so reading back 1288.1 would
        // fail.
        assertEquals(new BigDecimal("1288.10"), read.money);
        assertEquals(1, SQLite.select().from(UserInfo.class).queryList().size());
        // A null id returns null instead of matching a row.
        assertNull(persistent.getUserInfo(null));

        persistent.deleteUserInfo("7");
        assertNull(persistent.getUserInfo("7"));
    }

    @Test
    public void callColorIsKeptOncePerKey() {
        CallColorInfo color = new CallColorInfo();
        color.key = "结账";
        color.backgroundColor = 0xFF00FF00;
        FlowManager.getModelAdapter(CallColorInfo.class).save(color);
        color.textColor = 0xFF000000;
        // The second save of the same key overwrites the first, so one row holds the colours from
        // both saves.
        FlowManager.getModelAdapter(CallColorInfo.class).save(color);

        List<CallColorInfo> colors = SQLite.select().from(CallColorInfo.class).queryList();
        assertEquals(1, colors.size());
        assertEquals(0xFF00FF00, colors.get(0).backgroundColor);
        assertEquals(0xFF000000, colors.get(0).textColor);
    }
}
