package app.core.module.observer;

import cn.zenrevik.core.messages.ObserverBase;

/**
 * Told the description the user wrote for a song list (ObserverType.OBSERVER_SONGLISTDESC).
 */
public interface SongDescListener extends ObserverBase {
    void descSuccess(String desc);
}
