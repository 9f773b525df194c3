/*
 * Plays one request at a time and reports each state change to the main side. Each play method
 * first calls beginRequest, which stops the current player and play download, bumps requestSerial
 * and resets the state of a request. It then starts the single SystemAudioPlayer on a file or url,
 * or adds a download task whose PlayDownloadDelegate starts the player once the file is saved;
 * callbacks carrying an old serial are dropped. The player's prepared, completion, error and info
 * callbacks move status between BUFFERING, PLAYING, PAUSE and STOP. A main-looper handler reports
 * progress each second while PLAYING, and MV and prefetch tasks have their own ids, so they
 * outlive a new play request.
 */
package cn.zenrevik.service.remote.kwplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.util.DownloadMgr;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.service.remote.kwplayer.core.SystemAudioPlayer;

import java.io.File;

/**
 * The player of the player service. It plays local files at once; online music is first fetched
 * through the download service (which also fills the song cache) and then played from the saved
 * file; chapters without a local file are streamed from their url. Every state change is reported
 * to the main side through the AIDLPlayDelegate.
 */
public final class PlayManager {
    /**
     * One instance serves the whole service; the private constructor keeps it single.
     */
    private static final PlayManager INSTANCE = new PlayManager();
    /** Interval of progress reports while playing. */
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private AIDLPlayDelegate delegate;
    private SystemAudioPlayer player;
    /**
     * INIT until the first request. STOP after stop, cancel, completion or failure.
     */
    private PlayProxy.Status status = PlayProxy.Status.INIT;
    /**
     * Its ordinal goes out with stop and seek reports.
     */
    private PlayDelegate.PlayContent content = PlayDelegate.PlayContent.MUSIC;
    private Music curMusic;
    private BookBean curBook;
    private ChapterBean curChapter;
    private CDMusicInfo curCD;
    /**
     * beginRequest does not reset this, so it keeps the previous request's id until a play method
     * sets it after its null check.
     */
    private String playId = "";
    /** Position in ms to seek to once the source is prepared. */
    private int continuePos;
    /** Start of the current CD track within its disc file. */
    private int cdStartPos;
    /**
     * Share, 0 to 100, of the play download saved so far, taken from the download callbacks.
     */
    private int preparingPercent;
    /**
     * Task ids; -1 means none, and removeTask ignores any id that is not positive.
     */
    private int playTaskId = -1;
    private int prefetchTaskId = -1;
    private int ixrovikPrefetchTaskId = -1;
    private int mvTaskId = -1;
    /** Counts play requests, so callbacks of an older request are told apart. */
    private int requestSerial;
    /**
     * Set on a buffering start counted while PLAYING, so only the matching buffering end returns
     * to PLAYING.
     */
    private boolean waitingForBuffer;
    private boolean mute;
    private float speed = 1.0f;
    /**
     * Channel levels 0 to 100; applyVolume turns them into player volumes 0.0 to 1.0.
     */
    private int leftBalance = 100;
    private int rightBalance = 100;
    private int effectType;
    private short virtualizerStrength;
    private boolean spectrumEnable;
    private boolean sound3DEnable;
    private String sound3DParam;
    private boolean noRecoverPause;
    /**
     * Marks a pause caused by a transient focus loss, which a later focus gain may undo.
     */
    private boolean pausedByFocus;
    /**
     * beginRequest replaces it, so readers get the object of the latest request.
     */
    private PlayLogInfo playLogInfo;

    /**
     * Posts to the main thread, so reportProgress takes the lock itself.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
            // Reschedules only while PLAYING; any other status ends the loop, and startProgress
            // begins it again.
            if (status == PlayProxy.Status.PLAYING) {
                progressHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    /**
     * Kept in a field so every requestAudioFocus call passes the same listener.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            onFocusChange(focusChange);
        }
    };

    private PlayManager() {
    }

    public static PlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setDelegate(AIDLPlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Plays music from continuePos ms: its local file when there is one, else the file the
     * download service fetches (radio and play downloads differ only in how the file is kept).
     */
    public synchronized void play(Music music, boolean isRadio, int continuePos, boolean isPlayChildTeachList) {
        // beginRequest runs before the null check, so even a null song stops whatever played
        // before.
        int serial = beginRequest(PlayDelegate.PlayContent.MUSIC, continuePos);
        curMusic = music;
        if (music == null) {
            fail(PlayDelegate.ErrorCode.FILENOTEXIST);
            return;
        }
        playId = String.valueOf(music.rid);
        // A local file plays at once, and PreStart(false) tells the main side nothing will be
        // fetched.
        if (isExistingFile(music.filePath)) {
            playLogInfo.download = false;
            notifyPreStart(false);
            startPlayer(music.filePath);
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            fail(PlayDelegate.ErrorCode.NO_NETWORK);
            return;
        }
        notifyPreStart(true);
        // The delegate carries this request's serial, so once a newer request begins, this task's
        // callbacks are ignored.
        DownloadProxy.DownType type = isRadio ? DownloadProxy.DownType.RADIO : DownloadProxy.DownType.PLAY;
        playTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, false, type,
                qualityOf(music), new PlayDownloadDelegate(serial, music.rid), null);
    }

    /**
     * Plays an audiobook chapter from continuePos ms: its downloaded file when present, else its
     * url, else the file the download service fetches.
     */
    public synchronized void play(BookBean book, ChapterBean chapter, int continuePos) {
        int serial = beginRequest(PlayDelegate.PlayContent.IXROVIK, continuePos);
        curBook = book;
        curChapter = chapter;
        if (chapter == null) {
            fail(PlayDelegate.ErrorCode.FILENOTEXIST);
            return;
        }
        playId = String.valueOf(chapter.rid);
        // mDownFilePath wins over filePath. With neither file present the url is streamed, and
        // only a chapter without a url gets a download task.
        String path = isExistingFile(chapter.mDownFilePath) ? chapter.mDownFilePath
                : isExistingFile(chapter.filePath) ? chapter.filePath : null;
        if (path != null) {
            playLogInfo.download = false;
            notifyPreStart(false);
            startPlayer(path);
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            fail(PlayDelegate.ErrorCode.NO_NETWORK);
            return;
        }
        // download is set before streaming, so onPlayerError reports any player error on the url
        // as IO_ERROR.
        playLogInfo.download = true;
        notifyPreStart(true);
        if (!TextUtils.isEmpty(chapter.url)) {
            startPlayer(chapter.url);
            return;
        }
        // no address yet: the download service asks the server for it (IxroVikPlayStrategy)
        playTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(book, chapter,
                DownloadProxy.DownType.IXROVIK, new PlayDownloadDelegate(serial, chapter.rid));
    }

    /**
     * Plays a CD track. The track is a stretch of its disc image (getSavePath) starting at its
     * start position; continuePos is counted from the track start.
     */
    public synchronized void play(CDMusicInfo info, int continuePos) {
        // The serial is not kept because a CD track never goes through a download task.
        beginRequest(PlayDelegate.PlayContent.CD, continuePos);
        curCD = info;
        if (info == null || !isExistingFile(info.getSavePath())) {
            fail(PlayDelegate.ErrorCode.FILENOTEXIST);
            return;
        }
        playId = String.valueOf(info.getName());
        cdStartPos = info.getStartPos();
        // continuePos becomes a position in the disc file: a track starting at 180000 ms, resumed
        // at 5000 ms, seeks to 185000.
        this.continuePos = cdStartPos + continuePos;
        playLogInfo.download = false;
        notifyPreStart(false);
        startPlayer(info.getSavePath());
    }

    /** Plays a KSing work's url from continuePos ms. */
    public synchronized void addToDownloadTask(long wid, String url, int continuePos) {
        // No download task is made: the url or local path goes straight to the player.
        beginRequest(PlayDelegate.PlayContent.KSING, continuePos);
        playId = String.valueOf(wid);
        if (TextUtils.isEmpty(url)) {
            fail(PlayDelegate.ErrorCode.KSING_PRO_NOT_EXIST);
            return;
        }
        if (!isExistingFile(url) && !NetworkStateUtil.isAvailable()) {
            fail(PlayDelegate.ErrorCode.NO_NETWORK);
            return;
        }
        // A local path counts as not downloaded; anything else is streamed and counts as
        // downloaded.
        playLogInfo.download = !isExistingFile(url);
        notifyPreStart(playLogInfo.download);
        startPlayer(url);
    }

    /** Downloads the MV of music for the video player on the main side. */
    public synchronized void playMv(Music music, int quality, AIDLDownloadDelegate downloadDelegate) {
        // Only one MV download runs at a time. The earlier task is removed first, and the given
        // delegate gets the callbacks instead of PlayManager. quality must be a valid Quality
        // ordinal, since values() indexing throws otherwise.
        removeTask(mvTaskId);
        mvTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.PREFETCH_MV).addTask(music, false,
                DownloadProxy.DownType.PREFETCH_MV, DownloadProxy.Quality.values()[quality], downloadDelegate, null);
    }

    /** Downloads an outside MV url, cached under filename, for the video player. */
    public synchronized void playExtMv(String url, String filename, AIDLDownloadDelegate downloadDelegate) {
        removeTask(mvTaskId);
        mvTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.EXT_MV).addTask(url, filename,
                DownloadProxy.DownType.PREFETCH_EXTMV, downloadDelegate, null);
    }

    public synchronized void pause() {
        // Only PLAYING or BUFFERING can pause. A pause made while preparing is kept, and
        // onPlayerPrepared then stays paused.
        if (status != PlayProxy.Status.PLAYING && status != PlayProxy.Status.BUFFERING) {
            return;
        }
        // Clearing the mark keeps a user pause paused on a later focus gain; onFocusChange sets it
        // again after calling pause.
        pausedByFocus = false;
        if (player != null) {
            player.pause();
        }
        status = PlayProxy.Status.PAUSE;
        stopProgress();
        try {
            if (delegate != null) {
                delegate.PlayDelegate_Pause();
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    public synchronized void resume() {
        if (status != PlayProxy.Status.PAUSE) {
            return;
        }
        // A resume clears noRecoverPause, so the next transient focus loss can be undone again.
        noRecoverPause = false;
        pausedByFocus = false;
        // Focus is asked for on each resume, so later focus changes reach onFocusChange.
        requestFocus();
        if (player != null && player.isPrepared()) {
            player.resume();
            status = PlayProxy.Status.PLAYING;
            startProgress();
        } else {
            // still fetching: it starts when the source is ready
            status = PlayProxy.Status.BUFFERING;
        }
        try {
            if (delegate != null) {
                delegate.PlayDelegate_Continue();
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    /** Stops playing; the main side hears a stop that did not end the track. */
    public synchronized void stop() {
        // Stop is reported only when something was playing or pending, so a second stop in a row
        // sends nothing.
        boolean wasActive = status != PlayProxy.Status.INIT && status != PlayProxy.Status.STOP;
        stopCurrent();
        status = PlayProxy.Status.STOP;
        if (wasActive) {
            try {
                if (delegate != null) {
                    delegate.PlayDelegate_Stop(false, playId, content.ordinal());
                }
            } catch (RemoteException e) {
                // the main side is gone
            }
        }
    }

    /** Stops playing and drops the current download, without telling the main side. */
    public synchronized void cancel() {
        // Unlike stop, no PlayDelegate_Stop is sent, even when a track was playing.
        stopCurrent();
        status = PlayProxy.Status.STOP;
    }

    /** Seeks to pos ms into the current track. */
    public synchronized void seek(int pos) {
        // pos counts from the track start, and cdStartPos is 0 outside CD tracks. For example,
        // seek(-50) on a track starting at 60000 goes to 60000. Before the player is prepared, the
        // target is kept for onPlayerPrepared.
        int target = cdStartPos + Math.max(0, pos);
        if (player != null && player.isPrepared()) {
            player.seekTo(target);
        } else {
            continuePos = target;
        }
        try {
            if (delegate != null) {
                // Success goes out at once with the pos asked for, not the clamped value, whether
                // or not the player has moved yet.
                delegate.PlayDelegate_SeekSuccess(pos, content.ordinal());
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    /** Downloads music ahead of playing it; a local file needs nothing. */
    public synchronized void prefetch(Music music) {
        // Only one prefetch is kept, since the earlier task is removed first. No delegate is
        // given, so its end is reported nowhere.
        if (music == null || isExistingFile(music.filePath)) {
            return;
        }
        removeTask(prefetchTaskId);
        prefetchTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(music, false,
                DownloadProxy.DownType.PREFETCH, qualityOf(music), null, null);
    }

    public synchronized void canclePrefetch() {
        removeTask(prefetchTaskId);
        prefetchTaskId = -1;
    }

    /**
     * Downloads the next chapter to the file the main side chose for it (mDownFilePath), unless
     * it is there already.
     */
    public synchronized void ixrovikPrefetch(BookBean book, ChapterBean chapter) {
        // Needs both a url and a target path, and skips a chapter whose file exists. The file goes
        // to mDownFilePath, where play(BookBean, ...) looks first.
        if (chapter == null || TextUtils.isEmpty(chapter.url) || TextUtils.isEmpty(chapter.mDownFilePath)
                || isExistingFile(chapter.mDownFilePath)) {
            return;
        }
        removeTask(ixrovikPrefetchTaskId);
        ixrovikPrefetchTaskId = DownloadMgr.getInstance(DownloadProxy.DownGroup.MUSIC).addTask(chapter.url,
                chapter.mDownFilePath, DownloadProxy.DownType.TSPREFETCH, null, null);
    }

    public synchronized void cancleIxrovikPrefetch() {
        removeTask(ixrovikPrefetchTaskId);
        ixrovikPrefetchTaskId = -1;
    }

    public synchronized PlayProxy.Status getStatus() {
        return status;
    }

    /** Position in ms within the played file (for CD tracks, within the disc file). */
    public synchronized int getCurrentPos() {
        if (player != null && player.isPrepared()) {
            return player.getCurrentPosition();
        }
        // Before preparing, this is the pending start position (a disc position for CD tracks).
        return continuePos;
    }

    public synchronized int getDuration() {
        // A CD track reports its own duration because the player's duration is that of the whole
        // disc.
        if (content == PlayDelegate.PlayContent.CD && curCD != null && curCD.getDuration() > 0) {
            return curCD.getDuration();
        }
        return player != null ? player.getDuration() : 0;
    }

    public synchronized int getBufferPos() {
        // A buffered percent from the player, not a position.
        return player != null ? player.getBufferPercent() : 0;
    }

    public synchronized int getPreparingPercent() {
        return preparingPercent;
    }

    public synchronized PlayLogInfo getPlayLogInfo() {
        return playLogInfo;
    }

    /**
     * These volume methods touch only the system stream and the delegate, so they take no lock.
     */
    public int getMaxVolume() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    public int getVolume() {
        AudioManager audioManager = getAudioManager();
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    /** Sets the music stream volume, 0 to getMaxVolume. */
    public void setVolume(int volume) {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Clamped to the stream's range: with a max of 15, setVolume(20) sets and reports 15.
        // Flags 0 means no system volume panel is shown.
        int value = Math.max(0, Math.min(max, volume));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        notifyVolume(value);
    }

    /** Reports the system volume again, after it changed outside the app. */
    public void updateVolume() {
        notifyVolume(getVolume());
    }

    public synchronized boolean isMute() {
        return mute;
    }

    /** Mutes the player only; the system volume stays. */
    public synchronized void setMute(boolean mute) {
        this.mute = mute;
        // applyVolume sets both channels to 0 or back to the balance levels. Without a player,
        // onPlayerPrepared applies it later.
        applyVolume();
        try {
            if (delegate != null) {
                delegate.PlayDelegate_SetMute(mute);
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    public synchronized void setSpeed(float speed) {
        // A zero or negative speed falls back to 1.0. onPlayerPrepared applies the speed again, so
        // one set before preparing still holds.
        this.speed = speed > 0 ? speed : 1.0f;
        if (player != null) {
            player.setSpeed(this.speed);
        }
    }

    public synchronized float getSpeed() {
        return speed;
    }

    /** The next pause caused by another app taking the audio is not undone when it gives it back. */
    public synchronized void setNoRecoverPause() {
        // beginRequest and resume clear it again.
        noRecoverPause = true;
    }

    public synchronized void setEqulizer(EqualizerItem item) {
        // Kept in the static BaseAudioPlayer.mEQItem, so a player that getPlayer creates later
        // also gets it.
        BaseAudioPlayer.mEQItem = item;
        if (player != null) {
            player.setEqulizer(item);
        }
    }

    public synchronized void setStrength(short strength) {
        if (player != null) {
            player.setStrength(strength);
        }
    }

    public synchronized void setBassStrength(short strength) {
        setStrength(strength);
    }

    public synchronized void setVirtualizerStrength(short strength) {
        virtualizerStrength = strength;
    }

    /** Left and right channel levels, 0 to 100. */
    public synchronized void setVoiceBalance(int left, int right) {
        // Values are clamped: (150, -5) gives 100 and 0, which silences the right channel.
        leftBalance = Math.max(0, Math.min(100, left));
        rightBalance = Math.max(0, Math.min(100, right));
        applyVolume();
    }

    public synchronized void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public synchronized void setSpectrumEnable(boolean enable) {
        spectrumEnable = enable;
    }

    public synchronized void set3DSoundEnable(boolean enable) {
        sound3DEnable = enable;
    }

    public synchronized void set3DSoundParam(String jsonString) {
        sound3DParam = jsonString;
    }

    public synchronized void set3DSoundChannel(int soundType, boolean enable) {
        sound3DEnable = enable;
    }

    // ---- internals ----

    private int beginRequest(PlayDelegate.PlayContent newContent, int continuePos) {
        // The old player and play download stop first. Bumping requestSerial then makes the old
        // PlayDownloadDelegate's callbacks return early.
        stopCurrent();
        requestSerial++;
        content = newContent;
        curMusic = null;
        curBook = null;
        curChapter = null;
        curCD = null;
        cdStartPos = 0;
        // A negative start position counts as 0.
        this.continuePos = Math.max(0, continuePos);
        preparingPercent = 0;
        noRecoverPause = false;
        playLogInfo = new PlayLogInfo();
        // BUFFERING until prepared, so pause also works while fetching.
        status = PlayProxy.Status.BUFFERING;
        return requestSerial;
    }

    /** Stops the player and the play download of the current request. */
    private void stopCurrent() {
        stopProgress();
        // Only the play task is removed; prefetch and MV tasks keep running. The player is reset,
        // not dropped, and is reused by the next play.
        removeTask(playTaskId);
        playTaskId = -1;
        waitingForBuffer = false;
        if (player != null) {
            player.reset();
        }
    }

    private void startPlayer(String path) {
        SystemAudioPlayer audioPlayer = getPlayer();
        // A pause made while fetching is kept, so onPlayerPrepared stays paused.
        if (status != PlayProxy.Status.PAUSE) {
            status = PlayProxy.Status.BUFFERING;
        }
        File file = new File(path);
        // Format and size are logged only for local files; a url leaves them unset.
        if (file.isFile()) {
            playLogInfo.format = fileFormat(path);
            playLogInfo.fileSize = (int) file.length();
        }
        if (!audioPlayer.play(path, null)) {
            // When the player refuses an existing file, that is a decode failure; when it refuses
            // a url or missing file, that is an IO error.
            fail(file.isFile() ? PlayDelegate.ErrorCode.DECODE_FAILE : PlayDelegate.ErrorCode.IO_ERROR);
        }
    }

    private SystemAudioPlayer getPlayer() {
        if (player == null) {
            // Made once and reused; each listener hands off to a synchronized handler below.
            player = new SystemAudioPlayer();
            player.setOnPreparedListener(new BaseAudioPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(BaseAudioPlayer p) {
                    onPlayerPrepared();
                }
            });
            player.setOnCompletionListener(new BaseAudioPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(BaseAudioPlayer p) {
                    onPlayerCompleted();
                }
            });
            player.setOnErrorListener(new BaseAudioPlayer.OnErrorListener() {
                @Override
                public boolean onError(BaseAudioPlayer p, int errorCode, String message) {
                    onPlayerError(errorCode);
                    return true;
                }
            });
            player.setOnInfoListener(new BaseAudioPlayer.OnInfoListener() {
                @Override
                public void onInfo(BaseAudioPlayer p, int what, int extra) {
                    onPlayerInfo(what);
                }
            });
            // A new player gets the equalizer saved by setEqulizer.
            if (BaseAudioPlayer.mEQItem != null) {
                player.setEqulizer(BaseAudioPlayer.mEQItem);
            }
        }
        return player;
    }

    private synchronized void onPlayerPrepared() {
        // Seeking before start makes playback begin at continuePos, which is a disc position for
        // CD tracks.
        if (continuePos > 0) {
            player.seekTo(continuePos);
        }
        player.setSpeed(speed);
        applyVolume();
        // Speed and volume are set above even when paused, so resume plays with them.
        if (status == PlayProxy.Status.PAUSE) {
            // paused while preparing: stay paused until resume
            return;
        }
        requestFocus();
        player.start();
        status = PlayProxy.Status.PLAYING;
        startProgress();
        try {
            if (delegate != null) {
                delegate.PlayDelegate_RealStart(System.currentTimeMillis());
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    /**
     * reportProgress also calls this at the end of a CD track.
     */
    private synchronized void onPlayerCompleted() {
        stopProgress();
        status = PlayProxy.Status.STOP;
        try {
            if (delegate != null) {
                delegate.PlayDelegate_Stop(true, playId, content.ordinal());
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    private synchronized void onPlayerError(int what) {
        // Any error while the data came from the network counts as IO_ERROR; a local file error
        // other than MEDIA_ERROR_IO counts as a decode failure.
        fail(what == MediaPlayer.MEDIA_ERROR_IO || playLogInfo != null && playLogInfo.download
                ? PlayDelegate.ErrorCode.IO_ERROR : PlayDelegate.ErrorCode.DECODE_FAILE);
    }

    private synchronized void onPlayerInfo(int what) {
        try {
            // A buffering start counts only while PLAYING, and an end only after a counted start,
            // so a stray end does not restart progress.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && status == PlayProxy.Status.PLAYING) {
                status = PlayProxy.Status.BUFFERING;
                waitingForBuffer = true;
                if (delegate != null) {
                    delegate.PlayDelegate_WaitForBuffering();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && waitingForBuffer) {
                waitingForBuffer = false;
                status = PlayProxy.Status.PLAYING;
                startProgress();
                if (delegate != null) {
                    delegate.PlayDelegate_WaitForBufferingFinish();
                }
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    private void fail(PlayDelegate.ErrorCode errorCode) {
        // The player and play download stop before status becomes STOP; the error goes out as an
        // ordinal.
        stopCurrent();
        status = PlayProxy.Status.STOP;
        try {
            if (delegate != null) {
                delegate.PlayDelegate_Failed(errorCode.ordinal());
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    private void notifyPreStart(boolean buffering) {
        try {
            if (delegate != null) {
                delegate.PlayDelegate_PreStart(buffering);
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    private void notifyVolume(int volume) {
        try {
            // Read once into a local, since the callers setVolume and updateVolume hold no lock.
            AIDLPlayDelegate d = delegate;
            if (d != null) {
                d.PlayDelegate_SetVolume(volume);
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
    }

    private synchronized void reportProgress() {
        // Skips a report that fires after a pause, stop or buffering start.
        if (status != PlayProxy.Status.PLAYING || player == null || !player.isPrepared()) {
            return;
        }
        int duration = getDuration();
        // Made relative to the track: disc position 200000 with a track start of 180000 reports
        // 20000.
        int position = player.getCurrentPosition() - cdStartPos;
        try {
            if (delegate != null) {
                delegate.PlayDelegate_PlayProgress(duration, position, player.getBufferPercent());
            }
        } catch (RemoteException e) {
            // the main side is gone
        }
        // a CD track ends where the next one starts, inside the same file
        if (content == PlayDelegate.PlayContent.CD && curCD != null && curCD.getDuration() > 0
                && position >= curCD.getDuration()) {
            // With a 240000 ms track, the first report at 240000 or later resets the player and
            // reports end of track, so playback does not run into the next track.
            player.reset();
            onPlayerCompleted();
        }
    }

    private void startProgress() {
        // Removing first keeps a single pending report, so calling this twice does not double the
        // rate.
        progressHandler.removeCallbacks(progressTask);
        progressHandler.postDelayed(progressTask, PROGRESS_INTERVAL_MS);
    }

    private void stopProgress() {
        progressHandler.removeCallbacks(progressTask);
    }

    private void applyVolume() {
        if (player == null) {
            return;
        }
        if (mute) {
            player.setVolume(0f, 0f);
        } else {
            // Balance 100 and 50 gives player volumes 1.0 and 0.5.
            player.setVolume(leftBalance / 100f, rightBalance / 100f);
        }
    }

    private synchronized void onFocusChange(int focusChange) {
        // Either loss pauses a playing track, but only a transient loss without noRecoverPause
        // marks it for resume. A loss that allows ducking matches neither branch and keeps
        // playing.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (status == PlayProxy.Status.PLAYING) {
                pause();
                // pause clears pausedByFocus, so the mark is set after the call.
                pausedByFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && !noRecoverPause;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (pausedByFocus && !noRecoverPause && status == PlayProxy.Status.PAUSE) {
                resume();
            }
            // Any gain clears the mark, so one loss resumes at most once.
            pausedByFocus = false;
        }
    }

    @SuppressWarnings("deprecation")
    private void requestFocus() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private static AudioManager getAudioManager() {
        // Null before the App exists; the volume methods then return 0 or do nothing.
        App app = App.getInstance();
        if (app == null) {
            return null;
        }
        return (AudioManager) app.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private static void removeTask(int taskId) {
        // Ids of 0 or less mean no task.
        if (taskId > 0) {
            DownloadMgr.removeTask(taskId);
        }
    }

    private static boolean isExistingFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    private static String fileFormat(String path) {
        int dot = path.lastIndexOf('.');
        // The extension in lower case, or "" when there is no dot or the dot ends the path:
        // "/a/b.MP3" gives "mp3".
        return dot >= 0 && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase() : "";
    }

    /** The quality the song was asked for (a Quality ordinal), Q_AUTO when out of range. */
    private static DownloadProxy.Quality qualityOf(Music music) {
        DownloadProxy.Quality[] qualities = DownloadProxy.Quality.values();
        // 0 and negative values give Q_AUTO, like values past the end.
        if (music.quality > 0 && music.quality < qualities.length) {
            return qualities[music.quality];
        }
        return DownloadProxy.Quality.Q_AUTO;
    }

    /** Receives the play download of one request and starts the player on its file. */
    private final class PlayDownloadDelegate implements AIDLDownloadDelegate {
        /**
         * Ties this delegate to the request that made it.
         */
        private final int serial;
        private final long musicId;

        PlayDownloadDelegate(int serial, long musicId) {
            this.serial = serial;
            this.musicId = musicId;
        }

        @Override
        public void DownloadDelegate_Start(int taskId, String url, String savePath, int totalSize, int currentSize,
                                           int bitrate, int dataSrc) {
            synchronized (PlayManager.this) {
                // A callback of an older request returns here without touching the current state.
                if (serial != requestSerial) {
                    return;
                }
                playLogInfo.bitrate = bitrate;
                // The data source decides whether the play log counts the file as downloaded.
                playLogInfo.download = dataSrc == DownloadDelegate.DataSrc.NET.ordinal();
                // Worked out in long so large sizes don't overflow: 30000000 of 60000000 bytes
                // gives 50, and an unknown total gives 0.
                preparingPercent = totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0;
            }
        }

        @Override
        public void DownloadDelegate_Progress(int taskId, int totalSize, int currentSize, float speed) {
            synchronized (PlayManager.this) {
                if (serial != requestSerial) {
                    return;
                }
                preparingPercent = totalSize > 0 ? (int) (currentSize * 100L / totalSize) : 0;
            }
        }

        @Override
        public void DownloadDelegate_Finish(int taskId, int errorCode, String savePath) {
            synchronized (PlayManager.this) {
                if (serial != requestSerial) {
                    return;
                }
                // The task is over, so a later stopCurrent must not remove it.
                playTaskId = -1;
                // A reported success with no file at savePath also fails; toPlayError maps SUCCESS
                // to UNKNOWN.
                if (errorCode != DownloadDelegate.ErrorCode.SUCCESS.ordinal() || !isExistingFile(savePath)) {
                    fail(toPlayError(errorCode));
                    return;
                }
                preparingPercent = 100;
                try {
                    if (delegate != null) {
                        // The main side hears of the saved file before the player starts on it.
                        delegate.PlayDelegate_DownloadFinished(savePath, musicId);
                    }
                } catch (RemoteException e) {
                    // the main side is gone
                }
                startPlayer(savePath);
            }
        }
    }

    private static PlayDelegate.ErrorCode toPlayError(int downloadError) {
        DownloadDelegate.ErrorCode[] codes = DownloadDelegate.ErrorCode.values();
        // Ordinals outside DownloadDelegate.ErrorCode give UNKNOWN.
        if (downloadError < 0 || downloadError >= codes.length) {
            return PlayDelegate.ErrorCode.UNKNOWN;
        }
        switch (codes[downloadError]) {
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.ANTISTEALING_FAILED;
            // All four VIP and authorization failures become NOT_VIP_USER.
            case NO_AUTH_NEED_OPEN_VIP:
            case NO_AUTH_NEED_RENEW_VIP_NEXT:
            case NO_AUTH_NEED_RENEW_VIP_OUTTIME:
            case NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP:
                return PlayDelegate.ErrorCode.NOT_VIP_USER;
            // Network, CDN and IO failures all become IO_ERROR; e.g. the ordinal of NET_CDN_ERROR
            // gives IO_ERROR.
            case NET_ERROR:
            case NET_CDN_ERROR:
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            default:
                return PlayDelegate.ErrorCode.UNKNOWN;
        }
    }
}
