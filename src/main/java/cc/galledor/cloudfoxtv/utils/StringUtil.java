/*
 * Small string helpers: resource strings looked up through the application instance, and a
 * reversible Base64 encoding of stored text.
 */
package cc.galledor.cloudfoxtv.utils;

import android.support.annotation.StringRes;
import android.util.Base64;

import cc.galledor.cloudfoxtv.CloudFoxApplication;

import java.nio.charset.Charset;

public class StringUtil {

    public static String getString(@StringRes int resId) {
        // Works only after CloudFoxApplication.onCreate has set the instance.
        return CloudFoxApplication.getInstance().getString(resId);
    }

    /**
     * Keeps a stored value from being read as plain text; localDecryption reverses it.
     */
    public static String localEncryption(String text) {
        // NO_WRAP keeps the encoded value on one line with no newline characters.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static String localDecryption(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), Charset.forName("UTF-8"));
    }
}
