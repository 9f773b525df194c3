/*
 * Keeps the UI-side playback queue (current list, track, index and play mode) and turns user
 * actions and player-service callbacks into calls on the play proxy from ServiceMgr. Public play
 * requests pass through play(list, pos, ...) for the charge check, then playShowTips for the
 * optional download-while-playing dialog, then playNow, which switches lists and commits state,
 * and finally play(Music, int), which starts the track on the proxy. Service callbacks (real
 * start, progress, stop, failure, buffering, download finished) advance the queue, retry failures
 * and feed the per-track logInfo. The list and user-info observers registered in init keep the
 * queue in step with list edits, logins and logouts, and saveData/loadInitData persist it in the
 * PlayControl config section. Every list, track, mode and state change is announced to
 * OBSERVER_PLAYCONTROL observers.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import lib.core.base.config.ConfigKey;
import app.core.base.config.SampleSizeCalculator;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.ListTypeHelper;
import app.log.LogUploader;
import app.log.PlayStopLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.messages.ObserverCenter.ObserverCallback;
import cn.zenrevik.core.messages.ObserverCenter.Task2;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.adapter.ListObserver;
import app.core.mod.listener.PlayControlListener;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.adapter.UserInfoObserverAdapter;
import app.vip.charge.PayConstants.UsageKind;
import app.vip.charge.MusicChargeManager;
import app.vip.charge.MusicChargeUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicPsrc;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.listvideoview.jcnew.BaseFeedVideoPlayer;
import cn.zenrevik.base.uilib.listvideoview.jcnew.JCVideoPlayer;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.TimeTracker;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.car.CarPlayControlImpl;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.quku.MusicPsrcHandler;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.remote.downloader.BitrateInfo;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.settings.SettingsFragment;
import cn.zenrevik.ui.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/*播放控制类，在UI进程中管理播放的列表和模式，以控制音乐的播放，播放的其他动作及其他状态查询在remoteService里实现
 * */
public class PlayMusicImpl implements ListObserver,
                                      IPlayRemoteListener {
    private static final int MAX_FAILMUSICNUM = 5;
    /**
     * Number of times onFailed replays the same track for a retryable error. play(Music,int)
     * resets retryTimes to 0. onRealStart sets it to this limit, so errors after a successful
     * start are not retried.
     */
    static final int MaxRetryTimes = 3;
    static final String Tag = "PlayControlImpl";
    /**
     * Reasons for a track switch, stored in playSwitchMode and reported by play(Music,int) through
     * IPlayControllObserver_SwitchModeChanged. autoPlayNext sets 1, playNext sets 2, playPre sets
     * 3 and play(MusicList,int) sets 4.
     */
    public static final int MODE_AUTO_NEXT = 1;
    public static final int MODE_MANUAL_LIST = 4;
    public static final int MODE_MANUAL_NEXT = 2;
    public static final int MODE_MANUAL_PRE = 3;
    private Music curPlayMusic;
    private MusicList curPlayList;
    /**
     * Play mode; setPlayMode accepts 0 to 3. On completion, 0 replays the same track, 1 walks the
     * list once and stops at its end, 2 (the default here and in loadInitData) wraps to the first
     * track, and 3 follows the shuffled order in arrRandList.
     */
    private int curPlayMode = 2;
    /**
     * Index of curPlayMusic in curPlayList, or -1 when no track is selected. updatePlayMusic and
     * updatePlayPos keep the index and the track in agreement.
     */
    private int curPlayPos = -1;
    /**
     * Milliseconds, updated by onPlayProgress and persisted by saveData. In INIT state,
     * getDuration and getCurrentPos answer from these fields instead of the proxy.
     */
    private int curMusicDuration = 0;
    private int curMusicProgress = 0;
    /**
     * Progress of the previous track, captured by playNow before the counters are reset; returned
     * by getPreMusicProgress.
     */
    private int lastProgramPos = 0;
    /**
     * Shuffled permutation of list indices for mode 3. randPlayPos is the next slot to play and
     * randPlayCurPos the slot now playing. Null means the order is rebuilt on the next random
     * play.
     */
    private int[] arrRandList = null;
    private int randPlayPos = 0;
    private int randPlayCurPos = 0;
    /**
     * Set when a track or list is replaced, so callers of getPrePlayingMusic and getPrePlayingList
     * can return to it.
     */
    private Music prePlayMusic;
    private MusicList prePlayList;
    /**
     * Replays already attempted for the current track; compared with MaxRetryTimes in onFailed.
     */
    private int retryTimes = 0;
    /**
     * Consecutive skips made by playNextByPos. Once it reaches the list size every track has been
     * skipped and the method gives up. playNow and onRealStart reset it.
     */
    private int chargeCheckMusicNum = 0;
    /**
     * failMusicNum counts every track abandoned after retries. realFailedMusicNum leaves out
     * FILENOTEXIST and DECODE_FAILE errors. onFailed stops advancing when realFailedMusicNum
     * reaches 5 or failMusicNum reaches the list size.
     */
    private int failMusicNum = 0;
    private int realFailedMusicNum = 0;
    /**
     * Set through setIsInit. While it is false, stop, continuePlay, playNext, playPre and
     * playNextByPos return early, and the status and position queries report INIT or 0.
     */
    private boolean bInit = false;
    private static PlayMusicImpl instance;
    /**
     * Told about every content change in play(Music,int) and receives onRecyle after each accepted
     * playNow.
     */
    private IPlayRemoteListener.OnPlayContentChangedListener mChangeListener;
    /**
     * Collects the current track's play-log data. playNow, onRealStart, the buffering callbacks
     * and onFailed fill it; realtimeLogPlay consumes it and clearLogMusic resets it.
     */
    LogInfo logInfo = new LogInfo();
    /**
     * Pending reason for the next switch, one of the MODE_ constants. 0 means none is set, and
     * play(Music,int) then only logs instead of notifying.
     */
    private int playSwitchMode = 0;
    /**
     * Read from config in IListObserver_initComplete. When true, restoring saved state waits for
     * IListObserver_loadComplete after login finishes, and the login observer leaves user lists
     * alone.
     */
    boolean isAutoLogin = false;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private PlayMusicImpl() {
    }

    /**
     * Rewrites every occurrence of the first source prefix as the second in the log source path.
     * Returns the same builder when the prefix is absent, otherwise a new one. replaceAll treats
     * the prefix as a regex, which is harmless here because it holds no special characters.
     */
    private StringBuilder checkAndReplacePsrc(StringBuilder psrcTmp) {
        final String kuqu = "曲库->";
        String psrcTmpStr = psrcTmp.toString();
        if (!psrcTmpStr.contains(kuqu))
            return psrcTmp;
        psrcTmpStr = psrcTmpStr.replaceAll(kuqu, "乐库->");
        return new StringBuilder(psrcTmpStr);
    }

    /**
     * 播放中间插播音乐的时候，移除hashCode
     */
    private void clearInterCutHashCode(MusicList newList, int nPos) {
        // Null lists and out-of-range positions are ignored, including the -1 used by playNow's
        // random start, so only a real target track is passed to the temporary list manager.
        if (newList == null || nPos < 0 || nPos >= newList.size()) {
            return;
        }
        TemporaryPlayListManager.getInstance().clearInterCutHashCode(newList.get(nPos));
    }

    /**
     * 得到本类唯一的实例
     * 
     * @return PlayMusicImpl
     */
    public static PlayMusicImpl getInstance() {
        // The check runs before lazy creation. The instance is created without locking, so
        // creation depends on callers staying on the main thread.
        BitmapChecker.checkMainThread();
        if (instance == null)
            instance = new PlayMusicImpl();
        return instance;
    }

    /**
     * Once an instance exists it is returned without the main-thread check; only the creating call
     * goes through getInstance and its check.
     */
    public static PlayMusicImpl getInstance2NotMainThread() {
        if (instance != null)
            return instance;
        return getInstance();
    }

    /**
     * Returns an index below nSize from one Random, seeded from the clock on first use. Math.abs
     * cannot make Integer.MIN_VALUE positive, so that single value takes its own branch. Example:
     * nextInt gives -7 with nSize 5, so abs gives 7 and 7 % 5 = 2.
     */
    private int getRandPos(int nSize) {
        if (random == null)
            random = new Random(System.currentTimeMillis());
        int randTmp = random.nextInt();
        if (Integer.MIN_VALUE != randTmp)
            return Math.abs(randTmp) % nSize;
        return Integer.MIN_VALUE % nSize;
    }

    /**
     * Every proxy play call passes this result as its last argument, telling the service whether
     * the current list is of the child-teach type.
     */
    private boolean isPlayChildTeachList() {
        MusicList list = curPlayList;
        return list != null && ListType.LIST_CHILD_TEACH.equals(list.getType());
    }

    /**
     * Last step of every play request. It switches lists if needed, resets failure counters, logs
     * the outgoing track as ended by the user, and starts the track through play(Music,int).
     * progress above -1 is a resume point in milliseconds; -1 means a fresh start. State is
     * committed only when the proxy accepts the track, but saveData runs either way.
     */
    private boolean playNow(MusicList newList, int nPos, int progress) {
        if (newList == null)
            return false;
        // Taken before curMusicProgress changes below, so getPreMusicProgress still reports where
        // the previous track stopped.
        lastProgramPos = curMusicProgress;
        // Random start: nPos -1 in mode 3 with no inter-cut music. The shuffle is rebuilt for the
        // new list, and randPlayCurList picks the first slot and calls back into play.
        if (nPos == -1 && curPlayMode == 3 && (!TemporaryPlayListManager.getInstance().hasInterCutMusic())) {
            clearRandList();
            // 根据随机的歌曲开关播放对应的播放列表
            curPlayList = newList;
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
                    new ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_ChangeCurList();
                        }
                    });
            randPlayCurList(false);
            return true;
        }
        // Out-of-range positions are rejected here, including -1 whenever the random-start branch
        // did not apply.
        if (nPos >= newList.size() || nPos < 0)
            return false;
        // equals, not identity, decides whether the list is new. For the same list, the
        // previous-list record is still refreshed unless the list is radio, offline-all or
        // child-teach.
        boolean bNewList = !newList.equals(curPlayList);
        if (bNewList) {
            // The old shuffle indexes the old list and would pick wrong tracks in the new one.
            if (curPlayMode == 3)
                clearRandList();
            // Program lists are never recorded as the previous list, so prePlayList keeps the list
            // that was playing before them.
            if (!newList.getType().equals(ListType.LIST_MY_PROGRAM))
                prePlayList = curPlayList;
            curPlayList = newList;
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
                    new ObserverCallback<PlayControlListener>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_ChangeCurList();
                        }
                    });

        } else
        if (!(curPlayList.getType() == ListType.LIST_RADIO || curPlayList.getType() == ListType.LIST_OFFLINE_MUSIC_ALL || 
                curPlayList.getType() == ListType.LIST_CHILD_TEACH)) {
            prePlayList = curPlayList;
        }

        // An accepted user play restarts the failure and skip counters used by onFailed and
        // playNextByPos.
        chargeCheckMusicNum = 0;
        failMusicNum = 0;
        realFailedMusicNum = 0;
        // The outgoing track is logged with END_USER before anything changes; realtimeLogPlay then
        // clears the per-track log fields.
        logInfo.endType = LogInfo.END_USER;
        realtimeLogPlay("playNow");
        Music tmp = newList.get(nPos);
        // A track with neither an online id nor a file path cannot be played.
        if (tmp.rid <= 0 && TextUtils.isEmpty(tmp.filePath))
            return false;
        tmp.skipped = false;

        // With a resume point, duration and progress are preset so play(Music,int) can pass
        // curMusicProgress to the proxy. A fresh start on a different track zeroes them. Example:
        // a 240 s track resumed at 60000 gives curMusicDuration 240000 and curMusicProgress 60000.
        if (progress > -1) {
            curMusicDuration = tmp.duration * 1000;
            curMusicProgress = progress;
        }
        if (tmp != curPlayMusic && progress < 0) {
            curMusicDuration = 0;
            curMusicProgress = 0;
        }
        boolean result = play(tmp, progress);
        // Only after the proxy accepts does the queue move: the previous track is recorded,
        // curPlayMusic and curPlayPos are updated, and logInfo gets the start time that
        // onRealStart subtracts to get the start delay.
        if (result) {
            curMusicDuration = 0;
            curMusicProgress = 0;
            if (curPlayMusic != null)
                prePlayMusic = curPlayMusic;
            curPlayMusic = tmp;
            logInfo.logMusic = tmp;
            logInfo.logList = curPlayList;
            logInfo.startPlayTime = System.currentTimeMillis();
            curPlayPos = nPos;
            // 如果播放有插播的音乐，无论是新的列表还是老的列表，播放的时候清除插播音乐集合中HashCode
            TemporaryPlayListManager.getInstance().clearInterCutHashCode(curPlayMusic);
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
				@Override
				public void call() {
					ob.IPlayControlObserver_Play();
				}
            });
            if (mChangeListener != null)
                mChangeListener.onRecyle();
            // The shortcut dialog is offered only while the app is in the foreground.
            if (AppInfo2.foreground) {
                UIUtils.showCreatShortCutDialog(tmp);
            }
        }
        // Runs even when the play failed, so the persisted list name follows a list switch made
        // above.
        saveData();
        return result;

    }

    /**
     * Sends a completion report for radio tracks. It fires only when the logged list is radio and
     * progress and duration match to the second. Example: 179400 ms and 179900 ms both give 179,
     * so the request carries the radio id, track id and both times.
     */
    private void radioLog() {
        if (logInfo.logList != null && logInfo.logList.getType() == ListType.LIST_RADIO) {
            if (logInfo.logMusic != null && (curMusicProgress / 1000) == (curMusicDuration / 1000)) {
                SimpleNetworkUtil.request(UrlManager.getRadioUrl(logInfo.logList.getRadioId(), logInfo.logMusic.rid, "2", curMusicProgress, curMusicDuration), null);
            }
        }
    }

    /**
     * Short form used on track changes, stops and failures: the radio completion report goes
     * first, then the general log without bDiff.
     */
    private void realtimeLogPlay(String LOG_NAME) {
        radioLog();
        realtimeLogPlay(LOG_NAME, false);
    }

    /**
     * Does nothing before setIsInit(true). Otherwise it records a STOP/OTHER event before stopping
     * the proxy.
     */
    private void stop() {
        if (!bInit)
            return;
        PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("STOP", "OTHER"));
        ServiceMgr.getPlayProxy().stop();
    }

    /**
     * Runs after a download of the playing track finishes. The matching downloaded-list entry gets
     * the file's extension, path and size, plus the quality of the resource for the current
     * quality setting. Tracks missing from that list are left unchanged.
     */
    private void updateFinishList(String strPath) {
        MusicList finishList = UserManager.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        int finishPos = finishList.findRid(curPlayMusic.rid);
        if (finishPos != -1) {
            Music temp = finishList.get(finishPos);
            temp.format = FileUtils.getExtension(strPath);
            temp.filePath = strPath;
            temp.fileSize = FileUtils.getFileSize(strPath);
            NetResource res = curPlayMusic.getResource(QualityUtils.toMusicQuality(QualityUtils.getCurrentQuality()));
            if (res != null)
                temp.downQuality = DownloadProxy.Quality.values()[res.quality.ordinal() + 1];
            finishList.MusicInfoBeModify(temp);
        }

    }

    /**
     * Same update for the local-all list. If the track is not in that list, the fields are written
     * onto curPlayMusic itself and it is added through the local manager.
     */
    private void updateLocalList(String strPath) {
        MusicList localList = UserManager.getListMgr().getUniqueList(ListType.LIST_LOCAL_ALL);
        int localPos = localList.findRid(curPlayMusic.rid);
        if (localPos != -1) {
            Music temp = localList.get(localPos);
            temp.format = FileUtils.getExtension(strPath);
            temp.filePath = strPath;
            temp.fileSize = FileUtils.getFileSize(strPath);
            NetResource res = curPlayMusic.getResource(QualityUtils.toMusicQuality(QualityUtils.getCurrentQuality()));
            if (res != null)
                temp.downQuality = DownloadProxy.Quality.values()[res.quality.ordinal() + 1];
            localList.MusicInfoBeModify(temp);
        } else {
            curPlayMusic.format = FileUtils.getExtension(strPath);
            curPlayMusic.filePath = strPath;
            curPlayMusic.fileSize = FileUtils.getFileSize(strPath);
            NetResource res = curPlayMusic.getResource(QualityUtils.toMusicQuality(QualityUtils.getCurrentQuality()));
            if (res != null)
                curPlayMusic.downQuality = DownloadProxy.Quality.values()[res.quality.ordinal() + 1];
            UserManager.getLocalMgr().addToLocal(curPlayMusic);
        }
    }

    /**
     * Deleting the list being played stops playback and empties the queue.
     */
    @Override
    public void IListObserver_deleteList(String listName) {
        if (curPlayList != null && curPlayList.getName().equals(listName))
            clearCurList();
    }

    /**
     * The radio list is emptied each time the list manager finishes initializing. Saved state is
     * restored now unless auto-login is configured; in that case IListObserver_loadComplete
     * restores it once login ends.
     */
    @Override
    public void IListObserver_initComplete() {
        if (UserManager.getListMgr().getList(ListType.LIST_RADIO).size() > 0) {
            UserManager.getListMgr().deleteMusic(ListType.LIST_RADIO.getTypeName());
        }
        isAutoLogin = ConfigStore.getBoolValue("", "login_auto_login", false);
        if (!isAutoLogin)
            loadInitData(true);
    }

    @Override
    public void IListObserver_loadComplete() {
        // Runs once after auto-login. State is restored only if no list was chosen meanwhile, and
        // clearing isAutoLogin lets the login observer react to later logins.
        if (isAutoLogin && UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGING_IN) {
            if (curPlayList == null)
                loadInitData(true);
            isAutoLogin = false;
        }
    }

    @Override
    public void IListObserver_insertList(String listName) {
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {
    }

    /**
     * Keeps the queue consistent when tracks are added to or removed from the list being played.
     * If the current track is still present, its index is refreshed; if it was among the changed
     * tracks, playback stops and moves on.
     */
    @Override
    public void IListObserver_updateMusic(String listName, List<Music> insert,
            List<Music> delete) {

        if (curPlayList != null && curPlayList.getName().equals(listName)) {
            // Indices in the shuffle no longer match the edited list.
            if (curPlayMode == 3)
                clearRandList();
            if (curPlayMusic != null) {
                // curPlayMusic is replaced with the object held by the list at that index.
                int nPos = curPlayList.indexOf(curPlayMusic);
                if (nPos != -1) {
                    curPlayMusic = curPlayList.get(nPos);
                    curPlayPos = nPos;
                } else {
                    int pos = -1;
                    // The now-playing list's own delete (CurListAdapter) passes the removed song as
                    // insert with delete null; if both are null the exception is caught and the
                    // track counts as missing.
                    try {
                        pos = (delete != null ? delete : insert).indexOf(curPlayMusic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Playback moves only when the current track is among the changed tracks;
                    // otherwise the track is lost from the queue and only a log line is written.
                    if (pos != -1) {

                        stop();
                        if (curPlayList.isEmpty()) {
                            clearCurList();
                            return;
                        }
                        // Radio, child-teach, non-random and inter-cut queues continue
                        // sequentially from an adjusted index; a random queue takes the next
                        // shuffled slot.
                        if ("电台".equals(curPlayList.getName())
                                || curPlayList.getType() == ListType.LIST_CHILD_TEACH
                                || "免流量电台".equals(curPlayList.getName())
                                || curPlayMode != 3 || TemporaryPlayListManager.getInstance().hasInterCutMusic() ) {
                            // pos is the track's index within the delete or insert list, not
                            // within the queue. Example: old index 4 with pos 0 stays 4, which now
                            // holds the track after the removed one. An index past the end wraps
                            // to 0.
                            curPlayPos = curPlayPos - pos;

                            if (curPlayPos >= curPlayList.size())
                                curPlayPos = 0;
                            // Reselects curPlayMusic at the adjusted index, or clears it, before
                            // the track is requested.
                            updatePlayMusic();
                            play(curPlayList, curPlayPos);
                        } else {
                            randPlayCurList(false);
                        }
                    } else {
                        AppLogger.log(Tag, "List change,current music missed,next music can't be find!");
                    }
                }
            }
        }

    }

    /**
     * Chooses the next track after a track ends or fails. Child-teach lists always wrap. Radio
     * lists, and inter-cut queues outside mode 0, advance and stop at the end. Otherwise the play
     * mode decides. failMusicNum is saved and restored around the switch because playNow resets
     * it, and onFailed needs the count to carry across consecutive failures.
     */
    public void autoPlayNext() {
        if (curPlayList == null || curPlayList.size() == 0) {
            AppLogger.log(Tag, "autoPlayNext current list error");
            return;
        }
        playSwitchMode = MODE_AUTO_NEXT;
        int tmpFailMusicNum = failMusicNum;
        if (curPlayList.getType() == ListType.LIST_CHILD_TEACH) {

            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size()) {
                // Wrap example: in a list of 5, index 4 goes to 0 and index 2 goes to 3.
                int newpos = (pos == curPlayList.size() - 1) ? 0 : pos + 1;
                play(curPlayList, newpos, true);
            }
        } else if("电台".equals(curPlayList.getName()) || 
                "免流量电台".equals(curPlayList.getName()) || 
                (TemporaryPlayListManager.getInstance().hasInterCutMusic() && curPlayMode != 0)) {
            
            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size()-1) {
                play(curPlayList, pos + 1, true);
            }
        }else if (curPlayMode == 0) {
            // Mode 0 replays the same track unless it failed; a failed track is not replayed, and
            // the next one is taken with wrap as in mode 2.
            if (curPlayMusic != null && !curPlayMusic.playFailed ) {
                play(curPlayList, curPlayPos, true);
            } else {
                int pos = getNowPlayMusicIndex();
                if (pos > -1 && pos < curPlayList.size()) {
                    int newpos = (pos == curPlayList.size() - 1) ? 0 : pos + 1;
                    play(curPlayList, newpos, true);
                }
            }
        } else if (curPlayMode == 1) {
            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size() - 1) {
                play(curPlayList, pos + 1, true);
            } else if (pos == curPlayList.size() - 1 && curPlayList.size() != 0) {
                curPlayMusic = curPlayList.get(0);
                updatePlayPos();
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL,
                        new ObserverCallback<PlayControlListener>(){
							@Override
							public void call() {
								ob.IPlayControlObserver_ReadyPlay();
							}
                });
            }
        } else if (curPlayMode == 2) {
            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size()) {
                int newpos = (pos == curPlayList.size() - 1) ? 0 : pos + 1;
                play(curPlayList, newpos, true);
            }
        } else if (curPlayMode == 3) {
            // Mode 3 takes the next shuffled slot and reshuffles once every slot has been used.
            randPlayCurList(true);
        }
        failMusicNum = tmpFailMusicNum;
    }

    void cancelPrefetch() {
        if (ServiceMgr.getPlayProxy() != null)
            ServiceMgr.getPlayProxy().canclePrefetch();
    }

    /**
     * Stops playback and empties the queue, keeping the outgoing list and track as the previous
     * ones.
     */
    public void clearCurList() {
        stop();
        prePlayList = curPlayList;
        curPlayList = null;
        prePlayMusic = curPlayMusic;
        curPlayMusic = null;
        curPlayPos = -1;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_ChangeCurList();
			}
        });
    }

    /**
     * Resets the per-track log fields. hasPlayedMusic and hasSavedMusic are not touched, so they
     * last for the session.
     */
    void clearLogMusic() {
        logInfo.logMusic = null;
        logInfo.logList = null;
        logInfo.blockCount = 0;
        logInfo.blockTime = 0;
        logInfo.delayPlayTime = 0;
        logInfo.duration = 0;
        logInfo.progress = 0;
        logInfo.fromDownload = false;
    }

    /**
     * When a shuffle existed, the pending prefetch is cancelled too, since in mode 3 prefetchMusic
     * chose that track from the dropped order.
     */
    void clearRandList() {
        if (arrRandList != null)
            cancelPrefetch();
        arrRandList = null;
    }

    /**
     * Resumes the current track after releasing list video players. PAUSE resumes in the proxy;
     * INIT or STOP replays through the charge-checked play path at curPlayPos; PLAYING or
     * BUFFERING counts as success; any other status returns false.
     */
    public boolean continuePlay() {
        if (!bInit)
            return false;
        if (curPlayMusic == null) {
            ToastUtils.show("当前无歌曲播放");
            return false;
        }
        JCVideoPlayer.releaseAll(1);
        BaseFeedVideoPlayer.releaseAll();
        if (getStatus() == PlayProxy.Status.PAUSE)
            return ServiceMgr.getPlayProxy().resume();
        else if (getStatus() == PlayProxy.Status.INIT
                || getStatus() == PlayProxy.Status.STOP)
            return play(curPlayList, curPlayPos);
        else if (getStatus() == PlayProxy.Status.PLAYING || getStatus() == PlayProxy.Status.BUFFERING)
            return true;
        return false;
    }

    public int getCurMusicProgress() {
        return curMusicProgress;
    }

    /**
     * In INIT state with a selected track, for example right after loadInitData restored one, the
     * saved progress is returned instead of the proxy's.
     */
    public int getCurrentPos() {
        if (!bInit)
            return 0;
        if (getStatus() == PlayProxy.Status.INIT && curPlayMusic != null) {
            return curMusicProgress;
        }
        if (ServiceMgr.getPlayProxy() != null) {
            return ServiceMgr.getPlayProxy().getCurrentPos();
        }
        return 0;
    }

    /**
     * In INIT state, the track's own duration in seconds is scaled to milliseconds (215 gives
     * 215000). A track with no duration falls back to curMusicDuration.
     */
    public int getDuration() {
        if (!bInit)
            return 0;
        if (getStatus() == PlayProxy.Status.INIT) {
            if (curPlayMusic != null) {
                int duration = curPlayMusic.duration;
                return duration > 0 ? duration * 1000 : curMusicDuration;
            }
        }
        if (ServiceMgr.getPlayProxy() != null)
            return ServiceMgr.getPlayProxy().getDuration();
        return 0;
    }

    public int getNowPlayMusicIndex() {
        return curPlayPos;
    }

    public MusicList getNowPlayingList() {
        return curPlayList;
    }

    public Music getNowPlayingMusic() {
        return curPlayMusic;
    }

    public int getPlayMode() {
        return curPlayMode;
    }

    public int getPreMusicProgress() {
        return lastProgramPos;
    }

    public MusicList getPrePlayingList() {
        return prePlayList;
    }

    public Music getPrePlayingMusic() {
        return prePlayMusic;
    }

    /**
     * Reports INIT until setIsInit(true) and whenever no proxy is available.
     */
    public PlayProxy.Status getStatus() {
        if (!bInit)
            return PlayProxy.Status.INIT;
        if (ServiceMgr.getPlayProxy() != null)
            return ServiceMgr.getPlayProxy().getStatus();
        return PlayProxy.Status.INIT;
    }

    /**
     * Registers for list and user-info events. Saved state is loaded now only if the list manager
     * is ready; otherwise IListObserver_initComplete loads it.
     */
    protected void init() {
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_LIST, this);
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        if (UserManager.getListMgr().isReady())
            loadInitData(true);
    }

    /**
     * Restores the mode, queue, index, quality, duration and progress written by saveData. An
     * empty saved list name restores only the mode and the queue. If the saved index is out of
     * range, no track is selected and the remaining fields stay unchanged.
     */
    void loadInitData(boolean bNotify) {
        curPlayMode = (int) ConfigStore.getLongValue("PlayControl", "PlayMode",
                2L);
        String listName = ConfigStore.getStringValue("PlayControl", "CurListName", "");

        // The queue always comes from the temporary play list manager. The saved name only decides
        // whether the track fields are restored.
        curPlayList = TemporaryPlayListManager.getInstance().getTemporaryPlayList();

        AppLogger.info("升级", "curlist:" + listName);
        if (!TextUtils.isEmpty(listName)) {
            if (curPlayList == null)
                return;
            curPlayPos = (int) ConfigStore.getLongValue("PlayControl", "CurMusicPos", -1L);
            updatePlayMusic();
            if (curPlayMusic == null)
                return;
            curPlayMusic.quality = ConfigStore.getIntValue("PlayControl",
                    "CurMusicQuality", 0);
            curMusicDuration = (int) ConfigStore.getLongValue("PlayControl",
                    "CurDuration", curMusicDuration);
            curMusicProgress = (int) ConfigStore.getLongValue("PlayControl",
                    "CurProgress", curMusicProgress);
            if (bNotify)
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
					@Override
					public void call() {
						ob.IPlayControlObserver_ReadyPlay();
					}
                });
        }
    }

    @Override
    public void onDownloadFinished(String strPath, long targetSize) {

        // Only paths that start with the directory AppPathProvider returns for 103 are handled,
        // and files DownCacheMgr reports as finished cache songs are skipped; the rest update both
        // the local and the downloaded list.
        if (curPlayMusic == null
                || TextUtils.isEmpty(strPath)
                || strPath.indexOf(AppPathProvider.getDir(103)) != 0) {
            return;
        }
        // update mem and db
        if (DownCacheMgr.isFinishedCacheSong(strPath)) {
            return;
        }
        updateLocalList(strPath);
        updateFinishList(strPath);
    }

    /**
     * Handles a play error from the service. Errors ordered after UNKNOWN discard the log data;
     * the others log the track as failed. After any retries, the track is marked failed, observers
     * are notified, and autoPlayNext moves on until a failure limit is reached. NOCOPYRIGHT never
     * advances and shows a dialog instead.
     */
    @Override
    public void onFailed(final PlayDelegate.ErrorCode error,
            HttpResult errorDetail) {
        if (curPlayMusic == null)
            return;
        if (error.ordinal() > ErrorCode.UNKNOWN.ordinal()) {
            clearLogMusic();
        } else {
            logInfo.endType = LogInfo.END_ERROR;
            logInfo.errorCode = error.ordinal();
            if (errorDetail != null) {
                logInfo.errorDesc = errorDetail.errorDescribe;
                logInfo.httpcode = errorDetail.code;
                logInfo.url = errorDetail.url;
            }
            realtimeLogPlay("playDelegate_Failed");
        }
        // Only decode, missing-decoder, unknown and IO errors are retried. Setting retryTimes to
        // the limit below makes every other error skip the retry branch.
        boolean needRetry = error == ErrorCode.DECODE_FAILE
                || error == ErrorCode.NO_DECODER
                || error == ErrorCode.UNKNOWN || error == ErrorCode.IO_ERROR;
        if (!needRetry) {
            retryTimes = (MaxRetryTimes);
        }
        // Example: repeated IO errors replay the track with retryTimes 0, 1 and 2; the fourth
        // failure takes the give-up path below.
        if (retryTimes < MaxRetryTimes) {
        	AppLogger.log(Tag, "play fail,retry times:" + retryTimes);
            retryTimes++;
            // Retries start from 0. Radio lists pass true as the second proxy argument, matching
            // play(Music,int).
            if (curPlayList != null && ("电台".equals(curPlayList.getName()) || "免流量电台".equals(curPlayList.getName()))) {
                ServiceMgr.getPlayProxy().play(curPlayMusic, true, 0,
                        isPlayChildTeachList());
            } else {
                ServiceMgr.getPlayProxy().play(curPlayMusic, false, 0,
                        isPlayChildTeachList());
            }
            AppLogger.log(Tag, "play music:" + curPlayMusic.name);
            return;
        }
        curPlayMusic.playFailed = true;
        failMusicNum++;
        if (error != ErrorCode.FILENOTEXIST && error != ErrorCode.DECODE_FAILE)
            realFailedMusicNum++;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_PlayFailed(error);
			}
        });
        // Example: a 3-track list where every track fails with IO errors advances at failMusicNum
        // 1 and 2; at 3 the list is no longer larger, so playback stays stopped. Five real
        // failures stop playback regardless of list size.
        if (realFailedMusicNum < 5
                && (curPlayList == null || curPlayList.size() > failMusicNum)) {
            if (error != ErrorCode.NOCOPYRIGHT) {
                AppLogger.log(Tag, "play fail,next music");
                autoPlayNext();
            }
        } else {// 如果连续5首以上失败，或者遍历一遍失败，则停止下来
        	AppLogger.log(Tag, "play fail num >= 5, stopplay");
        }

        if (error == ErrorCode.NOCOPYRIGHT) {
            final MainActivity activity = MainActivity.getInstance();
            if (activity == null)
                return;
            
            String extend = FeeSettings.FeeKind.NORIGHT.toString();
            LogUploader.sendLog(extend, AppInfo2.versionName + "(" + AppInfo2.apkName + ")", 900);
            
            KwDialog dialog = new KwDialog(activity, -1);
            dialog.setOnlyTitle(R.string.alert_copyright_protect);
            dialog.setOkBtn(R.string.alert_confirm, null);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * Two seconds after the service restarts, the current track is republished to the play
     * notification and foreground state is refreshed.
     */
    @Override
    public void onOnRestart() {
        ObserverCenter.getInstance().runDelayed(2000, new Task2() {
            @Override
            public void call() {
                if (curPlayMusic != null) {
                    UserManager.getPlayNotifyMgr().notifyPlay(curPlayMusic, null);
                    AppInfo2.refreshForegroundAsync();
                }
            }
        });
    }

    @Override
    public void onPlayProgress(int duration, int progress, int realbitrate) {
        // The track's own duration in seconds takes precedence over the value from the service.
        if (curPlayMusic != null && curPlayMusic.duration > 0)
            curMusicDuration = curPlayMusic.duration * 1000;
        else
            curMusicDuration = duration;
        curMusicProgress = progress;
        // Progress more than a second past the duration while PLAYING ends the track through
        // onStop(true, ...), which advances. Example: 241500 ms against 240000 ms gives 1500, so
        // the track ends.
        if (curMusicDuration > 0 && curMusicProgress - curMusicDuration > 1000
                && getStatus() == PlayProxy.Status.PLAYING)
            onStop(true, null, PlayDelegate.PlayContent.MUSIC.ordinal());
    }

    /**
     * Observers are told only while a track is selected; bByCache is passed through to them.
     */
    @Override
    public void onPreStart(final boolean bByCache) {
    	if (curPlayMusic == null)
    		return;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_PreSart(bByCache);
			}
        });
    }

    @Override
    public void onBeforeChangePlayContent() {
    }

    /**
     * Called when audio actually starts. It clears the failure counters and sets retryTimes to the
     * limit, so later errors for this track are not replayed. It records the start delay as
     * startTime minus the time playNow stored, captures duration, list source and download origin,
     * and finally prefetches the following track.
     */
    @Override
    public void onRealStart(long startTime) {
    	if (curPlayMusic == null)
    		return;
    	chargeCheckMusicNum = 0;
    	failMusicNum = 0;
    	realFailedMusicNum = 0;
    	logInfo.delayPlayTime = startTime - logInfo.startPlayTime;
    	retryTimes = MaxRetryTimes;
    	logInfo.duration = getDuration();
    	logInfo.lsrc = curPlayList.getLsrc();

    	logInfo.fromDownload = UserManager.getListMgr().isDownloadFinishedMusic(curPlayMusic);
    	//第一次播放时记录日志
    	if (!logInfo.hasPlayedMusic ) {
    		try {
    			logInfo.progress = new Random(System.currentTimeMillis()).nextInt(logInfo.duration / 2) + logInfo.duration / 2;
    		} catch (Exception e) {
    		}
    		realtimeLogPlay("FirstMusic");
    	}
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_RealPlay();
			}
        });
        prefetchMusic();
    }

    @Override
    public void onSeekSuccess(final int curProgress, int contentType) {

        // contentType is an ordinal of PlayContent; seeks for anything other than music are
        // ignored.
        if (PlayDelegate.PlayContent.values()[contentType] != PlayDelegate.PlayContent.MUSIC)
            return;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_SeekSuccess(curProgress);
			}
        });
    }

    /**
     * Logs the track as completed, notifies observers, and advances with autoPlayNext only when
     * bTempEnd is true.
     */
    @Override
    public void onStop(final boolean bTempEnd,String playId,int msgType) {
        logInfo.endType = LogInfo.END_COMPLETE;
        realtimeLogPlay("PlayDelegate_Stop");
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_PlayStop(bTempEnd);
			}
        });
        if (bTempEnd)
            autoPlayNext();
    }

    @Override
    public void onWaitForBuffering() {
        // Each stall increments BLKCNT and marks its start for onWaitForBufferingFinish.
        logInfo.blockCount++;
        logInfo.blockStartTime = System.currentTimeMillis();
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_WaitForBuffering();
			}
        });
    }

    @Override
    public void onWaitForBufferingFinish() {
        // Adds the stall length to blockTime, reported as BLKTM. Example: a stall from 1000 to
        // 1750 ms adds 750.
        long diff = System.currentTimeMillis() - logInfo.blockStartTime;
        logInfo.blockTime += diff;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_WaitForBufferingFinish();
			}
        });
    }

    /**
     * Entry point for tracks the user picks. The inter-cut marker is cleared, then the charge
     * manager decides. If it allows, the switch reason becomes MODE_MANUAL_LIST and the request
     * continues through playShowTips; a refusal returns false and leaves the queue untouched.
     */
    public boolean play(final MusicList newList, int nPos) {
    	clearInterCutHashCode(newList, nPos);

        if (MusicChargeManager.getInstance().checkMusicListLimit(newList, nPos, -1, false)) {
        	playSwitchMode = MODE_MANUAL_LIST;
            return playShowTips(newList, nPos, -1);
        }
        return false;
    }

    /**
     * Manual next. Random mode takes the next shuffled slot except for child-teach, radio and
     * inter-cut queues; otherwise the index advances with wrap. Program lists get a program state
     * change first. Returns true once a move was attempted, even if the play was refused.
     */
    public boolean playNext() {
        if (!bInit)
            return false;
        if (curPlayList == null || curPlayList.size() == 0) {
            ToastUtils.show("当前无歌曲播放");
            return false;
        }
        playSwitchMode = MODE_MANUAL_NEXT;
        if (curPlayMode == 3 && curPlayList.getType() != ListType.LIST_CHILD_TEACH
                && !"电台".equals(curPlayList.getName()) && !"免流量电台".equals(curPlayList.getName())
                && !TemporaryPlayListManager.getInstance().hasInterCutMusic()) {
            randPlayCurList(false);
        } else {
            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size()) {
                int newpos = (pos == curPlayList.size() - 1) ? 0 : pos + 1;
                if (curPlayList.getType() == ListType.LIST_MY_PROGRAM) {
                    UserManager.getProgramMgr().setProgramStateChange();
                }

                play(curPlayList, newpos);
            }
        }
        return true;
    }

    /**
     * Moves past position newpos, for example after that track was refused. Each call counts one
     * skip; when the count reaches the list size, a toast is shown and false is returned. In
     * random mode randPlayPos is advanced once before randPlayCurList, which advances it again, so
     * one shuffled slot is passed over.
     */
    public boolean playNextByPos(int newpos) {
        if (!bInit)
            return false;
        if (curPlayList == null || curPlayList.size() == 0) {
            ToastUtils.show("当前无歌曲播放");
            return false;
        }
        chargeCheckMusicNum++;
        if (chargeCheckMusicNum >= curPlayList.size()) {
            chargeCheckMusicNum = 0;
            ToastUtils.show("当前播放列表都是付费歌曲！");
            return false;
        }
        if (curPlayMode == 3 && curPlayList.getType() != ListType.LIST_CHILD_TEACH && !"电台".equals(curPlayList.getName()) && (!TemporaryPlayListManager.getInstance().hasInterCutMusic())) {
            randPlayPos++;
            randPlayCurList(true);
        } else {
            if (newpos > -1 && newpos < curPlayList.size()) {
                // Example: in a list of 4, newpos 3 wraps to 0 and newpos 1 becomes 2.
                newpos = (newpos == curPlayList.size() - 1) ? 0 : newpos + 1;
                if (curPlayList.getType() == ListType.LIST_MY_PROGRAM) {
                    UserManager.getProgramMgr().setProgramStateChange();
                }

                play(curPlayList, newpos, true);
            }
        }
        return true;
    }

    /**
     * Manual previous. Radio lists have no previous track and go to playNext instead. Random mode
     * walks the shuffle backwards from the slot now playing; otherwise the index steps back with
     * wrap.
     */
    public boolean playPre() {
        if (!bInit)
            return false;
        if (curPlayList == null || curPlayList.size() == 0) {
            ToastUtils.show("当前无歌曲播放");
            return false;
        }
        playSwitchMode = MODE_MANUAL_PRE;
        if ("电台".equals(curPlayList.getName()) || "免流量电台".equals(curPlayList.getName())) {
            playNext();
            return true;
        }
        if (curPlayMode == 3 && arrRandList != null && curPlayList.getType()!=ListType.LIST_CHILD_TEACH) {
            if (randPlayCurPos < arrRandList.length && arrRandList[randPlayCurPos] < curPlayList.size()) {
                AppLogger.info("devuser","pre------>randPlayCurPos:" + randPlayCurPos+",randPlayPos"+randPlayPos);
                
                // Stepping back from slot 0 wraps. Example: size 5 with randPlayCurPos 0 becomes
                // 5, then 4. randPlayPos is then set one past the chosen slot, so the next forward
                // step plays the slot after it.
                if(randPlayCurPos<=0){
                	randPlayCurPos += curPlayList.size();
                }
                randPlayCurPos = randPlayCurPos-1;
                int curIndex;
                // After the wrap, a list longer than the shuffle can put the slot outside
                // arrRandList; the last list index is used then.
                if (randPlayCurPos >= arrRandList.length) {
            		curIndex = curPlayList.size()-1;
            		randPlayCurPos = curIndex;
            	}else{
            		curIndex = arrRandList[randPlayCurPos];
            	}
                randPlayPos = randPlayCurPos+1;
                play(curPlayList, curIndex, false);
                return true;
            }
        }
        int pos = getNowPlayMusicIndex();
        if (pos > -1 && pos < curPlayList.size()) {
            // Example: in a list of 5, index 0 becomes 5 and then 4; index 3 becomes 2.
            int newpos = (pos == 0) ? curPlayList.size() : pos;
            newpos--;
            if (curPlayList.getType() == ListType.LIST_MY_PROGRAM) {
                UserManager.getProgramMgr().setProgramStateChange();
            }
            play(curPlayList, newpos);
        }
        return true;
    }

    /**
     * Installs a program list with no track selected. Unlike playRadio, it does not record the
     * previous list and track. Starting a track is left to a later play call.
     */
    public boolean playProgram(MusicList programList) {
        stop();
        curPlayList = programList;
        curPlayMusic = null;
        curPlayPos = -1;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_ChangeCurList();
			}
        });
        return true;
    }

    /**
     * Installs a radio list with no track selected, keeping the outgoing list and track as the
     * previous ones.
     */
    public boolean playRadio(MusicList radioList) {
        stop();
        prePlayList = curPlayList;
        curPlayList = radioList;
        prePlayMusic = curPlayMusic;
        curPlayMusic = null;
        curPlayPos = -1;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
			@Override
			public void call() {
				ob.IPlayControlObserver_ChangeCurList();
			}
        });
        return true;
    }

    /**
     * 播放
     */
    public boolean playShowTips(final MusicList listTemp,
            final int nposTemp, final int curprogress) {

        // 车联网服务启动时直接播放
        if (AppConfigStore.getBoolean(MainActivity.getInstance(),
                "start_msg_is_from_hap", false) && CarPlayControlImpl.getInstance().isServiceRun())
            return playNow(listTemp, nposTemp, curprogress);

        // With the VIP switch off, every request plays directly. The car-service check above does
        // the same when its start flag is set and the service runs.
        if (!MusicChargeUtils.isVipSwitchOn()) {
            return playNow(listTemp, nposTemp, curprogress);
        }
        // Local tracks and existing files play at once. For an online track the
        // download-while-playing notice is considered only once, governed by
        // have_show_playanddown_dialog. If the setting is on, the dialog is shown and the request
        // returns false; the track then plays only when the confirm button is pressed, and the
        // other button opens settings.
        if (listTemp != null && nposTemp > -1 && nposTemp < listTemp.size()) {

            Music temp = listTemp.get(nposTemp);
            if (temp != null) {
                if (temp.isLocalFile() || FileUtils.isExist(temp.filePath))// 如果为本地歌曲直接跳转
                {
                    return playNow(listTemp, nposTemp, curprogress);
                }
                AppLogger.log("xsp", "filePath:" + temp.filePath);
                boolean isShowDialog = ConfigStore.getBoolValue("", "have_show_playanddown_dialog", false);
                if (!isShowDialog) {
                    boolean downloadDefaultValue = SampleSizeCalculator.getBoolean(ConfigKey.DOWNLOAD_WHEN_PLAY);
                    boolean downloadWhenPlay = downloadDefaultValue;
                    // When forceDownloadWhenPlay is set, the stored setting defaults to true and
                    // is written back. Otherwise the value read for ConfigKey.DOWNLOAD_WHEN_PLAY
                    // is the default.
                    if (AppInfo2.forceDownloadWhenPlay)
                    {
                        downloadWhenPlay = ConfigStore.getBoolValue("", "download_when_play_setting_enable", true);
                        ConfigStore.setBoolValue("", "download_when_play_setting_enable", downloadWhenPlay, true);
                    }
                    else 
                    {
                        downloadWhenPlay = ConfigStore.getBoolValue("", "download_when_play_setting_enable", downloadDefaultValue);
                    }
                    if (downloadWhenPlay) {
                        // 前往设置
                        ObserverCenter.getInstance().runOnMainThread(new Task2() {
                            @Override
                            public void call() {
                                final MainActivity activity = MainActivity.getInstance();
                                if (activity != null) {
                                    ActivityHelper.beforeShowDialog(activity);
                                    KwDialog dialog = new KwDialog(activity, -1);
                                    dialog.setTitle(R.string.play_and_down_music_titile);
                                    dialog.setMessage(R.string.play_and_down_music_dialog);
                                    dialog.setOkBtn(R.string.play_and_down_music_know_btn,
                                            new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    playNow(listTemp,nposTemp,curprogress);
                                                }
                                            });
                                    dialog.setCancelBtn(R.string.play_and_down_music_close_btn, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityHelper.beforeJump(MainActivity.getInstance());
                                            FragmentNavigator.getInstance().showFragment(new SettingsFragment());
                                            ConfigStore.setBoolValue("", "goto_setting_by_click_dialog_btn", true, false);
                                        }
                                    });
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCloseBtnVisible(false);
                                    dialog.show();
                                }
                            }
                        });
                        // Marked as shown before the user answers, so a second request does not
                        // raise the dialog again.
                        ConfigStore.setBoolValue("", "have_show_playanddown_dialog", true, false);
                        return false;
                    } else {
                        ConfigStore.setBoolValue("", "have_show_playanddown_dialog", true, false);
                    }
                }
            }
        }
        return playNow(listTemp, nposTemp, curprogress);
    }

    /**
     * Prefetch the music that will play next.
     */
    void prefetchMusic() {
        // Picks the track that would follow: the next index without wrap for mode 1 and for radio
        // or child-teach lists, the next with wrap for mode 2, the next shuffle slot for mode 3,
        // and nothing for mode 0. The proxy prefetches it only if it has an online id and is
        // purchased for play.
        Music music = null;
        if (curPlayMode == 1 || (curPlayList != null && ("电台".equals(curPlayList.getName())
                || curPlayList.getType() == ListType.LIST_CHILD_TEACH 
                || "免流量电台".equals(curPlayList.getName())))) {
            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size() - 1 && curPlayList.size() > 1) {
                music = curPlayList.get(pos + 1);
            }
        } else if (curPlayMode == 2) {
            int pos = getNowPlayMusicIndex();
            if (pos > -1 && pos < curPlayList.size()) {
                int newpos = pos < curPlayList.size() - 1 ? pos + 1 : 0;
                music = curPlayList.get(newpos);
            }
        } else if (curPlayMode == 3) {
            // randPlayPos already points at the upcoming slot, because randPlayCurList advances it
            // after starting a track.
            if (arrRandList != null && randPlayPos < arrRandList.length
                    && arrRandList[randPlayPos] < curPlayList.size()) {
                music = curPlayList.get(arrRandList[randPlayPos]);
            }
        }
        if (music != null && music.rid != 0
                && MusicChargeUtils.isPurchasedForAction(music, UsageKind.PLAY)) {
            ServiceMgr.getPlayProxy().prefetch(music);
            AppLogger.log(Tag, "prefetch music :" + music.name);
        }
    }

    /**
     * Fills arrRandList with 0 to nSize-1, then swaps each slot with a random one and restarts at
     * slot 0. Example: for size 3, swapping slot 0 with slot 2 turns [0,1,2] into [2,1,0]. A size
     * of 0 leaves the existing array in place.
     */
    void randArrList(int nSize) {
        if (nSize == 0)
            return;
        arrRandList = new int[nSize];
        randPlayPos = 0;
        for (int i = 0; i < nSize; i++) {
            arrRandList[i] = i;
        }
        int[] arr = arrRandList;
        for (int i = 0; i < nSize; i++) {
            int randPos = getRandPos(nSize);
            int tmp = arr[i];
            arr[i] = arr[randPos];
            arr[randPos] = tmp;
        }
    }

    /**
     * Plays the next shuffled slot, rebuilding the order first when there is none or every slot
     * has been used. randPlayCurPos records the slot being played for playPre, then randPlayPos
     * moves on. bAutoPlay is passed to the charge check.
     */
    void randPlayCurList(boolean bAutoPlay) {
        if (curPlayList == null || curPlayList.size() == 0)
            AppLogger.log(Tag, "randPlayCurList,curlist == 0");
        if (arrRandList == null || randPlayPos >= arrRandList.length)
            randArrList(curPlayList.size());
        if (arrRandList != null) {
            if (randPlayPos < arrRandList.length && arrRandList[randPlayPos] >= 0) {
                randPlayCurPos = randPlayPos;
                play(curPlayList, arrRandList[randPlayPos], bAutoPlay);
                randPlayPos++;
                AppLogger.info("devuser","next---->randPlayCurPos:" + randPlayCurPos+",randPlayPos"+randPlayPos);
            }
        }
    }

    /**
     * Detaches both observers, persists state and drops the singleton, so the next getInstance
     * builds a fresh one.
     */
    protected void release() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_LIST, this);
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        saveData();
        instance = null;
    }

    /**
     * Writes what loadInitData reads. Child-teach lists are never saved, so the earlier saved
     * state stays. With no named list, every field resets; with a list but no track, the name is
     * kept and the track fields reset. The play mode is written in every other case.
     */
    void saveData() {
        if (curPlayList != null && curPlayList.getType() == ListType.LIST_CHILD_TEACH) {
            return;
        }
        if (curPlayList != null && !TextUtils.isEmpty(curPlayList.getName())) {
            ConfigStore.setStringValue("PlayControl", "CurListName", curPlayList.getName(), false);
            if (curPlayPos != -1 && curPlayMusic != null) {
                ConfigStore.setIntValue("PlayControl", "CurMusicQuality",
                        curPlayMusic.quality, false);
                ConfigStore.setLongValue("PlayControl", "CurMusicPos", curPlayPos, false);
                ConfigStore.setLongValue("PlayControl", "CurDuration", curMusicDuration, false);
                ConfigStore.setLongValue("PlayControl", "CurProgress", curMusicProgress, false);
            } else {
                ConfigStore.setIntValue("PlayControl", "CurMusicQuality", 0, false);
                ConfigStore.setLongValue("PlayControl", "CurMusicPos", -1L, false);
                ConfigStore.setLongValue("PlayControl", "CurDuration", 0L, false);
                ConfigStore.setLongValue("PlayControl", "CurProgress", 0L, false);

            }
        } else {
            ConfigStore.setIntValue("PlayControl", "CurMusicQuality", 0, false);
            ConfigStore.setStringValue("PlayControl", "CurListName", "", false);
            ConfigStore.setLongValue("PlayControl", "CurMusicPos", -1L, false);
            ConfigStore.setLongValue("PlayControl", "CurDuration", 0L, false);
            ConfigStore.setLongValue("PlayControl", "CurProgress", 0L, false);

        }
        ConfigStore.setLongValue("PlayControl", "PlayMode", curPlayMode, false);
    }

    protected void setChangeListener(
            IPlayRemoteListener.OnPlayContentChangedListener listener) {
        this.mChangeListener = listener;
    }

    protected void setIsInit(boolean bInit) {
        this.bInit = bInit;
    }

    /**
     * The mode must be 0 to 3; that condition is passed to BitmapChecker.check. A real change is
     * persisted at once and drops the shuffle so mode 3 starts fresh. Observers are notified only
     * when monitor is true.
     */
    public void setPlayMode(int mode, boolean monitor) {

        BitmapChecker.check(mode == 2
                || mode == 1
                || mode == 3
                || mode == 0);
        if (curPlayMode != mode) {
            curPlayMode = mode;
            ConfigStore.setLongValue("PlayControl", "PlayMode", mode, false);

            clearRandList();
            if (monitor)
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>(){
					@Override
					public void call() {
						ob.IPlayControlObserver_ChangePlayMode(curPlayMode);
					}
                });
        }
    }

    public void setPlaySwitchMode(int playSwitchMode) {
        this.playSwitchMode = playSwitchMode;
    }

    /**
     * Selects the track at curPlayPos. An out-of-range index, such as -1 or a saved index beyond a
     * shortened list, clears both the track and the index.
     */
    void updatePlayMusic() {
        if (curPlayList != null && curPlayPos < curPlayList.size() && curPlayPos > -1)
            curPlayMusic = curPlayList.get(curPlayPos);
        else {
            curPlayMusic = null;
            curPlayPos = -1;
        }
    }

    /**
     * Reverse of updatePlayMusic: finds curPlayMusic in the list and clears it when it is absent.
     */
    void updatePlayPos() {
        if (curPlayList != null) {
            curPlayPos = curPlayList.indexOf(curPlayMusic);
            if (curPlayPos == -1) {
                curPlayMusic = null;
            }
        } else {
            curPlayMusic = null;
            curPlayPos = -1;
        }
    }

    /**
     * Builds one pipe-separated play-log line for logInfo.logMusic. Without a logged track it
     * stops early (before the first log, without bDiff), or with bDiff takes the current track
     * with its list source and nominal bitrate. With bDiff the line goes once per session to
     * AppLogger.checkEntry. Otherwise it is uploaded, and error endings send a second line.
     */
    public void realtimeLogPlay(String strContent, boolean bDiff) {
    	if (logInfo.logMusic == null) {
    		AppLogger.log("PlAY_MUSIC_LOG", "logInfo.logMusic is null");
    		if (logInfo.hasPlayedMusic || bDiff) {
    			if (bDiff) {
					if (curPlayMusic == null)
						return;
					if (curPlayList == null)
						return;
					logInfo.logMusic = curPlayMusic;
					logInfo.logList = curPlayList;
					curPlayMusic.lsrc = curPlayList.getLsrc();
					logInfo.logMusic.bitrate = BitrateInfo.getBitrateNum(Quality.values()[curPlayMusic.quality], DownloadProxy.DownType.PLAY);
				}
			} else {
				TimeTracker.mark("MusicOne");
				return;
			}
		}

		try {
			// When the service returns no log info, bitrate and format come from the track
			// instead.
			PlayLogInfo log = ServiceMgr.getPlayProxy().getPlayLogInfo();
			if (log == null) {
				AppLogger.log("PlAY_MUSIC_LOG", "PlayLogInfo is null");
				log = new PlayLogInfo();
				log.bitrate = logInfo.logMusic.bitrate;
				log.format = logInfo.logMusic.format;
			}
			if (logDate == null) {
				logDate = new Date();
			}
			// The date appended to the source path is the track's createTime when set, otherwise
			// now, formatted as yyyyMMdd by sdf.
			if (logInfo.logMusic != null && logInfo.logMusic.createTime != 0)
				logDate.setTime(logInfo.logMusic.createTime);
			else
				logDate.setTime(System.currentTimeMillis());
			String date = sdf.format(logDate);

			// 通过logInfo获取psrc
			StringBuilder psrc = new StringBuilder(2048);
			// Source path priority: a radio list's own source, then the offline-radio label, then
			// the musicPsrc row keyed by track id (with recommendation details when the track has
			// them), then a fallback label. Local files are always tagged as local songs.
			if (logInfo.logList.getRadioId() != 0 && logInfo.logList.getRadioPsrc() != null) {// Radio
				psrc.append(logInfo.logList.getRadioPsrc());
				psrc.append("(").append(date).append(")");
			} else if (logInfo.logList.getType() == ListType.LIST_OFFLINE_MUSIC_ALL) {
				psrc.append("我的->离线电台").append("(").append(date).append(")");
			} else {// list by list psrc from db
				if(AppLogger.isDebug()){
					AppLogger.log("PlayControlImpl","psrc:logInfo.logMusic: "+logInfo.logMusic.rid+" logInfo.logList:"+logInfo.logList.getType());
				}
				if (!logInfo.logMusic.isLocalFile()) {
					if (ListHelp.isDownloadOrLocal(logInfo.logList)) {// 1.列表为“下载管理”或“本地歌曲”则取该rid在musicPsrc表中的psrc
						MusicPsrc musicpsrc = MusicPsrcHandler.load((int) logInfo.logMusic.rid);
						if (musicpsrc != null && musicpsrc.psrc != null) {
							psrc.append(musicpsrc.psrc).append("(").append(musicpsrc.date).append(")");
						} else {
							psrc.append("我的->下载管理->" + logInfo.logMusic.name);
						}
					} else {// 2.其他列表查musicpsrc，取到时附加music的推荐信息，并打印
						MusicPsrc musicpsrc = MusicPsrcHandler.load((int) logInfo.logMusic.rid);
						if (musicpsrc != null && musicpsrc.psrc != null) {
							if (logInfo.logMusic.getRecommendInfo() != null) {
								psrc.append(musicpsrc.psrc).append("-")
										.append("<PID_").append(logInfo.logMusic.getRecommendInfo().getPid())
										.append(";SEC_").append(logInfo.logMusic.getRecommendInfo().getSection())
										.append(";POS_").append(logInfo.logMusic.getRecommendInfo().getPosition())
										.append(";DIGEST_").append(logInfo.logMusic.getRecommendInfo().getDigest())
										.append(">").append("(").append(musicpsrc.date).append(")");
							} else {
								psrc.append(musicpsrc.psrc).append("(").append(musicpsrc.date).append(")");
							}

							if (AppLogger.isDebug()) {
								AppLogger.log("PlayControlImpl","psrc:get psrc from db : "+psrc);
							}
						} else {
							psrc.append("其他").append("(").append(date).append(")");
						}
					}
				} else {// 本地文件播放，记为本地歌曲
					psrc.append("我的->本地歌曲->" + logInfo.logMusic.name).append("(").append(date).append(")");
				}
			}
			psrc = checkAndReplacePsrc(psrc);
			if(AppLogger.isDebug()){
				AppLogger.log("PlayControlImpl","psrc:final psrc : "+psrc);
			}
			String psrcString = psrc.toString();
			psrc.setLength(0);
			StringBuilder buffer = new StringBuilder(2048);

			buffer.append("NA:").append(logInfo.logMusic.name);
			buffer.append("|AR:").append(logInfo.logMusic.artist);
			buffer.append("|AL:").append(logInfo.logMusic.album);
			buffer.append("|RID:").append(logInfo.logMusic.rid);
			// DUR is in seconds: logInfo.duration in milliseconds divided by 1000 when known
			// (215000 gives 215), otherwise the track's own duration.
			buffer.append("|DUR:").append(logInfo.duration > 0 ? (logInfo.duration / 1000)
					: logInfo.logMusic.duration);
			int ret = 0;
			// T is 0 for tracks with an online id and 1 otherwise.
			if (logInfo.logMusic.rid > 0)
				ret = 0;
			else
				ret = 1;
			buffer.append("|T:").append(ret);
			buffer.append("|CTYPE:").append((!logInfo.logMusic.isLocalFile() ? "song0" : "song1"));
			buffer.append("|SUBTYPE:MUSIC");
			// PT and NPT use live progress when present, else the random progress chosen in
			// onRealStart; both are in seconds.
			int pt = curMusicProgress > 0 ? curMusicProgress : logInfo.progress;
			buffer.append("|PT:").append(pt / 1000);
			buffer.append("|NPT:").append(pt / 1000);
			buffer.append("|DELAY:").append(logInfo.delayPlayTime);
			buffer.append("|BLKTM:").append(logInfo.blockTime);
			buffer.append("|BLKCNT:").append(logInfo.blockCount);
			// A service bitrate of 0 or less is replaced by the nominal bitrate for the track's
			// quality.
			int curBitrate = log.bitrate;
			if (curBitrate <= 0) {
				curBitrate = BitrateInfo.getBitrateNum(Quality.values()[logInfo.logMusic.quality], DownloadProxy.DownType.PLAY);
			}
			buffer.append("|BR:").append(curBitrate);
			buffer.append("|FMT:").append(log.format);
			// CACHE is 1 when the service reports that the file was not downloaded during play.
			buffer.append("|CACHE:").append(!log.download ? 1 : 0);
			buffer.append("|DOWNLOAD:").append(logInfo.fromDownload ? 1 : 0);
			// The list source falls back from the track to logInfo. Empty values and any
			// containing "list" or "null" become the play-queue label.
			String lsrc = logInfo.logMusic.lsrc;
			if (TextUtils.isEmpty(lsrc)) {
				lsrc = logInfo.lsrc;
			}
			if (TextUtils.isEmpty(lsrc) || lsrc.toLowerCase().contains("list")
					|| lsrc.toLowerCase().contains("null"))
				lsrc = "播放队列";
			buffer.append("|LSRC:").append(lsrc);
			buffer.append("|PSRC:").append(psrcString);
			buffer.append("|FISIZE:").append(logInfo.logMusic.fileSize);
			buffer.append("|SPEED:").append(log.averageSpeed);
			buffer.append("|ENDTYPE:").append(logInfo.endType);
			buffer.append("|MEM:").append(DisplayUtils.getMemInfo());
			buffer.append("|LISTENSAVE:").append((ConfigStore.getBoolValue("", "download_when_play_setting_enable", false)));
			// 当前蓝牙路由名称
			buffer.append("|BLUETOOTH_NAME:").append(DisplayUtils.getBluetoothInfo().get("BLUETOOTH_NAME"));
			buffer.append("|BLUETOOTH_TYPE:").append(DisplayUtils.getBluetoothInfo().get("BLUETOOTH_TYPE"));

			// Search keyword, result count and search number are added only when the track's
			// source mentions search.
			if (logInfo.logMusic.psrc != null && logInfo.logMusic.psrc.contains("搜索")) {
				buffer.append("|keyword:").append(ListTypeHelper.getInstance().getKeyword());
				buffer.append("|SNUM:").append(ListTypeHelper.getInstance().getResultNum());
				buffer.append("|SEARCHNO:").append(ListTypeHelper.getInstance().getSearchNo());
			}
			AppLogger.log("PlAY_MUSIC_LOG", strContent);

			buffer.append("|ENDTYPE:").append(logInfo.endType);
			// errorCode and errorDesc hold whatever the last onFailed set, since clearLogMusic
			// does not reset them.
			buffer.append("|ERROR_CODE:").append(logInfo.errorCode);
			buffer.append("|ERROR_DESC:").append(logInfo.errorDesc);
			buffer.append("|ExtraContent:").append(strContent);

			// bDiff lines are recorded at most once per session through hasSavedMusic, and are
			// skipped when a log was already sent but no previous track exists. This path returns
			// before clearLogMusic.
			if (bDiff) {
				if (!logInfo.hasSavedMusic) {
					logInfo.hasSavedMusic = true;
					if (logInfo.hasPlayedMusic && prePlayMusic == null) {
						return;
					}
					buffer.append("|ExtraContent:").append(strContent);
					AppLogger.checkEntry(FeeSettings.FeeKind.PLAY_MUSIC.name(), buffer.toString(), 0);
				}
				return;
			}

			String extend = FeeSettings.FeeKind.PLAY_MUSIC.name();
			LogUploader.sendLog(extend, buffer.toString(), 0);
			
			logInfo.hasPlayedMusic = true;
			
			// Error endings also send a PLAY line with host, HTTP code and encoded URL, tagged
			// with the error code. Errors for space, SD card, network, Wi-Fi-only,
			// download-while-playing, non-VIP and missing file are excluded.
			if (logInfo.endType == LogInfo.END_ERROR) {
				if (logInfo.errorCode != ErrorCode.NO_SPACE.ordinal()
						&& logInfo.errorCode != ErrorCode.ONLYWIFI.ordinal()
						&& logInfo.errorCode != ErrorCode.DOWNWHENPLAY.ordinal()
						&& logInfo.errorCode != ErrorCode.NO_NETWORK.ordinal()
						&& logInfo.errorCode != ErrorCode.NO_SDCARD.ordinal()
						&& logInfo.errorCode != ErrorCode.NOT_VIP_USER.ordinal()
						&& logInfo.errorCode != ErrorCode.FILENOTEXIST.ordinal()) {
					buffer.append("|HTTPHOST:").append(StringUtils.getHost(logInfo.url));
					buffer.append("|HTTPCODE:").append(logInfo.httpcode);
					String urlEncodeStr = "";
					if (!TextUtils.isEmpty(logInfo.url)) {
						urlEncodeStr = UrlManager.encodeParams(logInfo.url.getBytes());
					}
					buffer.append("|HTTPURL:").append(urlEncodeStr);

					LogUploader.sendLog(FeeSettings.FeeKind.PLAY.name(), buffer.toString(),
							logInfo.errorCode);
				}
			}

			buffer.setLength(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
        // Runs after an upload or after an exception, so the next track starts from empty log
        // fields.
        clearLogMusic();

    }

    /**
     * Same as play(list, pos) but forwards bAutoplay to the charge check and leaves playSwitchMode
     * as the caller set it, for example MODE_AUTO_NEXT from autoPlayNext.
     */
    public boolean play(final MusicList newList, final int nPos, final boolean bAutoplay) {
    	clearInterCutHashCode(newList, nPos);

        if (MusicChargeManager.getInstance().checkMusicListLimit(newList, nPos, -1, bAutoplay)) {
            return playShowTips(newList, nPos, -1);
        }
        return false;
    }

    /**
     * Resume variant: progress in milliseconds reaches playNow, which presets curMusicProgress so
     * the proxy starts from that point.
     */
    public boolean play(final MusicList newList, final int nPos, final int progress) {
    	clearInterCutHashCode(newList, nPos);

        if (MusicChargeManager.getInstance().checkMusicListLimit(newList, nPos, progress, false)) {
            return playShowTips(newList, nPos, progress);
        }
        return false;
    }

    /**
     * Hands one track to the proxy. The track's quality is chosen when it is 0 or automatic. The
     * retry counter and failure flag are cleared, and observers learn the switch reason
     * synchronously. With no proxy, ServiceMgr is asked to connect and false is returned. TOOFAST
     * means false; any other result counts as accepted.
     */
    boolean play(Music info, int seekPos) {
        final Music music = info;
        if (curPlayMusic != null) {
            if (curPlayMusic == music) {
                curPlayMusic.quality = music.quality;
                curPlayMusic.autoQuality = music.autoQuality;
            } else {
                curPlayMusic.quality = 0;
                curPlayMusic.autoQuality = false;
            }
        }
        if (music.quality == 0 || music.autoQuality) {
            music.quality = QualityUtils.getPlayQuality(music);
        }
        retryTimes = 0;
        music.playFailed = false;
        // Status is read before the proxy call, so the start point reflects the state before this
        // request.
        PlayProxy.Status state = getStatus();
        if (mChangeListener != null) {
            mChangeListener.onPlayContentChanged(PlayContent.MUSIC);
        }
        // 通知播放切换模式
        final int tmpMode = playSwitchMode;
        if (tmpMode > 0) {
            ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_PLAYCONTROL, new ObserverCallback<PlayControlListener>() {
                @Override
                public void call() {
                    ob.IPlayControllObserver_SwitchModeChanged(music,tmpMode);
                }
            });
            // The reason is consumed, so a later switch without a reason is not reported with this
            // one.
            playSwitchMode = 0;
        }else {
            AppLogger.log("SwitchMode", "未知播放模式触发！");
        }
        if(ServiceMgr.getPlayProxy() == null)
        {
            AppLogger.log("playProxy", "play.but Proxy is Null");
            ServiceMgr.connect(null);
            return false;
        }
        PlayProxy.ErrorCode errorStatus;
        if (curPlayList == null
                || (!"电台".equals(curPlayList.getName()) && !"免流量电台".equals(curPlayList.getName()))) {
            // Non-radio tracks start at curMusicProgress when the proxy is in INIT state or
            // seekPos is positive; radio uses the saved progress only in INIT state. All other
            // cases start at 0.
            if (state == PlayProxy.Status.INIT || seekPos > 0)
                errorStatus = ServiceMgr.getPlayProxy().play(music, false, curMusicProgress, isPlayChildTeachList());
            else
                errorStatus = ServiceMgr.getPlayProxy().play(music, false, 0, isPlayChildTeachList());
        } else {
            if (state == PlayProxy.Status.INIT)
                errorStatus = ServiceMgr.getPlayProxy().play(music, true, curMusicProgress, isPlayChildTeachList());
            else
                errorStatus = ServiceMgr.getPlayProxy().play(music, true, 0, isPlayChildTeachList());
        }
        AppLogger.log(Tag, "play music:" + music.name);
        // Any earlier prefetch is cancelled; onRealStart starts a new one once audio begins.
        cancelPrefetch();
        if (errorStatus == PlayProxy.ErrorCode.TOOFAST) {
            AppLogger.log(Tag, "play click too fast");
            return false;
        } else
            return true;
    }

    @Override
    public void IListObserver_OnOfflineDownStateChanged(boolean oldState) {
    }

    @Override
    public void IListObserver_OnWifiDownStateChanged(String oldName, int state, Music config, int errorcode) {
    }

    @Override
    public void IListObserver_OnWifiDownSuccess(String sucName, Music info) {
    }

    @Override
    public void IListObserver_OnWifiDownFlagChanged(String oldName, boolean autoDownload) {
    }

    @Override
    public void IListObserver_changeName(String oldName, String newName) {
    }

    @Override
    public void IListObserver_startLoad() {
    }

    /**
     * Created on first use by getRandPos.
     */
    Random random = null;

    /**
     * Per-track data for the play log. The END_ values fill endType: complete from onStop, user
     * from playNow, error from onFailed.
     */
    static class LogInfo {
        public static final int END_COMPLETE = 0;
        public static final int END_USER = 1;
        public static final int END_ERROR = 2;
        Music logMusic;
        MusicList logList;
        int blockCount;
        /**
         * blockTime sums stall milliseconds; blockStartTime marks when the current stall began.
         */
        int blockTime;
        long blockStartTime;

        /**
         * delayPlayTime is onRealStart's start time minus startPlayTime, which playNow sets.
         */
        long delayPlayTime;
        long startPlayTime;

        int endType;
        int progress;
        int duration;

        int errorCode;
        String errorDesc;
        String url;
		int httpcode;
		String lsrc;
        boolean fromDownload = false;
        boolean hasPlayedMusic = false;  //表示已经播放过音乐
        boolean hasSavedMusic = false;
    }

    /**
     * Clears the queue when it holds a user-owned list type, either on a login outside auto-login
     * or on a successful logout.
     */
    private UserInfoObserver userInfoMgrObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean bLogin,
                String userName, String pwd) {
            if (!isAutoLogin && curPlayList != null && bLogin
                    && ListType.USER_LIST_TYPES.contains(curPlayList.getType()))
                clearCurList();
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String info, int logOutType) {
            if (curPlayList != null && success
                    && ListType.USER_LIST_TYPES.contains(curPlayList.getType()))
                clearCurList();
        }
    };
    /**
     * Formats the date inside the source path. logDate is reused across logs and created on first
     * use.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    Date logDate = null;

}
