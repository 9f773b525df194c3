// The live-room music search observer.
package cn.zenrevik.a.d;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * Songs found for a live-room search, sent on ObserverType.OBSERVER_COFFEE (empty list and false on failure).
 */
public interface IMusicSearchObserver {
    void IMusicSearch_onData(boolean success, List<Music> musics);
}
