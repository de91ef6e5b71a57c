/*
 * Checks call colours. A colour picked for a call's content is saved once in the CallColorInfo
 * table and shown on the board's rows, and ColorPickerView turns touches and arrow keys into grid
 * cells and reports picks to its listener. The helpers send a tap, find the picker inside a
 * dialog's views, and read a view's plain background colour.
 */
package cc.galledor.cloudfoxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.galledor.cloudfoxtv.homepage.MainActivity;
import cc.galledor.cloudfoxtv.pojo.CallColorInfo;
import cc.galledor.cloudfoxtv.settings.CallColorSettingActivity;
import cc.galledor.cloudfoxtv.view.ColorPickerView;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CallColorTest extends AppTest {

    /**
     * A down and an up at one point, sent straight to the view without going through dispatch.
     */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first search of the view tree, returning the first picker found or null if there is
     * none.
     */
    private static ColorPickerView picker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        // The instanceof check in the condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int colorOf(View view) {
        // Assumes the background is a plain ColorDrawable; any other drawable fails the cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void pickedColoursAreSavedForTheirContentAndShownOnTheBoard() {
        server.command("press 1001 A02 加水 二号桌");
        server.command("press 1001 A01 结账 一号桌"); // the newest: the first row of the settings
        loginToBoard();
        host.key(KeyEvent.KEYCODE_MENU);
        host.click("设置");
        host.click("btn_call_color_setting");
        assertTrue(host.top() instanceof CallColorSettingActivity);
        assertTrue(host.waitFor(5000, () -> host.find("加水") != null));
        // Before any pick, the settings row shows the default colours: background #122A89 and
        // white text.
        assertTrue(host.texts().containsAll(List.of("tv_key_name: 呼叫内容", "tv_key_name: 结账",
                "v_color_background: #122A89", "v_color_text: #FFFFFF")));

        // the first row's background by touch: row 0, column 2 of the grid is gray 50
        host.click("#122A89");
        ColorPickerView picker = picker(host.dialogs().get(0).getWindow().getDecorView());
        // Treating the picker as ten cells each way, x = 2.5 and y = 0.5 cells lands mid-cell; on
        // 500 pixels that is (125, 25).
        touch(picker, picker.getWidth() / 10f * 2.5f, picker.getHeight() / 10f * 0.5f);
        host.pump();
        // its text by the remote: column 3, then Enter
        host.click("#FFFFFF");
        // Focus starts on column 0, black, so three moves reach column 3, gray 75; Enter picks it
        // and closes the dialog.
        for (int i = 0; i < 3; i++) {
            host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        host.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(host.dialogs().isEmpty());

        List<CallColorInfo> saved = SQLite.select().from(CallColorInfo.class).queryList();
        // Both picks update one row for 结账 instead of adding a second.
        assertEquals(1, saved.size());
        assertEquals("结账", saved.get(0).key);
        assertEquals(Color.rgb(50, 50, 50), saved.get(0).backgroundColor);
        assertEquals(Color.rgb(75, 75, 75), saved.get(0).textColor);
        // The row now shows the saved colours in hex: 50 is 0x32 and 75 is 0x4B.
        assertTrue(host.texts().containsAll(List.of("v_color_background: #323232", "v_color_text: #4B4B4B")));

        host.key(KeyEvent.KEYCODE_BACK);
        host.key(KeyEvent.KEYCODE_BACK);
        // Two Backs lead back to the board, where the 结账 row uses both saved colours.
        assertTrue(host.waitFor(5000, () -> host.top() instanceof MainActivity
                && colorOf(host.find("结账")) == Color.rgb(50, 50, 50)));
        assertEquals(Color.rgb(75, 75, 75), ((TextView) host.find("结账")).getCurrentTextColor());
        // 加水 has no saved colour, so it keeps the default background, fully opaque.
        assertEquals(0xFF122A89, colorOf(host.find("加水")));
    }

    @Test
    public void thePickerChoosesTheCellTouchedOrReachedByKeysWithinTheGrid() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        List<Integer> picked = new ArrayList<>();
        picker.setOnColorPickerListener(picked::add);
        // Measured and laid out at exactly 500 by 500 so touches map to cells without a window.
        picker.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 500, 500);
        // The expected last cell: hue 324, full saturation, 0.9 lightness.
        int lastCell = ColorUtils.HSLToColor(new float[]{324, 1f, 0.9f});

        touch(picker, 2, 250); // in the outer margin: no pick
        touch(picker, 494, 494); // last row and column
        // Up and left from the first cell change nothing, so Enter picks black.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER}) {
            picker.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)); // stays on the first cell
        }
        for (int i = 0; i < 12; i++) { // each arrow is handled, so focus stays on the picker
            assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
            assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
        }
        // Twelve moves each way overshoot the grid and stop on the last cell, so center picks it
        // again.
        picker.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Three picks in order: the corner touch, Enter, then center; the margin touch added none.
        assertEquals(List.of(lastCell, Color.rgb(0, 0, 0), lastCell), picked);
    }
}
