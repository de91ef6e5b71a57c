/*
 * Persists the signed-in user's data in two local stores: a private SharedPreferences file named
 * "U" for the admin and employee usernames, password, current user id and arbitrary typed
 * key/value entries, and DBFlow queries for UserInfo rows keyed by userId. The string setters
 * treat null as removing the key, so the matching getter then returns null or the caller's
 * default. Password and user id are encoded with StringUtil.localEncryption when saved and decoded
 * with localDecryption when read, so those keys must be written only through their own setters.
 * Preference writes use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package cc.galledor.cloudfoxtv.repository;

import android.content.Context;
import android.content.SharedPreferences;

import cc.galledor.cloudfoxtv.CloudFoxApplication;
import cc.galledor.cloudfoxtv.pojo.UserInfo;
import cc.galledor.cloudfoxtv.pojo.UserInfo_Table;
import cc.galledor.cloudfoxtv.utils.StringUtil;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class Persistent {
    /**
     * Looked up on each call from the application instance rather than cached, so every method
     * reads and writes the same "U" file.
     */
    private SharedPreferences getUserSharedPreferences() {
        return CloudFoxApplication.getInstance().getSharedPreferences("U", Context.MODE_PRIVATE);
    }

    public void saveAdminUsername(String username) {
        // Null clears the stored name instead of writing it, so getAdminUsername returns null
        // afterwards.
        if (username == null) {
            getUserSharedPreferences().edit().remove("a").apply();
            return;
        }
        getUserSharedPreferences().edit().putString("a", username).apply();
    }

    public String getAdminUsername() {
        return getUserSharedPreferences().getString("a", null);
    }

    public void saveEmployeeUsername(String username) {
        if (username == null) {
            getUserSharedPreferences().edit().remove("e").apply();
            return;
        }
        getUserSharedPreferences().edit().putString("e", username).apply();
    }

    public String getEmployeeUsername() {
        return getUserSharedPreferences().getString("e", null);
    }

    public void savePassword(String password) {
        if (password == null) {
            getUserSharedPreferences().edit().remove("p").apply();
            return;
        }
        // Stored encoded; getPassword reverses it, so reading key "p" through getString returns
        // the encoded form.
        getUserSharedPreferences().edit().putString("p", StringUtil.localEncryption(password)).apply();
    }

    public String getPassword() {
        String pass = getUserSharedPreferences().getString("p", null);
        // Decoding is skipped when nothing is stored, so a missing password yields null.
        if (pass != null) {
            pass = StringUtil.localDecryption(pass);
        }
        return pass;
    }

    public void saveCurrentUserId(String userId) {
        if (userId == null) {
            getUserSharedPreferences().edit().remove("uid").apply();
            return;
        }
        getUserSharedPreferences().edit().putString("uid", StringUtil.localEncryption(userId)).apply();
    }

    public String getCurrentUserId() {
        String userId = getUserSharedPreferences().getString("uid", null);
        if (userId != null) {
            userId = StringUtil.localDecryption(userId);
        }
        return userId;
    }

    public void putString(String key, String data) {
        // Null keys are ignored, and a null value deletes the entry, as in the named setters.
        if (key == null) {
            return;
        }
        if (data == null) {
            getUserSharedPreferences().edit().remove(key).apply();
            return;
        }
        getUserSharedPreferences().edit().putString(key, data).apply();
    }

    public String getString(String key) {
        if (key == null) {
            return null;
        }
        return getUserSharedPreferences().getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        // Unlike the long and int getters, a null key returns null rather than the given default.
        if (key == null) {
            return null;
        }
        return getUserSharedPreferences().getString(key, defaultValue);
    }

    public void putLong(String key, long data) {
        if (key == null) {
            return;
        }
        getUserSharedPreferences().edit().putLong(key, data).apply();
    }

    public long getLong(String key, long defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return getUserSharedPreferences().getLong(key, defaultValue);
    }

    public void putInt(String key, int data) {
        if (key == null) {
            return;
        }
        getUserSharedPreferences().edit().putInt(key, data).apply();
    }

    public int getInt(String key, int defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return getUserSharedPreferences().getInt(key, defaultValue);
    }

    public void saveUserInfo(UserInfo userInfo) {
        // DBFlow save inserts the row or updates it, depending on whether it already exists.
        FlowManager.getModelAdapter(UserInfo.class).save(userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        // Returns the first row with this userId, or null when none matches.
        return SQLite.select().from(UserInfo.class)
                .where(UserInfo_Table.userId.eq(userId))
                .querySingle();
    }

    public void deleteUserInfo(String userId) {
        SQLite.delete(UserInfo.class)
                .where(UserInfo_Table.userId.eq(userId))
                .execute();
    }

    public void dropUserInfo() {
        // Deletes every UserInfo row, unlike deleteUserInfo, which filters by userId.
        SQLite.delete(UserInfo.class).execute();
    }

}
