/*
 * Adapts Android's MediaPlayer to the BaseAudioPlayer contract by turning its callbacks into play
 * states and passing them on to the listeners held by the base class. One MediaPlayer is created
 * lazily and reused across sources. play resets it, sets the source and prepares it
 * asynchronously, and onPrepared raises the prepared flag that guards start, pause, resume,
 * seeking, position and duration. Speed is kept in a field and pushed to the player on each start
 * or resume. The equalizer and bass boost are built on demand on the player's audio session and
 * released with it. Failures in setup, speed and effects are recorded with setError instead of
 * being thrown.
 */
package cn.zenrevik.service.remote.kwplayer.core;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;

import cn.zenrevik.mod.audioeffect.EqualizerItem;

/**
 * BaseAudioPlayer on the system MediaPlayer. play prepares asynchronously; when prepared, the
 * OnPreparedListener decides when to start, and without one the player starts by itself.
 */
public class SystemAudioPlayer extends BaseAudioPlayer implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private long realStartTime;
    private int bufferPercent;
    private float speed = 1.0f;
    private String dataSource;

    /**
     * Builds the player once and registers this object for all five callbacks; release nulls the
     * field, so the next call builds a new player with its listeners attached again.
     */
    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnInfoListener(this);
        }
        return mediaPlayer;
    }

    /**
     * Starts preparing path (a file or a url). Returns false when the source is refused; the
     * reason is then in getLastError.
     */
    @Override
    public boolean play(String path, String aKey) {
        MediaPlayer player = getMediaPlayer();
        prepared = false;
        dataSource = path;
        // For example, "/sdcard/a.mp3" starts at 100 and an http url starts at 0; a null path also
        // gives 0.
        bufferPercent = path != null && path.startsWith("/") ? 100 : 0;
        try {
            // Returns the reused player to idle so setDataSource can accept a new source after an
            // earlier one.
            player.reset();
            player.setDataSource(path);
            // The state becomes PREPARING only after setDataSource accepted the path; a refused
            // path ends in STOPPED instead.
            setPlayState(STATE_PREPARING);
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            setError(String.valueOf(e.getMessage()));
            setPlayState(STATE_STOPPED);
            return false;
        }
    }

    public String getDataSource() {
        return dataSource;
    }

    public boolean isPrepared() {
        return prepared;
    }

    /** Starts a prepared source; returns false while nothing is prepared. */
    @Override
    public boolean start() {
        if (!prepared) {
            return false;
        }
        mediaPlayer.start();
        // Runs after start because applySpeed needs a prepared player, so a speed chosen before
        // preparation takes effect here.
        applySpeed();
        // Wall-clock time of the latest start; resume does not update it.
        realStartTime = System.currentTimeMillis();
        setPlayState(STATE_PLAYING);
        return true;
    }

    @Override
    public long getRealStartTime() {
        return realStartTime;
    }

    @Override
    public void pause() {
        if (prepared && isPlaying()) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            // The pause listener is notified only when a pause really happens, not when pause is
            // called while idle.
            if (OnPaseRingListener != null) {
                OnPaseRingListener.OnPaseRing(this);
            }
        }
    }

    @Override
    public void resume() {
        // Resumes only from PAUSED; a completed or stopped source needs start or play.
        if (prepared && isPaused()) {
            mediaPlayer.start();
            applySpeed();
            setPlayState(STATE_PLAYING);
        }
    }

    @Override
    public void reset() {
        prepared = false;
        dataSource = null;
        bufferPercent = 0;
        // Unlike release, this keeps the player and the effects for reuse.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        setPlayState(STATE_STOPPED);
    }

    @Override
    public void release() {
        prepared = false;
        dataSource = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // The effects belong to the session of the released player, so they are dropped too and
        // created again on next use.
        if (mEqualizer != null) {
            mEqualizer.release();
            mEqualizer = null;
        }
        if (mBassBoost != null) {
            mBassBoost.release();
            mBassBoost = null;
        }
        setPlayState(STATE_STOPPED);
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Buffered part of the source in percent; local files count as fully buffered. */
    public int getBufferPercent() {
        return bufferPercent;
    }

    /** Volume 0 to 100 on both channels. */
    @Override
    public void setVolume(int volume) {
        // Clamps and scales the value, for example 150 becomes 1.0, 35 becomes 0.35 and -5 becomes
        // 0.
        float v = Math.max(0, Math.min(100, volume)) / 100.0f;
        setVolume(v, v);
    }

    @Override
    public void setVolume(float l, float r) {
        // Goes through getMediaPlayer so the volume can be set before any play.
        getMediaPlayer().setVolume(l, r);
    }

    /** Playback speed, 1.0 is normal; applied at once while playing, else at the next start. */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    public float getSpeed() {
        return speed;
    }

    private void applySpeed() {
        // PlaybackParams exist from API 23; below that, and before preparation, the speed is only
        // stored.
        if (Build.VERSION.SDK_INT < 23 || !prepared) {
            return;
        }
        try {
            // Reads the current params so only the speed changes and the other settings are kept.
            PlaybackParams params = mediaPlayer.getPlaybackParams();
            mediaPlayer.setPlaybackParams(params.setSpeed(speed));
        } catch (RuntimeException e) {
            // the source does not support another speed
            setError(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void setEqulizer(EqualizerItem item) {
        createEffects();
        super.setEqulizer(item);
    }

    @Override
    public void setStrength(short value) {
        createEffects();
        super.setStrength(value);
    }

    /** The effects are made on first use; a device without them leaves them null. */
    private void createEffects() {
        int session = getMediaPlayer().getAudioSessionId();
        try {
            // The null checks create each effect once; if the Equalizer constructor throws,
            // BassBoost is not tried in this call, and a later call tries again.
            if (mEqualizer == null) {
                mEqualizer = new Equalizer(0, session);
            }
            if (mBassBoost == null) {
                mBassBoost = new BassBoost(0, session);
            }
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            setError(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before onSourcePrepared so that the start called there passes its prepared guard.
        prepared = true;
        onSourcePrepared();
    }

    /** The source is ready: the listener decides when to start; without one it starts now. */
    protected void onSourcePrepared() {
        if (OnPreparedListener != null) {
            OnPreparedListener.onPrepared(this);
        } else {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_COMPLETED);
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String message = "MediaPlayer error " + what + "/" + extra;
        setError(message);
        // Clearing prepared makes start and seek do nothing and makes position and duration return
        // 0 until play prepares a source again.
        prepared = false;
        setPlayState(STATE_STOPPED);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, message);
        }
        // handled: no completion callback follows
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Streaming updates replace the initial value from play, so getBufferPercent follows the
        // progress.
        bufferPercent = percent;
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, extra);
        }
        // Returning false reports the info as not handled, so MediaPlayer keeps its default
        // handling.
        return false;
    }
}
