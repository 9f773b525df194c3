/*
 * Holds the current crowd-funding campaign info and starts its background load through
 * ObserverCenter.runAsync with the current user id. The info field is volatile, so a value set on
 * the loading thread is seen by readers on other threads. release clears it.
 */
package cn.zenrevik.mod.crowdfunding;

import android.util.Log;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * The crowd-funding campaign of the moment, loaded by {@link CrowdFundingDownloadRunner}.
 */
public class CrowdFundingMgrImpl implements ICrowdFundingMgr {

    private volatile CrowdFoundingInfo info;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        info = null;
    }

    @Override
    public void setCrowdFoundingInfo(CrowdFoundingInfo info) {
        this.info = info;
    }

    @Override
    public void asyncRequestCrowdFoundingInfo() {
        ObserverCenter.getInstance().runAsync(new CrowdFundingDownloadRunner(UserManager.getUserInfoMgr().getCurrentUserId()));
    }

    @Override
    public CrowdFoundingInfo getCrowdFoundingInfo() {
        return info;
    }

    @Override
    public void sendCommonStatic(String action, String value) {
        // Only writes the action and value to the log under the tag CrowdFunding.
        Log.i("CrowdFunding", action + ":" + value);
    }
}
