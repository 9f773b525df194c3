/*
 * Fetches the VIP ad config over HTTP with syncGet and parses it, then posts a second
 * ObserverCenter task that stores the result in the VIP ad manager.
 */
package cn.zenrevik.mod.mobilead.config;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.mod.mobilead.AdUrlManagerUtils;

import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

public class VipAdConfigRunner extends ObserverCenter.Task2 {
    @Override
    public void call() {
        String response = HttpRequest.syncGet(AdUrlManagerUtils.getVIPADConfigUrl());
        final AdConfig.VipADConfig vipAdConfig = AdConfigParser.parseVipAdConfig(response);
        // The parsed config is handed over in a separate posted task rather than stored here; it
        // is final so the anonymous task can capture it.
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                UserManager.getVipAdMgr().setVipAdConfig(vipAdConfig);
            }
        });
    }
}
