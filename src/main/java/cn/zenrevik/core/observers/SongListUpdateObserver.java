package cn.zenrevik.core.observers;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * A song list was edited, sent on ObserverType.OBSERVER_UPDATE_SONGLIST.
 */
public interface SongListUpdateObserver extends ObserverBase {

    void updateSuccess(SongListInfo info);
}
