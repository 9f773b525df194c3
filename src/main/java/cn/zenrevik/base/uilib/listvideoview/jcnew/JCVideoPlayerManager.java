/*
 * Keeps one shared MediaPlayer and the TextureView it draws to, and sends the player's callbacks
 * to whichever JCVideoPlayer most recently called play. play() first tears down the previous
 * MediaPlayer and view. It then puts a fresh TextureView into the caller's container and creates a
 * fresh MediaPlayer that prepares asynchronously. The Surface reaches the MediaPlayer once the
 * TextureView reports its SurfaceTexture. Every media callback checks that it comes from the
 * current MediaPlayer, so late events from a released one are dropped. Playback controls act only
 * after onPrepared sets the prepared flag, which releaseMedia clears first.
 */
package cn.zenrevik.base.uilib.listvideoview.jcnew;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The one media player of the JC video players and the player view it plays in. Starting a video
 * in a player view stops the one playing before; the media player's events go to the current
 * player view.
 */
public final class JCVideoPlayerManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {

    /**
     * Created eagerly; instance() and the static getCurrentPlayer both read this one object.
     */
    private static final JCVideoPlayerManager INSTANCE = new JCVideoPlayerManager();

    /**
     * The view that receives the media callbacks; play replaces it and releaseAll clears it.
     */
    private JCVideoPlayer currentPlayer;
    private MediaPlayer mediaPlayer;
    private TextureView textureView;
    /**
     * Wraps the TextureView's SurfaceTexture; built in onSurfaceTextureAvailable and released in
     * releaseMedia.
     */
    private Surface surface;
    /**
     * Set only by onPrepared for the current MediaPlayer and cleared by releaseMedia. While it is
     * false, pause, resume, seekTo and the getters do nothing or return 0.
     */
    private boolean prepared;

    private JCVideoPlayerManager() {
    }

    static JCVideoPlayerManager instance() {
        return INSTANCE;
    }

    /** The player view the video plays in, null when none does. */
    public static JCVideoPlayer getCurrentPlayer() {
        return INSTANCE.currentPlayer;
    }

    /** Plays url in player, stopping whatever played before. */
    void play(JCVideoPlayer player, ViewGroup surfaceContainer, String url) {
        JCVideoPlayer old = currentPlayer;
        releaseMedia();
        // A view that starts again is not told it was released, since it is about to play.
        if (old != null && old != player) {
            old.onReleased();
        }
        currentPlayer = player;
        // A new TextureView for every play. Its SurfaceTexture arrives later through
        // onSurfaceTextureAvailable, which hands the Surface to mediaPlayer if one is set then.
        textureView = new TextureView(player.getContext());
        textureView.setSurfaceTextureListener(this);
        // Empties the container so the new TextureView is its only child.
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        // Also published to BaseFeedMediaManager's mediaPlayer field; releaseMedia clears that
        // field only while it still holds this MediaPlayer.
        BaseFeedMediaManager.instance().mediaPlayer = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(this);
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);
        mp.setOnInfoListener(this);
        mp.setOnBufferingUpdateListener(this);
        mp.setOnVideoSizeChangedListener(this);
        // prepareAsync returns at once; onPrepared later sets prepared and tells the view.
        try {
            mp.setDataSource(url);
            mp.prepareAsync();
        } catch (Exception e) {
            // A failing setDataSource or prepareAsync releases everything and reports
            // MEDIA_ERROR_UNKNOWN with extra 0 to the view, the same path onError uses.
            releaseMedia();
            player.onMediaError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Moves the video's view into container (the player entered or left full screen). */
    void moveTo(ViewGroup container) {
        // Does nothing with no video, no container, or when the view is already in that container.
        if (textureView == null || container == null || textureView.getParent() == container) {
            return;
        }
        // A view can have only one parent, so it is detached first; addView would throw otherwise.
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        container.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    boolean pause() {
        // Returns false when nothing is prepared or the MediaPlayer rejects the call, so callers
        // can tell whether the pause took effect.
        if (mediaPlayer == null || !prepared) {
            return false;
        }
        try {
            mediaPlayer.pause();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    boolean resume() {
        if (mediaPlayer == null || !prepared) {
            return false;
        }
        try {
            mediaPlayer.start();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    void seekTo(int position) {
        // Ignored before preparation; the position is not kept for later here.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    int getCurrentPosition() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    int getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Stops the video; the player view it played in goes back to its idle state. */
    void releaseAll() {
        JCVideoPlayer old = currentPlayer;
        // Cleared before releasing, so getCurrentPlayer already returns null while the old view
        // runs onReleased.
        currentPlayer = null;
        releaseMedia();
        if (old != null) {
            old.onReleased();
        }
    }

    private void releaseMedia() {
        // Cleared first so the controls stop acting on the player being torn down.
        prepared = false;
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            if (BaseFeedMediaManager.instance().mediaPlayer == mp) {
                BaseFeedMediaManager.instance().mediaPlayer = null;
            }
            // An IllegalStateException from reset is swallowed so release still runs.
            try {
                mp.reset();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        if (textureView != null) {
            // Removing the view from its container frees it even when moveTo put it into a
            // full-screen container.
            if (textureView.getParent() instanceof ViewGroup) {
                ((ViewGroup) textureView.getParent()).removeView(textureView);
            }
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Events from an older MediaPlayer, or any event after releaseAll, are ignored.
        if (mp != mediaPlayer || currentPlayer == null) {
            return;
        }
        prepared = true;
        currentPlayer.onMediaPrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && currentPlayer != null) {
            currentPlayer.onMediaCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && currentPlayer != null) {
            currentPlayer.onMediaError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer && currentPlayer != null) {
            currentPlayer.onMediaInfo(what);
        }
        // Reports the info as not handled.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == mediaPlayer && currentPlayer != null) {
            currentPlayer.onMediaBuffering(percent);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mediaPlayer && currentPlayer != null) {
            currentPlayer.onMediaVideoSize(width, height);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A view can deliver a new SurfaceTexture, so the old Surface is released before it is
        // replaced.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
