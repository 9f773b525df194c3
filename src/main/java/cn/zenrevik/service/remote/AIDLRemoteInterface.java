/*
 * Declares the calls the main side makes on the player and download service, plus the binder glue
 * that turns the service's IBinder into this interface. RemoteConnection runs Stub.asInterface on
 * the bound binder and then calls onConnect before it hands the interface out. PlayProxy wraps the
 * playback, volume, effect and prefetch calls and hands over its callback bridge through
 * setDelegate. Each of its methods catches RemoteException and returns a neutral result instead.
 */
package cn.zenrevik.service.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * Requests the main side sends to the player and download service. Enum arguments travel as
 * ordinals (DownGroup, DownType, Quality, PlayProxy.Status).
 */
public interface AIDLRemoteInterface extends IInterface {

    int addCDTask(int downGroup, long albumId, long trackId, String path, int type,
                  AIDLDownloadDelegate delegate) throws RemoteException;

    int addTask(Music music, boolean includeMv, int type, int quality, AIDLDownloadDelegate delegate)
            throws RemoteException;

    int addTask1(int downGroup, String path, String url, int type, AIDLDownloadDelegate delegate)
            throws RemoteException;

    int addTaskFirst(Music music, boolean includeMv, int type, int quality, AIDLDownloadDelegate delegate)
            throws RemoteException;

    int addBurnTask(Music music, boolean includeMv, int type, int quality, AIDLDownloadDelegate delegate)
            throws RemoteException;

    /** The main side (re)bound its local service; the remote side connects back to it. */
    void onConnect() throws RemoteException;

    void killYourself() throws RemoteException;

    void pause() throws RemoteException;

    /**
     * continuePos is a start offset in ms. PlayProxy.play skips this call when the same track
     * (same object, or same positive rid) was asked for under 500 ms earlier and has not started,
     * stopped or failed yet. playBook and playCD clear that pending track.
     */
    void play(Music music, boolean isRadio, int continuePos, boolean isPlayChildTeachList)
            throws RemoteException;

    void playBook(BookBean book, ChapterBean chapter, int continuePos) throws RemoteException;

    void playCD(CDMusicInfo info, int continuePos) throws RemoteException;

    void canclePrefetch() throws RemoteException;

    void cancleIxrovikPrefetch() throws RemoteException;

    void prefetch(Music music) throws RemoteException;

    void removeTask(int taskId) throws RemoteException;

    void seek(int pos) throws RemoteException;

    void setAudioEffect(int effectType) throws RemoteException;

    void setBassStrength(int strength) throws RemoteException;

    /**
     * PlayProxy calls this once for each new interface instance, passing its DelegateBridge when a
     * delegate is set and null otherwise. The bridge reposts each callback through ObserverCenter
     * and clears the pending track on real start, stop or failure.
     */
    void setDelegate(AIDLPlayDelegate delegate) throws RemoteException;

    void setEqulizer(EqualizerItem item) throws RemoteException;

    void setMute(boolean mute) throws RemoteException;

    void setNoRecoverPause() throws RemoteException;

    void setStrength(int strength) throws RemoteException;

    void setVirtualizerStrength(int strength) throws RemoteException;

    void setVoiceBalance(int left, int right) throws RemoteException;

    void setVolume(int volume) throws RemoteException;

    void ixrovikPrefetch(BookBean book, ChapterBean chapter) throws RemoteException;

    void stop() throws RemoteException;

    void stopNow() throws RemoteException;

    void resume() throws RemoteException;

    void cancel() throws RemoteException;

    /**
     * Positions here and in seek are in ms. When the service cannot be reached, PlayProxy returns
     * 0 for this, getDuration, getBufferPos and getVolume.
     */
    int getCurrentPos() throws RemoteException;

    int getDuration() throws RemoteException;

    void set3DSoundEnable(boolean enable) throws RemoteException;

    void set3DSoundParam(String jsonString) throws RemoteException;

    void set3DSoundChannel(int soundType, boolean enable) throws RemoteException;

    /**
     * quality is a DownloadProxy.Quality ordinal, and delegate is the object DownloadProxy.wrap
     * made from the caller's DownloadDelegate; playExtMv gets the same kind of wrapper.
     */
    void playMv(Music music, int quality, AIDLDownloadDelegate delegate) throws RemoteException;

    int prefetchMv(Music music, int quality, AIDLDownloadDelegate delegate) throws RemoteException;

    boolean isMute() throws RemoteException;

    void playExtMv(String url, String filename, AIDLDownloadDelegate delegate) throws RemoteException;

    int prefetchExtMv(String url, String id, AIDLDownloadDelegate delegate) throws RemoteException;

    int getBufferPos() throws RemoteException;

    int getMaxVolume() throws RemoteException;

    int getPreparingPercent() throws RemoteException;

    /** A PlayProxy.Status ordinal. */
    int getStatus() throws RemoteException;

    int getVolume() throws RemoteException;

    void updateVolume() throws RemoteException;

    PlayLogInfo getPlayLogInfo() throws RemoteException;

    void addToDownloadTask(long wid, String url, int continuePos) throws RemoteException;

    void setSpectrumEnable(boolean enable) throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    /**
     * PlayProxy reads 1.0f, normal speed, when the service cannot be reached.
     */
    float getSpeed() throws RemoteException;

    /**
     * Binder side of the interface. The service and its callers share one process, so the binder
     * handed out by the service is the implementation itself.
     */
    abstract class Stub extends Binder implements AIDLRemoteInterface {
        private static final String DESCRIPTOR = "cn.zenrevik.service.remote.AIDLRemoteInterface";

        /**
         * Attaching under DESCRIPTOR is what lets asInterface find this object again through
         * queryLocalInterface on the same binder.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the implementation behind binder, or null for a null binder or one that does not
         * carry this interface.
         */
        public static AIDLRemoteInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface yields the attached object only for a binder living in this
            // process. For any other binder this returns null, which RemoteConnection reports to
            // its listeners as a failed connect.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AIDLRemoteInterface) {
                return (AIDLRemoteInterface) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
