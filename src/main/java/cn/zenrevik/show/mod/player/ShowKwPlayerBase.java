package cn.zenrevik.show.mod.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The live stream player of the live show, on the system media player: give it a surface and a
 * stream address, start and stop it. What happens is told through the on... methods, which do
 * nothing here: subclasses pass them on. A stream that breaks while playing is restarted once
 * (onRestartAuto) before the error is told.
 */
public abstract class ShowKwPlayerBase {

    private MediaPlayer player;
    private String uri;
    private boolean autoStart;
    private boolean started;
    private boolean restarted;
    private boolean muted;
    private Surface surface;
    protected SurfaceView surfaceView;
    /** Whether the stream is a live one (no length, no progress); known once it is prepared. */
    protected boolean isLiving = true;

    /** Plays on the surface view (replacing a surface given before). */
    public void setSurfaceView(SurfaceView view) {
        surfaceView = view;
        surface = null;
        if (player != null && view != null) {
            player.setDisplay(view.getHolder());
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /** Plays on the surface (replacing a surface view given before). */
    public void setSurface(Surface surface) {
        this.surface = surface;
        this.surfaceView = null;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** The stream to play; autoStart starts it as soon as it is ready. */
    public void setUri(String uri, boolean autoStart) {
        release();
        this.uri = uri;
        this.autoStart = autoStart;
        restarted = false;
        isLiving = true;
        prepare();
    }

    public String getUri() {
        return uri;
    }

    private void prepare() {
        if (uri == null || uri.length() == 0) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        started = false;
        try {
            mp.setDataSource(uri);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            broken(mp);
            return;
        }
        if (surface != null) {
            mp.setSurface(surface);
        } else if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            if (holder.getSurface() != null && holder.getSurface().isValid()) {
                mp.setDisplay(holder);
            }
        }
        mp.setVolume(muted ? 0f : 1f, muted ? 0f : 1f);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer prepared) {
                if (prepared != player) {
                    return;
                }
                isLiving = prepared.getDuration() <= 0;
                if (autoStart) {
                    begin(prepared);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer changed, int width, int height) {
                if (changed == player) {
                    ShowKwPlayerBase.this.onVideoSizeChanged(width, height, 1, 1);
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer buffering, int percent) {
                if (buffering == player) {
                    onBuffering(percent);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer seeked) {
                if (seeked == player) {
                    ShowKwPlayerBase.this.onSeekComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                broken(failed);
                return true;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer done) {
                if (done == player) {
                    onPlayerStopped();
                }
            }
        });
        try {
            mp.prepareAsync();
        } catch (IllegalStateException e) {
            broken(mp);
        }
    }

    private void begin(MediaPlayer mp) {
        mp.start();
        started = true;
        if (mp.getVideoWidth() > 0) {
            onVideoStartPlaying();
        } else {
            onAudioStartPlaying();
        }
    }

    private void broken(MediaPlayer mp) {
        if (mp != player) {
            return;
        }
        boolean wasPlaying = started;
        release();
        if (wasPlaying && !restarted) {
            restarted = true;
            autoStart = true;
            onRestartAuto();
            prepare();
            return;
        }
        onEncounteredError();
    }

    /** Starts (or goes on with) the stream set with setUri. */
    public synchronized void start() {
        autoStart = true;
        if (player == null) {
            prepare();
            return;
        }
        try {
            if (!player.isPlaying()) {
                player.start();
                if (!started) {
                    started = true;
                    if (player.getVideoWidth() > 0) {
                        onVideoStartPlaying();
                    } else {
                        onAudioStartPlaying();
                    }
                }
            }
        } catch (IllegalStateException e) {
            // still preparing: onPrepared starts it
        }
    }

    public void pause() {
        autoStart = false;
        if (isPlaying()) {
            player.pause();
            onPlayerPaused();
        }
    }

    /** Stops the stream; start plays it again from the live edge. onPlayerStopped tells of streams that ended. */
    public synchronized void stop() {
        release();
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Where the stream is, in ms from its start; 0 before it plays. */
    public long getCurrentPosition() {
        try {
            return player != null ? player.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setMute(boolean mute) {
        muted = mute;
        if (player != null) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public boolean isMuted() {
        return muted;
    }

    /** Lets the media player go. */
    public void release() {
        MediaPlayer mp = player;
        player = null;
        started = false;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mp.release();
        }
    }

    public void onVideoStartPlaying() {
    }

    public void onAudioStartPlaying() {
    }

    public void onBuffering(float cachePercent) {
    }

    public void onProgress(int progress) {
    }

    public void onPlayerPaused() {
    }

    public void onPlayerStopped() {
    }

    public void onEncounteredError() {
    }

    public void onRestartAuto() {
    }

    public void onSeekComplete() {
    }

    public void onVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
    }
}
