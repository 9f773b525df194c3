/*
 * Declares the calls a client makes on the radio playback service and a Stub base class that the
 * service extends. The Stub registers itself under a fixed descriptor, so asInterface can find it
 * through queryLocalInterface and return that same object when client and service share a process.
 * asInterface returns a local implementation or null, so clients must handle null.
 */
package cn.zenrevik.ixrovik.fm.util;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The radio player service as its clients call it (in this process).
 */
public interface IMediaPlaybackService extends IInterface {

    /** The service side: a local binder that is itself the service interface. */
    abstract class Stub extends Binder implements IMediaPlaybackService {

        /**
         * The key under which the constructor registers the stub and asInterface looks it up; both
         * use this one constant.
         */
        private static final String DESCRIPTOR = "cn.zenrevik.ixrovik.fm.util.IMediaPlaybackService";

        public Stub() {
            // Registering this object as the local interface is what lets queryLocalInterface in
            // asInterface find it.
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder got from the service connection, or null. */
        public static IMediaPlaybackService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder with nothing registered under this descriptor, or one whose local object is
            // another type, gives null.
            return local instanceof IMediaPlaybackService ? (IMediaPlaybackService) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, so the same object serves as both the binder and the
            // interface.
            return this;
        }
    }

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void release() throws RemoteException;

    void reset() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    long getCurrentPosition() throws RemoteException;

    long getDuration() throws RemoteException;

    int getBufferProgress() throws RemoteException;

    void setBufferSize(int size) throws RemoteException;

    void seekTo(long msec) throws RemoteException;

    void setAudioTrack(int channelConfig) throws RemoteException;

    void setVolume(float left, float right) throws RemoteException;

    void setWakeMode(int mode) throws RemoteException;

    void setDataSource(ChannelFile channel) throws RemoteException;

    void addPlayStateListener(IPlayStateListener listener) throws RemoteException;

    void removePlayStateListener(IPlayStateListener listener) throws RemoteException;

    long getCurrentChannelId() throws RemoteException;

    void registerMediaButtonReceiver() throws RemoteException;

    void unrRegisterMediaButtonReceiver() throws RemoteException;
}
