package cn.zenrevik.service;

import android.os.RemoteException;
import android.os.SystemClock;

import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.kwplayer.AIDLPlayDelegate;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;

/**
 * Main-side handle on the player service. Commands are sent to the service, which runs them in
 * order on its play thread; the player's callbacks come back on the main thread through the
 * PlayDelegate set with setDelegate. Getters ask the service directly and fall back to neutral
 * values when it cannot be reached.
 */
public class PlayProxy {

    /** Player state. Ordinals are sent across the service connection. */
    public enum Status {
        INIT,
        PLAYING,
        BUFFERING,
        PAUSE,
        STOP
    }

    /** Answer of a play request. */
    public enum ErrorCode {
        SUCCESS,
        /** The same track was asked for again while its first request was still starting. */
        TOOFAST,
        /** The player service could not be reached. */
        NO_SERVICE
    }

    /** A repeated request for the track still starting within this time is dropped. */
    private static final long MIN_PLAY_INTERVAL_MS = 500;

    private PlayDelegate delegate;
    private final DelegateBridge bridge = new DelegateBridge();
    /** The service connection the delegate was last handed to. */
    private AIDLRemoteInterface boundInterface;
    private Music pendingMusic;
    private long pendingTime;

    /**
     * The service connection. A new connection gets the delegate first; without one a connect is
     * started and the call fails.
     */
    private AIDLRemoteInterface remote() throws RemoteException {
        AIDLRemoteInterface remote = RemoteConnection.getInstance().getInterface();
        if (remote == null) {
            RemoteConnection.getInstance().connect(null);
            throw new RemoteException("player service not connected");
        }
        if (remote != boundInterface) {
            boundInterface = remote;
            remote.setDelegate(delegate == null ? null : bridge);
        }
        return remote;
    }

    /**
     * Sets the receiver of player callbacks. Callbacks are posted to the main thread, so they
     * arrive in the order the player sent them. When the service is not connected yet, the
     * delegate is handed over with the first call after it is.
     */
    public void setDelegate(PlayDelegate playDelegate) {
        this.delegate = playDelegate;
        boundInterface = null;
        try {
            remote();
        } catch (RemoteException e) {
            // handed over on the first call after connecting
        }
    }

    public PlayDelegate getDelegate() {
        return delegate;
    }

    /**
     * Plays music from continuePos ms. Returns TOOFAST when the same track was asked for less
     * than half a second ago and has not started or failed yet.
     */
    public ErrorCode play(Music music, boolean isRadio, int continuePos, boolean isPlayChildTeachList) {
        long now = SystemClock.elapsedRealtime();
        if (music != null && pendingMusic != null && isSameMusic(music, pendingMusic)
                && now - pendingTime < MIN_PLAY_INTERVAL_MS) {
            return ErrorCode.TOOFAST;
        }
        pendingMusic = music;
        pendingTime = now;
        try {
            remote().play(music, isRadio, continuePos, isPlayChildTeachList);
            return ErrorCode.SUCCESS;
        } catch (RemoteException e) {
            pendingMusic = null;
            return ErrorCode.NO_SERVICE;
        }
    }

    /** Plays an audiobook chapter from continuePos ms. */
    public void play(BookBean book, ChapterBean chapter, int continuePos) {
        pendingMusic = null;
        try {
            remote().playBook(book, chapter, continuePos);
        } catch (RemoteException e) {
            // nothing to play on
        }
    }

    /** Plays a CD track from continuePos ms into the track. */
    public void play(CDMusicInfo info, int continuePos) {
        pendingMusic = null;
        try {
            remote().playCD(info, continuePos);
        } catch (RemoteException e) {
            // nothing to play on
        }
    }

    /** Plays an outside MV url, cached under filename, reporting the download to delegate. */
    public void playExtMv(String url, String filename, DownloadDelegate downloadDelegate) {
        try {
            remote().playExtMv(url, filename, DownloadProxy.wrap(downloadDelegate));
        } catch (RemoteException e) {
            // nothing to play on
        }
    }

    /** Plays the MV of music at an MV quality, reporting the download to delegate. */
    public void playMv(Music music, DownloadProxy.Quality quality, DownloadDelegate downloadDelegate) {
        try {
            remote().playMv(music, quality.ordinal(), DownloadProxy.wrap(downloadDelegate));
        } catch (RemoteException e) {
            // nothing to play on
        }
    }

    public void pause() {
        try {
            remote().pause();
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    /**
     * Resumes a paused player. Returns false when the service cannot be reached.
     */
    public boolean resume() {
        try {
            remote().resume();
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    public void stop() {
        pendingMusic = null;
        try {
            remote().stop();
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    /** Stops playing and drops the current track's download. */
    public void cancel() {
        pendingMusic = null;
        try {
            remote().cancel();
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    /** Seeks to pos ms. Returns false when the service cannot be reached. */
    public boolean seek(int pos) {
        try {
            remote().seek(pos);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }

    public Status getStatus() {
        try {
            int status = remote().getStatus();
            if (status >= 0 && status < Status.values().length) {
                return Status.values()[status];
            }
        } catch (RemoteException e) {
            // fall through
        }
        return Status.INIT;
    }

    public int getCurrentPos() {
        try {
            return remote().getCurrentPos();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getDuration() {
        try {
            return remote().getDuration();
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** Buffered part of the current track, in percent. */
    public int getBufferPos() {
        try {
            return remote().getBufferPos();
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** Progress of the download that must finish before the current track can start, in percent. */
    public int getPreparingPercent() {
        try {
            return remote().getPreparingPercent();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getMaxVolume() {
        try {
            return remote().getMaxVolume();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public int getVolume() {
        try {
            return remote().getVolume();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public void setVolume(int volume) {
        try {
            remote().setVolume(volume);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    /** Makes the player read the system volume again, after it was changed outside the app. */
    public void updateVolume() {
        try {
            remote().updateVolume();
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public boolean isMute() {
        try {
            return remote().isMute();
        } catch (RemoteException e) {
            return false;
        }
    }

    public void setMute(boolean mute) {
        try {
            remote().setMute(mute);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public void setSpeed(float speed) {
        try {
            remote().setSpeed(speed);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public float getSpeed() {
        try {
            return remote().getSpeed();
        } catch (RemoteException e) {
            return 1.0f;
        }
    }

    /** Downloads a track ahead of playing it. */
    public void prefetch(Music music) {
        try {
            remote().prefetch(music);
        } catch (RemoteException e) {
            // no service, no prefetch
        }
    }

    public void canclePrefetch() {
        try {
            remote().canclePrefetch();
        } catch (RemoteException e) {
            // no service, no prefetch
        }
    }

    /** Downloads an audiobook chapter ahead of playing it. */
    public void ixrovikPrefetch(BookBean book, ChapterBean chapter) {
        try {
            remote().ixrovikPrefetch(book, chapter);
        } catch (RemoteException e) {
            // no service, no prefetch
        }
    }

    public void cancleIxrovikPrefetch() {
        try {
            remote().cancleIxrovikPrefetch();
        } catch (RemoteException e) {
            // no service, no prefetch
        }
    }

    /** Facts about the track playing now, for the play log; null when unknown. */
    public PlayLogInfo getPlayLogInfo() {
        try {
            return remote().getPlayLogInfo();
        } catch (RemoteException e) {
            return null;
        }
    }

    /** The next pause is final: audio focus coming back does not resume it. */
    public void setNoRecoverPause() {
        try {
            remote().setNoRecoverPause();
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public void setAudioEffect(int effectType) {
        try {
            remote().setAudioEffect(effectType);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public void setEqulizer(EqualizerItem item) {
        try {
            remote().setEqulizer(item);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public void setBassStrength(int strength) {
        try {
            remote().setBassStrength(strength);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public void setVirtualizerStrength(int strength) {
        try {
            remote().setVirtualizerStrength(strength);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    public void setVoiceBalance(int left, int right) {
        try {
            remote().setVoiceBalance(left, right);
        } catch (RemoteException e) {
            // nothing plays
        }
    }

    private static boolean isSameMusic(Music a, Music b) {
        if (a == b) {
            return true;
        }
        return a.rid > 0 && a.rid == b.rid;
    }

    /** Carries the service's callbacks to the delegate on the main thread. */
    private final class DelegateBridge implements AIDLPlayDelegate {

        private void post(ObserverCenter.Task task) {
            ObserverCenter.getInstance().asyncRun(task);
        }

        @Override
        public void PlayDelegate_PreStart(final boolean buffering) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_PreStart(buffering);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_RealStart(final long startTime) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    pendingMusic = null;
                    if (delegate != null) {
                        delegate.PlayDelegate_RealStart(startTime);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_PlayProgress(final int duration, final int position, final int bufferPercent) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_PlayProgress(duration, position, bufferPercent);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_Pause() {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_Pause();
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_Continue() {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_Continue();
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_Stop(final boolean endOfTrack, final String playId, final int contentType) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    pendingMusic = null;
                    if (delegate != null) {
                        delegate.PlayDelegate_Stop(endOfTrack, playId, contentType);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_Failed(final int errorCode) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    pendingMusic = null;
                    if (delegate != null) {
                        delegate.PlayDelegate_Failed(PlayDelegate.ErrorCode.values()[errorCode], null);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_SeekSuccess(final int position, final int contentType) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_SeekSuccess(position, contentType);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_SetVolume(final int volume) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_SetVolume(volume);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_SetMute(final boolean mute) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_SetMute(mute);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_WaitForBuffering() {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_WaitForBuffering();
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_WaitForBufferingFinish() {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_WaitForBufferingFinish();
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_DownloadFinished(final String path, final long musicId) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_DownloadFinished(path, musicId);
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_OnRestart() {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_OnRestart();
                    }
                }
            });
        }

        @Override
        public void PlayDelegate_onFFTDataReceive(final float[] left, final float[] right) {
            post(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (delegate != null) {
                        delegate.PlayDelegate_onFFTDataReceive(left, right);
                    }
                }
            });
        }
    }
}
