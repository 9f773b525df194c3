/*
 * Contract for the ad config manager, which loads, stores and returns the current AdConfig and
 * VipADConfig.
 */
package cn.zenrevik.mod.mobilead.config;

import androidx.annotation.NonNull;

import app.core.mod.manager.UserInfoSource;

public interface IAdConfigMgr extends UserInfoSource {
    AdConfig getAdConfig();

    @NonNull
    AdConfig.VipADConfig getVipAdConfig();

    void loadConfig();

    void setConfig(AdConfig adConfig);

    void setVipAdConfig(AdConfig.VipADConfig config);
}
