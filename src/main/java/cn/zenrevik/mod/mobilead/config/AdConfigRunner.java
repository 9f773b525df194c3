/*
 * Loads the ad configuration on a background task: it first applies the cached copy, then fetches
 * the current one and applies and caches it when the response is not empty. Each parsed AdConfig
 * reaches the ad config manager through a task posted to ObserverCenter rather than being set
 * directly.
 */
package cn.zenrevik.mod.mobilead.config;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

public class AdConfigRunner extends ObserverCenter.Task {
    /**
     * Skips empty text and text that does not parse, so the manager keeps its previous config.
     */
    private void updateConfig(String str) {
        if (!TextUtils.isEmpty(str)) {
            final AdConfig adConfig = AdConfigParser.parse(str);
            if (adConfig != null) {
                ObserverCenter.getInstance().post(new ObserverCenter.Task() {
                    @Override
                    public void call() {
                        UserManager.getAdConfigMgr().setConfig(adConfig);
                    }
                });
            }
        }
    }

    @Override
    public void call() {
        updateConfig(ScreenAdUtils.readCache());

        String adConfigUrl = AdUrlManagerUtils.getAdConfigUrl();
        AppLogger.logToDebugFile("AdConfigRunner", adConfigUrl);

        // An empty response leaves the cache untouched, so the cached copy applied above stays in
        // effect.
        String result = HttpRequest.fetchString(adConfigUrl);

        if (!TextUtils.isEmpty(result)) {
            updateConfig(result);
            ScreenAdUtils.writeCache(result);
        }
    }
}
