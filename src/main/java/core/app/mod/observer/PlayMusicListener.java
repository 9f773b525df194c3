package core.app.mod.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * A page asked to play its songs; sent on ObserverType.OBSERVER_LISTEN_SONGLIST.
 */
public interface PlayMusicListener extends ObserverBase {

    void playMusic();
}
