package cn.zenrevik.ixrovik.book61.player.callback;

/**
 * Hears the player of recorded tracks; path is the track's file.
 */
public interface PlayerEvents {

    void onPlayPrepared(String path);

    void onPlayStart(String path);

    void onPlayResume(String path);

    void onPlayComplete(String path);

    void onPlayError(String path);
}
