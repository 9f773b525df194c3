package core.app.common.settings;

/**
 * Player features whose default comes from the server's feature switches (by name).
 */
public enum SettingKey {
    /** The desktop lyrics. */
    DESK_IRC,
    /** Download a song while it plays. */
    DOWNLOAD_WHEN_PLAY,
    /** The lock screen player. */
    LOCK_SCREEN,
    /** Artist pictures on the play page. */
    ARTIST_PICTURE
}
