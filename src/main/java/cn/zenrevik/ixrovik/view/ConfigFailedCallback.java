package cn.zenrevik.ixrovik.view;

import org.json.JSONObject;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ixrovik.error.RequestError;
import cn.zenrevik.ixrovik.net.RequestCallbacks;

/**
 * The server could not give the launcher settings of {@link MainActivity} in time: the cached
 * settings are used if the activity has none yet; with no cache either, the categories saved on
 * the device are shown (see {@link ConfigErrorCallback}).
 */
public class ConfigFailedCallback implements RequestCallbacks.CacheCallback<JSONObject>,
        RequestCallbacks.ErrorCallback {

    private final MainActivity activity;

    public ConfigFailedCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCache(JSONObject data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (data != null) {
            if (activity.config == null) {
                activity.applyCategoryConfig(data);
            }
        } else {
            ConfigErrorCallback.useSavedCategories(activity);
        }
    }

    @Override
    public void onError(HttpResult result) {
        ConfigErrorCallback.useSavedCategories(activity);
    }

    @Override
    public void onError(RequestError error) {
        ConfigErrorCallback.useSavedCategories(activity);
    }
}
