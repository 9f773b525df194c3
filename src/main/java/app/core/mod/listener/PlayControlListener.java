package app.core.mod.listener;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.PlayDelegate;

/**
 * Playback events, sent on ObserverType.OBSERVER_PLAYCONTROL (music), OBSERVER_CDCONTROL,
 * OBSERVER_TINGSHUCONTROL (audiobooks), OBSERVER_KSINGCONTROL and OBSERVER_TME_VIDEO.
 */
public interface PlayControlListener extends MainPageObserver {

    /** A play request for a new track was made. */
    void IPlayControlObserver_Play();

    /** The track started sounding. */
    void IPlayControlObserver_RealPlay();

    /** The player took the request; buffering is true when data must be fetched first. */
    void IPlayControlObserver_PreSart(boolean buffering);

    void IPlayControlObserver_Pause();

    void IPlayControlObserver_Continue();

    /** Playback stopped; endOfTrack is true when the track ran to its end. */
    void IPlayControlObserver_PlayStop(boolean endOfTrack);

    void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode);

    /** The list being played changed. */
    void IPlayControlObserver_ChangeCurList();

    /** A list is loaded and a track can be played. */
    void IPlayControlObserver_ReadyPlay();

    void IPlayControlObserver_ChangePlayMode(int playMode);

    void IPlayControlObserver_ChangeMusicQuality(int quality);

    /** The playback speed multiple changed. */
    void IPlayControlObserver_ChangMultiple(float multiple);

    /** A seek to position ms was asked for. */
    void IPlayControlObserver_Seek(int position);

    /** A seek finished at position ms. */
    void IPlayControlObserver_SeekSuccess(int position);

    void IPlayControlObserver_SetVolumn(int volume);

    void IPlayControlObserver_SetMute(boolean mute);

    void IPlayControlObserver_WaitForBuffering();

    void IPlayControlObserver_WaitForBufferingFinish();

    /** An audio effect was switched. */
    void IPlayControlObserver_UseAudioEffect();

    void IPlayControlObserver_FFTDataReceive(float[] left, float[] right);

    /** The play switch mode of music changed. */
    void IPlayControllObserver_SwitchModeChanged(Music music, int mode);
}
