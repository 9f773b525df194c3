package core.app.mod.observer;

import java.util.List;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.base.bean.Music;

/**
 * Play-list events, sent on ObserverType.OBSERVER_LIST.
 */
public interface IListObserver extends MainPageObserver {

    void IListObserver_startLoad();

    void IListObserver_loadComplete();

    void IListObserver_initComplete();

    void IListObserver_insertList(String listName);

    /** A list could not be created: the list count limit is reached. */
    void IListObserver_insertOverflow(String listName);

    void IListObserver_deleteList(String listName);

    void IListObserver_changeName(String oldName, String newName);

    /** Musics were added to or removed from the list. */
    void IListObserver_updateMusic(String listName, List<Music> added, List<Music> removed);

    void IListObserver_OnWifiDownFlagChanged(String listName, boolean open);

    void IListObserver_OnWifiDownStateChanged(String listName, int state, Music music, int errorCode);

    void IListObserver_OnWifiDownSuccess(String listName, Music music);

    void IListObserver_OnOfflineDownStateChanged(boolean offline);
}
