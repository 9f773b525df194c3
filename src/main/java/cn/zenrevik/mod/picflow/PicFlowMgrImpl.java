/*
 * Manages the picture feed attached to songs: it loads a song's feed list, keeps a guest's likes
 * and a set of shown item ids in memory, tracks play-page time, and sends likes, reports, deletes,
 * publishes and counters to the server. Each network call runs as a task on ThreadUtils' NET pool.
 * Results reach the UI only through ObserverCenter notices on OBSERVER_PICFLOW, as success
 * callbacks or error callbacks with an int code. init must run before the login observer can clear
 * guest likes, and release undoes that registration. Publishing is two steps:
 * buildLocalPublishItem creates a pending item and UpdateLocalPublishItem or removePublishItem
 * consumes it.
 */
package cn.zenrevik.mod.picflow;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.picflow.PicFlowInfo;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.player.activities.MainActivity;

import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.adapters.PicFlowObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicFlowMgrImpl implements IPicFlowMgr {
    /**
     * Same figure as the last argument passed to CacheManager.put in the feed task; this constant
     * itself is not read in the code here.
     */
    private static final int CACHE_MINS = 1440;
    private static final String TAG = "PicFlowMgrImpl";
    /**
     * Feed item ids liked while userId is 0; created lazily by requestLike, applied to fetched
     * lists by checkGuestLikeFlag and emptied on a successful login.
     */
    private HashSet<String> guestLikeList;
    /**
     * Ids of items shown since the last sendPicShowNum; it is a set, so an id shown twice is
     * counted once per batch.
     */
    private HashSet<String> showedPicFlowIds;
    public static final String CACHE_PICFLOW_CATEGORY = "PICFLOW_CACHE";
    public static final String PIC_PSRC = "图贴";
    private static final long MAX_JSON_SIZE = 32768;
    /**
     * Accumulated play-page time. It is read and written only under the lock on this instance, so
     * adds and the read-and-reset in sendNowPlayPageDurtion do not interleave.
     */
    private long playPageDurtion = 0;
    /**
     * The pending publish item. While it is non-null, buildLocalPublishItem refuses to start
     * another one.
     */
    private PicFlowInfo publishingItem = null;
    /**
     * The first call to isServerOpenPicFlow sets this, and after that the cached
     * isServerSwitchResult is returned without reading the config again.
     */
    private boolean isReadServerConfig = false;
    private boolean isServerSwitchResult = false;
    /**
     * Login listener: when a login succeeds, the guest likes are dropped, because the server now
     * answers for the logged-in user.
     */
    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String extra) {
            if (success && PicFlowMgrImpl.this.guestLikeList != null) {
                PicFlowMgrImpl.this.guestLikeList.clear();
            }
        }
    };

    /**
     * Must be called before the guest-like reset on login can take effect; it pairs with release.
     */
    @Override
    public void init() {
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_USERINFO, this.userInfoMgrObserver);
    }

    @Override
    public void release() {
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_USERINFO, this.userInfoMgrObserver);
    }

    /**
     * Returns false and changes nothing while an earlier item is still pending. Otherwise it fills
     * a placeholder with id "-1", publish time 0, type 0 and zero counts, which the server
     * response later overwrites in UpdateLocalPublishItem.
     */
    @Override
    public boolean buildLocalPublishItem(UserInfo userInfo, String picPath, String content) {
        if (this.publishingItem != null) {
            return false;
        }
        this.publishingItem = new PicFlowInfo();
        this.publishingItem.id = "-1";
        this.publishingItem.publishTime = 0;
        this.publishingItem.picPath = picPath;
        PicFlowInfo picFlowInfo = this.publishingItem;
        picFlowInfo.content = content;
        picFlowInfo.type = 0;
        picFlowInfo.likeCount = 0;
        picFlowInfo.commentCount = 0;
        picFlowInfo.userId = "" + userInfo.getUid();
        // If the nickname is empty, the name field takes the value of getHeadPic instead.
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            this.publishingItem.userName = userInfo.getNickname();
        } else {
            this.publishingItem.userName = userInfo.getHeadPic();
        }
        this.publishingItem.userLevel = userInfo.getLevel();
        return true;
    }

    /**
     * Durations add up across calls until sendNowPlayPageDurtion takes and resets the total.
     */
    @Override
    public void addNowPlayPageDurtion(long duration) {
        synchronized (this) {
            this.playPageDurtion += duration;
        }
    }

    /**
     * The total is taken and set to zero in one locked step inside the task. Time added after that
     * step is kept for the next send, so none is counted twice.
     */
    @Override
    public void sendNowPlayPageDurtion(final int userId) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                long duration;
                // Locking on the outer instance matches addNowPlayPageDurtion; locking on the
                // Runnable would not exclude it.
                synchronized (PicFlowMgrImpl.this) {
                    duration = PicFlowMgrImpl.this.playPageDurtion;
                    PicFlowMgrImpl.this.playPageDurtion = 0L;
                }
                new HttpRequest().execute(UrlManager.getSameByDurationUrl(userId, duration));
            }
        });
    }

    /**
     * Returns at once; the outcome arrives later as onLoadMusicPicFlowListSuccess or
     * onLoadMusicPicFlowListError on the feed observers.
     */
    @Override
    public void requestPicFlowByMusic(Music playingMusic, int sortType, int startIndex, int userId, long lastItemTime, boolean needForce) {
        BitmapChecker.check(playingMusic);
        AppLogger.logToDebugFile("PicFlow", "requestPicFlowByMusic start-->");
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new PicFlowByMusicTask(playingMusic, sortType, startIndex, userId, lastItemTime, needForce));
    }

    /**
     * Carries one request's arguments from the calling thread to the NET pool so that run() sees a
     * fixed snapshot.
     */
    private class PicFlowByMusicTask implements Runnable {
        final Music music;
        final boolean needForce;
        final int sortType;
        final long lastItemTime;
        final int startIndex;
        final int userId;

        PicFlowByMusicTask(Music music, int sortType, int startIndex, int userId, long lastItemTime, boolean needForce) {
            this.music = music;
            this.sortType = sortType;
            this.startIndex = startIndex;
            this.userId = userId;
            this.lastItemTime = lastItemTime;
            this.needForce = needForce;
        }

        /**
         * Order: build the URL, try the cache unless forced, fall back to the network only on a
         * connected non-mobile link, reject empty or oversized bodies, parse, cache good network
         * results, then notify. Each early exit sends one error code: 208 for no music, 209 for no
         * connection, 201 for mobile network, 200 for oversize, 202 for an unparsable body, 204
         * for no bytes, or the parsed currentIndex when it is non-zero.
         */
        @Override
        public void run() {
            byte[] cachedBytes;
            byte[] bytes;
            int fromNetwork;
            Music music = this.music;
            if (music == null) {
                PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(208);
                return;
            }
            final String sameSongUrl = UrlManager.getSameSongUrl(music.rid, music.name, this.music.artist, this.sortType, this.startIndex, this.userId, this.lastItemTime);
            AppLogger.logToDebugFile(PicFlowMgrImpl.TAG, "requestPicFlowByMusic->" + sameSongUrl);
            // With needForce the cache is skipped entirely, so the request goes to the network or
            // fails on the network checks.
            if (this.needForce) {
                cachedBytes = null;
            } else {
                cachedBytes = PicFlowMgrImpl.this.getJsonByCache(sameSongUrl);
            }
            // When there are no cached bytes, a mobile connection does not fetch; it reports 201
            // and returns.
            if (cachedBytes == null) {
                if (!NetworkStateUtil.isNetworkConnected()) {
                    PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(209);
                    return;
                } else if (NetworkStateUtil.isMobileNetwork()) {
                    PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(201);
                    return;
                } else {
                    fromNetwork = 1;
                    bytes = new HttpRequest().executeBytes(sameSongUrl);
                    // A body shorter than 2 bytes is treated as no body, so it ends in the 204
                    // notice below.
                    if (bytes != null && bytes.length < 2) {
                        bytes = null;
                    }
                }
            } else {
                bytes = cachedBytes;
                fromNetwork = 0;
            }
            if (bytes != null) {
                // Anything over MAX_JSON_SIZE (32768 bytes) is not parsed. For example, a
                // 40000-byte body reports error 200.
                if (bytes.length > PicFlowMgrImpl.MAX_JSON_SIZE) {
                    try {
                        // The size check guarantees at least 32769 bytes, so taking the first 256
                        // cannot go out of range. Any failure while showing the error is swallowed
                        // so the 200 notice still goes out.
                        final String header = new String(bytes, 0, 256);
                        ActivityHelper.showLargeJsonError(MainActivity.getInstance(), header);
                        AppLogger.logToDebugFile("PicFlow", "json.size to large:" + bytes.length + ",header:" + header);
                    } catch (Exception ignored) {
                    }
                    PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(200);
                    return;
                }
                final PicFlowRoot parserListByMusic = PicFlowJsonParser.parserListByMusic(new String(bytes));
                // Only a fresh network response whose status (currentIndex) is 0 is stored. Bytes
                // that came from the cache are not written back, so their stored entry is not
                // refreshed.
                if (parserListByMusic != null && parserListByMusic.currentIndex == 0 && fromNetwork != 0 && !TextUtils.isEmpty(sameSongUrl)) {
                    CacheManager.getInstance().put(PicFlowMgrImpl.CACHE_PICFLOW_CATEGORY, 60, 1440, sameSongUrl, bytes);
                }
                // currentIndex acts as a result status here: 0 means success, and any other value
                // is passed on unchanged as the error code.
                if (parserListByMusic != null && parserListByMusic.currentIndex == 0) {
                    PicFlowMgrImpl.this.checkGuestLikeFlag(parserListByMusic);
                    PicFlowMgrImpl.this.sendListByMusicSuccessSyncNoticeToUI(parserListByMusic);
                    return;
                } else if (parserListByMusic != null) {
                    PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(parserListByMusic.currentIndex);
                    return;
                } else {
                    PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(202);
                    return;
                }
            }
            PicFlowMgrImpl.this.sendListByMusicFaildSyncNoticeToUI(204);
        }
    }

    /**
     * Marks each item whose id is in the guest set as liked, so a guest's earlier likes show on a
     * freshly loaded list. It does nothing when no guest likes exist. The list's items are changed
     * in place.
     */
    @Override
    public void checkGuestLikeFlag(PicFlowRoot picFlowRoot) {
        HashSet<String> hashSet = this.guestLikeList;
        if (hashSet != null && hashSet.size() > 0) {
            List<PicFlowInfo> infos = picFlowRoot.getInfos();
            for (int i = 0; i < infos.size(); i++) {
                PicFlowInfo picFlowInfo = infos.get(i);
                if (this.guestLikeList.contains(picFlowInfo.id)) {
                    picFlowInfo.isLiked = true;
                }
            }
        }
    }

    /**
     * Returns null for an empty URL. On a connected non-mobile network, an entry that isCached
     * reports is skipped (null) so the caller fetches again. Otherwise, on mobile, offline or
     * without that flag, it returns whatever getBytes holds for the URL.
     */
    private byte[] getJsonByCache(String url) {
        boolean notWifi;
        if (!TextUtils.isEmpty(url)) {
            boolean isCached = CacheManager.getInstance().isCached(CACHE_PICFLOW_CATEGORY, url);
            if (!NetworkStateUtil.isNetworkConnected() || NetworkStateUtil.isMobileNetwork()) {
                notWifi = true;
            } else {
                notWifi = false;
            }
            if (isCached && !notWifi) {
                return null;
            }
            return CacheManager.getInstance().getBytes(CACHE_PICFLOW_CATEGORY, url);
        }
        return null;
    }

    /**
     * Sends one error code to every feed observer through the observer center.
     */
    private void sendListByMusicFaildSyncNoticeToUI(final int code) {
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
            @Override
            public void call() {
                ob.onLoadMusicPicFlowListError(code);
            }
        });
    }

    /**
     * A null list becomes error 202, the same code as a parse failure in the feed task.
     */
    private void sendListByMusicSuccessSyncNoticeToUI(final PicFlowRoot list) {
        if (list == null) {
            sendListByMusicFaildSyncNoticeToUI(202);
            return;
        }
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
            @Override
            public void call() {
                ob.onLoadMusicPicFlowListSuccess(list);
            }
        });
    }

    /**
     * Fire-and-forget: the result content is only logged, and nothing is sent to observers.
     */
    @Override
    public void sendSavePictureStatic(String picId) {
        final String sameDownloadUrl = UrlManager.getSameDownloadUrl(picId);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().execute(sameDownloadUrl);
                if (AppLogger.isEnabled()) {
                    AppLogger.logToDebugFile(PicFlowMgrImpl.TAG, result.getContent() + "-->" + sameDownloadUrl);
                }
            }
        });
    }

    @Override
    public void sendClickStatic(String optType, String optInfo) {
        final String reportOptInfoUrl = UrlManager.getReportOptInfoUrl(optType, optInfo);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                HttpResult result = new HttpRequest().execute(reportOptInfoUrl);
                if (AppLogger.isEnabled()) {
                    AppLogger.logToDebugFile(PicFlowMgrImpl.TAG, result.getContent() + "-->" + reportOptInfoUrl);
                }
            }
        });
    }

    /**
     * Success needs both an HTTP success and a parsed status of 0. A parse failure reports 200, a
     * non-zero status reports that status, and an HTTP failure reports HTTP result's code.
     */
    @Override
    public void requestReport(final int userId, final String flowId, final String reason, final String detail) {
        final String reportSameUrl = UrlManager.getReportSameUrl(userId, flowId, reason, detail);
        AppLogger.logToDebugFile("PicFlow", "requestReport-->" + reportSameUrl);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().execute(reportSameUrl);
                if (result.isSuccess()) {
                    final PicFlowRoot resultInfo = PicFlowJsonParser.parserResultJson(result.getContent());
                    // Returning after each notice keeps the HTTP-failure notice below from also
                    // firing.
                    if (resultInfo != null && resultInfo.currentIndex == 0) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onReportSuccess(flowId);
                            }
                        });
                        return;
                    } else {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                PicFlowRoot picFlowRoot = resultInfo;
                                if (picFlowRoot != null) {
                                    ob.onReportError(picFlowRoot.currentIndex);
                                } else {
                                    ob.onReportError(200);
                                }
                            }
                        });
                        return;
                    }
                }
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                    @Override
                    public void call() {
                        ob.onReportError(result.code);
                    }
                });
            }
        });
    }

    /**
     * Same flow as requestReport, except that an unparsable body reports 202, not 200.
     */
    @Override
    public void requestDelete(final int userId, final String flowId, final long rid) {
        final String deleteSameUrl = UrlManager.getDeleteSameUrl(userId, flowId, rid);
        AppLogger.logToDebugFile("PicFlow", "requestDelete-->" + deleteSameUrl);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().execute(deleteSameUrl);
                if (result.isSuccess()) {
                    final String content = result.getContent();
                    AppLogger.logToDebugFile("PicFlow", "requestDelete--result->" + content);
                    final PicFlowRoot resultInfo = PicFlowJsonParser.parserResultJson(content);
                    if (resultInfo != null && resultInfo.currentIndex == 0) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onDeleteSuccess(flowId);
                            }
                        });
                        return;
                    } else {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                PicFlowRoot picFlowRoot = resultInfo;
                                if (picFlowRoot != null) {
                                    ob.onDeleteError(picFlowRoot.currentIndex);
                                } else {
                                    ob.onDeleteError(202);
                                }
                            }
                        });
                        return;
                    }
                }
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                    @Override
                    public void call() {
                        ob.onDeleteError(result.code);
                    }
                });
            }
        });
    }

    /**
     * Same success and error rules as requestDelete; an unparsable body gives 202.
     */
    @Override
    public void requestUnlike(final int userId, final String flowId) {
        final String adStateUrl = UrlManager.getAdStateUrl(userId, flowId);
        AppLogger.logToDebugFile("PicFlow", "requestUnLike-->" + adStateUrl);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().execute(adStateUrl);
                if (result.isSuccess()) {
                    final String content = result.getContent();
                    AppLogger.logToDebugFile("PicFlow", "requestUnLike--result->" + content);
                    final PicFlowRoot resultInfo = PicFlowJsonParser.parserResultJson(content);
                    if (resultInfo != null && resultInfo.currentIndex == 0) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onUnlikeSuccess(flowId);
                            }
                        });
                        return;
                    } else {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onUnlikeError(resultInfo != null ? resultInfo.currentIndex : 202);
                            }
                        });
                        return;
                    }
                }
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                    @Override
                    public void call() {
                        ob.onUnlikeError(result.code);
                    }
                });
            }
        });
    }

    /**
     * The local guest set changes before the request is sent, so it reflects the like even if the
     * request later fails. For a logged-in user, requestLike only sends to the server; success
     * needs only HTTP success, not a parsed status.
     */
    @Override
    public void requestLike(int userId, long rid, final String flowId, final boolean liked) {
        // guests keep their likes locally until they log in
        if (userId == 0) {
            // The set is created on the first guest like or unlike; before that,
            // checkGuestLikeFlag has nothing to apply.
            if (this.guestLikeList == null) {
                this.guestLikeList = new HashSet<>(32);
            }
            if (liked) {
                if (!this.guestLikeList.contains(flowId)) {
                    this.guestLikeList.add(flowId);
                }
            } else {
                this.guestLikeList.remove(flowId);
            }
        }
        // The same request goes out for guests and logged-in users; userId 0 is passed through as
        // is.
        final String zanSameUrl = UrlManager.getZanSameUrl(userId, flowId, rid, liked);
        AppLogger.logToDebugFile("PicFlow", "requestLike-->" + zanSameUrl);
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().execute(zanSameUrl);
                if (result != null && result.isSuccess()) {
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                        @Override
                        public void call() {
                            ob.onLikeSuccess(flowId, liked);
                        }
                    });
                } else {
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                        @Override
                        public void call() {
                            ob.onLikeError(result.code);
                        }
                    });
                }
            }
        });
    }

    /**
     * Empty ids and ids already recorded in this batch are ignored; others wait in the set until
     * sendPicShowNum.
     */
    @Override
    public void addPicShowStatic(String flowId) {
        if (this.showedPicFlowIds == null) {
            this.showedPicFlowIds = new HashSet<>(40);
        }
        if (!this.showedPicFlowIds.contains(flowId) && !TextUtils.isEmpty(flowId)) {
            AppLogger.logToDebugFile("PicFlow", "addPicShowStatic-->" + flowId);
            this.showedPicFlowIds.add(flowId);
        }
    }

    /**
     * When nothing has been recorded, it sends nothing. Otherwise it posts every recorded id in
     * one request.
     */
    @Override
    public void sendPicShowNum(int userId, long rid) {
        String flowIdStr = getFlowIdStr();
        if (!TextUtils.isEmpty(flowIdStr)) {
            final String postLookUrl = UrlManager.getPostLookUrl(userId, rid, flowIdStr);
            AppLogger.logToDebugFile("PicFlow", "sendPicShowNum-->" + postLookUrl);
            // The batch is cleared before the request runs and is not restored if it fails, so
            // each id is sent at most once per batch.
            this.showedPicFlowIds.clear();
            ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
                @Override
                public void run() {
                    HttpResult result = new HttpRequest().execute(postLookUrl);
                    AppLogger.logToDebugFile("PicFlow", "sendPicShowNum-->" + result.code + "," + result.getContent());
                }
            });
        }
    }

    /**
     * Drops the pending item and tells observers with code 0. With no pending item it does nothing
     * and sends no notice.
     */
    @Override
    public void removePublishItem() {
        final PicFlowInfo picFlowInfo = this.publishingItem;
        if (picFlowInfo != null) {
            this.publishingItem = null;
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                @Override
                public void call() {
                    ob.onPublishingItemFaild(picFlowInfo, 0);
                }
            });
        }
    }

    /**
     * Needs a pending item and a non-null image URL; if either is missing, it clears any pending
     * item and reports 207 with a null item. Otherwise it completes the item, posts its text and
     * image URL, and reports onAddPublishingItem or onPublishingItemFaild.
     */
    @Override
    public void UpdateLocalPublishItem(long rid, int userId, String picPath, final String imgUrl) {
        if (this.publishingItem != null && imgUrl != null) {
            PicFlowInfo picFlowInfo = this.publishingItem;
            picFlowInfo.picPath = picPath;
            picFlowInfo.picUrl = imgUrl;
            String picUrl = picFlowInfo.picUrl;
            PicFlowInfo picFlowInfo2 = this.publishingItem;
            // The small image URL comes from the full one by replacing "_o." with "_c.", so
            // "x_o.jpg" becomes "x_c.jpg". A URL without "_o." stays unchanged.
            picFlowInfo2.smallUrl = picUrl.replace("_o.", "_c.");
            this.publishingItem.musicId = "" + rid;
            final PicFlowInfo tmpItem = this.publishingItem;
            // The pending slot is freed before the upload, so a new item can be built while this
            // post is in flight; tmpItem keeps this one for the callbacks.
            this.publishingItem = null;
            final String postSameUrl = UrlManager.getPostSameUrl(rid, userId);
            ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
                @Override
                public void run() {
                    // Both values are URL-encoded so that '&' or '=' in the text cannot break the
                    // form fields.
                    String postData = "publishcontent=" + Uri.encode(tmpItem.content) + "&publishpicture=" + Uri.encode(imgUrl);
                    String response = HttpRequest.postBytes(postSameUrl, postData.getBytes());
                    // A "-1" response reports code 204, so "-1" is checked before trying to parse
                    // the response as JSON.
                    if ("-1".equals(response)) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onPublishingItemFaild(tmpItem, 204);
                            }
                        });
                        return;
                    }
                    try {
                        AppLogger.logToDebugFile("PicFlow", "UpdateLocalPublishItem:" + response);
                        JSONObject object = new JSONObject(response);
                        final String status = object.optString("resultcode");
                        if ("0".equals(status)) {
                            String id = object.optString("id");
                            long optLong = object.optLong("publishtime");
                            PicFlowInfo publishedItem = tmpItem;
                            // publishtime is multiplied by 1000, so 1700000000 becomes
                            // 1700000000000, which suits the server sending seconds and the item
                            // storing milliseconds.
                            publishedItem.publishTime = optLong * 1000;
                            publishedItem.id = id;
                            // The success notice is held back one second; if the sleep is
                            // interrupted, the catch below reports 206 and onAddPublishingItem is
                            // not sent.
                            Thread.sleep(1000L);
                            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                                @Override
                                public void call() {
                                    ob.onAddPublishingItem(tmpItem);
                                }
                            });
                            return;
                        }
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                // A non-numeric or missing resultcode falls back to 200; a numeric
                                // one, such as "5", is passed on as 5.
                                int code = 200;
                                try {
                                    code = Integer.parseInt(status);
                                } catch (Exception ignored) {
                                }
                                ob.onPublishingItemFaild(tmpItem, code);
                            }
                        });
                    } catch (JSONException e) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onPublishingItemFaild(tmpItem, 202);
                            }
                        });
                    } catch (InterruptedException e) {
                        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                            @Override
                            public void call() {
                                ob.onPublishingItemFaild(tmpItem, 206);
                            }
                        });
                    }
                }
            });
            return;
        }
        this.publishingItem = null;
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
            @Override
            public void call() {
                ob.onPublishingItemFaild(null, 207);
            }
        });
    }

    /**
     * Reads the feed switch only on the first call, and then returns the stored answer. The
     * enabled hook fires at most once, on that first read, and only when the switch is true.
     */
    @Override
    public boolean isServerOpenPicFlow() {
        if (!this.isReadServerConfig) {
            this.isReadServerConfig = true;
            this.isServerSwitchResult = ConfigStore.getBoolean("appconfig", "key_picflow_switch", false);
            if (this.isServerSwitchResult) {
                ActivityHelper.onPicFlowEnabled(MainActivity.getInstance());
            }
            StringBuilder sb = new StringBuilder();
            sb.append(Process.myPid());
            sb.append(",");
            sb.append(Thread.currentThread().getId());
            sb.append(" isServerOpenPicFlow-->");
            sb.append(this.isServerSwitchResult);
            AppLogger.logToDebugFile("PicFlow", sb.toString());
        }
        return this.isServerSwitchResult;
    }

    /**
     * Joins the non-empty recorded ids with commas and drops the trailing comma, so {"a","b"}
     * gives "a,b" or "b,a", in the set's iteration order. It returns "" when the set was never
     * created or holds no usable id.
     */
    private String getFlowIdStr() {
        if (this.showedPicFlowIds != null) {
            StringBuilder sb = new StringBuilder(32);
            Iterator<String> it = this.showedPicFlowIds.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (!TextUtils.isEmpty(next)) {
                    sb.append(next);
                    sb.append(",");
                }
            }
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Runs on the NORMAL pool, not NET, because it reads only the device's media store.
     */
    @Override
    public void requestLocalAlbumList(final Context context) {
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    try {
                        // Rows come newest first by date_added, so the loop keeps the most recent
                        // images.
                        cursor = ContactsMonitor.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "bucket_id", "bucket_display_name", "_display_name", "_data"}, null, null, "date_added desc");
                        if (cursor != null) {
                            final List list = new ArrayList();
                            while (cursor.moveToNext()) {
                                // Column 4 is "_data", the last one in the projection, which holds
                                // the image's file path.
                                String string = cursor.getString(4);
                                // skip button and ad images
                                if (string == null || !(string.contains("-btn.png") || string.contains("-ad.jpg"))) {
                                    list.add(string);
                                    // The loop stops once 20 paths are collected (size > 19), so
                                    // observers get at most 20.
                                    if (list.size() > 19) {
                                        break;
                                    }
                                }
                            }
                            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_PICFLOW, new ObserverCenter.ObserverCallback<PicFlowObserver>() {
                                @Override
                                public void call() {
                                    this.ob.onLocalAlbumLoaded(list);
                                }
                            });
                        }
                        if (cursor == null) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (cursor == null) {
                            return;
                        }
                    }
                    // The cursor is closed on the normal path and after a caught exception; the
                    // outer handler closes it on any other Throwable before rethrowing.
                    try {
                        cursor.close();
                    } catch (Exception ignored) {
                    }
                } catch (Throwable throwable) {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                    throw throwable;
                }
            }
        });
    }
}
