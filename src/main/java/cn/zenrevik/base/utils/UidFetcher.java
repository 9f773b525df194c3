package cn.zenrevik.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the device server for the app's user id (sending the one it has, if any) and keeps the
 * answer in the settings ("appconfig", "appuid").
 */
public final class UidFetcher {
    private static final Pattern UID = Pattern.compile("uid[=:\"]*\\s*(\\d+)");

    private UidFetcher() {
    }

    public static void fetch(final String currentUid) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().get(UrlManager.getDeviceParamsUrl(currentUid));
                if (result == null || !result.isOk() || result.data == null) {
                    return;
                }
                String uid = parseUid(new String(result.data, StandardCharsets.UTF_8));
                if (!TextUtils.isEmpty(uid) && !uid.equals(currentUid)) {
                    ConfigStore.setString("appconfig", "appuid", uid, false);
                }
            }
        });
    }

    /** The uid in an answer: {"uid":123}, "uid=123" or the bare number; null when there is none. */
    static String parseUid(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        if (t.matches("\\d+")) {
            return t;
        }
        try {
            String v = new JSONObject(t).optString("uid", "");
            if (v.matches("\\d+")) {
                return v;
            }
        } catch (JSONException e) {
            // not JSON
        }
        Matcher m = UID.matcher(t);
        return m.find() ? m.group(1) : null;
    }
}
