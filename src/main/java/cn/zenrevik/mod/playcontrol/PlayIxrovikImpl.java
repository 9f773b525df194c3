/*
 * Plays a book's chapters through the shared play proxy and keeps the playback state in one lazily
 * created instance: the current book, the chapter list and index, progress and duration in
 * milliseconds, the play mode and the speed. Requests come in through play, playNext, playPre and
 * continuePlay. Each one picks a chapter, writes a recent record, usually passes a charge check,
 * and reaches the proxy in realPlay, which also prefetches the following chapter. Proxy callbacks
 * such as onPlayProgress, onRealStart, onStop, onFailed and onSeekSuccess update the same fields
 * and notify observers. They also fill the LogInfo record, which realtimeLogPlay formats, sends
 * and then resets. Most getters return defaults until setIsInited(true) has been called.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PerfTracker;
import cn.zenrevik.base.utils.URLEncodeUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.PlayVideoAdImpl;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterList;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.database.IxrovikDbManager;
import cn.zenrevik.ixrovik.download.DownloadState2;
import cn.zenrevik.ixrovik.func.ChapterMatcher;
import cn.zenrevik.ixrovik.play.audio.record.progress.ProgressRecorder;
import cn.zenrevik.ixrovik.ui.templist.TempListLoadListener;
import cn.zenrevik.ixrovik.ui.templist.TempListManager;
import cn.zenrevik.ixrovik.util.AppLog;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.ixrovik.util.ListUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;
import cn.zenrevik.ixrovik.utils.SkipTimeConfig;
import cn.zenrevik.ixrovik.utils.IxrovikUtils;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;

import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.PlayStopLogger;
import app.core.base.log.psrc.PsrcUtils;
import app.base.log.stat.psrc.record.PsrcRecord;
import app.core.base.log.stat.MediaType;
import app.core.base.log.stat.PauseLogger;
import cn.zenrevik.base.log.StatReporter;
import app.core.mod.listener.LoadMoreListener;
import app.core.mod.listener.PlayControlListener;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import lib.app.tingshu.ui.PlaybackLauncher;
import app.ixrovik.charge.ChargeChecker;
import lib.app.feature.play.charge.PlayChargeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import cn.zenrevik.service.PlayDelegate.PlayContent;

/**
 * Receives the IPlayRemoteListener callbacks and turns them into state updates, observer
 * notifications on OBSERVER_TINGSHUCONTROL, and play log records.
 */
public class PlayIxrovikImpl implements IPlayRemoteListener {
    private static final String TAG = "PlayIxrovikImpl";
    /**
     * End-type codes are stored in LogInfo.endType and written as ENDTYPE in the play log.
     * END_ERROR is also the only value that can trigger the extra PLAY_ERROR report.
     */
    public static final int END_COMPLETE = 0;
    public static final int END_USER = 1;
    public static final int END_ERROR = 2;

    /**
     * Builds a fresh RecentBean from the current fields on every call. mLastRid is -1 when there
     * is no current chapter, and saveRecent treats that as nothing to save. Book fields fall back
     * to empty strings or 0 when no book is set.
     */
    public RecentBean getRecentBean() {
        RecentBean recentBean = new RecentBean();
        recentBean.mLastRid = getCurChapter() != null ? getCurChapter().rid : -1;
        recentBean.mLastChapterName = getCurChapter() != null ? getCurChapter().name : "";
        recentBean.mLastPos = mCurPlayPos;
        // When the duration is unknown (0), progress is also stored as 0, so a position is never
        // saved against a missing length.
        if (mCurPlayDuration == 0) {
            recentBean.mLastDuration = 0;
            recentBean.mLastProgress = 0;
        } else {
            recentBean.mLastDuration = mCurPlayDuration;
            recentBean.mLastProgress = mCurPlayProgress;
        }
        recentBean.bookId = getBookId();
        recentBean.name = mCurBook != null ? mCurBook.name : "";
        recentBean.artist = getBookArtist();
        recentBean.mSubscribeCount = mCurBook != null ? mCurBook.mSubscribeCount : 0;
        recentBean.imgUrl = mCurBook != null ? mCurBook.imgUrl : "";
        recentBean.summary = mCurBook != null ? mCurBook.summary : "";
        recentBean.listenCount = mCurBook != null ? mCurBook.listenCount : 0;
        recentBean.chapterCount = mCurBook != null ? mCurBook.chapterCount : 0;
        recentBean.score = mCurBook != null ? mCurBook.score : 0;
        recentBean.author = mCurBook != null ? mCurBook.author : "";
        recentBean.subTitle = mCurBook != null ? mCurBook.subTitle : "";
        recentBean.mPayType = mCurBook != null ? mCurBook.mPayType : 0;
        recentBean.mCategory = mCurBook != null ? mCurBook.mCategory : 0;
        // The save time is in seconds. For example, 123456789 ms since the epoch is stored as
        // 123456.
        recentBean.mSaveTime = (int) (System.currentTimeMillis() / 1000);
        return recentBean;
    }

    /**
     * Created on first getInstance. release sets this back to null, so the next getInstance
     * returns a new object with default fields.
     */
    private static PlayIxrovikImpl instance = null;
    /**
     * Changed only by setIsInited. While it is false, stop, pause and getStatus do nothing or
     * return INIT, and several getters return 0 or null.
     */
    private boolean isInited = false;
    private BookBean mCurBook;
    /**
     * Private working copy of the queue. play and the restore paths refill it with addAll, so
     * later changes to a caller's list do not move mCurPlayPos.
     */
    private List<ChapterBean> mCurChapters;
    private ChapterBean mCurChapter;
    /**
     * Index of mCurChapter in mCurChapters. The looper methods wrap it at the ends of the list.
     */
    private int mCurPlayPos;
    /**
     * Progress and duration are both in milliseconds. Chapter durations are stored in seconds and
     * multiplied by 1000 before they are kept here.
     */
    private int mCurPlayProgress = 0;
    private int mCurPlayDuration = 0;
    private static final int MAX_TRY_TIMES = 3;
    /**
     * Counts automatic retries in onFailed. playShowTips resets it to 0 for every new chapter.
     */
    private int mTryTime;

    /**
     * Play mode values: 0 replays the current chapter on a user-level next, 1 plays in order and
     * stops after the last chapter, 2 plays in order and then reopens the album from index 0. init
     * restores the value from ConfigStore.
     */
    private int mCurPlayMode = 1; // 记录播放模式 0单曲循环
    /**
     * Persisted by setSpeed and init. onRealStart applies it to the proxy each time playback
     * really starts.
     */
    private float mCurSpeed = 1.0f;
    /**
     * Becomes true once a chapter list is restored or playShowTips starts a chapter. init reloads
     * the recent record only while it is false or no book is set.
     */
    private boolean mLoadDataSuccess = false;
    private IPlayRemoteListener.OnPlayContentChangedListener mChangeListener;

    private PlayIxrovikImpl() {
    }

    /**
     * Lazy creation without locking.
     */
    public static PlayIxrovikImpl getInstance() {
        if (instance == null) {
            instance = new PlayIxrovikImpl();
        }
        return instance;
    }

    // 有听书音频的控制
    protected boolean play(BookBean book, List<ChapterBean> chapters, int position, int progress, boolean directPlay) {
        if (book == null || chapters == null || chapters.size() <= 0) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "EMPTY_DATA"));
            return false;
        }
        if (position < 0) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "WRONG_INDEX"));
            return false;
        }
        if (position >= chapters.size()) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "WRONG_INDEX"));
            return false;
        }
        DeviceInfo.logEvent("HotPlayBookTitle", book.name);
        // The list is reused rather than replaced, so references from getNowPlayList stay valid
        // and see the new contents.
        if (mCurChapters == null) {
            mCurChapters = new ArrayList<>(5);
        } else {
            mCurChapters.clear();
        }
        mCurChapters.addAll(chapters);
        ChapterBean chapter = mCurChapters.get(position);
        mCurPlayPos = position;

        if (mChangeListener != null) {
            mChangeListener.onPlayContentChanged(PlayDelegate.PlayContent.IXROVIK);
        }
        return play(book, chapter, progress, directPlay);
    }

    /**
     * 播放
     *
     * @param book        book
     * @param chapter     chapter
     * @param progress    progress
     * @param directPlay  directPlay
     * @return 是否播放成功
     */
    private boolean play(BookBean book, ChapterBean chapter, int progress, boolean directPlay) {
        this.mCurBook = book;
        this.mCurChapter = chapter;
        if (TextUtils.isEmpty(mCurChapter.artist)) {
            mCurChapter.artist = mCurBook.artist;
        }
        mCurPlayProgress = 0;
        if (mCurChapter != null) {
            mCurPlayDuration = mCurChapter.duration * 1000;
        } else {
            mCurPlayDuration = 0;
        }

        boolean hasDur = mCurPlayDuration != 0;// 时长有值
        // Worked example: for a 300 s chapter the duration is 300000 ms. A requested progress of
        // 299500 is at least 299000, so the clamp below applies.
        boolean useto_progress = progress >= mCurPlayDuration - 1000;
        if (hasDur && useto_progress) {
            boolean normal = mCurPlayMode == 1;
            // On the last chapter in mode 1 it restarts from 0. Otherwise it seeks to 3 s before
            // the end (297000 in the example), so the chapter completes almost at once and the
            // stop callback advances.
            if (mCurChapters != null && mCurPlayPos == mCurChapters.size() - 1 && normal) {
                progress = 0;// 顺序播放下，播放了最后一首
            } else {
                progress = mCurPlayDuration - 3000;// 用于seek到最后3秒，出现完结状况
            }
        }
        // The "beforeCheck" action saves only the cloud record and skips ProgressRecorder, because
        // the chapter may still fail the charge check.
        saveRecent("beforeCheck");

        if (directPlay) {
            return playShowTips(book, chapter, progress);
        }
        stop();
        // When the check fails, false is returned here. The charge bean's buySucceed or resume
        // callbacks may start the chapter later.
        if (ChargeChecker.check(getPlayChargeBean(book, chapter, progress, false, true))) {
            return playShowTips(book, chapter, progress);
        }
        return false;
    }

    public boolean isLoadDataSuccess() {
        return mLoadDataSuccess;
    }

    /**
     * 停止当前播放并开始播放指定章节
     */
    private boolean playShowTips(BookBean book, ChapterBean chapter, int progress) {
        if (book == null || chapter == null) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "EMPTY_DATA"));
            return false;
        }
        mNeedPlayNextOnLoadMoreCallback = false;
        mTryTime = 0;
        PlaybackLauncher.markPlayStart();
        mLoadDataSuccess = true;
        // Must run before logInfo.mCurBook and mCurChapter are overwritten, because
        // realtimeLogPlay reports and then clears whatever chapter logInfo still holds.
        realtimeLogPlay("playnext", false);
        // Set after the flush, because clearLogMusic does not reset endType. The new session
        // therefore starts as a user stop until onStop or onFailed overrides it.
        logInfo.endType = END_USER;
        IxrovikDbManager.getInstance().savePsrc(book, book.mSourceInfo);
        logInfo.mCurBook = book;
        logInfo.mCurChapter = chapter;
        mCurBook = book;
        mCurChapter = chapter;
        if (TextUtils.isEmpty(mCurChapter.artist)) {
            mCurChapter.artist = mCurBook.artist;
        }

        if (mCurBook != null) {
            UserManager.getHeadPicMgr().requestIxroVikHeadPic(mCurBook.imgUrl);
        }

        // A start of 0 means the chapter has no explicit position. It then begins at the book's
        // skip-head time plus the chapter's recorded offset. Example: a 15000 ms skip plus a 2000
        // ms offset gives 17000, but for a 10 s chapter (10000 ms) that exceeds the length, so it
        // falls back to 0.
        if (progress == 0) {
            progress = (int) SkipTimeConfig.getInstance().getSkipHeadTime(book.bookId);
            if (mCurChapter.mProgressInfo != null) {
                progress += mCurChapter.mProgressInfo.getOffset();
            }
            int allDuration = mCurChapter.duration * 1000;
            if (allDuration != 0 && progress > allDuration) {
                progress = 0;// 记录的播放位置超出时长，从头播放
            }
        }
        setDownFilePath(chapter);

        PlayProxy player = ServiceMgr.getPlayProxy();
        if (player == null) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "PROXY_NULL"));
            return false;
        }
        mCurPlayDuration = mCurChapter.duration * 1000;
        mCurPlayProgress = progress;
        // A RecentBean carries its own saved duration and progress, which override the values just
        // computed. mCurBook is then replaced with a plain BookBean filled through copyFrom.
        if (book instanceof RecentBean) {
            RecentBean b = (RecentBean) book;
            mCurPlayDuration = b.mLastDuration;
            mCurPlayProgress = b.mLastProgress;

            mCurBook = new BookBean();
            mCurBook.copyFrom(book);
        }

        // startPos is later subtracted from the progress to compute NPT in realtimeLogPlay.
        logInfo.startPos = progress;
        logInfo.duration = getDuration();
        if (UserManager.getPlayVideoAdMgr().isChangeAlbumPlayAd()) {
            // The flag is cleared before the ad plays, so the ad runs only once per album change.
            // The final copy of progress is what real2Play passes on.
            UserManager.getPlayVideoAdMgr().setChangeAlbumPlayAd(false);

            final int pos = progress;
            UserManager.getPlayVideoAdMgr().playAd(mCurChapter, mCurBook, new PlayVideoAdImpl.PlayCallBack() {
                @Override
                public void real2Play() {
                    realPlay(player, book, chapter, pos);
                }
            });
            return false;
        }
        realPlay(player, book, chapter, progress);
        return true;
    }

    /**
     * Last common step for every start. It switches the content listener back from video if
     * needed, resets the play record manager, saves a full recent record, starts the proxy,
     * notifies observers, then prefetches the next chapter.
     */
    private void realPlay(PlayProxy player, BookBean book, ChapterBean chapter, int progress) {
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            if (mChangeListener != null) {
                mChangeListener.onPlayContentChanged(PlayDelegate.PlayContent.IXROVIK);
            }
        }
        UserManager.getPlayRecordMgr().reset();
        // Unlike "beforeCheck", this action also writes ProgressRecorder, because the chapter has
        // now passed the checks.
        saveRecent("playShowTips new one");
        player.play(book, chapter, progress);
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_Play();
                    }
                });

        prefetchNext();
    }

    /**
     * Only modes 1 and 2 prefetch, and nothing is prefetched after the last index. The next
     * chapter's download state and local path are filled in first, so the proxy sees whether a
     * downloaded file exists.
     */
    private void prefetchNext() {
        if (mCurPlayMode == 1 || mCurPlayMode == 2) {
            int pos = mCurPlayPos + 1;
            if (pos >= mCurChapters.size()) {
                return;
            }
            ChapterBean nextChapter = mCurChapters.get(pos);
            PlayProxy player = ServiceMgr.getPlayProxy();
            if (player != null) {
                setDownFilePath(nextChapter);
                player.ixrovikPrefetch(mCurBook, nextChapter);
            }
        }
    }

    /**
     * Wraps the play request for ChargeChecker. buySucceed replays whatever mCurChapter is current
     * when the callback fires, not necessarily the chapter passed in. resume replays only when the
     * first returned chapter has the current rid. netFailed acts only when fromPreOrNext is set,
     * which every call in this class passes as true.
     */
    private PlayChargeBean getPlayChargeBean(BookBean book, ChapterBean chapter, int startPos, boolean checkWifi, boolean fromPreOrNext) {
        return new PlayChargeBean(book, chapter, startPos, checkWifi) {
            @Override
            public void buySucceed() {
                playShowTips(chargeBook, PlayIxrovikImpl.this.mCurChapter, mStartPos);
            }

            @Override
            public void netFailed() {
                if (!fromPreOrNext) {
                    return;
                }
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                        new ObserverCenter.ObserverCallback<PlayControlListener>() {
                            @Override
                            public void call() {
                                ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.NOT_VIP_BUY_TONE);
                            }
                        });
                // After a network failure the failure is reported as NOT_VIP_BUY_TONE and playback
                // is stopped.
                PlayIxrovikImpl.this.stop();
            }

            @Override
            public void resume(List<ChapterBean> chapterBeans) {
                if (chapterBeans == null || chapterBeans.size() <= 0) {
                    return;
                }
                ChapterBean readBean = chapterBeans.get(0);
                if (readBean == null || PlayIxrovikImpl.this.mCurChapter == null) {
                    return;
                }
                if (readBean.rid == PlayIxrovikImpl.this.mCurChapter.rid) {
                    playShowTips(chargeBook, PlayIxrovikImpl.this.mCurChapter, mStartPos);
                }
            }
        };
    }

    // 不加载下一首，停止
    protected void stop() {
        if (!isInited) {
            return;
        }
        PlayProxy player = ServiceMgr.getPlayProxy();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Lazily fills mCurChapter from the queue at mCurPlayPos when it is null, but only once
     * initialised. Before that, the raw field is returned even if it is null.
     */
    protected ChapterBean getCurChapter() {
        if (!isInited)
            return mCurChapter;
        if (mCurChapter == null) {
            if (mCurChapters != null) {
                if (mCurChapters.size() > mCurPlayPos) {
                    mCurChapter = mCurChapters.get(mCurPlayPos);
                }
            }
        }
        return mCurChapter;
    }

    /**
     * In the INIT status with a chapter loaded, nothing is playing yet, so the progress restored
     * from the recent record is returned instead of the proxy's position of 0.
     */
    protected int getCurrentPos() {
        if (!isInited)
            return 0;
        if (getStatus() == PlayProxy.Status.INIT && mCurChapter != null) {
            return mCurPlayProgress;
        }
        if (ServiceMgr.getPlayProxy() != null) {
            return ServiceMgr.getPlayProxy().getCurrentPos();
        }
        return 0;
    }

    /**
     * Same rule as getCurrentPos: the restored duration is used before the proxy has started.
     */
    protected int getDuration() {
        if (!isInited)
            return 0;
        if (getStatus() == PlayProxy.Status.INIT && mCurChapter != null) {
            return mCurPlayDuration;
        }
        if (ServiceMgr.getPlayProxy() != null) {
            return ServiceMgr.getPlayProxy().getDuration();
        }
        return 0;
    }

    /**
     * 获取缓存进度百分比
     *
     * @return
     */
    protected int getPreparePercent() {
        if (!isInited)
            return 0;
        PlayProxy player = ServiceMgr.getPlayProxy();
        if (player != null) {
            return player.getPreparingPercent();
        }
        return 0;
    }

    /**
     * Falls back to the placeholder artist string that initByRecent also checks for, so callers
     * always get non-empty text.
     */
    public String getBookArtist() {
        if (mCurBook == null || StringUtils.isEmpty(mCurBook.artist)) {
            return "佚名";
        }
        return mCurBook.artist;
    }

    public int getCurPlayPos() {
        return mCurPlayPos;
    }

    /**
     * Returns -1 when no book is set, and getRecentBean copies that into bookId.
     */
    public long getBookId() {
        return mCurBook == null ? -1 : mCurBook.bookId;
    }

    public BookBean getCurBook() {
        return mCurBook;
    }

    /**
     * 获取播放的章节列表
     *
     * @return
     */
    protected List<ChapterBean> getNowPlayList() {
        // Returns the live queue, not a copy, so callers that change it also change what playNext
        // and playPre walk through.
        if (!isInited)
            return null;
        return mCurChapters != null ? mCurChapters : null;
    }

    protected ChapterBean getNowPlayChapter() {
        if (!isInited)
            return null;
        return mCurChapter;
    }

    /**
     * Reports INIT whenever the class is uninitialised or the proxy is missing, which the position
     * and duration getters use to choose their cached values.
     */
    protected PlayProxy.Status getStatus() {
        if (!isInited) {
            return PlayProxy.Status.INIT;
        }
        if (ServiceMgr.getPlayProxy() != null) {
            return ServiceMgr.getPlayProxy().getStatus();
        } else {
            return PlayProxy.Status.INIT;
        }
    }

    /**
     * Pauses the proxy and saves a full recent record, so the paused position is kept both in the
     * cloud record and in ProgressRecorder.
     */
    protected void pause(String action) {
        if (!isInited)
            return;
        PauseLogger.logPause(action);
        PlayProxy player = ServiceMgr.getPlayProxy();
        if (player != null) {
            player.pause();
        }
        saveRecent("pause");
        DeviceInfo.logEvent("PlayPause", "pause");
    }

    /**
     * Advances to the next chapter. The listened time is accumulated first so the skip credit and
     * the log see it. The fromUser flag is also passed as true by onStop on chapter completion and
     * by the skip-tail check, so it selects the mode-dependent branch rather than meaning a tap.
     * Calls with fromUser false, including the load-more callback, take the automatic path.
     */
    protected boolean playNext(boolean fromUser) {
        setRealPlayTime();
        if (mCurChapter == null || mCurChapters.size() <= 0) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "EMPTY_DATA"));
            return false;
        }
        boolean completeBook = mCurPlayPos == mCurChapters.size() - 1;
        // At the last loaded chapter, with more pages still available, it requests the next page
        // and returns false. When the page arrives, the listener attached in init calls
        // playNext(false). Without a network only a toast is shown.
        if (completeBook && !TempListManager.getInstance().isAllLoaded()) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils.show("请求失败，请检查网络");
            } else {
                mNeedPlayNextOnLoadMoreCallback = true;
                TempListManager.getInstance().loadMore();
            }
            // The user-level path saves the position first and only then zeroes mCurPlayProgress,
            // so the saved record keeps the real progress.
            if (fromUser) {
                saveRecent("fail");
                mCurPlayProgress = 0;
            }
            return false;
        }
        if (!fromUser) {
            // Automatic completion of the last chapter reopens the album through a scheme URL
            // starting at index 0, instead of wrapping inside this queue.
            if (completeBook) {
                PlayLauncher.open(buildPlayIndexScheme(), mCurBook.mSourceInfo);
                return true;
            }
            return looperNext();
        }
        if (mCurPlayMode == 1) {
            // In order mode the last chapter stops playback. A "last one" toast appears only when
            // the list is fully loaded, and observers receive PlayStop and then ReadyPlay.
            if (mCurPlayPos == mCurChapters.size() - 1) {
                // 到头啦
                if (TempListManager.getInstance().isAllLoaded()) {
                    ToastUtils.show("已经最后一首了");
                }
                saveRecent("final");
                PlayProxy player = ServiceMgr.getPlayProxy();
                if (player != null) {
                    PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "ORDER_END"));
                    player.stop();
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_PlayStop(true);
                        }
                    });
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_ReadyPlay();
                        }
                    });
                    return true;
                } else {
                    PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "PROXY_NULL"));
                    return false;
                }
            }
            return looperNext();
        } else if (mCurPlayMode == 2) {
            if (completeBook) {
                PlayLauncher.open(buildPlayIndexScheme(), mCurBook.mSourceInfo);
                return true;
            }
            return looperNext();
        } else if (mCurPlayMode == 0) {
            // 单曲循环
            play(mCurBook, mCurChapter, 0, false);
            return true;
        }
        return false;
    }

    /**
     * Builds the launch scheme with the book's sort order and id, and always uses index 0 and
     * start position 0.
     */
    private String buildPlayIndexScheme() {
        return "kwbook://play?module=album&openPlayPage=0&startPos=0&index=0&sortby=" + mCurBook.mSortBy + "&id="
                + mCurBook.bookId;
    }

    /**
     * Set when playNext waits for the next page and consumed once by the load-more listener.
     * playShowTips clears it, so starting any other chapter cancels the pending advance.
     */
    private boolean mNeedPlayNextOnLoadMoreCallback;

    /**
     * Steps back one chapter after the same real-time bookkeeping and empty checks as playNext.
     */
    protected boolean playPre() {
        setRealPlayTime();
        if (mCurChapter == null || mCurChapters.size() <= 0) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "EMPTY_DATA"));
            return false;
        }
        return looperPre();
    }

    /**
     * Moves forward one chapter, or wraps to 0 when the index is at the end or out of range.
     * Example: with 4 chapters, index 3 becomes 0 and index -1 also becomes 0. It then saves a
     * check-stage record, credits the listened seconds to the ad skip counter, and runs the charge
     * check. On failure it reports NOT_VIP_BUY_TONE, stops, refreshes the notification with the
     * new chapter and returns false.
     */
    private boolean looperNext() {
        if (mCurPlayPos < mCurChapters.size() - 1 && mCurPlayPos >= 0) {
            mCurPlayPos++;
        } else {
            mCurPlayPos = 0;
        }
        mCurChapter = mCurChapters.get(mCurPlayPos);
        mCurPlayProgress = 0;
        if (mCurChapter != null) {
            mCurPlayDuration = mCurChapter.duration * 1000;
        } else {
            mCurPlayDuration = 0;
        }
        saveRecent("beforeCheck");
        if (logInfo != null && logInfo.mCurBook != null) {
            // realPlayTime is in milliseconds, so 65000 is credited as 65 seconds.
            UserManager.getPlayVideoAdMgr().addSkipTimeValue(logInfo.mCurBook.bookId, logInfo.realPlayTime / 1000);
        }
        boolean success = false;
        boolean needCharge = ChargeChecker.check(getPlayChargeBean(mCurBook, mCurChapter, 0, true, true));
        if (needCharge) {
            return playShowTips(mCurBook, mCurChapter, 0);
        } else {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                    new ObserverCenter.ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.NOT_VIP_BUY_TONE);
                        }
                    });

            stop();
            UserManager.getNotificationMgr().notifyPlay(mCurChapter, null);
            return success;
        }
    }

    /**
     * Moves back one chapter, or wraps to the last index when at 0 or out of range. Example: with
     * 4 chapters, index 0 becomes 3. It follows the same charge and failure handling as looperNext
     * but does not credit any skip time.
     */
    private boolean looperPre() {
        if (mCurPlayPos <= mCurChapters.size() - 1 && mCurPlayPos > 0) {
            mCurPlayPos--;
        } else {
            mCurPlayPos = mCurChapters.size() - 1;
        }
        mCurChapter = mCurChapters.get(mCurPlayPos);
        mCurPlayProgress = 0;
        if (mCurChapter != null) {
            mCurPlayDuration = mCurChapter.duration * 1000;
        } else {
            mCurPlayDuration = 0;
        }
        saveRecent("beforeCheck");

        boolean success = false;
        boolean needCharge = ChargeChecker.check(getPlayChargeBean(mCurBook, mCurChapter, 0, true, true));
        if (needCharge) {
            return playShowTips(mCurBook, mCurChapter, 0);
        } else {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                    new ObserverCenter.ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.NOT_VIP_BUY_TONE);
                        }
                    });

            stop();
            UserManager.getNotificationMgr().notifyPlay(mCurChapter, null);

            return success;
        }
    }

    protected int getPlayMode() {
        return mCurPlayMode;
    }

    /**
     * Only a change is persisted and broadcast. An unknown value such as 5 is stored as 1, and
     * when the current mode is not already 5 it is still saved and announced.
     */
    protected void setPlayMode(int type) {
        if (mCurPlayMode != type) {
            if (type == 1 || type == 0 || type == 2) {
                mCurPlayMode = type;
            } else {
                mCurPlayMode = 1;
            }
            ConfigStore.setInt("PlayControl", "ixrovikPlayMode", mCurPlayMode, false);// 保存播放模式
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                    new ObserverCenter.ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_ChangePlayMode(PlayIxrovikImpl.this.mCurPlayMode);
                        }
                    });
        }
    }

    /**
     * Resumes or restarts playback depending on the proxy status: PAUSE resumes, INIT or STOP
     * replays from the stored progress through the charge check, PLAYING or BUFFERING reports
     * success, and any other status logs UNKNOWN. Video players are released first.
     */
    protected boolean continuePlay() {
        if (!isInited) {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "NOT_INIT"));
            return false;
        }
        JCVideoPlayer.releaseAllVideos(1);
        BaseFeedVideoPlayer.releaseAll();
        if (getStatus() == PlayProxy.Status.PAUSE) {
            PlayProxy player = ServiceMgr.getPlayProxy();
            if (player != null) {
                saveRecent("continuePlay");
                if (mCurBook != null && mCurChapter != null) {
                    AdLogger.logUnlockPlayStart(UserManager.getPlayVideoAdMgr().getCurAdPostId(), mCurBook.bookId, mCurChapter);
                    // The expiry is in seconds and is multiplied by the long 1000L, so the product
                    // cannot overflow int. Unlock start is logged only while the expiry is still
                    // in the future.
                    if (mCurChapter.mUnlockExpireTime * 1000L > System.currentTimeMillis()) {
                        UserManager.getUnlockAudioMgr().setAlbumAndMusicId(mCurBook.bookId, mCurChapter.rid);

                        UserManager.getUnlockAudioMgr().logUnlockAudioPlayStartEvent(mCurChapter);
                    }
                }
                return player.resume();
            } else {
                PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "PROXY_NULL"));
                return false;
            }
        } else if (getStatus() == PlayProxy.Status.INIT || getStatus() == PlayProxy.Status.STOP) {
            if (mCurBook != null && mCurChapter != null) {
                play(mCurBook, mCurChapter, mCurPlayProgress, false);
                // Goes through the full play path, so a stored progress near the end is clamped
                // again and charging is rechecked.
                return true;// 直接从头加载播放
            } else {
                PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "EMPTY_DATA"));
                return false;
            }
        } else if (getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING) {
            return true;
        } else {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PLAY", "UNKNOWN"));
            return false;
        }
    }

    /**
     * Drops the book and chapter, empties the queue while keeping the list object, and cancels any
     * prefetch started by prefetchNext.
     */
    protected void clear() {
        mCurBook = null;
        mCurChapter = null;
        mCurChapters.clear();
        ServiceMgr.getPlayProxy().cancleIxrovikPrefetch();
    }

    /**
     * The recent record is saved first, while the book and chapter are still set. Nulling instance
     * means getInstance then creates a new object.
     */
    protected void release() {
        saveRecent("playIxroVikImpl release");
        mCurBook = null;
        mCurChapter = null;
        mCurChapters.clear();
        mCurChapters = null;
        instance = null;
    }

    private int progressCount = 0;

    @Override
    public void onPlayProgress(final int duration, final int position, final int what) {
        mCurPlayDuration = duration;
        mCurPlayProgress = position;

        logInfo.duration = duration;
        logInfo.progress = mCurPlayProgress;

        progressCount++;
        if (mCurBook == null) return;
        long skipTailTime = SkipTimeConfig.getInstance().getSkipTailTime(mCurBook.bookId);
        // A tail of at least the whole duration would trigger at once, so such chapters are
        // skipped entirely.
        if (skipTailTime >= duration)
            return;
        long mCurPosRemain = duration - mCurPlayProgress;
        if (skipTailTime != 0 && mCurPosRemain > 0 && mCurPosRemain < skipTailTime) {
            long time = 10000;
            String key = "getSkipTail" + mCurBook.bookId;
            if (ConfigUtil.checkInterval(key, time)) {
                playNext(true);
            }
        }
    }

    /**
     * Saves the current position unless there is no book or chapter, the book's content type is 1,
     * or the chapter rid is -1. Every action writes the cloud record. All actions except
     * "beforeCheck" also write ProgressRecorder with the current progress.
     */
    public void saveRecent(String action) {
        progressCount = 0;
        if (mCurBook == null || getCurChapter() == null) {
            return;
        }
        if (mCurBook != null && mCurBook.mContentType == 1) {
            return;
        }
        RecentBean r = getRecentBean();
        if (r.mLastRid == -1) {
            return;
        }
        AppLog.e(TAG, "save recent:" + r.name + "__" + r.mLastRid + " progress:" + r.mLastProgress + " duration:" + r.mLastDuration + " action:"
                + action);
        if (!"beforeCheck".equals(action)) {
            ProgressRecorder.record(r, mCurChapter, mCurPlayProgress);
        }

        RecentCloudRecordSource.getInstance().saveRecord(r);
    }

    /**
     * One mutable record for the current chapter's log session. playShowTips points it at a new
     * chapter, callbacks fill it, and realtimeLogPlay reads it and usually resets it.
     */
    LogInfo logInfo = new LogInfo();

    /**
     * Marks when listening started or resumed. setRealPlayTime turns the span into accumulated
     * time.
     */
    public void startPlayOrContinue() {
        logInfo.startPlayTimeMillis = System.currentTimeMillis();
    }

    /**
     * Adds the elapsed span to realPlayTime and zeroes the start mark, so repeated calls do not
     * count the same span twice. Example: a start mark of 10000 and a current time of 25000 add
     * 15000 ms.
     */
    public void setRealPlayTime() {
        if (logInfo.startPlayTimeMillis == 0)
            return;
        logInfo.realPlayTime += System.currentTimeMillis() - logInfo.startPlayTimeMillis;
        logInfo.startPlayTimeMillis = 0;
    }

    /**
     * Resets the queue, then restores the play mode (values above 2 become 1) and the speed. When
     * speed is locked, the speed is forced back to 1.0 and that value is persisted. It reloads the
     * last recent record if nothing is loaded, and attaches the load-more observer that finishes a
     * pending playNext.
     */
    protected void init() {
        if (mCurChapters == null) {
            mCurChapters = new ArrayList<>(5);
        } else {
            mCurChapters.clear();
        }
        mCurPlayMode = (int) ConfigStore.getLong("PlayControl", "ixrovikPlayMode", 1L);// 获取播放模式
        if (mCurPlayMode > 2) {
            mCurPlayMode = 1;
        }

        mCurSpeed = ConfigStore.getFloat("PlayControl",
                "ixrovikPlaySpeed",
                1.0f);// 获取播放速度
        if (DisplayUtils.isSpeedLocked()) {
            if (1.0f != mCurSpeed) {
                mCurSpeed = 1.0f;
                ConfigStore.setFloat("PlayControl", "ixrovikPlaySpeed", 1.0f, false);
            }
        }
        if (!mLoadDataSuccess || mCurBook == null) {
            loadData();
        }
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TEMP_LIST_LOAD, new LoadMoreListener() {
            @Override
            public void loadMoreSuccess(boolean isNextChapter) {
                // Only a load started by playNext has set the flag. Clearing it before calling
                // playNext(false) prevents a second page load from triggering another advance.
                if (mNeedPlayNextOnLoadMoreCallback) {
                    mNeedPlayNextOnLoadMoreCallback = false;
                    playNext(false);
                }
            }

            @Override
            public void loadMoreFail() {
                if (mNeedPlayNextOnLoadMoreCallback) {
                    mNeedPlayNextOnLoadMoreCallback = false;
                    ToastUtils.show("数据请求失败");
                }
            }
        });
    }

    /**
     * Restores the queue from the latest recent record. Downloaded chapters are tried first, and
     * when that fails the list is requested asynchronously through initByRecent.
     */
    protected void loadData() {
        RecentBean r = IxrovikDbManager.getInstance().getLatestRecent();
        if (r != null) {
            if (initLocal(r)) {
                return;
            }
            initByRecent(r);
        }
    }

    static class LogInfo {
        BookBean mCurBook;
        ChapterBean mCurChapter;
        int duration;
        int progress;
        int startPos;
        //是否已经发送日志,区分first或者music
        boolean hasPlayedMusic = false;
        boolean fromDownload;
        /**
         * onRealStart sets this to 0 in the foreground and 1 in the background.
         */
        int bg = 1;
        int endType = END_USER;// 结束类型0正常播放结束1被用户停止2播放出错了
        long startPlayTimeMillis;// 开始播放或者从暂停中恢复 的系统时间
        long realPlayTime;// 实际播放时长
        int errorCode;
        String errorDesc;
        String url;
        int httpcode;

    }

    /**
     * Resets the per-chapter fields after a log is sent. hasPlayedMusic and endType are left as
     * they are.
     */
    void clearLogMusic() {
        logInfo.mCurChapter = null;
        logInfo.mCurBook = null;
        logInfo.duration = 0;
        logInfo.progress = 0;
        logInfo.startPos = 0;
        logInfo.fromDownload = false;
        logInfo.bg = 1;
        logInfo.startPlayTimeMillis = 0;
        logInfo.realPlayTime = 0;
        logInfo.errorCode = 0;
        logInfo.errorDesc = null;
        logInfo.url = null;
        logInfo.httpcode = 0;
    }

    /**
     * Formats the current logInfo as a pipe-separated key:value record and sends it. The first
     * send goes as PLAY_FIRST_MUSIC and returns before the reset. Later sends go as PLAY_MUSIC,
     * are also reported to StatReporter, and may add a PLAY_ERROR report. The record is cleared
     * afterwards, even when formatting throws. A missing proxy returns without clearing.
     */
    public void realtimeLogPlay(String sendState, boolean playrc) {
        if (logInfo.mCurBook == null) {
            AppLogger.logToDebugFile("PLAY_MUSIC_LOG", "logInfo.mCurBook is null");
            if (!logInfo.hasPlayedMusic) {
                PerfTracker.end("MusicOne");
            }
            return;
        }
        PlayProxy.Status status = getStatus();
        // While audio is running, the span since the last start mark is added now, so RPT includes
        // listening up to this call.
        if (status == PlayProxy.Status.PLAYING || status == PlayProxy.Status.BUFFERING) {
            setRealPlayTime();
        }
        try {
            if (ServiceMgr.getPlayProxy() == null) {
                return;
            }
            PlayLogInfo playLogInfo = ServiceMgr.getPlayProxy().getPlayLogInfo();
            StringBuilder buffer = new StringBuilder(2048);
            PsrcRecord psrcRecord = IxrovikDbManager.getInstance().getPsrc(logInfo.mCurBook.bookId);
            String psrc;
            String lsrc;
            // PSRC uses the stored source with its stored day when a record exists for the book.
            // Otherwise it uses the book's source info with today's date in yyyyMMdd form. LCN
            // follows the same choice.
            if (psrcRecord != null) {
                buffer.append(psrcRecord.psrc);
                buffer.append("(");
                buffer.append(DateFormatter.formatTime(psrcRecord.date, "yyyyMMdd"));
                buffer.append(")");
                psrc = psrcRecord.lcn;
            } else {
                buffer.append(PsrcUtils.from(logInfo.mCurBook.mSourceInfo).getPsrc());
                buffer.append("(");
                buffer.append(new DateFormatter().toFormat("yyyyMMdd"));
                buffer.append(")");
                psrc = PsrcUtils.from(logInfo.mCurBook.mSourceInfo).getLcn();
            }
            // 生成 lsrc
            lsrc = PsrcUtils.from(logInfo.mCurBook.mSourceInfo).getPsrc();
            // LSRC is "播放队列" when the source is empty, is kept only when it starts with "我听", and
            // is blanked otherwise.
            if (TextUtils.isEmpty(lsrc)) {
                lsrc = "播放队列";
            } else if (lsrc.startsWith("我听")) {
                // 本地logsrc
            } else {
                lsrc = "";
            }

            String psrcStr = buffer.toString();
            buffer.setLength(0);
            StringBuilder builder = new StringBuilder(2048);
            builder.append("NA:");
            builder.append(logInfo.mCurChapter.getName());
            builder.append("|AR:");
            builder.append(logInfo.mCurBook.artist);
            builder.append("|AL:");
            builder.append(logInfo.mCurBook.name);
            builder.append("|AID:");
            builder.append(logInfo.mCurBook.bookId);
            builder.append("|RID:");
            builder.append(logInfo.mCurChapter.rid);
            builder.append("|DUR:");
            builder.append(logInfo.duration / 1000);
            builder.append("|T:");
            builder.append(0);
            builder.append("|CTYPE:");
            builder.append("song0");
            builder.append("|SEND_STATE:");
            builder.append(sendState);
            builder.append("|SUBTYPE:IXROVIK_NEW");
            if (!TextUtils.isEmpty(DisplayUtils.tel)) {
                builder.append("|TEL:");
                builder.append(DisplayUtils.tel);
            }
            // Example: progress 95000, start 20000 and real time 60000 give PT 95, NPT 75 and RPT
            // 60, the smaller value. With a real time of 90000, RPT would be 75. With NPT 0, RPT
            // is the real time. playrc zeroes NPT only after RPT has been derived.
            int ptSec = logInfo.progress / 1000;
            int nptSec = logInfo.progress > logInfo.startPos ? (logInfo.progress - logInfo.startPos) / 1000 : 0;
            long rptSec = logInfo.realPlayTime / 1000 < nptSec || nptSec == 0 ? logInfo.realPlayTime / 1000 : nptSec;
            if (playrc) {
                nptSec = 0;
            }

            // Any zero timing value attaches the host, HTTP code and encoded URL, for diagnosing
            // playback that never progressed.
            if (ptSec == 0 || nptSec == 0 || rptSec == 0) {
                builder.append("|HTTPHOST:");
                builder.append(URLEncodeUtils.getHost(logInfo.url));
                builder.append("|HTTPCODE:");
                builder.append(logInfo.httpcode);
                String urlStr = !TextUtils.isEmpty(logInfo.url) ? UrlManager.encodeParams(logInfo.url.getBytes()) : "";
                builder.append("|HTTPURL:");
                builder.append(urlStr);
            }

            builder.append("|PT:"); // 播放时长
            builder.append(ptSec);
            builder.append("|NPT:");
            builder.append(nptSec);
            builder.append("|RPT:");
            builder.append(rptSec);
            builder.append("|STPOS:");
            builder.append(logInfo.startPos / 1000);
            builder.append("|BR:");
            builder.append(48);
            String fmt = "";
            // The format is the text after the last dot of the chapter URL. For example
            // ".../a.m4a" gives "m4a". A URL with no dot, or ending in a dot, falls back to "aac".
            String chapterUrl = logInfo.mCurChapter.url;
            if (!StringUtils.isEmpty(chapterUrl)) {
                int lastIndexOf = chapterUrl.lastIndexOf(".");
                fmt = lastIndexOf >= 0 && lastIndexOf < chapterUrl.length() ? chapterUrl.substring(lastIndexOf + 1) : "aac";
            }
            if (StringUtils.isEmpty(fmt)) {
                fmt = "aac";
            }
            builder.append("|FMT:");
            builder.append(fmt);
            builder.append("|CACHE:");
            // CACHE is the inverse of playLogInfo.download.
            builder.append(playLogInfo.download ? 0 : 1);
            builder.append("|DOWNLOAD:");
            builder.append(logInfo.fromDownload ? 1 : 0);
            builder.append("|LSRC:");
            builder.append(lsrc);
            builder.append("|PSRC:");
            builder.append(psrcStr);
            builder.append("|LCN:");
            builder.append(psrc);
            builder.append("|FISIZE:"); // 文件大小
            builder.append(playLogInfo.fileSize);
            builder.append("|SPEED:"); // 平均下载速度
            builder.append(playLogInfo.averageSpeed);
            builder.append("|MEM:"); // 内存情况
            builder.append(DisplayUtils.getMemInfo());
            builder.append("|MULTILE_SPEED:");// 播放倍速
            builder.append(mCurSpeed);
            builder.append("|SIMULATOR:");// 模拟器测试
            builder.append(DisplayUtils.isSimulator());
            builder.append("|BLUETOOTH_NAME:");
            builder.append(DisplayUtils.getBluetoothInfo().get("BLUETOOTH_NAME"));
            builder.append("|BLUETOOTH_TYPE:");
            builder.append(DisplayUtils.getBluetoothInfo().get("BLUETOOTH_TYPE"));
            builder.append("|BG:");
            builder.append(logInfo.bg);
            builder.append("|ENDTYPE:");
            builder.append(logInfo.endType);
            builder.append("|ERROR_CODE:");
            builder.append(logInfo.errorCode);
            builder.append("|ERROR_DESC:");
            builder.append(logInfo.errorDesc);

            MediaType mediaType = logInfo.mCurBook.mSearchInfo;
            if (mediaType != null) {
                builder.append("|TID:").append(mediaType.getTid());
                builder.append("|WORD:").append(mediaType.getWord());
                builder.append("|DIGEST:").append(mediaType.getDigest());
                builder.append("|SEARCHFROM:").append(mediaType.getSearchFrom());

                builder.append("|KEY:").append(mediaType.getKey());
                builder.append("|POS:").append(mediaType.getPos());
                builder.append("|LOS:").append(mediaType.getLos());
            }
            // The progress is recorded for the logged chapter before sending, using logInfo rather
            // than the current fields.
            ProgressRecorder.record(logInfo.mCurBook, logInfo.mCurChapter,
                    logInfo.progress);
            if (!logInfo.hasPlayedMusic) {
                AppLogger.logToDebugFile("PLAY_MUSIC_LOG", "send PLAY_FIRST_MUSIC");
                logInfo.hasPlayedMusic = true;
                LogUploader.send(FeeSettings.FeeKind.PLAY_FIRST_MUSIC.name(),
                        builder.toString(), 0);
                // This return skips clearLogMusic, so after the first log the same chapter data
                // stays in logInfo for the next send.
                return;
            } else {
                LogUploader.send(FeeSettings.FeeKind.PLAY_MUSIC.name(),
                        builder.toString(), 0);
                StatReporter.report(builder.toString());
                DeviceInfo.logCount("PlayTS");
                // Only errors outside this excluded set, such as network, storage, wifi-only, VIP
                // and missing-file conditions, are reported as PLAY_ERROR. The HTTP details are
                // appended only when the timing check above did not already add them.
                if (logInfo.endType == END_ERROR
                        && logInfo.errorCode != PlayDelegate.ErrorCode.NO_SPACE.ordinal()
                        && logInfo.errorCode != PlayDelegate.ErrorCode.ONLYWIFI.ordinal()
                        && logInfo.errorCode != PlayDelegate.ErrorCode.DOWNWHENPLAY.ordinal()
                        && logInfo.errorCode != PlayDelegate.ErrorCode.NO_NETWORK.ordinal()
                        && logInfo.errorCode != PlayDelegate.ErrorCode.NO_SDCARD.ordinal()
                        && logInfo.errorCode != PlayDelegate.ErrorCode.NOT_VIP_USER.ordinal()
                        && logInfo.errorCode != PlayDelegate.ErrorCode.FILENOTEXIST.ordinal()
                ) {
                    if (!builder.toString().contains("HTTPCODE")) {
                        builder.append("|HTTPHOST:");
                        builder.append(URLEncodeUtils.getHost(logInfo.url));
                        builder.append("|HTTPCODE:");
                        builder.append(logInfo.httpcode);
                        String urlStr = !TextUtils.isEmpty(logInfo.url) ? UrlManager.encodeParams(logInfo.url.getBytes()) : "";
                        builder.append("|HTTPURL:");
                        builder.append(urlStr);
                    }
                    AppLogger.checkWithCode(FeeSettings.FeeKind.PLAY_ERROR.name(), builder.toString(), logInfo.errorCode);
                }
                logInfo.hasPlayedMusic = true;
            }
            AppLogger.logMessage("play_psrc", "\n lcn = " + psrc + "\n psrc = " + psrcStr + "\n lsrc = " + lsrc);
        } catch (Exception exception) {
            AppLogger.logToDebugFile("PLAY_MUSIC_LOG", "Exception:" + exception.getMessage());
            exception.printStackTrace();
        }
        AppLogger.logToDebugFile("PLAY_MUSIC_LOG", "clearLogMusic");
        clearLogMusic();
    }

    protected void notifyReady() {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_ReadyPlay();
                    }
                });
    }

    /**
     * This is the only place isInited changes. The getters' default branches depend on it.
     */
    protected void setIsInited(boolean isInited) {
        this.isInited = isInited;
    }

    /**
     * Sets the book immediately so getters have it while the chapter list loads asynchronously. On
     * success it takes the artist unless it is empty or the placeholder, and finds the saved
     * chapter by rid, or by saved index when the rid is -1. When no match is found it starts at
     * index 0 with zero progress.
     */
    private void initByRecent(final RecentBean recentBean) {
        mCurBook = recentBean;
        UserManager.getHeadPicMgr().requestIxroVikHeadPic(mCurBook.imgUrl);
        TempListManager.getInstance().load(recentBean, new TempListLoadListener() {
            @Override
            public void onLoadSuccess(ChapterList dataList) {
                if (dataList == null || dataList.size() <= 0) {
                    AppLog.e(TAG, "Empty list");
                    return;
                }
                BookBean book = dataList.getBook();
                if (book != null) {
                    if (!TextUtils.isEmpty(book.artist) && !"佚名".equals(book.artist)) {
                        recentBean.artist = book.artist;
                    }
                    // The book may have been cleared by clear or release while the load was
                    // running. In that case the callback stops here, before touching the queue.
                    if (mCurBook == null) {
                        return;
                    }
                    mCurBook.mSubscribeCount = (book.mSubscribeCount);
                }

                final long lastPlayId = recentBean.mLastRid;
                int index;
                if (lastPlayId == -1) {
                    index = recentBean.mLastPos;
                } else {
                    index = ListUtil.findIndex(dataList, new ChapterMatcher<ChapterBean>() {

                        @Override
                        public boolean isOk(ChapterBean t) {
                            return t.rid == lastPlayId;
                        }
                    });
                }

                if (index >= 0 && dataList.size() > index) {
                    mCurPlayPos = index;
                    mCurPlayProgress = recentBean.mLastProgress;
                    logInfo.progress = mCurPlayProgress;
                    mCurPlayDuration = recentBean.mLastDuration;
                } else {
                    mCurPlayPos = 0;
                    mCurPlayProgress = 0;
                    mCurPlayDuration = 0;
                }
                if (mCurChapters == null) {
                    mCurChapters = new ArrayList<>(5);
                } else {
                    mCurChapters.clear();
                }
                mCurChapters.addAll(dataList);
                // Guards the case where the saved index was valid for the loaded data but the
                // queue does not hold it, so mLoadDataSuccess stays false.
                if (mCurPlayPos < 0 || mCurChapters.size() <= mCurPlayPos) {
                    return;
                }
                mCurChapter = mCurChapters.get(mCurPlayPos);
                mLoadDataSuccess = true;
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    /**
     * Succeeds only for downloaded books with completed chapters whose saved chapter can be found.
     * The order is reversed for reverse-sorted albums. Unlike initByRecent, a missing chapter
     * returns false so loadData falls back to the remote list. mCurBook is set even when this
     * returns false.
     */
    private boolean initLocal(RecentBean recentBean) {
        boolean isDown = recentBean.isDownloaded();
        if (isDown) {
            mCurBook = recentBean;
            UserManager.getHeadPicMgr().requestIxroVikHeadPic(mCurBook.imgUrl);
            List<DownloadBean> aList = UserManager.getDownloadManager().getCompletedItems(recentBean.bookId);
            if (aList == null || aList.size() == 0) {
                return false;
            }
            if (IxrovikUtils.isReverseSort(recentBean.bookId)) {
                Collections.reverse(aList);
            }
            List<ChapterBean> chapterList = AgreementCheckUtils.toChapterList(aList);
            if (chapterList == null || chapterList.size() <= 0) {
                return false;
            }
            final long lastPlayId = recentBean.mLastRid;
            int index;
            if (lastPlayId == -1) {
                index = recentBean.mLastPos;
            } else {
                index = ListUtil.findIndex(chapterList, new ChapterMatcher<ChapterBean>() {

                    @Override
                    public boolean isOk(ChapterBean t) {
                        return t.rid == lastPlayId;
                    }
                });
            }

            if (index >= 0 && chapterList.size() > index) {
                mCurPlayPos = index;
                mCurPlayProgress = recentBean.mLastProgress;
                logInfo.progress = mCurPlayProgress;
                mCurPlayDuration = recentBean.mLastDuration;
            } else {
                return false;
            }
            if (mCurChapters == null) {
                mCurChapters = new ArrayList<>(5);
            } else {
                mCurChapters.clear();
            }
            mCurChapters.addAll(chapterList);
            if (mCurPlayPos < 0 || mCurChapters.size() <= mCurPlayPos) {
                return false;
            }
            mCurChapter = mCurChapters.get(mCurPlayPos);
            mLoadDataSuccess = true;
            return true;
        }
        return false;
    }

    @Override
    public void onWaitForBufferingFinish() {
        AppLogger.logMessage("xsp", "PlayIxrovikControl PlayDelegate_WaitForBufferingFinish ");
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_WaitForBufferingFinish();
                    }
                });
    }

    @Override
    public void onWaitForBuffering() {
        AppLogger.logMessage("xsp", "PlayIxrovikControl PlayDelegate_WaitForBuffering ");
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_WaitForBuffering();
                    }
                });
    }

    /**
     * Ignores stops for other content, where what is the ordinal of PlayContent. A stop with
     * tempend set is treated as chapter completion and advances through the user-level playNext
     * path, which honours the play mode. Otherwise the stop is only logged.
     */
    @Override
    public void onStop(final boolean tempend, String action, int what) {
        if (PlayDelegate.PlayContent.values()[what] != PlayDelegate.PlayContent.IXROVIK) {
            return;
        }
        setRealPlayTime();
        // Set before any later log flush, so a completed or externally stopped chapter is reported
        // with ENDTYPE 0.
        logInfo.endType = END_COMPLETE;
        AppLogger.logMessage("xsp", "PlayIxrovikControl PlayDelegate_Stop");
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_PlayStop(tempend);
                    }
                });
        if (tempend) {
            playNext(true);
        } else {
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "ON_STOP"));
        }
    }

    /**
     * Completes logInfo when audio really starts: duration, whether the chapter is a download
     * task, and foreground state. Only the very first start sends a "playfirst" log, with progress
     * reset to 0. It applies the stored speed, notifies observers, and saves the recent record
     * 1000 ms later, once the proxy has reported progress.
     */
    @Override
    public void onRealStart(long what) {
        logInfo.duration = getDuration();
        ChapterBean curChapter = logInfo.mCurChapter;
        logInfo.fromDownload = UserManager.getDownloadManager().getTaskItem(curChapter == null ? -1L : curChapter.rid) != null;
        logInfo.bg = AppInfo2.foreground ? 0 : 1;
        if (!logInfo.hasPlayedMusic) {
            try {
                logInfo.progress = 0;// 首次播放日志的进度从0开始
            } catch (Exception e) {
            }
            realtimeLogPlay("playfirst", false);
        }
        playSetSpeed(mCurSpeed);
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_RealPlay();
                    }
                });
        ObserverCenter.getInstance().postDelayed(1000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                saveRecent("onRealStart");
            }
        });
    }

    @Override
    public void onPreStart(final boolean buffer) {
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_PreSart(buffer);
                    }
                });
    }

    /**
     * Refreshes the notification 2000 ms after a restart, and only if a chapter is still current
     * at that time.
     */
    @Override
    public void onOnRestart() {
        ObserverCenter.getInstance().postDelayed(2000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (mCurChapter != null) {
                    UserManager.getNotificationMgr().notifyPlay(mCurChapter, null);
                    AppInfo2.refreshForegroundAsync();
                }
            }
        });
    }

    /**
     * Decode, missing decoder, unknown and IO errors are retried directly on the proxy, without a
     * charge check, from mCurPlayProgress. Any other error sets the counter to the limit so it
     * fails at once. Example: IO failures 1 to 3 retry with mTryTime 1 to 3, and the fourth is
     * reported. On giving up it notifies observers, saves, fills the error fields for the next log
     * and stops.
     */
    @Override
    public void onFailed(final PlayDelegate.ErrorCode error, HttpResult result) {
        AppLogger.logMessage("xsp", "PlayIxrovikControl PlayDelegate_Failed");
        DeviceInfo.logEvent("Play", error.toString());
        if (error == PlayDelegate.ErrorCode.DECODE_FAILE || error == PlayDelegate.ErrorCode.NO_DECODER
                || error == PlayDelegate.ErrorCode.UNKNOWN || error == PlayDelegate.ErrorCode.IO_ERROR) {
            // 解码及IO类错误允许重试
        } else {
            mTryTime = MAX_TRY_TIMES;
        }
        if (mTryTime < MAX_TRY_TIMES) {
            AppLogger.logToDebugFile(TAG, "play fail,retry times:" + mTryTime);
            mTryTime++;

            PlayProxy player = ServiceMgr.getPlayProxy();
            if (player != null) {
                player.play(mCurBook, mCurChapter, mCurPlayProgress);
            }

            return;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL,
                new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_PlayFailed(error);
                    }
                });

        saveRecent("onFailed");
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "ON_FAILED_" + error.name()));
        logInfo.endType = END_ERROR;
        logInfo.errorCode = error.ordinal();
        if (result != null) {
            logInfo.errorDesc = result.errorDesc;
        }
        if (result != null) {
            logInfo.httpcode = result.code;
            logInfo.url = result.url;
        }
        stop();
    }

    @Override
    public void onDownloadFinished(String file, long fileId) {
        AppLogger.logMessage("xsp", "PlayIxrovikControl PlayDelegate_DownloadFinished ");
        // The task is looked up by the id cast to int, and saved only when its rid equals the full
        // id.
        DownloadBean downloadbean = UserManager.getDownloadManager().getTaskItem((int) fileId);
        if (downloadbean != null && fileId == downloadbean.rid) {
            UserManager.getDownloadManager().saveFinishedTask(downloadbean, file);// 更新下载项
        }
    }

    /**
     * 设置当前播放章节的下载文件位置
     *
     * @param chapter
     */
    private void setDownFilePath(ChapterBean chapter) {
        DownloadBean bean = UserManager.getDownloadManager().getTaskItem(chapter.rid);
        if (bean != null) {
            String p = null;
            if (FileUtils.isFileExist(bean.filePath)) {
                p = bean.filePath;
            }
            if (bean.status == DownloadState2.COMPLETED) {
                chapter.mDownFilePath = p;
                chapter.downloadState = 2;
            } else {
                chapter.downloadState = 1;
            }
        } else {
            // 下载项不存在
            chapter.downloadState = 0;
        }

    }

    /**
     * Ignores seeks for other content, then stores the new position and saves it with a full
     * recent record.
     */
    @Override
    public void onSeekSuccess(final int progress, int what) {
        if (PlayDelegate.PlayContent.values()[what] != PlayDelegate.PlayContent.IXROVIK) {
            return;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TINGSHUCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
                    @Override
                    public void call() {
                        ob.IPlayControlObserver_SeekSuccess(progress);
                    }
                }
        );
        mCurPlayProgress = progress;
        saveRecent("seek");
    }

    /**
     * Applies the speed to the proxy, stores and persists it, then notifies observers
     * synchronously, unlike the asynchronous notifications elsewhere in this class.
     */
    public void setSpeed(float mCurSpeed) {
        playSetSpeed(mCurSpeed);
        this.mCurSpeed = mCurSpeed;
        ConfigStore.setFloat("PlayControl", "ixrovikPlaySpeed", this.mCurSpeed, false);// 保存播放速度
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TINGSHUCONTROL, new ObserverCenter.ObserverCallback<PlayControlListener>() {
            @Override
            public void call() {
                ob.IPlayControlObserver_ChangMultiple(PlayIxrovikImpl.this.mCurSpeed);
            }
        });
    }

    public float getSpeed() {
        return mCurSpeed;
    }

    /**
     * Does nothing without a proxy. onRealStart applies the stored speed again later.
     */
    private void playSetSpeed(float mCurSpeed) {
        PlayProxy player = ServiceMgr.getPlayProxy();
        if (player == null) {
            return;
        }
        player.setSpeed(mCurSpeed);
    }

    protected void setChangeListener(IPlayRemoteListener.OnPlayContentChangedListener l) {
        this.mChangeListener = l;
    }

    /**
     * 更新章节列表并同步当前播放位置
     */
    public void updateChapterList(List<ChapterBean> chapters) {
        if (chapters == null) {
            return;
        }
        int index = chapters.indexOf(mCurChapter);
        if (index != -1) {
            mCurChapters = new ArrayList<>(chapters);
            mCurChapter = mCurChapters.get(index);
            mCurPlayPos = index;
        } else {
            // 没有找到执行停止播放
            stop();
            if (!chapters.isEmpty()) {
                // 播放第一首
                mCurChapter = chapters.get(0);
                mCurPlayPos = 0;
                play(mCurBook, chapters, 0, 0, false);
            }
        }
    }

    @Override
    public void onBeforeChangePlayContent() {

    }
}
