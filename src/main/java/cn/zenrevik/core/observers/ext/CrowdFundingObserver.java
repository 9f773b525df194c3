/*
 * Crowd-funding callbacks as empty methods declared on this class, so a notifier must hold the
 * observer as a CrowdFundingObserver to call them.
 */
package cn.zenrevik.core.observers.ext;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;

/**
 * Crowd-funding events (ObserverType.OBSERVER_CROWDFUNDING); empty callbacks.
 */
public class CrowdFundingObserver implements ObserverBase {

    public void onCrowdFundingDownloadSuccess(CrowdFoundingInfo info) {
    }

    public void onShowCrowdFundingInSearch(CrowdFoundingSingerInfo info) {
    }
}
