package cn.zenrevik.ixrovik.observer;

import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.ixrovik.playlist.PlaylistController;

/**
 * The audiobook lists changed (ObserverType.OBSERVER_PLAYLIST); the reason tells which list:
 * 1 history, 2 downloads, 4 subscriptions, 5 login records. An observer overrides the callback it
 * needs.
 */
public abstract class PlaylistObserver implements ObserverBase, PlaylistController {

    public void onPlaylistChanged(int reason) {
        onPlaylistEvent(reason);
    }

    public void onListChanged(int reason) {
        onPlaylistChanged(reason);
    }

    public void onPlaylistEvent(int reason) {
    }

    @Override
    public void onChanged(int reason) {
        onPlaylistChanged(reason);
    }

    @Override
    public void update(int reason) {
        onPlaylistChanged(reason);
    }
}
