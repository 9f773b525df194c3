package cn.zenrevik.ixrovik.view;

import org.json.JSONObject;

import cn.zenrevik.ixrovik.net.RequestCallbacks;

/**
 * The launcher settings of {@link MainActivity} arrived (from the server, or as the answer the
 * request ends with): the categories and search words are taken from them.
 */
public class ConfigLoadedCallback implements RequestCallbacks.SuccessCallback<JSONObject>,
        RequestCallbacks.CacheCallback<JSONObject>, RequestCallbacks.ResultCallback<JSONObject> {

    private final MainActivity activity;

    public ConfigLoadedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject data) {
        apply(data);
    }

    @Override
    public void onCache(JSONObject data) {
        apply(data);
    }

    @Override
    public void onResult(JSONObject data) {
        apply(data);
    }

    private void apply(JSONObject data) {
        if (activity == null || activity.isFinishing() || data == null) {
            return;
        }
        activity.applyCategoryConfig(data);
    }
}
