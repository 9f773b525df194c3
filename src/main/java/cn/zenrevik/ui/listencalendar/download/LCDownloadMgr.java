/*
 * Caches audio files locally by URL. A lookup returns the local file path when the file is
 * present; otherwise it starts a background download and hands back the remote URL for the caller
 * to use in the meantime. Downloads go to a ".temp" file that the shared listener renames to the
 * final name on success, so the final file exists only after a finished download. A set of
 * in-flight URLs stops the same URL from being requested twice and is cleared on finish or
 * failure.
 */
package cn.zenrevik.ui.listencalendar.download;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.RandomUtils;
import cn.zenrevik.ixrovik.util.UrlHasher;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public final class LCDownloadMgr {

    private static final String TAG = "LCDownloadMgr";

    private Set<String> mDownloadedUrls = new HashSet<>(); // 保存已请求中的url（如果url已存在则不再请求）

    /**
     * Holder class, so the single instance is created lazily on the first getInstance call, with
     * class initialization making that creation thread-safe.
     */
    private static class InstanceHolder {
        private static LCDownloadMgr INSTANCE = new LCDownloadMgr();
    }

    public static LCDownloadMgr getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LCDownloadMgr() {
    }

    private HttpListener mDownloadListener = new HttpListener() {
        @Override
        public void IHttpNotifyStart(HttpClient client, int contLen, HttpResult result) {

        }

        @Override
        public void IHttpNotifyProgress(HttpClient client, int downSize, int total, byte[] buff, int len) {

        }

        // The final path is derived again from result.url, so the rename only finds the temp file
        // when the download was started with getAudioPathByUrl(url) as its path.
        @Override
        public void IHttpNotifyFinish(HttpClient client, HttpResult result) {
            String url = result.url;
            String filePath = getAudioPathByUrl(url);
            File file = new File(filePath + ".temp");
            if (file.exists()) {
                boolean renameSuccess = file.renameTo(new File(filePath));
                Logger.d(TAG, "download finished, rename from:\r\n" + file.getAbsolutePath() + "\r\nto\r\n" + filePath + "\r\nrenameSuccess:" + renameSuccess);
            }
            // Removing the URL lets a later getAudioPath call request it again if the file is
            // gone.
            if (mDownloadedUrls != null) {
                mDownloadedUrls.remove(url);
            }
        }

        @Override
        public void IHttpNotifyFailed(HttpClient client, HttpResult result) {
            // Dropping a failed URL lets a later call retry it.
            if (mDownloadedUrls != null) {
                mDownloadedUrls.remove(result.url);
            }
        }
    };

    public String getAudioPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        ensureDirExist();

        String filePath = getAudioPathByUrl(url);
        if (new File(filePath).exists()) {
            Logger.d(TAG, "cache shot in, filePath = " + filePath + ", url = " + url);
            return filePath;
        }
        // Returns the remote URL, not a path, while the download runs; an uncached URL yields the
        // URL now and the local path once the renamed file exists.
        downloadAudioUrl(url, filePath);
        return url;

    }

    // 下载url到指定的path
    public void downloadAudioUrl(String url, String filePath) {
        // A URL already in the set is ignored, even when a different filePath is passed.
        if (!mDownloadedUrls.contains(url)) {
            mDownloadedUrls.add(url);
            HttpClient httpClient = new HttpClient();
            httpClient.download(url, filePath + ".temp", mDownloadListener);
        }
    }

    // 确保存储目录存在
    public void ensureDirExist() {
        String fileSaveRoot = getDir();
        File file = new File(fileSaveRoot);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    // 判断某个url是否已经被下载中
    public boolean isDownloading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return mDownloadedUrls.contains(url);
    }

    // 判断某个url是否已经被下载完毕
    public boolean isUrlDownloaded(String url) {
        String filePath = getAudioPathByUrl(url);
        return new File(filePath).exists();
    }

    // 获取url的对应存储的指定path
    public String getAudioPathByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileSaveRoot = getDir();
        return fileSaveRoot + UrlHasher.hash(url) + ".aac";
    }

    public String getDir() {
        return RandomUtils.getDirPath(2) + "listencalendar" + File.separator;
    }


}
