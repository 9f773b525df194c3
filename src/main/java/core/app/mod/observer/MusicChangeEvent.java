package core.app.mod.observer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messages.ObserverBase;

/**
 * Told about song changes outside normal playback (ObserverType.OBSERVER_CHANGE_MUSIC), such as a
 * song that song recognition found.
 */
public interface MusicChangeEvent extends ObserverBase {
    void IPlayControlObserver_MusicInfoChanged();

    void IPlayControlObserver_Listenmusic(Music music);
}
