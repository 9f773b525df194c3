package cn.zenrevik.ixrovik.view;

import java.util.List;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.error.RequestError;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.util.ToastUtil;

/**
 * The launcher settings of {@link MainActivity} could not be loaded at all: the categories saved
 * on the device are shown instead (the saved list itself is left as it is), and without network
 * the user is told so.
 */
public class ConfigErrorCallback implements RequestCallbacks.ErrorCallback {

    private final MainActivity activity;

    public ConfigErrorCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(HttpResult result) {
        useSavedCategories(activity);
    }

    @Override
    public void onError(RequestError error) {
        useSavedCategories(activity);
    }

    static void useSavedCategories(MainActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.config == null && (activity.categories == null || activity.categories.isEmpty())) {
            List<CategoryBean> saved = CacheManager.getInstance().getCategories();
            if (saved != null && !saved.isEmpty()) {
                activity.categories.clear();
                activity.categories.addAll(saved);
            }
        }
        if (!NetworkStateUtil.isNetworkAvailable()) {
            ToastUtil.show("网络未连接，请检查网络设置");
        }
    }
}
