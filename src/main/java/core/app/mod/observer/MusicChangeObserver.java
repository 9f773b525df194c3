/*
 * Empty base class for the music-change channel: each body does nothing, so subclasses override
 * only the callbacks they need.
 */
package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.base.bean.Music;

/**
 * The playing music changed (ObserverType.OBSERVER_CHANGE_MUSIC); empty callbacks.
 */
public class MusicChangeObserver implements ObserverBase {

    public void IPlayControlObserver_MusicInfoChanged() {
    }

    public void IPlayControlObserver_Listenmusic(Music music) {
    }
}
