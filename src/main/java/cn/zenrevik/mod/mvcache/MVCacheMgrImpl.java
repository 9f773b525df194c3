/*
 * Resolves, caches, downloads and prefetches MV videos and reports each outcome to observers
 * registered under OBSERVER_MVCACHE through ObserverCenter. A play request first looks for a
 * downloaded or fully cached local file; otherwise a worker task fetches or takes the stream URL,
 * routes it through an HttpGetProxy backed by a cache filter, and posts a ready or failed
 * callback. The cache filter calls back into this object, and those callbacks drive a set of
 * shared flags that decide whether the user may seek or save the video. A separate prefetch chain
 * downloads the head of each item in a supplied list, one task at a time, advancing on success or
 * after enough data.
 */
package cn.zenrevik.mod.mvcache;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log.AppLogger;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mvcache.cache.CacheFilterNode;
import cn.zenrevik.mod.mvcache.cache.HttpCacheFilterImpl;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheDownloadListener;
import cn.zenrevik.mod.mvcache.cache.IHttpCacheFilter;
import cn.zenrevik.mod.mvcache.proxy.HttpGetProxy;
import cn.zenrevik.player.App;
import cn.zenrevik.service.DownloadDelegate;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.nowplay.MvResource;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observers.AppObserverBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import cn.zenrevik.service.DownloadDelegate.DataSrc;

/**
 * Acts as the MV cache manager, the listener for its own cache filter and the error callback for
 * its proxy. Most state is plain fields shared by caller threads, worker tasks and observer
 * callbacks, and only the prefetch methods lock on this object.
 */
public class MVCacheMgrImpl implements IMVCacheMgr, IHttpCacheDownloadListener, HttpGetProxy.IErrorCallback {
    /**
     * Age limit used by autoClearOldCacheFiles: 86,400,000 ms is 24 hours, measured from each
     * file's last-modified time.
     */
    private static final long LASTDATELIMIT = 86400000;
    /**
     * Values of playUrlType. isPlayLocal treats TYPE_DOWN and TYPE_FINISH_CACHE as local playback,
     * and the switches below branch on all four values.
     */
    static final int TYPE_DOWN = 1;
    static final int TYPE_FINISH_CACHE = 2;
    static final int TYPE_ONLINE_URL = 4;
    static final int TYPE_UNFINISH_CACHE = 3;
    /**
     * Suffix of partial cache files; checkCacheFileIsValid falls back to it, and safeDelete only
     * recurses into files that carry it.
     */
    private static String cacheFileExt = ".dat";
    /**
     * Suffix for files that safeDelete could not delete and renamed instead.
     */
    private static String delayDeleteFileExt = ".delay";
    private static String[] cacheFileFilter = {cacheFileExt};
    private IHttpCacheFilter mvCacheFilter;
    private HttpGetProxy mvHttpProxy;
    /**
     * Permission flags read by canDragProcess, canDownCacheFile and startDownCacheFile; every play
     * path and cache callback resets them according to playUrlType.
     */
    boolean userCanDragProcess = false;
    boolean userCanDownMVFile = false;
    /**
     * Local URI found by checkLocalFile, or null when the current video plays from the network.
     */
    Uri curMvUri = null;
    /**
     * True while the user has asked to keep the current video; endCacheFile only records the file
     * when this is still set.
     */
    boolean userDownloadMvFile = false;
    boolean curCacheFinished = false;
    /**
     * Set when the cache filter starts or reloads a cache file, and cleared on failure, end or
     * break of caching.
     */
    boolean defaultCacheStarted = false;
    /**
     * Set by downloadCacheFailed, and nothing in this class sets it back to false, so after one
     * failure realStartDownMv refuses whenever no cache is running.
     */
    boolean cacheFileIOError = false;
    Music curMv = null;
    String curQuality = null;
    /**
     * Rid the user chose not to cache; 0 means none, and rePlayAndDownMv and closeCacheProxyWork
     * clear it.
     */
    long userBreakCacheMvRid = 0;
    int playUrlType = TYPE_ONLINE_URL;
    /**
     * Seeded with the current time; used only by safeDelete to pick rename targets.
     */
    private Random rand = new Random(System.currentTimeMillis());
    boolean continueRequest = false;
    /**
     * Stream URL and bitrate written by the request tasks on worker threads and read by later
     * callbacks and getRealUrl.
     */
    String sUrl;
    String sBitrate;
    /**
     * At most one task of each kind is referenced; starting a new one cancels the old one first.
     */
    private RequestMVUrlTask requestMVUrlTask;
    private RequestExtMVUrlTask requestExtMVUrlTask;
    /**
     * Prefetch state: the item list, the index being worked on, the item and download-task id in
     * flight, and the rid or id of that item.
     */
    private List<BaseQukuItem> prefetchList;
    private int mPrefetchIndex;
    private BaseQukuItem mPrefetchingItem;
    private int currentPlayProxyId;
    /**
     * Positive while a prefetch task runs; removePrefetchTask leaves it at -1 and
     * removeCurrentPrefetchAndNext at 0.
     */
    private int curPrefetchTastId;
    private long prefetchId;
    protected void CopyFileAndRecordMV(final String quality) { }
    final private static String MVICON_BASE_URL = UrlConfig.UrlKeys.MVICON_BASE_URL.getValue();
    /**
     * Rotates through 1, 2 and 3 on each buildImgBaseUrl call.
     */
    private static volatile int ImgServerIndex = 1; //图片服务器
    /**
     * 2 * 1024 * 1024 = 2,097,152, the threshold for prefetch progress and for counting a partial
     * cache file as enough.
     */
    private static final int PREFETCH_MAX_SIZE = 2 * 1024 * 1024;
    private long mContinuePosition;
    /**
     * Static, so autoClearOldCacheFiles runs at most once per process.
     */
    private static boolean clearRunFlag = false;

    @Override
    public void init() { }

    @Override
    public void release() { }

    /**
     * 构建缓存文件名 *
     */
    private String buildCacheFileName(Music music, String quality) {
        // Names a cache file as rid, underscore, quality; for rid 123 and quality "MP4" the result
        // is "123_MP4".
        StringBuilder filename = new StringBuilder();
        filename.append(music.rid);
        filename.append("_");
        filename.append(quality);
        return filename.toString();
    }

    @Override
    public void asyncRequestMVPlayUrl(String url) {
    }

    @Override
    public void continueRequestMVPlayUrl(Music music, String quality, long position) { }

    /**
     * 请求清晰度地址 *
     */
    @Override
    public void asyncRequestMVPlayUrl(final Music mv, String m) {
        // A null video is reported as failure code -1 with rid 0, since there is no rid to report.
        if (mv == null) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlFailed(-1,0);
                }
            });
            return;
        }
        // The fields are set before checkLocalFile because it reads curQuality and its callback
        // reports the rid.
        curMv = mv;
        curQuality = m;
        continueRequest = false;
        // Left true only when a local file is found; the online path clears it again below.
        curCacheFinished = true;
        if(checkLocalFile(mv))
            return;
        curCacheFinished = false;
        // No local file, so the video streams online, and seeking and saving are allowed until the
        // cache callbacks say otherwise.
        playUrlType = TYPE_ONLINE_URL;
        userCanDragProcess = true;
        userCanDownMVFile = true;
        threadRequestMVUrl(m,mv);
    }

    /**
     * 第三方MV播放 *
     */
    @Override
    public void asyncRequestMVPlayUrl(final String uri, final long rid, String m) {
        // Third-party URIs fail with code 3 when empty or when App.getInstance() returns null.
        if (TextUtils.isEmpty(uri)) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlFailed(3,rid);
                }
            });
            return;
        }
        if (App.getInstance() == null) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlFailed(3, rid);
                }
            });
            return;
        }
        if (uri.contains("127.0.0.1")) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlReady(Uri.parse(uri),"",rid);
                }
            });
        } else {
            // A Music carrying only the rid is enough for the local-file check, the cache filter
            // and the proxy to identify the video.
            Music mv = new Music();
            mv.rid = rid;
            curMv = mv;
            curQuality = m;
            if(checkLocalFile(mv))
                return;

            // 当前要播放的视频正在预加载，则取消该预加载并继续下一个
            if (curPrefetchTastId > 0 && prefetchId == rid) {
                AppLogger.logToDebugFile("mvPlay", "当前要播放"+rid+"视频，暂停预加载这个视频："+curPrefetchTastId);
                removeCurrentPrefetchAndNext();
            }

            // initProxy destroys any previous proxy and binds a new one to curMv and curQuality;
            // if it throws, the request fails with code 3.
            try {
                initProxy();
            } catch (Exception e) {
                e.printStackTrace();
                BitmapChecker.report(false, e);
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE ,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(3,rid);
                    }
                });
                return;
            }
            // The previous third-party task is cancelled so that its late callbacks report code 5
            // rather than a stale URL.
            cancelRequestExtMVPlayUrl();
            requestExtMVUrlTask = new RequestExtMVUrlTask(uri, mvHttpProxy, rid);
            ThreadUtils.runTask(ThreadUtils.TaskType.NET, requestExtMVUrlTask);
        }
    }

    private boolean checkLocalFile(@NonNull final Music mv) {
        // A user download takes priority over a fully cached .mp4 file; partial .dat files are not
        // used here.
        curMvUri = UserManager.getMVDownloadMgr().getDownloadedMVFile(mv, curQuality);
        if (curMvUri == null) {
            String localMvFileUrl = getCachedMvFile(mv, curQuality);
            if (localMvFileUrl != null)//已经缓存过整个文件
                curMvUri = Uri.parse(localMvFileUrl);
        }
        if (curMvUri != null) {//如果有本地的MV资源，使用本地
            playUrlType = TYPE_DOWN;
            userCanDragProcess = true;
            // Saving is still offered only when the download manager has no record for this video
            // and quality.
            userCanDownMVFile = UserManager.getMVDownloadMgr().getMvDownRecord(mv, curQuality) ? false : true;
            AppLogger.logToDebugFile("MVCache", "1.downCacheFileReturn:" + curMvUri.toString());

            // Copied into a final local because the callback runs later, when curMvUri may already
            // belong to another video.
            final Uri downCacheFileReturn = curMvUri;
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onLocalFileReady(downCacheFileReturn,mv.rid);
                }
            });
            return true;
        }
        return false;
    }

    private boolean checkLocalStatus(Music curMv, String curQuality) {
        // A partial .dat file of at least PREFETCH_MAX_SIZE bytes counts as prefetched; 3,000,000
        // bytes passes, 1,000,000 falls through to the download and full-cache checks.
        String localMvFile = AppPathProvider.getDir(25) + curMv.rid + "_" + curQuality + ".dat";
        long nNeedDownSize = FileUtils.getFileSize(localMvFile);
        if (nNeedDownSize >= PREFETCH_MAX_SIZE) {
            return true;
        } else {
            if (UserManager.getMVDownloadMgr().getDownloadedMVFile(curMv, curQuality) != null) {//已有下载的MV资源
                return true;
            }
            // The full-cache lookup goes through the cache manager returned by UserManager rather
            // than calling this object directly.
            localMvFile = UserManager.getMvCacheMgr().getCachedMvFile(curMv, curQuality);

            if (localMvFile != null)//已经缓存过整个文件
            return true;
        }

        return false;
    }

    /**
     * 拖动 *
     */
    @Override
    public void breakCacheFile() {
        // Every branch allows seeking; saving is allowed again only when a local file already
        // exists.
        switch (playUrlType) {
        case TYPE_DOWN:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_FINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_UNFINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        case TYPE_ONLINE_URL:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        }
    }

    /**
     * 可拖动 *
     */
    @Override
    public boolean  canDragProcess() {
        // While the user is saving the video, seeking is blocked whatever the play type.
        if (!userDownloadMvFile) {
            switch (playUrlType) {
            case TYPE_DOWN:
                return true;
            case TYPE_FINISH_CACHE:
                return true;
            default:
                if (curCacheFinished) {
                    return true;
                } else
                    return userCanDragProcess;
            }
        }
        return false;
    }

    @Override
    public boolean startDownCacheFile(Music music , String quality) {
        // The checks run in order: saving disallowed gives false, a save already running gives
        // true, and a video the user excluded gives false.
        if (!userCanDownMVFile)
            return false;
        if (userDownloadMvFile)
            return true;
        if (music != null) {
            if(music.rid==userBreakCacheMvRid)
                return false;
        }
        return realStartDownMv(music,quality);
    }

    /**
     * 可接着下载 *
     */
    @Override
    public boolean canDownCacheFile() {
        // A video excluded by cancelCacheMvById is never offered for caching, whatever
        // userCanDownMVFile says.
        if(curMv!=null){
            if(curMv.rid==userBreakCacheMvRid){//这个mv指定不下载
                return false;
            }
        }
        return userCanDownMVFile;
    }

    /**
     * 是否是本地播放 *
     */
    @Override
    public boolean isPlayLocal() {
        // Only downloaded and fully cached files count as local; an unfinished cache still plays
        // through the proxy.
        switch (playUrlType) {
        case TYPE_DOWN:
            return true;
        case TYPE_FINISH_CACHE:
            return true;
        default:
            return false;
        }
    }

    /**
     * 停止下载 *
     */
    @Override
    public boolean breakDownMVFile(Music music , String quality) {
        // Only clears the flag and always returns false; any running cache task is left to its own
        // callbacks.
        userDownloadMvFile = false;
        return false;
    }


    /**
     * 播放并下载 *
     */
    @Override
    public void rePlayAndDownMv(Music mv, String m) {
        // usePercent is reset so the first progress value after the restart is reported even if it
        // equals the last one.
        usePercent = -1;
        userBreakCacheMvRid = 0;
        asyncRequestMVPlayUrl(mv, m);
        // Set after the request so realStartDownMv sees the playUrlType that asyncRequestMVPlayUrl
        // has just chosen.
        userDownloadMvFile = true;
        userCanDragProcess = false;
        realStartDownMv(mv,m);
    }

    private boolean realStartDownMv(final Music mv, final String mvQuality) {
        // After a cache I/O failure, saving is refused with cache error code 4 unless a cache is
        // running at the moment.
        if (cacheFileIOError && !defaultCacheStarted) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onCacheError(4);
                }
            });
            return false;
        }
        switch (playUrlType) {
        // For a downloaded file, a download record is added on a normal-priority thread when none
        // exists yet.
        case TYPE_DOWN://拷贝到共享目录
            if (!UserManager.getMVDownloadMgr().getMvDownRecord(mv, mvQuality)) {
                userCanDownMVFile = true;
                userDownloadMvFile = true;
                ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {
                    @Override
                    public void run() {
                        // The target path is rid, quality and .mp4 under directory 26, the same
                        // place hasCacheFile and checkCacheFileIsValid look.
                        final String savePath = AppPathProvider.getDir(26)+mv.rid +"_" +mvQuality +"."+"mp4";
                        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                            @Override
                            public void call() {
                                // Records for every lower-ordinal quality are deleted first; for a
                                // quality with ordinal 2, the records for ordinals 0 and 1 are
                                // removed. An unknown or empty name leaves -1 and deletes nothing.
                                int quality = -1;
                                if (!TextUtils.isEmpty(mvQuality)) {
                                    try {
                                        quality = MvResource.valueOf(mvQuality).ordinal();
                                    } catch (Exception e) {
                                    }
                                }
                                if (quality > 0) {
                                    for (int i = 0; i < quality; i++) {
                                        MvResource aq = MvResource.values()[i];
                                        // This uses curMv rather than mv, so it acts on whichever
                                        // video is current when the runner executes.
                                        UserManager.getMVDownloadMgr().delDownedMusic(curMv, aq.name());
                                    }
                                }
                                UserManager.getMVDownloadMgr().addDownloadMVFile(curMv, mvQuality, savePath);
                            }
                        });
                        // The flags are reset inside the notification callback, so they change
                        // only when observers are notified of the saved path.
                        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                            @Override
                            public void call() {
                                userDownloadMvFile = false;
                                userCanDragProcess = true;
                                userCanDownMVFile = false;
                                ob.onMvSaved(savePath);
                            }
                        });
                    }
                });
            }
            break;
        // A fully cached file needs no download; the current video and quality are just updated.
        case TYPE_FINISH_CACHE:
            curMv = mv;
            curQuality = mvQuality;
            curCacheFinished = true;
            break;
        case TYPE_UNFINISH_CACHE:
            userDownloadMvFile = true;
            userCanDragProcess = false;
            userCanDownMVFile = true;
            break;
        case TYPE_ONLINE_URL:
            // Online streams switch into save mode only when caching has not finished; if the
            // cache is already running, observers get an immediate started event.
            if (!curCacheFinished) {
                userDownloadMvFile = true;
                userCanDragProcess = false;
                userCanDownMVFile = true;
                if (defaultCacheStarted) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                        @Override
                        public void call() {
                            ob.onCacheStarted();
                        }
                    });
                }
            }
            break;
        }
        return true;
    }

    /**
     * 取消接着缓存 *
     */
    @Override
    public boolean cancelCacheMvById(Music mv) {
        // Records the rid even when it is not the current video, so startDownCacheFile and
        // canDownCacheFile refuse it later.
        if (mv == null)
            return false;
        userBreakCacheMvRid = mv.rid;
        if (curMv != null) {
            if(curMv.rid==userBreakCacheMvRid){//这首歌曲指定不下载缓存
                userCanDownMVFile = false;
            }
        }
        return true;
    }

    /**
     * 还在接着缓存 *
     */
    @Override
    public boolean isCacheing() {
        // Reports true once caching has finished as well as while it is running.
        if (curCacheFinished) {
            return true;
        }
        return defaultCacheStarted;
    }

    /**
     * 在本地点播放 *
     */
    @Override
    public boolean isDownedMVFile() {
        // True only for a local file that can no longer be saved, which is the state after
        // onMvSaved or when a download record exists.
        if (playUrlType == TYPE_DOWN && !userCanDownMVFile) {
            return true;
        }
        return false;
    }

    /**
     * 在后台下载 *
     */
    @Override
    public boolean isDowningMVFile() {
        // Background saving is possible only for the two network-backed types.
        switch (playUrlType) {
        case TYPE_UNFINISH_CACHE:
        case TYPE_ONLINE_URL:
            if (userDownloadMvFile) {
                return true;
            } else {
                return false;
            }
        default:
            return false;
        }
    }

    /**
     * 是缓存的本地文件 *
     */
    @Override
    public boolean nowPlayUriIsLocalCacheFile() {
        // A URI with no scheme, such as one parsed from a plain path, counts as local.
        return curMvUri != null && (curMvUri.getScheme() == null || curMvUri.getScheme().equals("File"));
    }

    /**
     * 删除本地的缓存文件 *
     */
    @Override
    public boolean deleteNowPlayUriLocalCacheFile() {
        // Deletes only the fully cached .mp4 for the current video; a null curMv or empty
        // curQuality gives false.
        String localMvFileUrl = getCachedMvFile(curMv, curQuality);
        Uri f = null;
        if (localMvFileUrl != null)
            f = Uri.parse(localMvFileUrl);
        if (f != null) {
            FileUtils.deleteFile(f.toString());
            return true;
        }
        return false;
    }

    /**
     * cache file *
     */
    @Override
    public void startCacheFile(CacheFilterNode node) {
        // The cache is marked as running even when the user is not saving, but observers hear of
        // it only in save mode.
        defaultCacheStarted = true;
        if (!userDownloadMvFile) {
            return;
        }
        usePercent = 0;
        AppLogger.logToDebugFile("CacheDown", "---startCacheFile---" + node.toString());
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
            @Override
            public void call() {
                ob.onCacheStarted();
            }
        });
    }


    /**
     * -1 means no progress has been reported yet, so any first value differs and is reported.
     */
    private int usePercent = -1;
    /**
     * cache file *
     */
    @Override
    public void downloadCacheProcess(CacheFilterNode node, int usePercent) {
        // Progress is reported only in save mode and only when the percentage changes; the values
        // 10, 10, 11 produce two notifications.
        if (!userDownloadMvFile)
            return;
        if (this.usePercent != usePercent) {
            this.usePercent = usePercent;
        }else{
            return;
        }
        AppLogger.logToDebugFile("CacheDown", "---downloadCacheProcess-------" + usePercent + "--------------------");
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
            @Override
            public void call() {
                // The field is read when the callback runs, so a newer value may be reported in
                // place of this one.
                ob.onCacheProgress(MVCacheMgrImpl.this.usePercent);
            }
        });
    }

    /**
     * cache file *
     */
    @Override
    public void loadOldCacheFile(CacheFilterNode node, final long oldFileSize) {
        // Reloading an earlier cache file also counts as a running cache.
        defaultCacheStarted = true;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
            @Override
            public void call() {
                ob.onOldCacheLoaded(oldFileSize);
            }
        });
    }

    @Override
    public void downloadCacheFailed(CacheFilterNode node, Exception ex) {
        // Cache error code 4 is sent only for the first failure while the user is saving; later
        // failures just update the flags.
        defaultCacheStarted = false;
        if (!cacheFileIOError && userDownloadMvFile) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onCacheError(4);
                }
            });
        }
        cacheFileIOError = true;
        userDownloadMvFile = false;
        // The flags reset the same way as in breakCacheFile.
        switch (playUrlType) {
        case TYPE_DOWN:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_FINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = true;
            break;
        case TYPE_UNFINISH_CACHE:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        case TYPE_ONLINE_URL:
            userCanDragProcess = true;
            userCanDownMVFile = false;
            break;
        }
    }

    @Override
    public void endCacheFile(CacheFilterNode node) {
        // Caching is complete when the cached size equals the content size, for example 5,000,000
        // of 5,000,000 bytes; otherwise curCacheFinished stays false.
        defaultCacheStarted = false;
        if (node == null)
            return;
        final boolean isFinished = (node.cacheFileSize == node.urlContentSize ? true : false);
        curCacheFinished = isFinished;
        if (!curCacheFinished)
            return;
        if (!userDownloadMvFile) {
            return;
        }
        AppLogger.logToDebugFile("CacheDown", "---endCacheFile---" + node.toString());
        // The file is recorded only in save mode, and save mode ends afterwards.
        CopyFileAndRecordMV(node.quality);
        userDownloadMvFile = false;
    }

    /**
     * Resolves a catalogue MV to a stream URL on a network thread. The cancel flag is checked
     * after each slow step, and a cancelled task reports failure code 5 rather than a URL.
     */
    private class RequestMVUrlTask implements Runnable {
        private boolean isCancel = false;/*是否取消*/
        private final long rid;/*rid*/
        private String quality;
        private final HttpGetProxy proxyObj;
        private final long vid;

        private RequestMVUrlTask(String quality, HttpGetProxy proxyObj, long rid, long vid) {
            this.isCancel = false;
            this.quality = quality;
            this.rid = rid;
            this.vid = vid;
            this.proxyObj = proxyObj;
        }

        private void cancel() {
            isCancel = true;
        }

        private boolean isCancel() {
            return isCancel;
        }

        @Override
        public void run() {
            if (isCancel()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(5,rid);
                    }
                });
                return;
            }
            if (!NetworkStateUtil.isAvailable()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(3,rid);
                    }
                });
                return;
            }
            // A positive vid selects the vid-based address; otherwise the rid-based download
            // address with the prefetch download type is used.
            final String response = HttpRequest.syncGet(vid > 0 ? UrlManager.getMvUrlByVid(vid, quality)
                        : UrlManager.getMvDownloadUrl(rid, quality, DownloadProxy.DownType.PREFETCH_MV));
            if (isCancel()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(5,rid);
                    }
                });
                return;
            }
            if (response == null) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(1,rid);
                    }
                });
                return;
            }
            // The response is read as lines of key=value, split on LF or CRLF. For "bitrate=800"
            // followed by "url=x", sBitrate becomes "800" and sUrl becomes "x"; a later line with
            // the same key replaces an earlier one.
            sUrl = null;
            sBitrate = null;
            String repsArray[] = response.split("\\n|\\r\\n");
            for (String kv : repsArray) {
                if (kv.startsWith("bitrate=")) {
                    int index = kv.indexOf("=");
                    if (index == -1) {
                        continue;
                    }
                    sBitrate = kv.substring(index + 1).trim();
                }
                if (kv.startsWith("url=")) {
                    int index = kv.indexOf("=");
                    if (index == -1) {
                        continue;
                    }
                    sUrl = kv.substring(index + 1).trim();
                }
            }
            if (isCancel()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(5,rid);
                    }
                });
                return;
            }

            // Both keys are required; a missing one reports failure code 1.
            if (TextUtils.isEmpty(sUrl) || TextUtils.isEmpty(sBitrate)) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(1,rid);
                    }
                });
            } else {
                if (isCancel()) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                        @Override
                        public void call() {
                            ob.onPlayUrlFailed(5,rid);
                        }
                    });
                    return;
                }
                // Without a proxy, the remote URL is handed to the player directly.
                if (proxyObj == null) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                        @Override
                        public void call() {
                            ob.onPlayUrlReady(Uri.parse(sUrl), sBitrate, rid);
                        }
                    });
                    return;
                }
                // The proxy maps the remote URL to a local one, so playback goes through the cache
                // filter.
                final String localMvUrl = proxyObj.getLocalURL(sUrl);
                if (isCancel()) {
                    ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                        @Override
                        public void call() {
                            ob.onPlayUrlFailed(5,rid);
                        }
                    });
                    return;
                }
                AppLogger.logToDebugFile("MVCache", "4.threadRequestMVUrl:" + localMvUrl);
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        // An empty local URL from the proxy is reported as failure code 1.
                        if (TextUtils.isEmpty(localMvUrl)) {
                            ob.onPlayUrlFailed(1, rid);
                        }else{
                            ob.onPlayUrlReady(Uri.parse(localMvUrl), sBitrate, rid);}
                    }
                });
            }
        }
    }

    /**
     * Checks the network, stops any prefetch of the same rid, rebuilds the proxy and starts a new
     * RequestMVUrlTask. A proxy failure here reports code 4, unlike code 3 on the third-party
     * path.
     */
    public void threadRequestMVUrl(String m, final Music mv) {
        //播放在线MV
        if (!NetworkStateUtil.isAvailable()) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlFailed(3,mv.rid);
                }
            });
            return;
        }
        // 当前要播放的视频正在预加载，则取消该预加载并继续下一个
        if (curPrefetchTastId > 0 && prefetchId == mv.rid) {
            removeCurrentPrefetchAndNext();
        }
        curMv = mv;
        curQuality = m;
        try {
            initProxy();
        } catch (Exception e) {
            e.printStackTrace();
            BitmapChecker.report(false, e);
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlFailed(4,mv.rid);
                }
            });
            return;
        }
        cancelRequestMVPlayUrl();
        // A vid of 1 to 18 digits always fits in a long, because 999,999,999,999,999,999 is below
        // Long.MAX_VALUE; anything else, or null, gives 0, which selects the rid-based address.
        requestMVUrlTask = new RequestMVUrlTask(m, mvHttpProxy, mv.rid, mv.vid != null && mv.vid.matches("\\d{1,18}") ? Long.parseLong(mv.vid) : 0);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, requestMVUrlTask);
    }

    @Override
    public void cancelRequestMVPlayUrl() {
        // Cancelling only sets the flag; a task already running reports code 5 at its next check.
        if (requestMVUrlTask != null) {
            requestMVUrlTask.cancel();
            requestMVUrlTask = null;
        }
    }

    // 第三方MV播放相关
    private class RequestExtMVUrlTask implements Runnable {
        private boolean isCancel = false;/*是否取消*/
        private String curMvUri;
        private final long rid;
        private final HttpGetProxy proxyObj;

        private RequestExtMVUrlTask(String m,final HttpGetProxy proxyObj, long rid) {
            curMvUri = m;
            isCancel = false;
            this.proxyObj = proxyObj;
            this.rid = rid;
        }

        private void cancel() {
            isCancel = true;
        }

        private boolean isCancel() {
            return isCancel;
        }

        @Override
        public void run() {
            if (isCancel()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(5,rid);
                    }
                });
                return;
            }
            // A proxy destroyed by a later initProxy or closeCacheProxyWork makes this request
            // fail with code 3.
            if (proxyObj != null && proxyObj.isDestory()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(3,rid);
                    }
                });
                return;
            }
            if (!NetworkStateUtil.isAvailable()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(3,rid);
                    }
                });
                return;
            }

            // Writes the outer sUrl so getRealUrl returns the third-party URL.
            sUrl = curMvUri;
            if ((TextUtils.isEmpty(sUrl)) || (proxyObj == null)) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(1,rid);
                    }
                });
                return;
            }
            if (isCancel()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(5,rid);
                    }
                });
                return;
            }

            final String localMvUrl = proxyObj.getLocalURL(sUrl);
            if (isCancel()) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        ob.onPlayUrlFailed(5,rid);
                    }
                });
                return;
            }

            AppLogger.logToDebugFile("MVCache", "5.threadRequestExtMVUrl:" + localMvUrl);
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    if (TextUtils.isEmpty(localMvUrl)) {
                        ob.onPlayUrlFailed(1, rid);
                    }else{
                        // sBitrate is whatever the last RequestMVUrlTask left, or null if none has
                        // run.
                        ob.onPlayUrlReady(Uri.parse(localMvUrl), sBitrate, rid);}
                }
            });
        }
    }

    public void threadRequestExtMVUrl(final String sUrl,final Music mv,String type) {

        // Plays a third-party URL through the download service; filePlayProxyDelegate reports the
        // URL and stores the task id so closeCacheProxyWork can remove it.
        if (!NetworkStateUtil.isAvailable()) {
            ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                @Override
                public void call() {
                    ob.onPlayUrlFailed(3,mv.rid);
                }
            });
            return;
        }
        // The file is named rid_type; for rid 42 and type "EXT" it is "42_EXT", the same form
        // startPrefetchDownload uses.
        ServiceMgr.getPlayProxy().playExtMv(sUrl,buildCacheFileName(mv, type),filePlayProxyDelegate);
    }

    public void threadRequestExtMVUrl(String m, long rid) {
        // Reuses the current mvHttpProxy without rebuilding it, so initProxy must have run for the
        // current video first.
        cancelRequestExtMVPlayUrl();
        requestExtMVUrlTask = new RequestExtMVUrlTask(m, mvHttpProxy, rid);
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, requestExtMVUrlTask);
    }


    @Override
    public void cancelRequestExtMVPlayUrl() {
        if (requestExtMVUrlTask != null) {
            requestExtMVUrlTask.cancel();
            requestExtMVUrlTask = null;
        }
    }

    /**
     * 取消缓存 *
     */
    @Override
    public void breakDownloadCacheFile(CacheFilterNode node) {
        // Caching stopped by the filter also ends save mode.
        defaultCacheStarted = false;
        userDownloadMvFile = false;
    }

    /**
     * 网络不可达 *
     */
    @Override
    public void onNetUnreachable(final String urlError) {
        // Forwards the proxy's error with the first argument fixed to true.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
            @Override
            public void call() {
                ob.onNetUnreachable(true, urlError);
            }
        });
    }

    /**
     * 缓存文件是否有效 *
     */
    @Override
    public void checkCacheFileIsValid(Music mv, String curQuality) {
        // Deletes the stored file for this video and quality if it exists: the downloaded .mp4 for
        // TYPE_DOWN, otherwise the cached .mp4, or the .dat file when no .mp4 exists.
        if (mv != null && curQuality != null) {
            String f = null;
            if (playUrlType != TYPE_DOWN) {
                f = AppPathProvider.getDir(25) + mv.rid+"_"+curQuality+".mp4";
                if (!new File(f).exists()) {
                    f = AppPathProvider.getDir(25) + mv.rid+"_"+curQuality+cacheFileExt;
                }
            } else {
                f = AppPathProvider.getDir(26) + mv.rid+"_"+curQuality+".mp4";
            }
            if (f != null) {
                File fList = new File(f);
                if (fList.exists()) {
                    AppLogger.logToDebugFile("MVCache", "--checkCacheFileIsValid-deleted--bad--file---" + f);
                    fList.delete();
                }
            }
        }

    }


    @Override
    public String getCachedMvFile(Music music, String curMvQualtiy) {
        String localMvFile = null;
        // Only a complete .mp4 counts; a null music or empty quality gives null.
        if ((music != null) && (!TextUtils.isEmpty(curMvQualtiy))) {
            localMvFile = AppPathProvider.getDir(25) + music.rid + "_" + curMvQualtiy + ".mp4";
            File file = new File(localMvFile);
            localMvFile = file.exists() ? localMvFile : null;
        }
        return localMvFile;
    }

    /**
     * 清空MV缓存文件 */
    @Override
    public void clearMvCacheFiles() {
        // Removes the whole cache directory through safeDelete, which renames whatever cannot be
        // deleted.
        safeDelete(AppPathProvider.getDir(25));
    }

    @Override
    public int getMvCacheFileTotalSize() {
        // The long directory size is narrowed to int, so sizes above 2,147,483,647 bytes do not
        // fit.
        return (int) FileUtils.getDirSize(AppPathProvider.getDir(25), false);
    }

    @Override
    public int hasCacheFile(Music music) {
        // Qualities are tried in a fixed order, MP4BD, MP4UL, MP4HV, MP4 and MP4L, and the ordinal
        // of the first one present is returned; -1 means none.
        if (hasCacheFile(music, MvResource.MP4BD.name())) {
            return MvResource.MP4BD.ordinal();
        }
        if (hasCacheFile(music, MvResource.MP4UL.name())) {
            return MvResource.MP4UL.ordinal();
        }
        if (hasCacheFile(music, MvResource.MP4HV.name())) {
            return MvResource.MP4HV.ordinal();
        }
        if (hasCacheFile(music, MvResource.MP4.name())) {
            return MvResource.MP4.ordinal();
        }
        if (hasCacheFile(music, MvResource.MP4L.name())) {
            return MvResource.MP4L.ordinal();
        }
        return -1;
    }

    @Override
    public boolean hasAnyCacheFile(Music music) {
        // Checks every MvResource value, including any not tried by hasCacheFile(Music).
        int size = MvResource.values().length;
        for (int n = 0; n < size; n++) {
            if (hasCacheFile(music, MvResource.values()[n].name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有该清晰度的缓存或下载文件 *
     */
    @Override
    public boolean hasCacheFile(Music music, String quality) {
        if (music == null || quality == null) {
            return false;
        }
        // Looks in both the cache directory and the download directory; only .mp4 files count.
        String localMvFile = AppPathProvider.getDir(25)+music.rid + "_" +quality + "."+"mp4";
        File file = new File(localMvFile);
        if (file.exists()) {
            return true;
        }
        localMvFile = AppPathProvider.getDir(26)+music.rid + "_" +quality + "."+"mp4";
        file = new File(localMvFile);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * mv图标地址
     */
    public static void downloadMvIconUrl(Music mv, HttpNotifyListener listener) {
        if (mv == null) return;
        // Builds the icon query from the base URL, the rid and fixed parameters, then fetches it
        // asynchronously into the listener.
        StringBuilder buffer = new StringBuilder(MVICON_BASE_URL);
        buffer.append("ft=music");
        buffer.append("&ids=");
        buffer.append(mv.rid);
        buffer.append("&cmkey=music_mvpic");
        final String url = buffer.toString();
        new HttpRequest().asyncGet(url, listener);
    }

    /**
     * 轮流使用图片服务器构建MV图片地址
     */
    public static String buildImgBaseUrl(String mvId) {
        StringBuilder buffer =new StringBuilder();
        try {
            buffer.append("http://img");
            // The index goes 1, 2, 3 and back to 1, so consecutive calls spread requests over
            // three servers.
            buffer.append(ImgServerIndex + "");
            ImgServerIndex++;
            if (ImgServerIndex >= 4)
                ImgServerIndex = 1;
            buffer.append(".imgcdn.example:81/wmvpic/");
            buffer.append(mvId);
            return buffer.toString();
        } catch (Throwable t) {
        }
        return null;
    }

    private void initProxy() throws Exception {
        // The old proxy is destroyed before a new one is made, so any task still holding it sees
        // isDestory() return true.
        if (mvHttpProxy != null) {
            mvHttpProxy.destoryProxy();
        }
        initCacheObj();
        mvHttpProxy = new HttpGetProxy(mvCacheFilter);
        mvHttpProxy.setPlayingMv(curMv);
        mvHttpProxy.setIErrorCallback(this);
    }

    private void initCacheObj() {
        // The filter is created once and reused across proxies, but it is re-pointed at the
        // current video and quality on every call.
        if (mvCacheFilter == null) {
            mvCacheFilter = new HttpCacheFilterImpl(this);
        }
        mvCacheFilter.setMvInfo(curMv, curQuality);
    }

    @Override
    public void closeCacheProxyWork() {
        // Tears down both filter and proxy and clears the playback state; the next initProxy
        // builds a fresh filter.
        if (mvCacheFilter != null) {
            mvCacheFilter.destoryFilter();
            mvCacheFilter = null;
        }
        if (mvHttpProxy != null) {
            mvHttpProxy.destoryProxy();
            mvHttpProxy = null;
        }
        userDownloadMvFile = false;
        userCanDragProcess = false;
        userCanDownMVFile = false;
        curMvUri = null;
        curCacheFinished = false;
        userBreakCacheMvRid = 0;
        curMv = null;

        // A positive id is the third-party play task started through filePlayProxyDelegate.
        if (currentPlayProxyId > 0) {
            ServiceMgr.getDownloadProxy().removeTask(currentPlayProxyId);
            currentPlayProxyId = 0;

        }

        // Any prefetch in flight is removed as well, leaving the list and index in place.
        removePrefetchTask();
    }

    @Override
    public void setCacheProgressListener(IMVCacheProgressListener listener) {
    }

    //预下载
    private final DownloadDelegate filePrefetchProxyDelegate = new DownloadDelegate() {
        @Override
        public void DownloadDelegate_Start(int taskID, String url, String name, int state, int bitrate,
                                           int totalSize, DataSrc type) {
            AppLogger.logToDebugFile("mvPrefetch", "第"+mPrefetchIndex+"个缓存视频："+" downTaskId: " + taskID + " / "+ url);
        }

        @Override
        public void DownloadDelegate_Progress(int downTaskID, final int largestSeg, final int segmentPercent,
                                              float downloadSpeed) {
            // 已缓存超过预加载上限，停止当前预加载并开始下一个
            if (segmentPercent > PREFETCH_MAX_SIZE) {
                removePrefetchTask();
                AppLogger.logToDebugFile("mvPrefetch", "缓存部分成功："+downTaskID);
                ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                    @Override
                    public void call() {
                        synchronized (MVCacheMgrImpl.this) {
                            ++mPrefetchIndex;
                            startPrefetchDownload(mPrefetchIndex);
                        }
                    }
                });

            }
        }

        @Override
        public void DownloadDelegate_Finish(int downTaskID, DownloadDelegate.ErrorCode status, final String url) {
            // Only the task currently tracked advances the chain; failed or stale tasks leave it
            // stopped.
            if (downTaskID == curPrefetchTastId) {
                if (status == DownloadDelegate.ErrorCode.SUCCESS) {
                    AppLogger.logToDebugFile("mvPrefetch", downTaskID + " 缓存视频成功："+ url);

                    ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
                        @Override
                        public void call() {
                            synchronized (MVCacheMgrImpl.this) {
                                ++mPrefetchIndex;
                                startPrefetchDownload(mPrefetchIndex);
                            }
                        }
                    });
                }
            }
        }
    };

    private void removePrefetchTask() {
        synchronized (this) {
            // Clears the tracked item too, so nothing refers to a removed task.
            if (curPrefetchTastId != -1) {
                ServiceMgr.getDownloadProxy().removeTask(curPrefetchTastId);
                curPrefetchTastId = -1;
                mPrefetchingItem = null;
            }
        }
    }

    private void removeCurrentPrefetchAndNext() {
        // Runs without the lock itself; startPrefetchDownload takes the lock when it starts the
        // next item.
        if (curPrefetchTastId > 0) {
            ServiceMgr.getDownloadProxy().removeTask(curPrefetchTastId);
            curPrefetchTastId = 0;
            mPrefetchingItem = null;
            ++mPrefetchIndex;
            startPrefetchDownload(mPrefetchIndex);
        }
    }

    @Override
    public void prefetchNextVideo(List<BaseQukuItem> itemList) {
        // An empty or null list is ignored and any prefetch already running continues.
        if (itemList != null && itemList.size() >= 1) {
            synchronized (this) {
                if (prefetchList == null) {
                    prefetchList = new ArrayList<BaseQukuItem>(itemList.size());
                } else {
                    // 再次确认，不重复预加载
                    if (prefetchList.size() > 0 && prefetchList.get(0) == itemList.get(0)) {
                        AppLogger.printTagged("MvCacheMgr", "触发了两次相同预加载："+itemList.get(0).getFeedTitle());
                        return;
                    }
                    removePrefetchTask();
                    prefetchList.clear();
                }
                prefetchList.addAll(itemList);
                mPrefetchIndex = 0;
                startPrefetchDownload(mPrefetchIndex);
            }
        }
    }

    private void startPrefetchDownload(int index) {
        synchronized (this) {
            // An index past the end stops the chain quietly, which is how it ends after the last
            // item.
            if (prefetchList == null || index < 0 || index >= prefetchList.size()) return;
            BaseQukuItem item = prefetchList.get(index);
            if (item == null) return;

            // Each item type uses its own quality tag (MP4, EXT or AS), so checkLocalStatus and
            // the cache file name agree for that type.
            if ("mv".equals(item.getQukuItemType()) && item instanceof MvInfo) {
                MvInfo mvInfo = (MvInfo) item;
                // Items already prefetched are skipped recursively; in a list of three where only
                // the first is cached, index 1 is started, so recursion depth is bounded by the
                // list size.
                if (checkLocalStatus(mvInfo.getMusic(), MvResource.MP4.name())) {
                    mPrefetchIndex = index + 1;
                    startPrefetchDownload(mPrefetchIndex);
                    return;
                }
                prefetchId = mvInfo.getRid();
                curPrefetchTastId = ServiceMgr.getDownloadProxy().prefetchMv(mvInfo.getMusic(), DownloadProxy.Quality.Q_MV_HIGH, filePrefetchProxyDelegate);
                AppLogger.logToDebugFile("mvPrefetch", "预加载MV:" + mvInfo.getName()+" --> " + curPrefetchTastId);
            } else if (item instanceof ExtMvInfo) {
                ExtMvInfo extMvInfo = (ExtMvInfo) item;
                if (checkLocalStatus(extMvInfo.getMusic(), "EXT")) {
                    mPrefetchIndex = index + 1;
                    startPrefetchDownload(mPrefetchIndex);
                    return;
                }
                String resUrl = extMvInfo.getUrlByLevel(DisplayUtils.DEFAULT_LEVEL);
                // Feed items without a positive rid are tracked by id, which is the value the play
                // paths compare against prefetchId.
                prefetchId = extMvInfo.getRid() > 0 ? extMvInfo.getRid() : extMvInfo.getId();
                curPrefetchTastId = ServiceMgr.getDownloadProxy().prefetchMv(resUrl, buildCacheFileName(extMvInfo.getMusic(), "EXT"), filePrefetchProxyDelegate);
                AppLogger.logToDebugFile("mvPrefetch", "预加载Feed:" + extMvInfo.getFeedTitle()+" --> " + curPrefetchTastId);
            } else if (item instanceof AudioStreamInfo) {
                AudioStreamInfo asInfo = (AudioStreamInfo) item;
                Music mvInfo = asInfo.getMusic();
                // Sets the music's rid to the stream id before the checks, so file names and local
                // lookups use that id.
                mvInfo.rid = asInfo.getId();
                if (checkLocalStatus(mvInfo, "AS")) {
                    mPrefetchIndex = index + 1;
                    startPrefetchDownload(mPrefetchIndex);
                    return;
                }
                String resUrl = asInfo.getUrl();
                prefetchId = asInfo.getId();
                curPrefetchTastId = ServiceMgr.getDownloadProxy().prefetchMv(resUrl, buildCacheFileName(mvInfo, "AS"), filePrefetchProxyDelegate);
                AppLogger.logToDebugFile("mvPrefetch", "预加载音乐片段:" + asInfo.getName() + " --> " + curPrefetchTastId);
            }

            // An item of none of the three types starts no task and does not advance the index, so
            // the chain stops on it.
            mPrefetchingItem = item;
        }
    }

    //mv播放
    private final DownloadDelegate filePlayProxyDelegate = new DownloadDelegate() {
        @Override
        public void DownloadDelegate_Start(int downTaskID, final String url, String name, int state, int bitrate,
                                           int totalSize, DataSrc type) {
            // Stored so closeCacheProxyWork can remove the task; Finish sets it back to 0.
            currentPlayProxyId = downTaskID;
            if (!TextUtils.isEmpty(url)) {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        // Nothing is reported when closeCacheProxyWork has already cleared curMv.
                        if (curMv != null) {
                            if (TextUtils.isEmpty(url)) {
                                ob.onPlayUrlFailed(1, curMv.rid);
                            } else {
                                ob.onPlayUrlReady(Uri.parse(url), sBitrate, curMv.rid);
                            }
                        }
                    }
                });
            } else {
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_MVCACHE,new ObserverCenter.ObserverCallback<AppObserverBridge>() {
                    @Override
                    public void call() {
                        if (curMv != null) {
                            ob.onPlayUrlFailed(1, curMv.rid);
                        }
                    }
                });
            }
        }

        @Override
        public void DownloadDelegate_Finish(int downTaskID, DownloadDelegate.ErrorCode status, String url) {
            currentPlayProxyId = 0;
        }

        @Override
        public void DownloadDelegate_Progress(int downTaskID, final int largestSeg, final int segmentPercent,
                                              float downloadSpeed) {
        }
    };

    private void safeDelete(String dir) {
        // Deleting is tried first; the fallback below runs only if something still exists
        // afterwards.
        FileUtils.deleteFile(dir);
        File file = new File(dir);
        if (file.exists()) {
            if (file.isDirectory()) {
                // In a directory, only files with the .dat extension are retried one by one.
                File[] fileArr = FileUtils.listFilesByExt(dir, cacheFileFilter);
                for (File f : fileArr) {
                    safeDelete(f.getPath());
                }
            } else {
                // 改名为同目录下一个不存在的随机文件名，留待之后删除
                String parentDir = FileUtils.getParentPath(dir) + File.separator;
                // On a name clash another random number is prepended to the name; if "5.delay"
                // exists, the next try is something like "78.5.delay"-style "785.delay", and so on
                // until free.
                int num = rand.nextInt();
                String newName = num + delayDeleteFileExt;
                while (FileUtils.isExist(parentDir + newName)) {
                    num = rand.nextInt();
                    newName = num + newName;
                }
                File newFile = new File(parentDir + newName);
                file.renameTo(newFile);
            }
        }
    }

    @Override
    public String getRealUrl() {
        // Holds the last URL set by either request task; it may be null before any request.
        return sUrl;
    }

    /**
     * 自动清理最近一天没有使用的缓存文件 *
     */
    @Override
    public void autoClearOldCacheFiles() {
        // Runs at most once per process because the flag is static and never reset; deletion
        // happens on a normal-priority thread.
        if (clearRunFlag)
            return;
        clearRunFlag = true;
        ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                File[] f = FileUtils.listFiles(AppPathProvider.getDir(25));
                if (f != null && f.length > 0) {
                    int count = 0;
                    try {
                        long time = 0;
                        // Deletes every cache file last modified more than 24 hours ago, whatever
                        // its extension; an exception stops the loop and is only printed.
                        for (int i = f.length - 1; i >= 0; i--) {
                            File file = f[i];
                            time = System.currentTimeMillis() - file.lastModified();
                            if (time > LASTDATELIMIT) {
                                count++;
                                file.delete();
                            }
                        }
                        AppLogger.logToDebugFile("MVCache", "-----autoClearOldCacheFiles--count=" + count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
