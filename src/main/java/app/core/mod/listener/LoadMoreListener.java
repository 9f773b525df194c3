package app.core.mod.listener;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Result of loading the next page of the audiobook chapter list; sent on
 * ObserverType.OBSERVER_TEMP_LIST_LOAD.
 */
public interface LoadMoreListener extends ObserverBase {

    /** hasMore is false when the list is complete. */
    void loadMoreSuccess(boolean hasMore);

    void loadMoreFail();
}
