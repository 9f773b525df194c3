package core.base.module.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Playing of a song list started (ObserverType.OBSERVER_LISTEN_SONGLIST); empty callback.
 */
public class ListenSongListObserver implements ObserverBase {

    public void playMusic() {
    }
}
