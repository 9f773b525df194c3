// Stand-in for the Weex SDK (com.taobao.weex.appfram.storage.DefaultWXStorage): the default store, kept in the
// app's SharedPreferences; each call answers at once on the caller's thread.
package com.taobao.weex.appfram.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex's own DefaultWXStorage keeps items in a SQLite table and answers listeners from a
 * background executor; this stub writes SharedPreferences and calls the listener before returning.
 */
public class DefaultWXStorage implements IWXStorageAdapter {
    private static final String PREFS = "weex_storage";

    private final SharedPreferences prefs;

    public DefaultWXStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void setItem(String key, String value, OnResultReceivedListener listener) {
        boolean ok = key != null && value != null;
        if (ok) {
            prefs.edit().putString(key, value).apply();
        }
        answer(listener, ok, null);
    }

    @Override
    public void getItem(String key, OnResultReceivedListener listener) {
        String value = key == null ? null : prefs.getString(key, null);
        answer(listener, value != null, value == null ? "undefined" : value);
    }

    @Override
    public void removeItem(String key, OnResultReceivedListener listener) {
        boolean ok = key != null && prefs.contains(key);
        if (ok) {
            prefs.edit().remove(key).apply();
        }
        answer(listener, ok, null);
    }

    private static void answer(OnResultReceivedListener listener, boolean success, Object data) {
        if (listener == null) {
            return;
        }
        Map<String, Object> result = new HashMap<>(4);
        result.put("result", success ? "success" : "failed");
        if (data != null) {
            result.put("data", data);
        }
        listener.onReceived(result);
    }
}
