/*
 * Callbacks the player service sends to the main side. PlayManager catches the RemoteException of
 * each call, so a main side that is gone never stops playing.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.os.RemoteException;

/**
 * Player callbacks sent from the player service to the main side. Enums travel as ordinals:
 * errorCode is a PlayDelegate.ErrorCode ordinal, contentType a PlayDelegate.PlayContent ordinal.
 */
public interface AIDLPlayDelegate {

    void PlayDelegate_PreStart(boolean buffering) throws RemoteException;

    void PlayDelegate_RealStart(long startTime) throws RemoteException;

    /**
     * All in ms. For a CD track the duration is the track's own and the position counts from the
     * track start.
     */
    void PlayDelegate_PlayProgress(int duration, int position, int bufferPercent) throws RemoteException;

    void PlayDelegate_Pause() throws RemoteException;

    void PlayDelegate_Continue() throws RemoteException;

    /**
     * endOfTrack is true when the track played out and false for a requested stop. playId is the
     * song or chapter rid, the CD name or the work id, as a string.
     */
    void PlayDelegate_Stop(boolean endOfTrack, String playId, int contentType) throws RemoteException;

    void PlayDelegate_Failed(int errorCode) throws RemoteException;

    void PlayDelegate_SeekSuccess(int position, int contentType) throws RemoteException;

    void PlayDelegate_SetVolume(int volume) throws RemoteException;

    void PlayDelegate_SetMute(boolean mute) throws RemoteException;

    void PlayDelegate_WaitForBuffering() throws RemoteException;

    void PlayDelegate_WaitForBufferingFinish() throws RemoteException;

    /**
     * Sent when a play download saved its file, just before the player starts on that path.
     */
    void PlayDelegate_DownloadFinished(String path, long musicId) throws RemoteException;

    void PlayDelegate_OnRestart() throws RemoteException;

    void PlayDelegate_onFFTDataReceive(float[] left, float[] right) throws RemoteException;
}
