/*
 * Converts density-independent pixels to whole pixels using the application's display metrics,
 * dropping any fraction rather than rounding.
 */
package cc.galledor.cloudfoxtv.utils;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import cc.galledor.cloudfoxtv.CloudFoxApplication;

public class UIHelper {
    public static int dp2px(float dp) {
        DisplayMetrics dm = CloudFoxApplication.getInstance().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }
}
