/*
 * Stores the app's user settings in the private SharedPreferences file "settings", reached through
 * the application instance so callers need no Context. Callers pair a key constant with its
 * DEFAULT_ constant. Each get opens the preferences and returns the default when the key was never
 * written, and each put writes one value.
 */
package cc.galledor.cloudfoxtv.settings;

import android.content.Context;
import android.content.SharedPreferences;

import cc.galledor.cloudfoxtv.CloudFoxApplication;

public class SettingsUtils {

    /**
     * A key must always be read with the same type it was written with, because SharedPreferences
     * throws ClassCastException when, for example, getInt meets a stored boolean.
     */
    public static final String START_ON_BOOT = "startOnBoot";
    public static final String SCROLL_SHOW_CALL = "scrollShowCall";
    public static final String AUTO_HIDE_CALL_TIME = "hideCallTime";
    public static final String CALL_TEXT_COLOR = "callTextColor";
    public static final String VOICE_PLAY_INTERVAL = "voicePlayInterval";
    public static final String VOICE_PLAY_COUNT = "voicePlayCount";
    public static final String NONE_CALL_HIDE = "noneCallAutoHide";
    public static final String CALL_BACKGROUND_COLOR = "callBackgroundColor";
    public static final String CALL_CONTENT_TEXT_SIZE = "callContentTextSize";
    public static final String CALL_LOCATION_TEXT_SIZE = "callLocationTextSize";

    public static final boolean DEFAULT_START_ON_BOOT = true;
    public static final boolean DEFAULT_SCROLL_SHOW_CALL = true;
    public static final boolean DEFAULT_NONE_CALL_HIDE = true;
    public static final int DEFAULT_CALL_LOCATION_TEXT_SIZE = 40;
    public static final int DEFAULT_CALL_CONTENT_TEXT_SIZE = 40;
    /**
     * Colour defaults are ARGB ints with alpha 0xff, so they are fully opaque, and the text
     * default is opaque white.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0xff122a89;
    public static final int DEFAULT_TEXT_COLOR = 0xffffffff;
    public static final int DEFAULT_AUTO_HIDE_CALL_TIME = 0;
    public static final int DEFAULT_VOICE_PLAY_INTERVAL = 1;
    public static final int DEFAULT_VOICE_PLAY_COUNT = 1;

    public static int getIntSetting(String key, int defaultValue) {
        SharedPreferences sp = CloudFoxApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    public static boolean getBooleanSetting(String key, boolean defaultValue) {
        SharedPreferences sp = CloudFoxApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    public static void putSetting(String key, int value) {
        SharedPreferences sp = CloudFoxApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so a following get sees the value, and
        // it writes to disk asynchronously without reporting failure.
        sp.edit().putInt(key, value).apply();
    }

    public static void putSetting(String key, boolean value) {
        SharedPreferences sp = CloudFoxApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

}
