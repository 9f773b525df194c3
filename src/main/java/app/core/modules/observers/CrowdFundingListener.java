package app.core.modules.observers;

import cn.zenrevik.base.bean.CrowdFoundingInfo;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Observer of the crowd-funding entry download (OBSERVER_CROWDFUNDING). Both callbacks are empty
 * by default.
 */
public interface CrowdFundingListener extends ObserverBase {

    /** The entry was read; info may be null when the data held none. */
    default void onCrowdFundingDownloadSuccess(CrowdFoundingInfo info) {
    }

    /** 1: the data did not parse; 2: no data from the cache or the network. */
    default void onCrowdFundingDownloadFailed(int reason) {
    }
}
