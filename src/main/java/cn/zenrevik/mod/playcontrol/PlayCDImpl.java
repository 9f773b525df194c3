/*
 * Drives CD-album playback. It flattens an album's discs into one track list and keeps the current
 * track, position and play mode, then hands each track to the shared play proxy from ServiceMgr
 * with a start offset. The play-mode logic picks the next or previous track by wrapping, stopping
 * at the end, repeating one track or following a shuffled order. The IPlayRemoteListener callbacks
 * update progress, retry some failures, advance when a track ends normally and re-broadcast events
 * to CD-control observers asynchronously. The album id, track index and progress are saved to
 * ConfigStore on each play and on release, and loadData restores them. init must run first because
 * it creates the list, and stop, pause, continuePlay and the getters return early or empty values
 * until setIsInit(true).
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDInfo;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.cdmusic.utils.DownloadCDDatabaseUtils;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.PlayStopLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.listener.PlayControlListener;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import cn.zenrevik.service.PlayDelegate.PlayContent;

public class PlayCDImpl implements IPlayRemoteListener {
    private static final String Tag = "CDPlayControlImpl";
    private static final int MAX_TRY_TIMES = 3;

    // 只能通过 private* 方法修改的播放列表
    private class CDMusicList<T> extends ArrayList<T> {
        /**
         * Each public mutator overridden here (add, both addAll, clear, remove(Object), removeAll)
         * fails the checker with a false condition and then returns without changing the list.
         * This way the list handed out by getNowPlayCDList cannot be altered through those calls.
         */
        @Override
        public boolean add(T object) {
            BitmapChecker.checkTrueWithMessage(false, "禁用这些方法 防止外部修改");
            return false;
        }

        @Override
        public boolean addAll(Collection<? extends T> collection) {
            BitmapChecker.checkTrueWithMessage(false, "禁用这些方法 防止外部修改");
            return false;
        }

        @Override
        public void clear() {
            BitmapChecker.checkTrueWithMessage(false, "禁用这些方法 防止外部修改");
        }

        /**
         * The private* methods bypass the guards by calling the ArrayList versions directly; this
         * class uses only these to fill or empty the list.
         */
        public boolean privateAdd(T object) {
            return super.add(object);
        }

        public boolean privateAddAll(Collection<? extends T> collection) {
            return super.addAll(collection);
        }

        public void privateClear() {
            super.clear();
        }

        @Override
        public boolean remove(Object object) {
            BitmapChecker.checkTrueWithMessage(false, "禁用这些方法 防止外部修改");
            return false;
        }

        @Override
        public boolean removeAll(Collection<?> collection) {
            BitmapChecker.checkTrueWithMessage(false, "禁用这些方法 防止外部修改");
            return false;
        }

        @Override
        public boolean addAll(int index, Collection<? extends T> collection) {
            BitmapChecker.checkTrueWithMessage(false, "禁用这些方法 防止外部修改");
            return false;
        }
    }

    private static PlayCDImpl instance;

    private PlayCDImpl() {
    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    protected static PlayCDImpl getInstance() {
        if (instance == null) {
            instance = new PlayCDImpl();
        }
        return instance;
    }

    private IPlayRemoteListener.OnPlayContentChangedListener mChangeListener;

    private CDMusicList<CDMusicInfo> mPlayList;
    private CDAlbum mCurCDAlbum;
    private CDMusicInfo mCurCDMusicInfo;
    private int mCurPlayPos;
    /**
     * The default of 2 holds only until init reads the stored mode. Modes 0 to 3 are the only
     * values setPlayMode accepts.
     */
    private int mCurPlayMode = 2;
    private int mCurMusicDuration = 0;
    private int mCurMusicProgress = 0;
    /**
     * Counts replays after a failure: play() resets it to 0, onFailed raises it, and onRealStart
     * or a non-retryable error sets it to 3, which stops further retries.
     */
    private int mRetryTimes = 0;

    /**
     * Holds a permutation of playlist indexes for mode 3; mRandomPlayPos is the current slot in
     * it, so stepping the slot walks the list in shuffled order.
     */
    private int[] mRandomArray;
    private int mRandomPlayPos;
    /**
     * Gates stop, pause, continuePlay and the getters; it is only set from outside through
     * setIsInit.
     */
    private boolean bInit = false;
    /**
     * Once loadData succeeds, later init calls skip reloading.
     */
    private boolean mLoadDataSuccess = false;
    private boolean isAppPreExit = false;

    protected boolean isLoadDataSuccess() {
        return mLoadDataSuccess;
    }

    private Random random = null;

    /**
     * Returns a value in [0, max) for ordinary draws; for example, n = -7 and max = 5 give 7 % 5 =
     * 2. Integer.MIN_VALUE is taken on its own path because Math.abs cannot make it positive.
     */
    private int getRandPos(int max) {
        if (random == null)
            random = new Random(System.currentTimeMillis());
        int n = random.nextInt();
        if (Integer.MIN_VALUE != n) {
            n = Math.abs(n);
            n %= max;
            return n;
        }
        return Integer.MIN_VALUE % max;
    }

    /**
     * Starts from the identity order and swaps each slot with a random one. For example, with size
     * 3, [0,1,2] becomes [2,1,0] if slot 0 swaps with slot 2. An empty list leaves mRandomArray as
     * it was.
     */
    private void createRandomArrayList() {
        if (mPlayList.size() <= 0) return;
        int size = mPlayList.size();
        mRandomArray = new int[size];
        for (int i = 0; i < size; ++i) {
            mRandomArray[i] = i;
        }
        int swap;
        for (int i = 0; i < size; ++i) {
            swap = getRandPos(size);
            int temp = mRandomArray[i];
            mRandomArray[i] = mRandomArray[swap];
            mRandomArray[swap] = temp;
        }
    }

    private void clearRandomArrayList() {
        mRandomArray = null;
        mRandomPlayPos = 0;
    }

    /**
     * A given track is located with CDMusicInfo.isSameMusic and falls back to index 0 when it is
     * not found. Without a track, mode 3 builds a fresh shuffle and starts at its first entry,
     * while every other mode starts at index 0.
     */
    private void initPlayPos(CDMusicInfo musicInfo) {
        if (musicInfo != null) {
            for (int i = 0; i < mPlayList.size(); i++) {
                if (CDMusicInfo.isSameMusic(musicInfo, mPlayList.get(i))) {
                    mCurPlayPos = i;
                    return;
                }
            }
            mCurPlayPos = 0;
            return;
        }
        if (mCurPlayMode == 3) {
            clearRandomArrayList();
            createRandomArrayList();
            mRandomPlayPos = 0;
            mCurPlayPos = mRandomArray[mRandomPlayPos];
            return;
        }
        mCurPlayPos = 0;
    }

    /**
     * Attaches the exit observer, reads the stored play mode (default 2) and empties or creates
     * the list. The list must exist before loadData, because loadData appends to it.
     */
    protected void init() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, mAppObsever);
        mCurPlayMode = (int) ConfigStore.getLong("PlayControl", "PlayMode", 2L);
        if (mPlayList == null) {
            mPlayList = new CDMusicList<>();
        } else {
            mPlayList.privateClear();
        }
        if (!mLoadDataSuccess) {
            mLoadDataSuccess = loadData();
        }
    }

    /**
     * Only announces ready-to-play when saved data was restored, and requests the album head
     * picture first so observers can show it.
     */
    protected void notifyReady() {
        if (mLoadDataSuccess) {
            if (mCurCDAlbum != null) {
                UserManager.getCDMgr().requestCDHeadPic(mCurCDAlbum.getHeadPic());
            }
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                public void call() {
                    ob.IPlayControlObserver_ReadyPlay();
                }
            });
        }
    }

    protected void stop() {
        if (!bInit) {
            return;
        }
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "OTHER"));
        ServiceMgr.getPlayProxy().stop();
    }

    protected void pause() {
        if (!bInit) {
            return;
        }
        ServiceMgr.getPlayProxy().pause();
    }

    /**
     * Releases the list video players before touching audio. PAUSE resumes the proxy. INIT or STOP
     * replays the current track with its stored progress kept, so a restored position is honoured.
     * PLAYING or BUFFERING counts as success, and any other state returns false.
     */
    protected boolean continuePlay() {
        if (!bInit) {
            return false;
        }
        JCVideoPlayer.releaseAllVideos(1);
        BaseFeedVideoPlayer.releaseAllPlayers();
        if (getStatus() == PlayProxy.Status.PAUSE) {
            return ServiceMgr.getPlayProxy().resume();
        } else if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            if (mCurCDMusicInfo != null) {
                play(mCurCDMusicInfo, true);
                return true;
            }
        } else if (getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING) {
            return true;
        }
        return false;
    }

    /**
     * Saving must happen before clear(), because clear() drops mCurCDAlbum and saveData writes
     * nothing without it.
     */
    protected void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, mAppObsever);
        saveData();
        clear();
    }

    protected void clear() {
        if (mPlayList != null) {
            mPlayList.privateClear();
        }
        mRandomArray = null;
        mCurCDAlbum = null;
    }

    /**
     * notify is true when onStop reports a natural end and false for user skips, so skips in modes
     * 0 to 2 always wrap forward. On a natural end, mode 1 stops after the last track and parks on
     * the first track at progress 0 without playing it, mode 0 replays the same track from the
     * start, and mode 3 always takes the next shuffled entry. Any other mode returns false.
     */
    protected boolean playNext(boolean notify) {
        if (mPlayList.size() <= 0) return false;
        if (mCurPlayMode == 3) {
            return random();
        } else if (!notify) {
            return looperNext();
        } else if (mCurPlayMode == 2) {
            return looperNext();
        } else if (mCurPlayMode == 1) {
            if (mCurPlayPos == mPlayList.size() - 1) {
                PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "OTHER"));
                ServiceMgr.getPlayProxy().stop();
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    public void call() {
                        ob.IPlayControlObserver_PlayStop(true);
                    }
                });
                mCurPlayPos = 0;
                mCurCDMusicInfo = mPlayList.get(mCurPlayPos);
                mCurMusicProgress = 0;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    public void call() {
                        ob.IPlayControlObserver_ReadyPlay();
                    }
                });
                return true;
            } else {
                return looperNext();
            }
        } else if (mCurPlayMode == 0) {
            play(mCurCDMusicInfo, false);
            return true;
        }
        return false;
    }

    /**
     * In mode 3, going back also takes a new shuffled entry rather than retracing the previous
     * one; otherwise it steps back with wrap-around.
     */
    protected boolean playPre() {
        if (mPlayList.size() <= 0) return false;
        if (mCurPlayMode == 3) {
            return random();
        } else {
            return looperPre();
        }
    }

    protected void setIsInit(boolean isInit) {
        bInit = isInit;
    }

    protected CDAlbum getNowPlayCDAlbum() {
        if (bInit) {
            return mCurCDAlbum;
        } else {
            return null;
        }
    }

    protected CDMusicInfo getNowPlayCD() {
        if (bInit) {
            return mCurCDMusicInfo;
        } else {
            return null;
        }
    }

    protected int getCurCDMusicIndex() {
        if (bInit) {
            return mCurPlayPos;
        } else {
            return -1;
        }
    }

    /**
     * Returns the guarded list itself, so callers see later changes but cannot mutate it through
     * the blocked methods.
     */
    protected List<CDMusicInfo> getNowPlayCDList() {
        if (bInit && mPlayList != null) {
            return mPlayList;
        } else {
            return null;
        }
    }

    /**
     * Before playback has begun, or with no track, it reports the saved progress. While playing or
     * paused it converts the proxy's stream position to a track-relative one; for example, 125000
     * minus a start of 120000 gives 5000. Other states, and negative results, give 0.
     */
    protected int getCurrentPos() {
        if (!bInit)
            return 0;
        int ret = 0;
        if (getStatus() == PlayProxy.Status.INIT || mCurCDMusicInfo == null) {
            return mCurMusicProgress;
        } else {
            PlayProxy.Status status = getStatus();
            if (mCurCDMusicInfo != null && (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.PAUSE)) {
                ret = ServiceMgr.getPlayProxy().getCurrentPos() - mCurCDMusicInfo.getStartPos();
            }
        }
        return ret >= 0 ? ret : 0;
    }

    /**
     * With no current track it falls back to the last duration recorded in onPlayProgress.
     */
    protected int getDuration() {
        if (!bInit)
            return 0;
        int ret = 0;
        if (mCurCDMusicInfo == null) {
            return mCurMusicDuration;
        } else {
            if (mCurCDMusicInfo != null) {
                ret = mCurCDMusicInfo.getDuration();
            }
        }
        return ret >= 0 ? ret : 0;
    }

    protected PlayProxy.Status getStatus() {
        if (!bInit)
            return PlayProxy.Status.INIT;
        if (ServiceMgr.getPlayProxy() != null) {
            return ServiceMgr.getPlayProxy().getStatus();
        }
        return PlayProxy.Status.INIT;
    }

    /**
     * Rebuilds the playlist from every non-null disc in order and picks the start index with
     * initPlayPos. It then tells the change listener that CD content is now playing and starts
     * from progress 0. It returns false for a null or empty album, or when no disc has tracks.
     */
    protected boolean play(CDAlbum cdAlbum, CDMusicInfo musicInfo) {
        if (cdAlbum == null) return false;
        List<CDInfo> list = cdAlbum.getCDInfoList();
        if (list == null || list.size() <= 0) return false;
        mPlayList.privateClear();
        for (CDInfo item : list) {
            if (item == null || item.getMusicList() == null)
                continue;
            mPlayList.privateAddAll(item.getMusicList());
        }
        if (mPlayList.size() <= 0) return false;

        initPlayPos(musicInfo);
        musicInfo = mPlayList.get(mCurPlayPos);
        mCurCDAlbum = cdAlbum;
        mCurCDMusicInfo = musicInfo;

        if (mChangeListener != null) {
            mChangeListener.onPlayContentChanged(PlayDelegate.PlayContent.CD);
        }
        play(musicInfo, false);
        return true;
    }

    /**
     * Wraps to the first track after the last one; an out-of-range position also resets to 0. For
     * example, with 4 tracks, index 3 goes to 0.
     */
    private boolean looperNext() {
        if ((mCurPlayPos < (mPlayList.size() - 1)) && mCurPlayPos >= 0) {
            ++mCurPlayPos;
        } else {
            mCurPlayPos = 0;
        }
        mCurCDMusicInfo = mPlayList.get(mCurPlayPos);
        play(mCurCDMusicInfo, false);
        return true;
    }

    /**
     * Wraps from the first track to the last; for example, with 4 tracks, index 0 goes to 3.
     */
    private boolean looperPre() {
        if ((mCurPlayPos <= (mPlayList.size() - 1)) && mCurPlayPos > 0) {
            --mCurPlayPos;
        } else {
            mCurPlayPos = mPlayList.size() - 1;
        }
        mCurCDMusicInfo = mPlayList.get(mCurPlayPos);
        play(mCurCDMusicInfo, false);
        return true;
    }

    /**
     * Advances through the current shuffle and builds a new one when none exists or the last slot
     * has been used.
     */
    private boolean random() {
        if (mRandomArray != null && mRandomPlayPos < (mRandomArray.length - 1)) {
            ++mRandomPlayPos;
        } else {
            clearRandomArrayList();
            createRandomArrayList();
            mRandomPlayPos = 0;
        }
        mCurPlayPos = mRandomArray[mRandomPlayPos];
        // Folds an index back into range if the list has shrunk since the shuffle was built; for
        // example, entry 4 with 3 tracks becomes 1.
        while (mCurPlayPos >= mPlayList.size()) {
            mCurPlayPos -= mPlayList.size();
        }
        mCurCDMusicInfo = mPlayList.get(mCurPlayPos);
        play(mCurCDMusicInfo, false);
        return true;
    }

    /**
     * Nothing is written without an album, so loadData keeps reading whatever was last saved.
     */
    private void saveData() {
        if (mCurCDAlbum != null) {
            ConfigStore.setString("cd_play", "play_cur_cd_album_id", mCurCDAlbum.getAlbumId(), false);
            ConfigStore.setInt("cd_play", "play_cur_cd_list_index", mCurPlayPos, false);
            ConfigStore.setInt("cd_play", "play_cur_cd_list_music_pos", mCurMusicProgress, false);
        }
    }

    /**
     * Restores state only if the is_play_cd_list flag is set and the saved album id is found in
     * the downloaded-CD database. An out-of-range saved index falls back to 0; for example, index
     * 7 with 5 tracks gives 0. A saved progress outside [0, duration) becomes 0. Playback is not
     * started here.
     */
    protected boolean loadData() {
        boolean ret = ConfigStore.getBoolean("cd_play", "is_play_cd_list", false);
        if (!ret) return false;
        String id = ConfigStore.getString("cd_play", "play_cur_cd_album_id", null);
        if (TextUtils.isEmpty(id)) return false;
        CDAlbum cdAlbum = DownloadCDDatabaseUtils.queryCDAlbum(id);
        if (cdAlbum == null) return false;

        List<CDInfo> list = cdAlbum.getCDInfoList();
        if (list == null || list.size() <= 0) return false;
        for (CDInfo item : list) {
            if (item == null || item.getMusicList() == null)
                continue;
            mPlayList.privateAddAll(item.getMusicList());
        }
        if (mPlayList.size() <= 0) return false;
        final int index = ConfigStore.getInt("cd_play", "play_cur_cd_list_index", -1);
        final int pos = index >= 0 && index < mPlayList.size() ? index : 0;
        final CDMusicInfo musicInfo = mPlayList.get(pos);
        final int curMusicPos = ConfigStore.getInt("cd_play", "play_cur_cd_list_music_pos", -1);
        mCurMusicProgress = (curMusicPos >= 0 && curMusicPos < musicInfo.getDuration()) ? curMusicPos : 0;
        mCurCDAlbum = cdAlbum;
        mCurCDMusicInfo = musicInfo;
        mCurPlayPos = pos;
        return true;
    }

    /**
     * b = true keeps mCurMusicProgress so playback resumes where it was; false restarts at 0.
     */
    private void play(CDMusicInfo musicInfo, boolean b) {
        mCurCDMusicInfo = musicInfo;
        mRetryTimes = 0;
        // This runs before logInfo is updated, so it flushes the previous track's pending record
        // with that track's progress, before progress is reset.
        sendPlayCDLog();
        if (mCurCDAlbum != null) {
            UserManager.getCDMgr().requestCDHeadPic(mCurCDAlbum.getHeadPic());
        }
        if (!b) {
            mCurMusicProgress = 0;
        }
        ServiceMgr.getPlayProxy().play(mCurCDMusicInfo, mCurMusicProgress);
        logInfo.album = mCurCDAlbum;
        logInfo.musicInfo = mCurCDMusicInfo;
        saveData();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_Play();
            }
        });
    }

    protected void setChangeListener(OnPlayContentChangedListener changeListener) {
        mChangeListener = changeListener;
    }

    /**
     * Holds the track waiting to be reported; it is filled on each play and emptied when sent, so
     * each track is logged at most once, by the next play or by onStop.
     */
    class LogInfo {
        CDAlbum album;
        CDMusicInfo musicInfo;
    }

    private LogInfo logInfo = new LogInfo();

    /**
     * Durations and progress are in milliseconds and are sent as whole seconds; for example,
     * 215000 ms becomes 215.
     */
    private void sendPlayCDLog() {
        if (logInfo.album != null && logInfo.musicInfo != null) {
            StringBuilder sb = new StringBuilder(2048);
            sb.append("NA:").append(logInfo.musicInfo.getName());
            sb.append("|AR:").append(logInfo.album.getArtist());
            sb.append("|AL:").append(logInfo.album.getAlbumName());
            sb.append("|RID:").append(logInfo.album.getAlbumId());
            sb.append("|DUR:").append(logInfo.musicInfo.getDuration() / 1000);
            sb.append("|PT:").append(mCurMusicProgress / 1000);
            sb.append("|CACHE:").append(1).append("|T:0");
            sb.append("|DOWNLOAD:").append(1);
            sb.append("|CTYPE:song").append(1);
            sb.append("|SUBTYPE:").append("CD");
            AppLogger.checkWithCode(FeeSettings.FeeKind.PLAY_MUSIC.name(), sb.toString(), 0);
            logInfo.album = null;
            logInfo.musicInfo = null;
        }
    }

    /**
     * Modes other than 0 to 3 fail the checker. A real change drops the current shuffle, so the
     * next mode-3 step builds a new order. Observers hear of the change only when notify is true.
     */
    public void setPlayMode(int playMode, boolean notify) {
        BitmapChecker.checkTrue((playMode == 2) || (playMode == 1) || (playMode == 3) || (playMode == 0));
        if (mCurPlayMode != playMode) {
            mCurPlayMode = playMode;
            clearRandomArrayList();
            if (notify) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    public void call() {
                        ob.IPlayControlObserver_ChangePlayMode(PlayCDImpl.this.mCurPlayMode);
                    }
                });
            }
        }
    }

    public int getPlayMode() {
        return mCurPlayMode;
    }

    @Override
    public void onPlayProgress(final int total, final int current, final int buffer) {
        if (isAppPreExit) return;
        if (mCurCDMusicInfo != null) {
            mCurMusicDuration = mCurCDMusicInfo.getDuration();
            int tmp = current - mCurCDMusicInfo.getStartPos();
            if (tmp >= 0 && tmp <= mCurMusicDuration) {
                mCurMusicProgress = tmp;
            }
        }
    }

    @Override
    public void onOnRestart() {
        // Waits 2000 ms, then re-posts the play notification for the current track and refreshes
        // the foreground state.
        ObserverCenter.getInstance().runDelayed(2000, new ObserverCenter.Task2() {
            public void call() {
                if (mCurCDMusicInfo != null) {
                    UserManager.getNotifyMgr().notifyPlay(mCurCDMusicInfo, null);
                    AppInfo2.refreshForegroundAsync();
                }
            }
        });
    }

    @Override
    public void onRealStart(final long time) {
        if (mCurCDMusicInfo == null) {
            return;
        }
        // Once audio has really started, later failures of this track are no longer retried.
        mRetryTimes = 3;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_RealPlay();
            }
        });
    }

    @Override
    public void onBeforeChangePlayContent() {
    }

    @Override
    public void onWaitForBuffering() {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_WaitForBuffering();
            }
        });
    }

    @Override
    public void onWaitForBufferingFinish() {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_WaitForBufferingFinish();
            }
        });
    }

    @Override
    public void onFailed(final PlayDelegate.ErrorCode error, HttpResult httpResult) {
        if (mCurCDMusicInfo == null) {
            return;
        }
        // 只有解码、IO 和未知错误才重试
        if (error == PlayDelegate.ErrorCode.DECODE_FAILE || error == PlayDelegate.ErrorCode.NO_DECODER || error == PlayDelegate.ErrorCode.UNKNOWN || error == PlayDelegate.ErrorCode.IO_ERROR) {

        } else {
            mRetryTimes = 3;
        }
        if (mRetryTimes < 3) {
            AppLogger.logToDebugFile(Tag, "play CD fail,retry times:" + mRetryTimes);
            ++mRetryTimes;
            ServiceMgr.getPlayProxy().play(mCurCDMusicInfo, mCurMusicProgress);
            return;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_PlayFailed(error);
            }
        });
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "OTHER"));
        ServiceMgr.getPlayProxy().stop();
    }

    @Override
    public void onPreStart(final boolean isPlayLocal) {
        if (mCurCDMusicInfo == null) {
            return;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_PreSart(isPlayLocal);
            }
        });
    }

    @Override
    public void onDownloadFinished(final String rid, final long musicId) {

    }

    @Override
    public void onStop(final boolean isNormalEnd, final String url, int index) {
        // index is a PlayContent ordinal, and stops for any other content are ignored. A normal
        // end flushes the pending log record and then advances as an automatic next.
        if (PlayDelegate.PlayContent.values()[index] != PlayDelegate.PlayContent.CD) {
            return;
        }
        sendPlayCDLog();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_PlayStop(isNormalEnd);
            }
        });
        if (isNormalEnd) {
            playNext(true);
        }
    }

    @Override
    public void onSeekSuccess(final int pos, int index) {
        // Only seeks on CD content are forwarded to observers.
        if (PlayDelegate.PlayContent.values()[index] != PlayDelegate.PlayContent.CD) {
            return;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CDCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            public void call() {
                ob.IPlayControlObserver_SeekSuccess(pos);
            }
        });
    }

    /**
     * Attached in init and detached in release; it marks exit so onPlayProgress stops updating
     * progress.
     */
    private AppObserver mAppObsever = new AppObserver() {

        @Override
        public void IAppObserver_PrepareExitApp() {
            isAppPreExit = true;
        }

    };
}
