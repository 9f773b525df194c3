package cn.zenrevik.ixrovik.observer;

/**
 * A {@link PlaylistObserver} that handles every list change itself.
 */
public abstract class PlaylistObserver2 extends PlaylistObserver {

    @Override
    public abstract void onPlaylistChanged(int reason);
}
