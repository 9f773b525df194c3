package cn.zenrevik.ui.mine.upgrademusic;

/**
 * Folders the app writes songs to; the name is the folder's name on the storage.
 */
public enum DirType {
    /** The app's home folder, which holds the downloaded songs. */
    KwIxroVik
}
