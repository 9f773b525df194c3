package cn.zenrevik.service.local;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenrevik.service.remote.downloader.DownloadSongInfo;

/**
 * Requests the player service sends back to the main side: headset state and the bitrate tables
 * of downloaded and cached songs, which only the main side's database holds.
 */
public interface AIDLLocalInterface extends IInterface {

    boolean isEarPhone() throws RemoteException;

    int checkCacheSongBitrate(long rid, int minBitrate) throws RemoteException;

    int checkDownloadSongBitrate(long rid, int minBitrate) throws RemoteException;

    DownloadSongInfo getCacheSong(long rid, int minBitrate) throws RemoteException;

    DownloadSongInfo getDownloadSong(long rid, int minBitrate) throws RemoteException;

    void removeCacheSongBitrateInfo(long rid) throws RemoteException;

    void removeDownloadSongBitrateInfo(long rid) throws RemoteException;

    void saveCacheSongBitrate(long rid, int bitrate, String path) throws RemoteException;

    void saveDownloadSongBitrate(long rid, int bitrate, String path) throws RemoteException;

    /**
     * Binder side of the interface; the service and its callers share one process.
     */
    abstract class Stub extends Binder implements AIDLLocalInterface {
        private static final String DESCRIPTOR = "cn.zenrevik.service.local.AIDLLocalInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static AIDLLocalInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLLocalInterface) {
                return (AIDLLocalInterface) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
