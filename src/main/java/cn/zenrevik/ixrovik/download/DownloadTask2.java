/*
 * Downloads one audio resource described by a DownloadBean into a temporary cache file, resumes
 * partial transfers with an HTTP Range request, and on completion turns the cache file into the
 * final file by decryption, copying or encryption. A caller drives it through start, pause,
 * setWaiting and stop. start hands the DownloadStarter runnable to a worker thread, which picks a
 * URL (an explicit download URL, a resource path, or an anti-leech lookup) and calls downloadFile,
 * which opens the file and the connection and runs the read loop. The shared idle flag is the stop
 * signal that the read loop polls, and each state, length, progress or error change is copied into
 * downloadStore and posted to the handler. Failures go through fail, which may rerun the starter
 * synchronously on the same thread before it reports an error.
 */
package cn.zenrevik.ixrovik.download;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Sign;
import cn.zenrevik.base.http.HostIpCache;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TextEncodingUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.util.AppLog;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.ixrovik.util.DownloadLimit;
import cn.zenrevik.ixrovik.util.DownloadStrings;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.base.utils.StringUtils;

import cn.zenrevik.base.log.StatReporter;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.utils.KeyboardUtils;

import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * <p>Description:下载任务</p>
 */
@SuppressWarnings("deprecation")
public class DownloadTask2 {

    private static final String TAG = "下载";

    /**
     * Format and quality requested from the anti-leech conversion service when no direct URL is
     * known.
     */
    private static String defaultFormat = "aac";
    private static String defaultQuality = "48k";
    /**
     * Bitrate assumed when a resource path is given but the bean has no bitrate; it also forms the
     * format string used for encryption, e.g. 48 plus aac gives 48aac.
     */
    private static int DEFAULT_BITRATE = 48;

    /**
     * The caller's bean, mutated in place by every step and returned as-is by getInfo.
     */
    private final DownloadBean info;
    /**
     * One reusable snapshot refilled from info before each handler message; the same instance is
     * posted with every message.
     */
    private DownloadBean downloadStore = new DownloadBean();

    private static int LARGE_BUFFER_SIZE = 256 * 1024;
    private static int SMALL_BUFFER_SIZE = 32 * 1024;

    private final Handler handler;
    /**
     * Read buffer size in bytes; also the amount charged to DownloadLimit on each loop pass.
     */
    private int bufferSize;
    /**
     * True when no transfer is active; pause and stop set it, and the read loop checks it on every
     * pass to end the transfer.
     */
    private boolean idle = true;
    /**
     * Consecutive retries without progress; reset by start and whenever downloadFile writes a
     * buffer.
     */
    private int retryCount = 0;
    /**
     * Total retries since the last start; progress does not reset it, so it caps a flaky transfer
     * at 10 reruns.
     */
    private int reconnectCount = 0;

    private boolean locked = false;

    /**
     * A Cache-type task reads in 32 KB chunks; every other type, and a null bean, uses 64 KB.
     */
    public DownloadTask2(DownloadBean aInfo, Handler aHandler) {
        this.handler = aHandler;
        this.info = aInfo;
        if (aInfo == null || aInfo.dType != DownloadType.Cache) {
            bufferSize = 64 * 1024;
        } else {
            bufferSize = SMALL_BUFFER_SIZE;
        }
    }

    /**
     * Shared runnable that start posts to a worker thread and that retry runs directly on the
     * current thread.
     */
    private Runnable startTask = new DownloadStarter();

    /**
     * Converts bytes written into a percentage, e.g. 51200 of 102400 gives 50; values above 100
     * are capped, and progress is left unchanged while the total length is zero.
     */
    private void updateProgress(int aCurrent) {
        if (info.status == DownloadState2.PAUSE) {
            // 防止下载暂停后，会收到一条进度信息的消息
            return;
        }
        info.downloadLen = aCurrent;
        if (info.totalLen != 0) {
            int n = (int) (aCurrent * 100.0 / info.totalLen);
            if (n > 100) {
                n = 100;
            }
            info.progress = n;
        }
        downloadStore.copyFrom(info);
        // report
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(
                    DownloadMessage.PROGRESS_REPORT.ordinal(), 0, 0, downloadStore));
    }

    /**
     * Records the length the server reported and posts it both as the first message argument and
     * in the snapshot.
     */
    private void updateFileLength(int length) {
        info.totalLen = length;
        downloadStore.copyFrom(info);
        // report
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(
                    DownloadMessage.FILELENGTH_REPORT.ordinal(), length, 0, downloadStore));
    }

    /**
     * Any state other than PREPARING or DOWNLODING marks the task idle, even when the state is
     * unchanged and no message is sent.
     */
    private void setState(DownloadState2 stateId) {
        if (stateId != DownloadState2.PREPARING && stateId != DownloadState2.DOWNLODING) {
            idle = true;
        }
        if (stateId == info.status)
            return;
        DownloadState2 previous = info.status;
        // Entering COMPLETED runs finishDownload first; if that fails, the old status is restored
        // so that fail is not stopped by its COMPLETED check, and the error takes the usual retry
        // path.
        if (stateId == DownloadState2.COMPLETED && !finishDownload()) {
            info.status = previous;
            fail(DownloadError.FILE_NOT_FOUND);
            return;
        }
        info.status = stateId;
        downloadStore.copyFrom(info);
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(
                    DownloadMessage.STATE_CHANGED.ordinal(), stateId.ordinal(), 0, downloadStore));
    }

    /**
     * Reruns the whole start sequence synchronously, so a retry nests inside the failing call's
     * stack. It declines without counting when the network is down; otherwise it allows up to 3
     * reruns without progress and 10 per start, e.g. a fourth consecutive call raises retryCount
     * to 4 and returns false.
     */
    private boolean retry() {
        AppLog.trace();
        if (!NetworkStateUtil.isAvailable()) {
            return false;
        }
        AppLog.info(TAG, "retry time:" + retryCount);
        AppLog.info(TAG, "network is avaliable");
        retryCount++;
        reconnectCount++;
        if (retryCount <= 3 && reconnectCount <= 10) {
            idle = false;
            AppLog.debug(TAG, info.title + "  重试：" + retryCount);
            startTask.run();
            return true;
        }
        return false;
    }

    /**
     * Errors that arrive after a pause or completion are dropped. Otherwise retry is tried once
     * for any error except NOT_ENOUGH_SPACE and LIMITED, and again for any error except
     * NETWORK_DISCONNECTED, PARAM_ERROR and NET_ERROR_404, so an error in neither list reaches
     * retry a second time when the first call declines. The task is marked FAILED and ERROR is
     * posted only when no retry runs.
     */
    private void fail(DownloadError aError) {
        if (info.status == DownloadState2.PAUSE || info.status == DownloadState2.COMPLETED)
            return;
        AppLog.info(TAG, aError.toString());

        if (aError != DownloadError.NOT_ENOUGH_SPACE && aError != DownloadError.LIMITED) {
            if (retry())
                return;
        }
        if (aError != DownloadError.NETWORK_DISCONNECTED
                && aError != DownloadError.PARAM_ERROR
                && aError != DownloadError.NET_ERROR_404) {
            if (retry())
                return;
        }
        idle = true;
        info.status = DownloadState2.FAILED;
        info.errorCode = aError;
        downloadStore.copyFrom(info);

        DeviceInfo.logEvent("Download", aError.toString());
        if (handler != null)
            handler.sendMessage(handler.obtainMessage(
                    DownloadMessage.ERROR.ordinal(), aError.ordinal(), 0, downloadStore));
    }

    /**
     * Fills the title, artist and album tags of a listed audio type from the bean, but only where
     * the file's own tag is empty or still garbled after encoding repair; the file is saved only
     * if a tag changed. Returns false when the native media library is not loaded, the extension
     * is not listed, or the file cannot be opened.
     */
    private boolean writeMediaTags(String filePath) {
        if (!MediaFormat.isLoad()) {
            return false;
        }
        String ext = cn.zenrevik.base.utils.FileUtils.getExtension(filePath);
        if (!"aac".equalsIgnoreCase(ext) && !"mp3".equalsIgnoreCase(ext)
                && !"flac".equalsIgnoreCase(ext) && !"ape".equalsIgnoreCase(ext)
                && !"dat".equalsIgnoreCase(ext) && !"song".equalsIgnoreCase(ext)) {
            return false;
        }

        if (info == null) {
            return false;
        }

        MediaFormat mp = new MediaFormat();
        if (mp.open(filePath)) {
            boolean bpropertychanged = false;
            String strTagProp = mp.title();
            if (!TextUtils.isEmpty(strTagProp)) {
                strTagProp = TextEncodingUtils.fixEncoding(strTagProp);
                if (TextEncodingUtils.isGarbled(strTagProp)) {
                    strTagProp = null;
                }
            }
            if (!TextUtils.isEmpty(info.title) && TextUtils.isEmpty(strTagProp)) {
                try {
                    mp.setTitle(new String(info.title.getBytes(), "UTF-8"));
                    bpropertychanged = true;
                } catch (UnsupportedEncodingException e) {
                }
            }

            strTagProp = mp.artist();
            if (!TextUtils.isEmpty(strTagProp)) {
                strTagProp = TextEncodingUtils.fixEncoding(strTagProp);
                if (TextEncodingUtils.isGarbled(strTagProp)) {
                    strTagProp = null;
                }
            }
            if (!TextUtils.isEmpty(info.artist) && TextUtils.isEmpty(strTagProp)) {
                try {
                    mp.setArtist(new String(info.artist.getBytes(), "UTF-8"));
                    bpropertychanged = true;
                } catch (UnsupportedEncodingException e) {
                }
            }
            strTagProp = mp.album();
            if (!TextUtils.isEmpty(strTagProp)) {
                strTagProp = TextEncodingUtils.fixEncoding(strTagProp);
                if (TextEncodingUtils.isGarbled(strTagProp)) {
                    strTagProp = null;
                }
            }
            if (!TextUtils.isEmpty(info.albumName) && TextUtils.isEmpty(strTagProp)) {
                try {
                    mp.setAlbum(new String(info.albumName.getBytes(), "UTF-8"));
                    bpropertychanged = true;
                } catch (UnsupportedEncodingException e) {
                }
            }

            if (bpropertychanged) {
                Log.v("SetMediaInfo", "Info: " + info.title + "--" + info.artist + "--"
                        + info.albumName + "--" + filePath);
                mp.save();
            }

            mp.close();
            return true;
        }
        return false;
    }

    private boolean finishDownload() {
        // An existing non-empty final file ends here with no decrypt, copy or encrypt step.
        if (FileUtils.exists(info.downloadPath) && FileUtils.getSize(info.downloadPath) > 0) {
            return true;
        } else {
            // Otherwise the final path is regenerated before the cache file is converted into it.
            info.downloadPath = generateFileName();
            DeviceInfo.logEvent("Download", DownloadStrings.DOWNLOAD_FINISHED);
        }

        // These fields are set before conversion, so on a false return setState restores only the
        // status; length and progress keep their completed values.
        info.downloadLen = info.totalLen;
        info.progress = 100;
        info.status = DownloadState2.COMPLETED;

        // With valid 0, a cache file that isKwmPocoFile accepts is decrypted into the final path,
        // and a failed decrypt deletes the cache file. Any other file is copied, and the cache
        // copy is removed only when the copy wrote bytes and the result checks as valid; if
        // nothing was copied, the final path points at the cache file.
        if (info.valid == 0) {
            if (FileServerJNI.isKwmPocoFile(info.cachePath)) {
                if (!FileServerJNI.Decrypt(info.cachePath, info.downloadPath)) {
                    FileUtils.delete(info.cachePath);
                    return false;
                }
            } else {
                if (FileUtils.copy(info.cachePath, info.downloadPath) > 0) {
                    if (FileUtils.isValidFile(info.downloadPath)) {
                        FileUtils.delete(info.cachePath);
                    }
                } else {
                    info.downloadPath = info.cachePath;
                }
            }
            // Tag writing runs on a worker thread against the cache path, while this method
            // returns true.
            ThreadUtils.runThread(ThreadUtils.TaskType.NORMAL, new Runnable() {
                @Override
                public void run() {
                    writeMediaTags(info.cachePath);
                }
            });
        } else if (!FileServerJNI.isKwmPocoFile(info.cachePath)) {
            writeMediaTags(info.cachePath);
            String fmt = (info.bitrate + info.format).toLowerCase();
            Sign sign = parseSign(info.sig);
            return encryptFile(info.cachePath, info.downloadPath, sign, fmt);
        }
        return true;
    }

    /**
     * An empty URL or cache path is reported as PARAM_ERROR, which gets only the first of fail's
     * two retry attempts.
     */
    private final boolean checkParams(String mUrl, String cacheFilePath) {
        if (StringUtils.isEmpty(mUrl)) {
            info.exception = new Exception("Url is null");
            fail(DownloadError.PARAM_ERROR);
            return false;
        }
        if (StringUtils.isEmpty(cacheFilePath)) {
            info.exception = new Exception("cacheFilePath is null");
            fail(DownloadError.PARAM_ERROR);
            return false;
        }
        return true;
    }

    /**
     * Returns true for hours 0 through 19 and false for 20 through 23 on the device clock, e.g.
     * 21:30 is peak and 08:00 is off-peak.
     */
    private boolean isOffPeak() {
        String begin = "20";
        String end = "23";
        Calendar c = Calendar.getInstance();
        int i = c.get(c.HOUR_OF_DAY);
        if (i < Integer.parseInt(begin) || i > Integer.parseInt(end)) {
            return true;
        }
        return false;
    }

    /**
     * Streams the response into the cache file from info.downloadLen onward, through a buffer that
     * is filled completely before each write. openFile and openConnection report their own
     * failures, so a null from either one just returns.
     */
    private final void downloadFile(String mUrl, String cacheFilePath) {
        AppLog.debug("test", "downloadFile .... url = " + mUrl);
        if (!checkParams(mUrl, cacheFilePath)) {
            return;
        }
        RandomAccessFile saveFile = openFile(cacheFilePath);
        if (saveFile == null) {
            return;
        }

        long saved = info.downloadLen;

        AppLog.info("skylark", mUrl);
        HttpURLConnection connection = openConnection(mUrl, saved);
        if (connection == null) {
            IoUtils.closeQuietly(saveFile);
            return;
        }

        InputStream is = null;
        try {
            is = connection.getInputStream();
        } catch (IOException e) {
            reportException(DownloadError.GET_NETSTREAM_ERROR, e);
            fail(DownloadError.GET_NETSTREAM_ERROR);
            return;
        }

        boolean checkLimit = false;

        try {
            byte[] buffer = new byte[bufferSize];
            int transfered = 0;
            int len;

            // When the limiter is enabled its limit is reapplied before the loop, and during peak
            // hours each pass of a Download-type task charges one full buffer, however many bytes
            // arrive.
            checkLimit = DownloadLimit.getInstance().isEnabled();
            if (checkLimit) {
                DownloadLimit.getInstance().setLimit(DownloadLimit.getInstance().getLimit());
            }
            while (true) {
                if (NetworkStateUtil.isAvailable()) {
                    // A pause or stop sets idle; the loop ends here and reports PAUSE unless the
                    // task was deleted, and the changed status also keeps the check after the loop
                    // from treating the short file as an IO error.
                    if (idle) {
                        if (info.status != DownloadState2.DELET) {
                            setState(DownloadState2.PAUSE);
                        }
                        break;
                    }
                    if (checkLimit && info.dType == DownloadType.Download && !isOffPeak()) {
                        DownloadLimit.getInstance().consume(bufferSize);
                    }
                    // Reads into the unfilled tail of the buffer, so partial reads add up until it
                    // is full.
                    len = is.read(buffer, transfered, bufferSize - transfered);
                    transfered += (len == -1 ? 0 : len);

                    //len == -1下组包，写文件
                    if (transfered >= bufferSize || (len == -1 && transfered > 0)) {
                        // Any written data counts as progress, so counting of consecutive retries
                        // starts over.
                        retryCount = 0;
                        saveFile.write(buffer, 0, transfered);
                        saved += transfered;
                        if (saved >= info.totalLen) {
                            break;
                        }
                        updateProgress((int) saved);
                        transfered = 0;
                    }
                    if (len == -1) {
                        break;
                    }
                } else {
                    info.exception = new Exception("无网络连接");
                    fail(DownloadError.NETWORK_DISCONNECTED);
                    break;
                }
            }

            // A complete file counts against the download limit unless it is a cache task, is
            // logged, and moves to COMPLETED, which runs finishDownload. A short file while the
            // status is still DOWNLODING means the stream ended early.
            if (saved >= info.totalLen) {
                if (info.dType != DownloadType.Cache) {
                    DownloadLimit.getInstance().addCount(1);
                }

                StatReporter
                        .sendDownloadLog(getBookId(), getAlbum(), getChapterId(), "ISSUC");
                setState(DownloadState2.COMPLETED);
            } else if (info.status == DownloadState2.DOWNLODING) {
                fail(DownloadError.DOWNLOAD_IO_ERROR);
            }

            idle = true;
        } catch (IOException e) {
            // 下载文件出错
            reportException(DownloadError.DOWNLOAD_IO_ERROR, e);
            fail(DownloadError.DOWNLOAD_IO_ERROR);
        } catch (Exception e) {
            // Any other exception maps to DOWNLOAD_WEB_ERROR.
            fail(DownloadError.DOWNLOAD_WEB_ERROR);
        } finally {
            // The stream, connection and file are released only after fail returns, which may be
            // after a nested retry has run to its end.
            IoUtils.closeQuietly(is);
            if (connection != null) {
                connection.disconnect();
            }
            IoUtils.closeQuietly(saveFile);
        }
    }

    private void reportException(DownloadError aError, Exception e) {
    }

    /**
     * Deletes any existing destination, encrypts the cache file into it natively, and deletes the
     * cache file only on success. Returns false without encrypting when the cache file is missing.
     */
    private boolean encryptFile(String aOrigin, String aDest, Sign sign, String fmt) {
        File file = new File(aOrigin);
        if (file.exists()) {
            File encryptedFile = new File(aDest);
            if (encryptedFile.exists()) {
                encryptedFile.delete();
            }
            boolean res = FileServerJNI.Encrypt(aOrigin,
                    aDest, info.rid, sign.sign1, sign.sign2, fmt);
            if (res) {
                cn.zenrevik.base.utils.FileUtils.deleteFile(aOrigin);
            }
            return res;
        } else {
            return false;
        }
    }

    /**
     * Connects and, only while the total length is unknown, requires status 200 or 201 and takes
     * the length from Content-Length. A length equal to the size of the existing cache file or
     * final file completes the task at once, and a length of 5 bytes or less (including -1 for an
     * absent header) is treated as unknown. Returns null, after reporting, whenever the transfer
     * should not go on.
     */
    private HttpURLConnection openConnection(String mUrl, long aSpan) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = connectWithRedirects(mUrl, aSpan, result);
        if (conn == null) {
            fail(DownloadError.OPEN_CONNECTION_ERROR);
            return null;
        }

        if (info.totalLen <= 0) {
            // A resumed request, whose length is already known, carries a Range header and skips
            // this status check.
            try {
                int code = conn.getResponseCode();
                AppLog.debug(TAG, "Response code: " + code);
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_CREATED) {
                    fail(DownloadError.NET_ERROR_404);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return null;
                }
            } catch (IOException e) {
                // An IOException while reading the status is only logged, and the length is still
                // read.
                AppLog.logException(TAG, e);
            }

            try {
                info.totalLen = conn.getContentLength();
            } catch (IllegalStateException e) {
                return null;
            }
            AppLog.debug(TAG, "文件总大小：" + info.totalLen);
            updateFileLength((int) info.totalLen);
            if (info.totalLen > 5) {
                if (info.totalLen == FileUtils.getSize(info.cachePath) || info.totalLen == FileUtils.getSize(info.downloadPath)) {
                    setState(DownloadState2.COMPLETED);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    return null;
                }
            } else {
                if (conn != null) {
                    conn.disconnect();
                }
                info.totalLen = 0;
                fail(DownloadError.UNKOWN_FILE_LENGTH);
                DeviceInfo.logEvent("CurPosition_Duration", durationTag + ":" + DownloadError.UNKOWN_FILE_LENGTH);
                return null;
            }
        }
        return conn;
    }

    /**
     * The cache path depends only on resource id and format, so a changed format, from the
     * resource path or the anti-leech reply, starts a different cache file.
     */
    private synchronized String getCachePath() {
        return buildCachePath(info.rid, info.format);
    }

    /**
     * start fills the final path once; finishDownload regenerates it only when that file is absent
     * or empty.
     */
    private synchronized String generateFileName() {
        return KeyboardUtils.getDownloadPath(info);
    }

    /**
     * Asks the conversion service for a playable URL. The reply is split on CRLF into key=value
     * lines; url, format, sig and bitrate are taken, a later duplicate key overwrites an earlier
     * one, and an unparsable bitrate keeps the old value.
     */
    private void requestAntiLeech() {
        if (info == null) {
            fail(DownloadError.PARAM_ERROR);
            return;
        }
        String antiLeechUrl = IxrovikUrls.getConvertUrl(info.rid, defaultFormat, defaultQuality);
        HttpRequest request = new HttpRequest();
        request.setTimeout(10000L);
        AppLog.debug(TAG, "防盗链url:" + antiLeechUrl);
        HttpResult res = request.get(antiLeechUrl);
        String url = null;
        if (res != null && res.isOk()) {
            String content = res.getContent();
            AppLog.debug(TAG, "防盗链数据：" + content);
            if (!StringUtils.isEmpty(content)) {
                String[] data = content.split("\r\n");
                for (String line : data) {
                    if (line.startsWith("url=")) {
                        url = line.substring(4);
                    }
                    if (line.startsWith("format=")) {
                        info.format = line.substring(7);
                    }
                    if (line.startsWith("sig=")) {
                        info.sig = line.substring(4);
                    }
                    if (line.startsWith("bitrate=")) {
                        try {
                            info.bitrate = Integer.parseInt(line.substring(8));
                        } catch (Throwable e) {
                        }
                    }
                }
                // The cache path is recomputed with the format from the reply, and the resume
                // offset is clamped to what that file actually holds.
                if (url != null) {
                    info.cachePath = getCachePath();
                    info.downloadLen = Math.min(info.downloadLen,
                            FileUtils.getSize(info.cachePath));
                    downloadFile(url, info.cachePath);
                    DeviceInfo.logEvent("Request_Anti", "SUCCESS");
                    return;
                }
            }
            // A reply with no url line is marked FAILED and then passed to fail, which may still
            // retry.
            info.exception = new Exception("防盗链解析失败");
            DeviceInfo.logEvent("Request_Anti", "Data Parse Error");
            setState(DownloadState2.FAILED);
            fail(DownloadError.URL_PARSE_ERROR);
        } else {
            // Failed or missing responses are logged with the service's error text when there is
            // one, and reported as URL_GET_ERROR.
            if (res != null) {
                if (!StringUtils.isEmpty(res.errorMessage)) {
                    DeviceInfo.logEvent("Request_Anti", res.errorMessage);
                } else {
                    DeviceInfo.logEvent("Request_Anti", "Network Error");
                }
            } else {
                DeviceInfo.logEvent("Request_Anti", "Network Error");
            }
            fail(DownloadError.URL_GET_ERROR);
        }
    }

    /**
     * Opens the cache file for writing at the resume offset, which is the smaller of the recorded
     * length and the file's real size; e.g. total 1000, recorded 600 and file 400 give seek(400).
     * An offset equal to a non-zero total completes the task and returns null.
     */
    private RandomAccessFile openFile(String cacheFilePath) {
        RandomAccessFile downloadFile = null;
        try {
            long saved = info.downloadLen;
            saved = Math.min(saved, FileUtils.getSize(cacheFilePath));
            if (saved == info.totalLen && saved != 0) {
                info.downloadLen = info.totalLen;
                info.progress = 100;
                setState(DownloadState2.COMPLETED);
                return null;
            }
            File file = new File(cacheFilePath);
            // rwd mode writes file content to the device synchronously on every write.
            downloadFile = new RandomAccessFile(file, "rwd");
            // An unknown total, or an offset beyond it, restarts from byte 0; zeroing totalLen
            // makes openConnection request the length again and send no Range header.
            if ((saved > info.totalLen && info.totalLen > 0 || info.totalLen <= 0)) {
                info.totalLen = 0;
                info.downloadLen = 0;
                downloadFile.seek(0);
            } else {
                downloadFile.seek(saved);
            }
            return downloadFile;
        } catch (FileNotFoundException e) {
            AppLog.logException(TAG, e);
            reportException(DownloadError.FILE_NOT_FOUND, e);
            fail(DownloadError.FILE_NOT_FOUND);
        } catch (IOException e) {
            IoUtils.closeQuietly(downloadFile);
            fail(DownloadError.FILE_IO_ERROR);
        }
        return downloadFile;
    }

    /**
     * Runs on a worker thread from start, or inline from retry. It checks the network, the
     * restricted-network state and free space (a value below 15 fails with NOT_ENOUGH_SPACE), then
     * picks the source: downloadUrl first, then a URL built from resPath, then the anti-leech
     * lookup.
     */
    private class DownloadStarter implements Runnable {

        @Override
        public void run() {
            if (NetworkStateUtil.isAvailable()) {
                if (NetworkStateUtil.isRestricted()) {
                    fail(DownloadError.NETWORK_DISCONNECTED);
                    return;
                } else if (AgreementCheckUtils.getFreeSpace() < 15) {
                    fail(DownloadError.NOT_ENOUGH_SPACE);
                    return;
                }
            } else {
                fail(DownloadError.NETWORK_DISCONNECTED);
                return;
            }
            String url = null;
            if (!StringUtils.isEmpty(info.resPath)) {
                if (info.bitrate == 0) {
                    info.bitrate = DEFAULT_BITRATE;
                }
                // The format is the text after the last dot of resPath, e.g. a/b/track.mp3 gives
                // mp3; no dot gives aac, and a trailing dot gives an empty format, which
                // buildCachePath turns into aac.
                int index = info.resPath.lastIndexOf(".");
                if (index < info.resPath.length() && index >= 0) {
                    info.format = info.resPath.substring(index + 1);
                } else {
                    info.format = "aac";
                }
                info.cachePath = getCachePath();
                info.downloadLen = Math.min(info.downloadLen, FileUtils.getSize(info.cachePath));
                // A resPath that starts with http, which also covers https, is used as-is; any
                // other is resolved against the album, falling back to the book id when albumId is
                // 0.
                if (info.resPath.startsWith("http")) {
                    url = info.resPath;
                } else {
                    if (info.albumId == 0) {
                        info.albumId = info.bookId;
                    }
                    url = IxrovikUrls.getResourceUrl(info.albumId, info.resPath);
                }
                AppLog.info(TAG, "url:" + url);
            }

            // Set before any source is chosen, so the check after the read loop sees an active
            // download.
            setState(DownloadState2.DOWNLODING);

            // An explicit downloadUrl takes priority over resPath and uses the cache path for the
            // current format.
            if (!StringUtils.isEmpty(info.downloadUrl)) {
                info.cachePath = getCachePath();
                info.downloadLen = Math.min(info.downloadLen, FileUtils.getSize(info.cachePath));
                downloadFile(info.downloadUrl, info.cachePath);
            } else if (StringUtils.isEmpty(url)) {
                requestAntiLeech();
            } else {
                downloadFile(url, info.cachePath);
            }
        }

    }

    public boolean isRunning() {
        return !idle;
    }

    /**
     * Changes the status without notifying the handler or touching idle.
     */
    public void markFailed() {
        info.status = DownloadState2.FAILED;
    }

    /**
     * For a running task, sync leaves the status alone and only sets idle, so the read loop itself
     * calls setState(PAUSE) and posts the change on its next pass; without sync the status changes
     * at once with no message. For an idle task, sync posts PAUSE now and non-sync only records
     * it.
     */
    public synchronized void pause(boolean sync) {
        AppLog.debug(TAG, "用户暂停");
        if (info.status == DownloadState2.COMPLETED)
            return;
        if (!idle) {
            if (!sync) {
                info.status = DownloadState2.PAUSE;
            }
            idle = true;
        } else {
            if (sync) {
                setState(DownloadState2.PAUSE);
            } else {
                info.status = DownloadState2.PAUSE;
            }
        }
    }

    /**
     * A running task is paused; an idle one is queued as WAITING instead.
     */
    public void pauseOrWait(boolean sync) {
        if (!idle) {
            pause(sync);
        } else {
            setWaiting(sync);
        }
    }

    /**
     * Only an idle task that is not completed can be queued; sync decides between posting
     * STATE_CHANGED and setting the status silently.
     */
    public void setWaiting(boolean sync) {
        if (info.status == DownloadState2.COMPLETED)
            return;
        if (!idle)
            return;
        if (sync) {
            setState(DownloadState2.WAITING);
        } else {
            info.status = DownloadState2.WAITING;
        }
    }

    /**
     * Before downloading, it makes sure a final path exists, then reuses a finished copy from
     * DownCacheMgr or an existing non-empty final file and completes at once without using the
     * network.
     */
    public synchronized void start() {
        if (isRunning()) {
            AppLog.debug(TAG, "不要重复开始");
            return;
        }

        if (StringUtils.isEmpty(info.downloadPath)) {
            info.downloadPath = generateFileName();
        }

        // The extension for the lookup follows the same rule as DownloadStarter: the text after
        // the last dot of resPath, otherwise aac.
        String ext = "aac";
        if (!TextUtils.isEmpty(info.resPath)) {
            int index = info.resPath.lastIndexOf(".");
            if (index < info.resPath.length() && index >= 0) {
                ext = info.resPath.substring(index + 1);
            }
        }

        String ixrovikPath = DownCacheMgr.getFinishedIxrovik(info.bookId, info.rid, ext);
        boolean isHave = false;
        if (!TextUtils.isEmpty(ixrovikPath)) {
            isHave = cn.zenrevik.base.utils.FileUtils.copyFile(ixrovikPath, info.downloadPath, true);

            if (isHave && info.dType != DownloadType.Cache) {
                DownloadLimit.getInstance().addCount(1);
            }
        }

        // COMPLETED here goes through finishDownload, which finds the non-empty final file and
        // returns true with no conversion; an empty file falls through to a normal download.
        if (isHave || FileUtils.exists(info.downloadPath)) {
            // 存在则不下载
            long length = FileUtils.getSize(info.downloadPath);
            if (length != 0) {
                info.downloadLen = length;
                info.totalLen = info.downloadLen;
                info.progress = 100;
                updateFileLength((int) length);
                setState(DownloadState2.COMPLETED);
                return;
            }
        }

        // idle is cleared before PREPARING is posted, so isRunning is already true when the worker
        // starts.
        idle = false;
        retryCount = 0;
        reconnectCount = 0;
        setState(DownloadState2.PREPARING);
        ThreadUtils.runThread(ThreadUtils.TaskType.NORMAL, startTask);
    }

    /**
     * Sets idle first so a running read loop stops on its next pass; because the status is then
     * DELET, the loop exits without posting PAUSE or reporting an error.
     */
    public void stop() {
        AppLog.debug(TAG, "用户stop");
        idle = true;
        setState(DownloadState2.DELET);
    }


    static final HostnameVerifier ALLOW_ALL_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostName, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
        }
    };

    /**
     * The returned verifier ignores the host name it is given and checks the certificate against
     * the host of the first URL, so a connection rewritten to a cached address is still matched
     * against the original name.
     */
    private static HostnameVerifier hostVerifierFor(final String expectedHost) {
        return new HostnameVerifier() {
            public boolean verify(String hostName, SSLSession session) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(expectedHost, session);
            }
        };
    }

    HttpURLConnection connectWithRedirects(String urlStr, long aSpan,
                                           HttpResult result) {
        HttpURLConnection urlConnection = null;
        String fullUrl = urlStr;
        if (!urlStr.toUpperCase().startsWith("HTTP")) {
            fullUrl = "http://" + urlStr;
        }
        URL url = null;
        try {
            url = new URL(fullUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AppLog.info(TAG, "url error:" + urlStr);
            return null;
        }
        boolean isRedirects = false;
        final String originalHost = url.getHost();
        long timestart = System.currentTimeMillis();
        while (true) {
            try {
                try {
                    urlConnection = (HttpURLConnection) url.openConnection(HttpRequest.getProxy());
                } catch (IOException e1) {
                    e1.printStackTrace();
                    result.errorMessage = "connect error";
                    return null;
                }
                if (urlConnection instanceof HttpsURLConnection) {
                    HttpsURLConnection httpsConn = (HttpsURLConnection) urlConnection;
                    httpsConn.setHostnameVerifier(hostVerifierFor(originalHost));
                }
                urlConnection.setInstanceFollowRedirects(true);
                // Identity encoding keeps the body uncompressed, so the bytes read match
                // Content-Length and the Range offsets.
                urlConnection.setRequestProperty("Accept-Encoding", "identity");
                urlConnection.setRequestMethod("GET");
                // Both attempts share one 20-second budget counted from entry, e.g. a first
                // attempt that fails after 15 s leaves 5 s of connect timeout for the second.
                long timeout = 20000 - (System.currentTimeMillis() - timestart);
                if (timeout <= 0) {
                    result.errorMessage = "connect timeout";
                    return null;
                }
                // timeout不能是负数；20s超时
                urlConnection.setConnectTimeout((int) timeout);

                // Example: 40960 bytes saved of 102400 sends bytes=40960-102400.
                if (info.totalLen > 0) {
                    // 如果已下载过，设置continue
                    urlConnection.setRequestProperty(
                            "Range",
                            "bytes=" + aSpan + "-" + info.totalLen);
                }
                try {
                    urlConnection.connect();
                    return urlConnection;
                } catch (IOException e) {
                    if (isRedirects) {
                        result.errorMessage = AppLog.getStackTrace(e);
                        return null;
                    }
                    String host = url.getHost();
                    HostIpCache.ServerItem serverItem = HostIpCache.getInstance().getServer(host);
                    if (serverItem == null || TextUtils.isEmpty(serverItem.address)) {
                        result.errorMessage = AppLog.getStackTrace(e);
                        return null;
                    }
                    StringBuilder sb = new StringBuilder(
                            url.getProtocol()).append("://")
                            .append(serverItem.address);

                    int port = url.getPort();
                    if (port != -1) {
                        sb.append(":").append(port);
                    }
                    sb.append(url.getPath());
                    String query = url.getQuery();
                    if (!TextUtils.isEmpty(query)) {
                        sb.append("?").append(query);
                    }
                    try {
                        url = new URL(sb.toString());
                        isRedirects = true;
                        continue;
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    }
                    result.errorMessage = AppLog.getStackTrace(e);
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    public DownloadBean getInfo() {
        return this.info;
    }

    /**
     * These three getters supply the identifiers for the download statistics log and return 0 or
     * an empty string for a null bean.
     */
    public long getBookId() {
        return info == null ? 0 : info.bookId;
    }
    public String getAlbum() {
        return info == null ? "" : info.albumName;
    }
    public long getChapterId() {
        return info == null ? 0 : info.rid;
    }

    /**
     * Splits a decimal string of up to 20 digits, which may exceed Long.MAX_VALUE, into its high
     * and low 32-bit halves without overflow. The last digit is split off, half of the full value
     * is rebuilt as (prefix/2)*10 + (prefix%2)*5 + digit/2, its bits above 31 give the high half,
     * and its low 31 bits doubled plus the parity give the low half. Example: 4294967296 gives
     * Sign(1, 0), and 123 gives Sign(0, 123).
     */
    public Sign parseSign(String sig) {
        if (sig != null && sig.length() > 0) {
            try {
                long sigLong = Long.parseLong(sig.substring(sig.length() - 1));
                long b = Long.parseLong(sig.substring(0, sig.length() - 1));
                long ceil = sigLong % 2;
                long reminder = b / 2;
                long next = reminder * 10 + (b % 2) * 5 + (sigLong / 2);
                long part1 = next >> 31;
                long part2 = next & 0x7fffffffL;
                return new Sign(part1, part2 * 2 + ceil);
            } catch (NumberFormatException e) {
                // Non-digit text, and a one-character string whose empty prefix cannot be parsed,
                // give a default Sign, as do null and empty input.
                return new Sign();
            }
        }
        return new Sign();
    }

    /**
     * Example: rid 12345 and format mp3 give 12345.mp3.ktmp in the directory; an empty format
     * gives 12345.aac.ktmp.
     */
    public String buildCachePath(long rid, String format) {
        StringBuilder sb = new StringBuilder(SdcardUtil.getDirectory(7));
        sb.append(File.separator).append(rid).append(".");
        if (StringUtils.isEmpty(format)) {
            sb.append("aac").append(".ktmp");
        } else {
            sb.append(format).append(".ktmp");
        }
        return sb.toString();
    }

    /**
     * A task without a bean reports FAILED.
     */
    public DownloadState2 getState() {
        if (info == null) {
            return DownloadState2.FAILED;
        }
        return info.status;
    }

    private static String durationTag = "";
}
