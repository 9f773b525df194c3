package cn.zenrevik.base.feature;

/**
 * Features that can be switched on or off by default.
 */
public enum Feature {
    ARTIST_PICTURE,
    DESK_IRC,
    DOWNLOAD_WHEN_PLAY,
    LOCK_SCREEN
}
