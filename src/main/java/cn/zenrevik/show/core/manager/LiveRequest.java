package cn.zenrevik.show.core.manager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.show.core.message.ObserverCenter;

/**
 * A request of the live-show managers: fetches a live-server address on a network thread and hands
 * the answer (a JSON object, or null when there is none) to the callback on the main thread.
 */
public final class LiveRequest {

    /** Hears the answer. */
    public interface Callback {
        /** json is null when the request failed; ok tells whether the server accepted it. */
        void onResult(boolean ok, JSONObject json);
    }

    private LiveRequest() {
    }

    public static void get(final String url, final Callback callback) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                HttpResult result = new HttpRequest().get(url);
                if (result != null && result.isOk()) {
                    try {
                        json = new JSONObject(result.dataToString());
                    } catch (JSONException ignored) {
                        json = null;
                    }
                }
                final JSONObject answer = json;
                final boolean ok = answer != null && answer.optInt("status", 0) == 1;
                if (callback == null) {
                    return;
                }
                ObserverCenter.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(ok, answer);
                    }
                });
            }
        });
    }
}
