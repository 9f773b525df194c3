/*
 * Downloads gift asset files one at a time from a FIFO queue, first into a temp file and then
 * copied into a cache file named by the URL's hash code and extension. enqueue skips URLs that are
 * already cached or queued, then calls startNextDownload. startNextDownload takes the head of the
 * queue only while the queue is not paused and no download is running. The finish and failed
 * callbacks clear the busy flag and pull the next URL, so the queue drains as a chain of
 * callbacks. A network observer, active between registerObserver and unregisterObserver, pauses
 * the queue on disconnect and resumes it on reconnect. downloadWithPriority skips the queue and
 * busy flag and reports through a DownloadCallback.
 */
package cn.zenrevik.ixrovik.ui.playpage.danmaku.gift;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;

import app.log.AppLogger;

import app.core.mod.observer.MainPageObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.AppObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GiftDownloader implements HttpNotifyListener{

    /**
     * Created lazily by getInstance.
     */
    private static GiftDownloader instance;
    /**
     * FIFO: the entry at index 0 is removed when its download starts.
     */
    private List<String> pendingUrls = new ArrayList<>(8);
    /**
     * Starts false, so the queue runs before any network event; only the network observer changes
     * it.
     */
    private boolean paused = false;
    /**
     * True from the start of a queued download until its finish or failed callback; this flag
     * keeps the queue to one download at a time.
     */
    private boolean downloading;
    /**
     * Needed because the finish callback receives only the HttpRequest; the URL is used there to
     * rebuild the temp and cache paths.
     */
    private String currentUrl;

    private MainPageObserver networkObserver = new AppObserver(){
        @Override
        public void IAppObserver_NetworkStateChanged(boolean available, boolean isSwitched) {
            if (available) {
                onNetworkConnected();
            } else {
                onNetworkDisconnected();
            }
        }
    };

    /**
     * Compares the extension from getFileExtension while ignoring case; for example, "a/b.MP4"
     * yields "MP4", which isMp4 accepts.
     */
    public boolean isJson(String url) {
        String ext = getFileExtension(url);
        return "json".equalsIgnoreCase(ext);
    }

    public boolean isMp4(String url) {
        String ext = getFileExtension(url);
        return "mp4".equalsIgnoreCase(ext);
    }

    public boolean isZip(String url) {
        String ext = getFileExtension(url);
        return "zip".equalsIgnoreCase(ext);
    }

    /**
     * Error codes -1 to -3 come from downloadWithPriority's own checks; other codes come from the
     * HTTP result, or -4 when there is none.
     */
    public interface DownloadCallback {
        void onSuccess(String url, String localPath);
        void onFailed(String url, int errorCode, String errorMessage);
    }

    public void registerObserver() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, networkObserver);
    }

    public void unregisterObserver() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_APP, networkObserver);
    }

    /**
     * Cached means the final cache file exists; an empty URL is never treated as cached.
     */
    private boolean isCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (FileUtils.exists(buildCachePath(url))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Temp files share a single directory and are keyed by the hash code, which can be negative,
     * giving names such as "-123.tmp".
     */
    private String buildTempPath(String url) {
        return AppPathProvider.getDir(9) + url.hashCode() + ".tmp";
    }

    private String buildCachePath(String url) {
        String ext = getFileExtension(url);
        int hashcode = url.hashCode();
        return AppPathProvider.getDir(54) + hashcode + "." + ext;
    }

    /**
     * Keeps only the text after the last '/'. If that segment contains only letters, digits, '_',
     * '.', '-', '(', ')' or '%', it returns the text after the last dot: "x/a.b.mp4" gives "mp4".
     * A segment with other characters, such as "b.png?v=1", or one with no dot falls back to the
     * default.
     */
    private String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return ".json";
        }
        int index = url.lastIndexOf('/');
        if (index >= 0) {
            url = url.substring(index + 1);
        }
        if (!url.isEmpty() && Pattern.matches("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+", url)) {
            index = url.lastIndexOf('.');
            if (index >= 0) {
                return url.substring(index + 1);
            }
        }
        return ".json";
    }

    /**
     * Creates the instance on the first call, checking again inside the class lock before
     * constructing it.
     */
    public static GiftDownloader getInstance() {
        if (instance == null) {
            synchronized (GiftDownloader.class) {
                if (instance == null) {
                    instance = new GiftDownloader();
                }
            }
        }
        return instance;
    }

    private void onNetworkConnected() {
        // Clearing the pause before restarting matters, because startNextDownload returns at once
        // while paused.
        paused = false;
        startNextDownload();
    }

    /**
     * Only stops new downloads from starting; one already running still completes and its
     * callbacks fire.
     */
    private void onNetworkDisconnected() {
        paused = true;
    }

    private void logMessage(String message) {
        AppLogger.logToDebugFile("GiftDown", message);
    }

    private void startNextDownload() {
        if (paused) {
            return;
        }
        if (downloading) {
            return;
        }
        // An empty queue ends the callback chain; the next enqueue or reconnect restarts it.
        if (pendingUrls == null || pendingUrls.size() < 1) {
            return;
        }
        // The busy flag is set before the request is issued, so a re-entrant call cannot start a
        // second download.
        downloading = true;
        currentUrl = pendingUrls.get(0);
        pendingUrls.remove(0);

        // Empty entries are dropped and the next one is tried right away: a queue of ["", "u"]
        // starts "u".
        if (TextUtils.isEmpty(currentUrl)) {
            downloading = false;
            startNextDownload();
            return;
        }

        String path = buildTempPath(currentUrl);
        HttpRequest request = new HttpRequest();
        request.download(currentUrl, path, this);
        logMessage(path +" start down from "+ currentUrl);
    }

    @Override
    public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResult ret) {
        if (ret != null) {
            logMessage(ret.debugInfo+"  failed event");
        } else {
            logMessage("no ret  failed event");
        }
        downloading = false;
        startNextDownload();
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest httpRequest, int position, int total, byte[] data, int length) {

    }

    @Override
    public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResult ret) {
        logMessage((ret != null ? ret.debugInfo : "no ret")+"  finish event");
        if (ret != null && ret.isOk()) {
            if (!TextUtils.isEmpty(currentUrl)) {
                // rename
                String tempPath = buildTempPath(currentUrl);
                if (FileUtils.exists(tempPath)) {
                    String newPath = buildCachePath(currentUrl);
                    boolean r = FileUtils.copyFile(tempPath, newPath, true);
                    if (r) {
                        FileUtils.deleteFile(tempPath);
                    }
                    logMessage("rename "+ tempPath +" to "+ newPath +" ret = "+ r);
                }
            }
        }
        downloading = false;
        currentUrl = null;
        startNextDownload();
    }

    @Override
    public void IHttpNotifyStart(HttpRequest httpRequest, int fileLength, HttpResult ret) {
        logMessage(ret.debugInfo+"  start event");
    }

    /**
     * Already-cached URLs return before the duplicate check, and duplicates are found with equals
     * against the pending list.
     */
    public void enqueue(String url) {
        if (isCached(url)) {
            logMessage(url +" has cached file return");
            return;
        }
        if (pendingUrls.contains(url)) {
            return;
        }
        pendingUrls.add(url);
        startNextDownload();
    }

    /**
     * While paused, this returns without calling the callback at all. Otherwise it downloads to
     * the same temp path the queue would use for this URL.
     */
    public void downloadWithPriority(final String url, final DownloadCallback callback) {
        if (paused) {
            return;
        }
        String tempPath = buildTempPath(url);
        new HttpRequest().download(url, tempPath, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyStart(HttpRequest request, int fileLength, HttpResult ret) {
                logMessage("--优先下载--开始：" + url);
            }
            @Override
            public void IHttpNotifyProgress(HttpRequest request, int loadedBytes, int totalBytes, byte[] data, int length) {
            }
            @Override
            public void IHttpNotifyFinish(HttpRequest request, HttpResult ret) {
                logMessage("--优先下载--成功：" + url);
                // The checks run in order: a bad result gives -1, a missing temp file gives -2,
                // and a failed copy gives -3.
                if (ret == null || !ret.isOk()) {
                    if (callback != null) {
                        callback.onFailed(url, -1, "网络下载返回异常");
                    }
                    return;
                }
                String tempPath = buildTempPath(url);
                if (!FileUtils.exists(tempPath)) {
                    if (callback != null) {
                        callback.onFailed(url, -2, "临时文件不存在");
                    }
                    return;
                }
                String newPath = buildCachePath(url);
                boolean r = FileUtils.copyFile(tempPath, newPath, true);
                if (r) {
                    FileUtils.deleteFile(tempPath);
                    if (callback != null) {
                        callback.onSuccess(url, newPath);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(url, -3, "文件重命名失败");
                    }
                }
                logMessage("rename " + tempPath + " to " + newPath + " ret = " + r);
            }
            @Override
            public void IHttpNotifyFailed(HttpRequest request, HttpResult ret) {
                logMessage("--优先下载--失败：" + url);
                if (callback != null) {
                    if (ret != null) {
                        callback.onFailed(url, ret.code, ret.errorMessage);
                    } else {
                        callback.onFailed(url, -4, "未知下载异常");
                    }
                }
            }
        });
    }

    /**
     * 获取本地缓存路径，文件不存在时返回 null
     */
    public String getCachedPath(String url) {
        // Uses the same path derivation as the downloads, so files from both the queue and
        // downloadWithPriority are found.
        String path = buildCachePath(url);
        if (FileUtils.exists(path)) {
            return path;
        }
        return null;
    }
}
