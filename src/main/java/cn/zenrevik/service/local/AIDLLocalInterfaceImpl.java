/*
 * Answers the player service's requests on the main side: headset state comes from
 * HeadsetReceiver, and each bitrate check, lookup, removal and save goes straight to the
 * DownloadHelper method of the same name with the same arguments, returning its result unchanged.
 * As a subclass of AIDLLocalInterface.Stub the instance is its own binder, so asInterface resolves
 * it back to this object and calls run as plain method calls.
 */
package cn.zenrevik.service.local;

import cn.zenrevik.mod.playcontrol.HeadsetReceiver;
import cn.zenrevik.service.remote.downloader.DownloadSongInfo;

/**
 * Main-side answers to the player service. The bitrate tables are read and written through
 * DownloadHelper, which works on the database directly in this process.
 */
public class AIDLLocalInterfaceImpl extends AIDLLocalInterface.Stub {

    @Override
    public boolean isEarPhone() {
        return HeadsetReceiver.isHeadsetOn();
    }

    @Override
    public int checkCacheSongBitrate(long rid, int minBitrate) {
        return DownloadHelper.checkCacheSongBitrate(rid, minBitrate);
    }

    @Override
    public int checkDownloadSongBitrate(long rid, int minBitrate) {
        return DownloadHelper.checkDownloadSongBitrate(rid, minBitrate);
    }

    @Override
    public DownloadSongInfo getCacheSong(long rid, int minBitrate) {
        return DownloadHelper.getCacheSong(rid, minBitrate);
    }

    @Override
    public DownloadSongInfo getDownloadSong(long rid, int minBitrate) {
        return DownloadHelper.getDownloadSong(rid, minBitrate);
    }

    @Override
    public void removeCacheSongBitrateInfo(long rid) {
        DownloadHelper.removeCacheSongBitrateInfo(rid);
    }

    @Override
    public void removeDownloadSongBitrateInfo(long rid) {
        DownloadHelper.removeDownloadSongBitrateInfo(rid);
    }

    /**
     * Cache and download entries live in separate bitrate tables keyed by rid, and each pair of
     * methods here differs only in which table it touches.
     */
    @Override
    public void saveCacheSongBitrate(long rid, int bitrate, String path) {
        DownloadHelper.saveCacheSongBitrate(rid, bitrate, path);
    }

    @Override
    public void saveDownloadSongBitrate(long rid, int bitrate, String path) {
        DownloadHelper.saveDownloadSongBitrate(rid, bitrate, path);
    }
}
