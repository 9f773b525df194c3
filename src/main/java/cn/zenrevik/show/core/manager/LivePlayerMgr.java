package cn.zenrevik.show.core.manager;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo2;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.ext.LivePlayObserver;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;
import cn.zenrevik.show.mod.room.GiftManager;
import cn.zenrevik.show.netrunner.NetRequestRunner;
import cn.zenrevik.show.netrunner.NetRequestType;

/**
 * Plays the live stream of the room being watched with the system media player, on the surface
 * the room page gives, and enters rooms. What happens is told to the {@link LivePlayObserver}s on
 * ObserverType.OBSERVER_LIVEPLAY.
 */
public final class LivePlayerMgr {

    private MediaPlayer player;
    private String url;
    private boolean autoStart;
    private boolean muted;
    private boolean paused;
    private Surface surface;
    private SurfaceView surfaceView;
    private TextureView textureView;
    private LiveSignal signal;

    LivePlayerMgr() {
    }

    // ------------------------------------------------------------------ surfaces

    /** Plays on the surface view (replacing a surface given before). */
    public void setSurfaceView(SurfaceView view) {
        surfaceView = view;
        surface = null;
        textureView = null;
        if (player != null && view != null) {
            player.setDisplay(view.getHolder());
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** Plays on the surface of a texture view (replacing a surface view given before). */
    public void setSurface(Surface surface, TextureView view) {
        this.surface = surface;
        this.textureView = view;
        this.surfaceView = null;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void setVideoSurface(Surface surface, TextureView view) {
        setSurface(surface, view);
    }

    // ------------------------------------------------------------------ playing

    /** Plays the stream at url; autoStart false only prepares it. */
    public void play(String url, boolean autoStart) {
        release();
        if (url == null || url.length() == 0) {
            notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                @Override
                public void call() {
                    observer.onEncounteredError();
                }
            });
            return;
        }
        this.url = url;
        this.autoStart = autoStart;
        paused = false;
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(url);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            failed(mp);
            return;
        }
        attachSurface(mp);
        mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (prepared != player || !LivePlayerMgr.this.autoStart || paused) {
                    return;
                }
                prepared.start();
                notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                    @Override
                    public void call() {
                        observer.onStartPlaying();
                    }
                });
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer changed, final int width, final int height) {
                notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                    @Override
                    public void call() {
                        observer.onVideoSizeChanged(width, height, width, height);
                    }
                });
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer broken, int what, int extra) {
                failed(broken);
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                if (done != player) {
                    return;
                }
                notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                    @Override
                    public void call() {
                        observer.onPlayerStopped();
                    }
                });
            }
        });
        try {
            mp.prepareAsync();
        } catch (IllegalStateException e) {
            failed(mp);
        }
    }

    public void startPlay(String url, boolean autoStart) {
        play(url, autoStart);
    }

    private void attachSurface(MediaPlayer mp) {
        if (surface != null) {
            mp.setSurface(surface);
        } else if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mp.setDisplay(holder);
            }
        }
    }

    private void failed(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        release();
        notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
            @Override
            public void call() {
                observer.onEncounteredError();
            }
        });
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public void pause() {
        paused = true;
        if (isPlaying()) {
            player.pause();
        }
    }

    public void pausePlay() {
        pause();
    }

    /** Goes on after pause (the stream starts once prepared). */
    public void resume() {
        paused = false;
        if (player != null && !isPlaying()) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                // not prepared yet: onPrepared starts it
            }
        }
    }

    public void resumePlay() {
        resume();
    }

    /** Stops playing; the stream is let go. */
    public void stop() {
        release();
    }

    public void stopPlay() {
        stop();
    }

    /** Lets the player go. */
    public void release() {
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mp.release();
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    /** Plays the last stream again, as after a reconnect of the room's signal. */
    public void reconnect() {
        final String last = url;
        final LiveSignal current = signal;
        if (last == null) {
            notifyPlay(new ObserverCenter.EventTask<LivePlayObserver>() {
                @Override
                public void call() {
                    observer.onReconnectLiveSigFailed("");
                }
            });
            return;
        }
        play(last, true);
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
        Bitmap bitmap = textureView.getBitmap();
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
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
        LiveManager.getRoomMgr().setCurrentArtist(artist);
        UserInfo2 user = LiveManager.getUserMgr().getUserInfo();
        String enterUrl = AppConfig.buildUrl("enterroom", "rid", artist.getRoomId(), "liveid", liveId,
                "uid", user.getUid(), "sid", user.getSid());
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
        final LiveSignal entered = new LiveSignal(room);
        entered.errorMessage = result.getStrMsg();
        final boolean ok = result.isSuccess() && room != null;
        final String code = ok ? "0" : String.valueOf(result.getStatus());
        if (ok) {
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
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_LIVEPLAY, task);
    }
}
