package cn.zenrevik.service;

import cn.zenrevik.base.http.HttpResult;

/**
 * Callbacks of the player, delivered on the main side by PlayProxy.
 */
public interface PlayDelegate {

    /**
     * Why a play request failed. The order matters: codes strictly between NETWORK_ERROR_BEGIN
     * and NETWORK_ERROR_END are network failures, and codes past UNKNOWN are not play errors.
     */
    enum ErrorCode {
        SUCCESS,
        FILENOTEXIST,
        NO_SDCARD,
        NO_SPACE,
        ONLYWIFI,
        DOWNWHENPLAY,
        NO_NETWORK,
        NOT_VIP_USER,
        NOCOPYRIGHT,
        NETWORK_ERROR_BEGIN,
        ANTISTEALING_FAILED,
        IO_ERROR,
        NETWORK_ERROR_END,
        DECODE_FAILE,
        NO_DECODER,
        UNKNOWN,
        NOT_VIP_BUY_TONE,
        KSING_ONLYWIFI,
        KSING_PRO_NOT_EXIST,
        KSING_FETCH_MSG_FAIL,
        KSING_USER_CANCEL
    }

    /**
     * What the player plays. Ordinals are sent across the service connection.
     */
    enum PlayContent {
        MUSIC,
        CD,
        IXROVIK,
        KSING,
        TME_VIDEO
    }

    /** Playback resumed after a pause. */
    void PlayDelegate_Continue();

    /** The file being played finished downloading to path. */
    void PlayDelegate_DownloadFinished(String path, long musicId);

    /** Playback failed; response holds HTTP details when known, else null. */
    void PlayDelegate_Failed(ErrorCode errorCode, HttpResult response);

    /** The player was restarted. */
    void PlayDelegate_OnRestart();

    /** Playback paused. */
    void PlayDelegate_Pause();

    /** Periodic progress: duration and position in ms, and the buffered percent. */
    void PlayDelegate_PlayProgress(int duration, int position, int bufferPercent);

    /** A play request was taken; buffering is true when data must be fetched first. */
    void PlayDelegate_PreStart(boolean buffering);

    /** Sound started; startTime is the wall-clock time in ms. */
    void PlayDelegate_RealStart(long startTime);

    /** A seek finished at position ms; contentType is a PlayContent ordinal. */
    void PlayDelegate_SeekSuccess(int position, int contentType);

    void PlayDelegate_SetMute(boolean mute);

    void PlayDelegate_SetVolume(int volume);

    /**
     * Playback stopped. endOfTrack is true when the track ran to its end; contentType is a
     * PlayContent ordinal.
     */
    void PlayDelegate_Stop(boolean endOfTrack, String playId, int contentType);

    void PlayDelegate_WaitForBuffering();

    void PlayDelegate_WaitForBufferingFinish();

    void PlayDelegate_onFFTDataReceive(float[] left, float[] right);
}
