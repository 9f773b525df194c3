/*
 * Wraps one private preferences file with plain boolean and string get and put, and keeps the
 * blocked-user list in it as a single comma-joined string. The static helpers open a fresh store
 * on each call, read that string into a set and, when adding, write the whole set back.
 */
package cn.zenrevik.show.ui.user.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the live-show user (gift effects, last chosen values, blocked users), kept in one
 * preferences file.
 */
public class SettingsStore {

    private static final String PREFS = "show_settings";
    private static final String KEY_BLOCKED = "blocked_users";

    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        // The application context keeps the store from holding on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes in the background, while the new value is readable from this preferences
        // object at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** Whether the user's messages are hidden from this device. */
    public static boolean isShielded(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return false;
        }
        return blockedUsers(new SettingsStore(context)).contains(userId);
    }

    /** Hides the user's messages from now on. */
    public static void addBlockedUser(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        SettingsStore store = new SettingsStore(context);
        Set<String> users = blockedUsers(store);
        // Written back only when the id was new; the HashSet keeps no order, so ids may be stored
        // in a different order than they were added.
        if (users.add(userId)) {
            store.putString(KEY_BLOCKED, TextUtils.join(",", users));
        }
    }

    private static Set<String> blockedUsers(SettingsStore store) {
        String value = store.getString(KEY_BLOCKED, "");
        Set<String> users = new HashSet<>();
        // An empty string gives an empty set rather than a set holding one empty id.
        if (!TextUtils.isEmpty(value)) {
            users.addAll(Arrays.asList(value.split(",")));
        }
        return users;
    }
}
