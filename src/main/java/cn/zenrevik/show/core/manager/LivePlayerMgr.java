/*
 * Plays the room's live stream and enters rooms. enterRoom sends the enter request on a network
 * thread, and a successful answer stores the room and the signal that reconnect later reuses. play
 * and setUri start the stream, and the player's own callbacks then move the status kept in
 * playInfo. Every state change is passed to the live-play observers through notifyPlay, which
 * sends it asynchronously. Status reads and writes all lock on playInfo, so other threads can call
 * getPlayStatus safely.
 */
package cn.zenrevik.show.core.manager;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.show.base.a.PlayInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.player.ShowKwPlayerBase;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;

/**
 * Plays the live stream of the room being watched (the plug-in's {@link ShowKwPlayerBase}), on
 * the surface the room page gives, and enters rooms. What happens is told to the
 * {@link LivePlayObserver}s on ObserverType.OBSERVER_LIVEPLAY.
 */
public final class LivePlayerMgr extends ShowKwPlayerBase {

    /**
     * The last url given to play, kept even when empty; reconnect plays it again.
     */
    private String url;
    /**
     * Only set through setSurface(Surface, TextureView), and cleared by setSurfaceView;
     * captureFrame needs it.
     */
    private TextureView textureView;
    /**
     * The signal of the last room entered successfully; reconnect passes it to its observers.
     */
    private LiveSignal signal;
    /**
     * The status lives here and is always read and written under this object's lock, which is
     * separate from the manager's own monitor.
     */
    private final PlayInfo playInfo = new PlayInfo();
    /** Set while setUri lets the old stream go, so that release keeps the new status. */
    private boolean settingUri;

    LivePlayerMgr() {
    }

    /** Where the stream stands: buffering, playing, paused (on purpose) or stopped. */
    public PlayInfo.PlayStatus getPlayStatus() {
        synchronized (playInfo) {
            return playInfo.getStatus();
        }
    }

    private void setPlayStatus(PlayInfo.PlayStatus status) {
        synchronized (playInfo) {
            playInfo.setStatus(status);
        }
    }

    // ------------------------------------------------------------------ surfaces

    @Override
    public void setSurfaceView(SurfaceView view) {
        textureView = null;
        super.setSurfaceView(view);
    }

    /** Plays on the surface of a texture view (replacing a surface view given before). */
    public void setSurface(Surface surface, TextureView view) {
        // The view is stored before the surface is handed over, so captureFrame can read from it
        // as soon as frames arrive.
        textureView = view;
        setSurface(surface);
    }

    public void setVideoSurface(Surface surface, TextureView view) {
        setSurface(surface, view);
    }

    // ------------------------------------------------------------------ playing

    /** Plays the stream at url; autoStart false only prepares it. */
    public void play(String url, boolean autoStart) {
        this.url = url;
        synchronized (playInfo) {
            playInfo.setUrl(url);
        }
        // A null or empty url stops the old stream and reports an error, which sets the status to
        // STOPPED and notifies onEncounteredError.
        if (url == null || url.length() == 0) {
            release();
            onEncounteredError();
            return;
        }
        setUri(url, autoStart);
    }

    /** Sets the stream: it buffers (autoStart) or waits to be started, unless it fails at once. */
    @Override
    public void setUri(String uri, boolean autoStart) {
        // Raised before super.setUri so that a release triggered inside it skips the STOPPED
        // write. The finally block lowers it again even if super.setUri throws.
        settingUri = true;
        // The status is set before the player starts, so a start callback that fires during
        // super.setUri still ends on PLAYING.
        setPlayStatus(autoStart ? PlayInfo.PlayStatus.BUFFERING : PlayInfo.PlayStatus.INIT);
        try {
            super.setUri(uri, autoStart);
        } finally {
            settingUri = false;
        }
    }

    public void startPlay(String url, boolean autoStart) {
        play(url, autoStart);
    }

    public void pausePlay() {
        pause();
    }

    /** Goes on after pause. */
    public void resume() {
        start();
        // The status follows what the player reports right after start. If frames are not flowing
        // yet it is BUFFERING, and onVideoStartPlaying or onAudioStartPlaying later moves it to
        // PLAYING.
        setPlayStatus(isPlaying() ? PlayInfo.PlayStatus.PLAYING : PlayInfo.PlayStatus.BUFFERING);
    }

    @Override
    public void pause() {
        super.pause();
        // Only PLAYING or BUFFERING become PAUSED. INIT and STOPPED stay as they are, so pausing a
        // stopped stream does not make it look resumable.
        PlayInfo.PlayStatus status = getPlayStatus();
        if (status == PlayInfo.PlayStatus.PLAYING || status == PlayInfo.PlayStatus.BUFFERING) {
            setPlayStatus(PlayInfo.PlayStatus.PAUSED);
        }
    }

    /** Lets the stream go; stop goes through here too. */
    @Override
    public void release() {
        super.release();
        // Outside setUri, any release, whether from stop, play with an empty url or a direct call,
        // leaves the status at STOPPED.
        if (!settingUri) {
            setPlayStatus(PlayInfo.PlayStatus.STOPPED);
        }
    }

    public void resumePlay() {
        resume();
    }

    public void stopPlay() {
        stop();
    }

    /** Plays the last stream again, as after a reconnect of the room's signal. */
    public void reconnect() {
        // Both fields are copied first, so the observers get the signal that was current when the
        // reconnect began.
        final String last = url;
        final LiveSignal current = signal;
        // With no stream played yet there is nothing to restart, and observers receive
        // onReconnectLiveSigFailed with an empty message.
        if (last == null) {
            notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                @Override
                public void call() {
                    observer.onReconnectLiveSigFailed("");
                }
            });
            return;
        }
        // autoStart true puts the status back to BUFFERING until the player reports that it is
        // playing.
        setUri(last, true);
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onLiveSigReconnected(current);
            }
        });
    }

    /** The picture shown now, as JPEG; null when it cannot be taken (a surface view). */
    public byte[] captureFrame() {
        if (textureView == null) {
            return null;
        }
        // getBitmap returns a new bitmap each time, so it is recycled once compressed. It is null
        // when the texture has no surface yet.
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 into memory, so the returned array holds the whole encoded image.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ what the player tells

    @Override
    public void onVideoStartPlaying() {
        startedPlaying();
    }

    @Override
    public void onAudioStartPlaying() {
        startedPlaying();
    }

    private void startedPlaying() {
        setPlayStatus(PlayInfo.PlayStatus.PLAYING);
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onStartPlaying();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(final int width, final int height, int sarNum, int sarDen) {
        // The sample aspect ratio is dropped: observers receive the pixel width and height for
        // both size pairs.
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onVideoSizeChanged(width, height, width, height);
            }
        });
    }

    @Override
    public void onPlayerStopped() {
        setPlayStatus(PlayInfo.PlayStatus.STOPPED);
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onPlayerStopped();
            }
        });
    }

    @Override
    public void onEncounteredError() {
        setPlayStatus(PlayInfo.PlayStatus.STOPPED);
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onEncounteredError();
            }
        });
    }

    @Override
    public void onRestartAuto() {
        // The player restarted by itself; the status is BUFFERING until a start callback sets
        // PLAYING.
        setPlayStatus(PlayInfo.PlayStatus.BUFFERING);
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onRestartPlay();
            }
        });
    }

    // ------------------------------------------------------------------ entering rooms

    /**
     * Enters the room of the artist (liveId names the live); false when there is no artist. The
     * outcome is told as onEnterLiveFinish (result "0" entered, "3" blocked) or onEnterLiveFailed.
     */
    public boolean enterRoom(final ArtistInfo artist, String liveId) {
        if (artist == null) {
            return false;
        }
        // The artist becomes current before the request is sent, so it is set even when entering
        // fails.
        LiveManager.getRoomMgr().setCurrentArtist(artist);
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        String enterUrl = AppConfig.buildUrl("enterroom", "rid", artist.getRoomId(), "liveid", liveId,
                "uid", user.getUid(), "sid", user.getSid());
        // The request runs on a network thread, so the true returned below only means it was sent.
        // The outcome reaches observers later.
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new NetRequestRunner<LivePlayResult>(enterUrl, NetRequestType.GET,
                LivePlayResult.class, true) {
            @Override
            public void onRequestFailed(final String errorMsg, Throwable throwable) {
                notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                    @Override
                    public void call() {
                        observer.onEnterLiveFailed(errorMsg);
                    }
                });
            }

            @Override
            public void onRequestSuccess(LivePlayResult result) {
                entered(result);
            }
        });
        return true;
    }

    private void entered(LivePlayResult result) {
        RoomInfo room = result.roomInfo;
        // The signal is built even on failure, so onEnterLiveFinish always carries the server's
        // message with it.
        final LiveSignal entered = new LiveSignal(room);
        entered.errorMessage = result.getStrMsg();
        // Success needs both the server's success flag and a room in the answer. For example, a
        // successful answer with no room counts as a failure, with the server status as its code.
        final boolean ok = result.isSuccess() && room != null;
        final String code = ok ? "0" : String.valueOf(result.getStatus());
        if (ok) {
            // Only a successful enter changes the current room, clears the gift manager's pending
            // room and replaces the signal used by reconnect.
            LiveManager.getRoomMgr().setCurrentRoom(room);
            GiftManager.getInstance().setPendingRoom(null);
            signal = entered;
        }
        final String message = result.getStrMsg();
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onEnterLiveFinish(ok, code, message, entered);
            }
        });
    }

    private static void notifyPlay(ObserverCenter.EventTask<LivePlayObserver> task) {
        // Observers are called asynchronously, so a status read right after a call already
        // reflects the change before they hear of it.
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, task);
    }
}
