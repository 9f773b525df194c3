package app.core.base.observers;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * The rank list changed (ObserverType.OBSERVER_RANK_LIST_CHANGED); empty callback.
 */
public class RankListObserver implements ObserverBase {

    public void onRankListChanged() {
    }
}
