/*
 * Keeps a single MediaPlayer for the whole app, playing one url at a time. Its callbacks are
 * routed to the view returned by KwPlayerViewManager.getCurrentPlayer(), tagged with currentUrl.
 * Callers set the data source, start position, looping and crop first, then call prepare, which
 * replaces any previous player. Playback starts in onPrepared unless stop came while preparing.
 * Each listener compares the MediaPlayer it gets with the current one, so late events from a
 * released player are dropped. One saved SurfaceTexture is handed to the texture view in each
 * parent in turn, so moving the view keeps the picture going.
 */
package cn.zenrevik.video;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.log.AppLogger;

/**
 * The one media player all video views share. It plays one url at a time into a texture view that
 * moves to whichever player view shows the video, and reports the media player's events to the
 * current player view ({@link KwPlayerViewManager#getCurrentPlayer()}), tagged with the url they
 * belong to. Pausing keeps the media player so {@link #resume()} can continue it.
 */
public final class KwMediaManager implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

    private static final String TAG = "KwMediaManager";
    private static final KwMediaManager INSTANCE = new KwMediaManager();

    /**
     * Null between releasePlayer and the next successful prepare; every use checks for it.
     */
    private MediaPlayer mediaPlayer;
    private JCResizeTextureView textureView;
    /**
     * The first SurfaceTexture the texture view produced. Later attachments are given this one
     * back, so surface stays valid for the media player.
     */
    private SurfaceTexture savedSurfaceTexture;
    private Surface surface;
    private Context context;

    /**
     * dataSource is what the caller asked for and survives releases. currentUrl is set by prepare
     * and cleared whenever the player is released, so it names the url the events belong to.
     */
    private String dataSource;
    private String currentUrl;
    /**
     * prepared is set only in onPrepared. pausedWhilePreparing records a stop that arrived before
     * that, so onPrepared does not start playback.
     */
    private boolean prepared;
    private boolean pausedWhilePreparing;
    private boolean looping;
    /**
     * A pending start position in ms, used once by onPrepared or replaced by seekTo before
     * preparation.
     */
    private long startPosition;
    private boolean centerCrop;
    private int centerCropType;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;

    private KwMediaManager() {
    }

    public static KwMediaManager getInstance() {
        return INSTANCE;
    }

    /** The context the media player and texture view are made with. */
    public void bindContext(Context context) {
        if (context != null) {
            // Only the application context is kept, so the singleton holds no activity.
            this.context = context.getApplicationContext();
        }
    }

    /** The url (or local path) the next {@link #prepare} plays. */
    public void setDataSource(String url) {
        dataSource = url;
    }

    public String getDataSource() {
        return dataSource;
    }

    /** Same as {@link #getDataSource()}. */
    public String getDataSourceUrl() {
        return getDataSource();
    }

    /** The url the media player holds now, null when it holds none. */
    public String getCurrentUrl() {
        return currentUrl;
    }

    /** Position (ms) the next prepared video starts at. */
    public void setStartPosition(long position) {
        startPosition = position;
    }

    /**
     * Drops the media player and prepares a new one for the data source; it starts playing once
     * prepared, unless {@link #stop()} came first.
     */
    public void prepare(Context context) {
        bindContext(context);
        // Released first, so even an empty data source leaves no old player behind and currentUrl
        // null.
        releasePlayer();
        final String url = dataSource;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // Set before any listener can fire, so the mp == mediaPlayer checks accept this player's
        // events.
        mediaPlayer = player;
        currentUrl = url;
        bufferPercent = 0;
        videoWidth = 0;
        videoHeight = 0;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(url);
            player.setLooping(looping);
            // If the texture view has no surface yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            // Returns at once; onPrepared or onError follows.
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource and the calls after it can throw. The half-built player is released,
            // and the current view gets MEDIA_ERROR_UNKNOWN with the url that failed.
            AppLogger.logToDebugFile(TAG, "prepare failed: " + e.getMessage());
            releasePlayer();
            KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
            if (current != null) {
                current.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0, url);
            }
        }
    }

    /** Pauses the video; the media player is kept for {@link #resume()}. */
    public void stop() {
        // Only a prepared player can be paused; a player still preparing gets the flag instead.
        if (mediaPlayer != null && prepared) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                AppLogger.logToDebugFile(TAG, "stop: " + e.getMessage());
            }
        } else if (mediaPlayer != null) {
            pausedWhilePreparing = true;
        }
    }

    /** Continues a paused video; false when there is no prepared media player. */
    public boolean resume() {
        // Also false while preparing, so a caller can tell that the video was not continued.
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

    /** Drops the media player and the texture view. */
    public void release() {
        // The player goes first, then the view leaves its parent. The Surface is released before
        // the SurfaceTexture it wraps.
        releasePlayer();
        removeTextureView();
        textureView = null;
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (savedSurfaceTexture != null) {
            savedSurfaceTexture.release();
            savedSurfaceTexture = null;
        }
    }

    public void seekTo(long position) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) position);
        } else {
            // Before preparation the position is only stored. For example, seekTo(5000) during
            // preparation makes onPrepared open the video at 5 s.
            startPosition = position;
        }
    }

    public void setLoop(boolean loop) {
        // Stored so that the next prepare applies it too.
        looping = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    /** Same as {@link #setLoop(boolean)}. */
    public void setLooping(boolean loop) {
        setLoop(loop);
    }

    public boolean isLooping() {
        return looping;
    }

    public void setCenterCrop(boolean centerCrop, int type) {
        // Stored so that a texture view created later by addTextureView gets the same mode.
        this.centerCrop = centerCrop;
        this.centerCropType = type;
        if (textureView != null) {
            textureView.setCenterCrop(centerCrop, type);
        }
    }

    /** Same as {@link #setCenterCrop(boolean, int)}. */
    public void setVideoScale(boolean centerCrop, int type) {
        setCenterCrop(centerCrop, type);
    }

    /** Moves the video's texture view into parent. */
    public void addTextureView(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        if (textureView == null) {
            // Created once and reused for every parent. The application context from bindContext
            // is preferred over the parent's.
            textureView = new JCResizeTextureView(context != null ? context : parent.getContext());
            textureView.setSurfaceTextureListener(this);
        }
        // Crop and video size are applied on every call, so the early return for the same parent
        // still gets the current values.
        textureView.setCenterCrop(centerCrop, centerCropType);
        textureView.setVideoSize(videoWidth, videoHeight);
        ViewParent oldParent = textureView.getParent();
        if (oldParent == parent) {
            return;
        }
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(textureView);
        }
        // Match-parent and centred: JCResizeTextureView measures itself to the video's aspect, so
        // the gravity or rule places the fitted or cropped picture in the middle of parent.
        ViewGroup.LayoutParams params;
        if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relative.addRule(RelativeLayout.CENTER_IN_PARENT);
            params = relative;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Index 0 puts the video beneath the parent's other children, such as its controls.
        parent.addView(textureView, 0, params);
    }

    /** Takes the texture view out of the view it is in; the video goes on playing. */
    public void removeTextureView() {
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
    }

    public int getCurrentPosition() {
        // 0 until prepared, and 0 if the player rejects the call in its current state.
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getDuration() {
        if (mediaPlayer == null || !prepared) {
            return 0;
        }
        try {
            return mediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    /** Size of the video, null while it is unknown. */
    public Point getVideoSize() {
        // Width and height are reset to 0 by prepare and set again in onVideoSizeChanged.
        if (videoWidth <= 0 || videoHeight <= 0) {
            return null;
        }
        return new Point(videoWidth, videoHeight);
    }

    public boolean hasMediaPlayer() {
        return mediaPlayer != null;
    }

    public boolean hasPlayingVideo() {
        if (mediaPlayer == null || !prepared) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void releasePlayer() {
        // Fields are cleared before the old player is touched, so callbacks it still delivers fail
        // the mp == mediaPlayer checks.
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        pausedWhilePreparing = false;
        currentUrl = null;
        if (player != null) {
            try {
                // reset can throw in some player states; release runs regardless.
                player.reset();
            } catch (IllegalStateException ignored) {
            }
            player.release();
        }
    }

    // ---- media player events ----

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        // The seek comes before start, so playback opens at the saved position. Zeroing
        // startPosition keeps the next video from reusing it.
        if (startPosition > 0) {
            mp.seekTo((int) startPosition);
            startPosition = 0;
        }
        // A stop during preparation leaves the video prepared but paused, so resume can start it.
        if (!pausedWhilePreparing) {
            mp.start();
        }
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (current != null) {
            current.onPrepared(currentUrl);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (mp == mediaPlayer && current != null) {
            current.onCompletion(currentUrl);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp != mediaPlayer) {
            return;
        }
        // Kept for getBufferPercent, which the control player's progress timer polls.
        bufferPercent = percent;
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (current != null) {
            current.onBufferingUpdate(percent, currentUrl);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mediaPlayer) {
            // Returning true marks the error as handled, so MediaPlayer does not go on to call
            // onCompletion. Errors from a replaced player are swallowed the same way.
            return true;
        }
        String url = currentUrl;
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (current != null) {
            current.onError(what, extra, url);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (mp == mediaPlayer && current != null) {
            current.onInfo(what, extra, currentUrl);
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (mp == mediaPlayer && current != null) {
            current.onSeekComplete(currentUrl);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp != mediaPlayer) {
            return;
        }
        videoWidth = width;
        videoHeight = height;
        // setVideoSize requests a layout only when the size changed, so the view re-measures to
        // the new aspect.
        if (textureView != null) {
            textureView.setVideoSize(width, height);
        }
        KwBaseVideoPlayer current = KwPlayerViewManager.getCurrentPlayer();
        if (current != null) {
            current.onVideoSizeChanged(width, height, currentUrl);
        }
    }

    // ---- texture view ----

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // First texture: wrap it in a Surface and give that to the player if one exists; prepare
        // attaches it to later players.
        if (savedSurfaceTexture == null) {
            savedSurfaceTexture = surfaceTexture;
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        } else if (textureView != null && textureView.getSurfaceTexture() != savedSurfaceTexture) {
            // the view moved: it keeps drawing into the surface the media player already has
            textureView.setSurfaceTexture(savedSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    /**
     * Returning false while a texture is saved tells TextureView not to free it, so the view can
     * be given the same texture again. It returns true only when nothing is saved.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // kept for the next view the video moves to; released in release()
        return savedSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
