/*
 * Keeps the current AdConfig and VipADConfig in memory for the rest of the app. loadConfig queues
 * AdConfigRunner and VipAdConfigRunner on network threads, and AdConfigRunner delivers its result
 * through setConfig. init and release clear only the AdConfig, leaving the VIP flags as they are.
 */
package cn.zenrevik.mod.mobilead.config;

import androidx.annotation.NonNull;

import cn.zenrevik.base.utils.ThreadUtils;

public class AdConfigMgr implements IAdConfigMgr {
    private AdConfig mAdConfig;
    private AdConfig.VipADConfig vipADConfig = new AdConfig.VipADConfig();

    @Override
    public AdConfig getAdConfig() {
        return this.mAdConfig;
    }

    @NonNull
    @Override
    public AdConfig.VipADConfig getVipAdConfig() {
        return this.vipADConfig;
    }

    @Override
    public void init() {
        this.mAdConfig = null;
    }

    @Override
    public void loadConfig() {
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new AdConfigRunner());
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new VipAdConfigRunner());
    }

    @Override
    public void release() {
        this.mAdConfig = null;
    }

    /**
     * A null config is ignored, so a failed parse keeps the previous one.
     */
    @Override
    public void setConfig(AdConfig adConfig) {
        if (adConfig != null) {
            this.mAdConfig = adConfig;
        }
    }

    /**
     * Null resets to the all-true default, so getVipAdConfig never returns null.
     */
    @Override
    public void setVipAdConfig(AdConfig.VipADConfig config) {
        if (config == null) {
            this.vipADConfig = new AdConfig.VipADConfig();
        } else {
            this.vipADConfig = config;
        }
    }
}
