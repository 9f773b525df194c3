package cn.zenrevik.base.bean;

/**
 * Sound quality tiers of a song's resources, lowest first. The order matches the download
 * qualities after Q_AUTO, so MusicQuality.ordinal() + 1 is the DownloadProxy.Quality ordinal.
 */
public enum MusicQuality {
    FLUENT,
    HIGHQUALITY,
    PERFECT,
    LOSSLESS
}
