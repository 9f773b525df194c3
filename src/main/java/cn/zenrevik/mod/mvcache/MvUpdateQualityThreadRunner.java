package cn.zenrevik.mod.mvcache;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * Fetches the qualities an MV is offered in (its extend info) on a worker thread and tells the
 * listener on the main thread.
 */
public class MvUpdateQualityThreadRunner implements Runnable {
    private static final String KEY_QUALITY = "mvquality";

    private final IMVUpdateListener listener;
    private final long rid;

    public MvUpdateQualityThreadRunner(IMVUpdateListener listener, long rid) {
        this.listener = listener;
        this.rid = rid;
    }

    @Override
    public void run() {
        final String quality = parseQuality(HttpRequest.syncGet(UrlManager.getMvExtendInfoUrl(rid)));
        if (listener == null) {
            return;
        }
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                if (TextUtils.isEmpty(quality)) {
                    listener.getMvQualityFail();
                } else {
                    listener.getMvQualitySuccess(rid, quality);
                }
            }
        });
    }

    /**
     * The quality list of the answer: "mvquality" of the JSON answer (or of its "data"), or the
     * value of a "mvquality=" line; null when there is none.
     */
    static String parseQuality(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        String text = response.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(text);
                String quality = json.optString(KEY_QUALITY);
                if (TextUtils.isEmpty(quality) && json.optJSONObject("data") != null) {
                    quality = json.optJSONObject("data").optString(KEY_QUALITY);
                }
                return TextUtils.isEmpty(quality) ? null : quality;
            } catch (JSONException e) {
                return null;
            }
        }
        for (String line : text.split("\\r?\\n")) {
            if (line.startsWith(KEY_QUALITY + "=")) {
                String quality = line.substring(KEY_QUALITY.length() + 1).trim();
                return TextUtils.isEmpty(quality) ? null : quality;
            }
        }
        return null;
    }
}
