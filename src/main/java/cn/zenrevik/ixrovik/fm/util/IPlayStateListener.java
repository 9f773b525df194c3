package cn.zenrevik.ixrovik.fm.util;

import android.os.RemoteException;

/**
 * Hears the state of the radio player service.
 */
public interface IPlayStateListener {

    void onPlay() throws RemoteException;

    void onPause() throws RemoteException;

    /** The stream ended (or could not start). */
    void onCompletion() throws RemoteException;

    void onBufferingStart() throws RemoteException;

    void onBufferingEnd() throws RemoteException;

    void onError(int error) throws RemoteException;
}
