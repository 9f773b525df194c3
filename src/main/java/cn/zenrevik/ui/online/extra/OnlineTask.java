/*
 * Loads online page data on a worker thread and reports view states to an OnlineViewListener.
 * OnlineTask.get or run submits an OnlineThread. Its run first chooses between the cached copy in
 * the "QUKU_CACHE" group and a network fetch. A fetch is tried up to three times and may be
 * unpacked through decodeZip and decodeXml, then cached and reported as LOADING, SUCCESS, EMPTY or
 * a failure state. For some OnlineExtra.getFrom codes, run also starts a TimeoutManager entry
 * keyed by the thread's hashCode, which the same run later removes or cancels, and reports the
 * result through LogUploader.
 */
package cn.zenrevik.ui.online.extra;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ThreadUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.LogUploader;
import app.log.TimeoutManager;
import cn.zenrevik.core.messages.ObserverCenter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

/**
 * 在线帮助类
 */
public class OnlineTask {
    private static final String TAG = "OnlineTask";

    /**
     * One load request whose url, extra and listener are fixed at construction; run calls cancel
     * before every return, so a finished instance reports isAlive as false.
     */
    public static final class OnlineThread implements Runnable {
        /**
         * True from construction until cancel is called; run itself never reads the flag, so it
         * can only be observed through isAlive.
         */
        private final AtomicBoolean alive;
        private String url;
        private OnlineExtra extra;
        private OnlineViewListener listener;

        /**
         * 源数据请求线程，请求在线的源数据
         */
        public OnlineThread(String url, OnlineExtra extra,
                            OnlineViewListener listener) {
            this.url = url;
            this.extra = extra;
            this.listener = listener;
            alive = new AtomicBoolean();
            alive.set(true);
        }

        private void callbackOnUiThread(OnlineFragmentState state) {
            callbackOnUiThread(state, null);
        }

        /**
         * LOADING is sent through ObserverCenter.post and every other state through postOnMain;
         * data is null for every state except SUCCESS in this class.
         */
        private void callbackOnUiThread(final OnlineFragmentState state, final String data) {
            if (state == OnlineFragmentState.LOADING) {
                ObserverCenter.getInstance().post(new ObserverCenter.Task2() {

                    @Override
                    public void call() {
                        listener.onViewRefresh(state, data);
                    }
                });
                return;
            }
            ObserverCenter.getInstance().postOnMain(
                    new ObserverCenter.Task2() {

                        @Override
                        public void call() {
                            listener.onViewRefresh(state, data);
                        }
                    });
        }

        /**
         * Turns a body or cached string into a view state. Null or empty text gives failureState.
         * The literal "TP=none" (any case) gives EMPTY only when getFrom is 127 or 129, and
         * failureState otherwise. Any other text is SUCCESS carrying the text. The decoded-XML
         * path in run uses its own check, which also treats 124 as empty.
         */
        private void optViewState(String data, OnlineFragmentState failureState) {
            if (TextUtils.isEmpty(data)) {
                this.callbackOnUiThread(failureState);
            } else {
                boolean emptyResult = "TP=none".equalsIgnoreCase(data);
                if (emptyResult) {
                    boolean isEmptyOnlineType = (extra.getFrom() == 127
                            || extra.getFrom() == 129);
                    if (isEmptyOnlineType) {
                        this.callbackOnUiThread(OnlineFragmentState.EMPTY);
                    } else {
                        this.callbackOnUiThread(failureState);
                    }
                } else {
                    this.callbackOnUiThread(OnlineFragmentState.SUCCESS, data);
                }
            }
        }

        /**
         * Starts a timeout entry keyed by the fee kind name and this instance's hashCode: 125 uses
         * RECOMMPAGE with TIMEOUT_SHORT, 126 uses LIST and 121, 124, 128 use LISTPAGE with
         * TIMEOUT_LONG. Any other getFrom starts nothing, and the remove, cancel and log helpers
         * below then do nothing either.
         */
        private void startOutTimeEvent() {
            switch (extra.getFrom()) {
                case 125:
                    TimeoutManager.getInstance().start(FeeSettings.FeeKind.RECOMMPAGE.name(), null, TimeoutManager.TIMEOUT_SHORT, hashCode());
                    break;

                case 126:
                    TimeoutManager.getInstance().start(FeeSettings.FeeKind.LIST.name(), null, TimeoutManager.TIMEOUT_LONG, hashCode());
                    break;

                case 121:
                case 124:
                case 128:
                    TimeoutManager.getInstance().start(FeeSettings.FeeKind.LISTPAGE.name(), null, TimeoutManager.TIMEOUT_LONG, hashCode());
                    break;
            }
        }

        /**
         * Uses the same code-to-kind mapping and hashCode as startOutTimeEvent, so the remove
         * reaches the entry this instance started; run calls it on failure paths.
         */
        private void removeOutTimeEvent() {
            switch (extra.getFrom()) {
                case 125:
                    TimeoutManager.getInstance().remove(FeeSettings.FeeKind.RECOMMPAGE.name(), hashCode());
                    break;

                case 126:
                    TimeoutManager.getInstance().remove(FeeSettings.FeeKind.LIST.name(), hashCode());
                    break;

                case 121:
                case 124:
                case 128:
                    TimeoutManager.getInstance().remove(FeeSettings.FeeKind.LISTPAGE.name(), hashCode());
                    break;
            }
        }

        /**
         * Calls TimeoutManager.cancel rather than remove; run uses it after XML paths that
         * received a non-empty body, including the "TP=none" case.
         */
        private void endOutTimeEvent() {
            switch (extra.getFrom()) {
                case 125:
                    TimeoutManager.getInstance().cancel(FeeSettings.FeeKind.RECOMMPAGE.name(), hashCode());
                    break;

                case 126:
                    TimeoutManager.getInstance().cancel(FeeSettings.FeeKind.LIST.name(), hashCode());
                    break;

                case 121:
                case 124:
                case 128:
                    TimeoutManager.getInstance().cancel(FeeSettings.FeeKind.LISTPAGE.name(), hashCode());
                    break;
            }
        }

        /**
         * Passes the HttpResult, which may be null, to LogUploader.reportFailure under the mapped
         * fee kind; run calls it on failure paths and also after delivering network results.
         */
        private void sendLoadingFailureLog(HttpResult result) {
            switch (extra.getFrom()) {
                case 125:
                    LogUploader.reportFailure(FeeSettings.FeeKind.RECOMMPAGE.name(), result, null);
                    break;

                case 126:
                    LogUploader.reportFailure(FeeSettings.FeeKind.LIST.name(), result, null);
                    break;

                case 121:
                case 124:
                case 128:
                    LogUploader.reportFailure(FeeSettings.FeeKind.LISTPAGE.name(), result, null);
                    break;
            }
        }

        public void cancel() {
            alive.set(false);
        }

        public boolean isAlive() {
            return alive.get();
        }

        @Override
        public void run() {
            HttpResult result;
            // isOutOfTime is read before the network checks; when it returns false, the cached
            // string is delivered instead of fetching.
            boolean containKey = CacheManager.getInstance().isOutOfTime(
                    "QUKU_CACHE", url);

            // Offline: deliver whatever is cached, or NET_UNAVAILABLE if nothing is, without
            // starting a timeout entry.
            if (!NetworkStateUtil.isNetworkAvailable()) {
                String cache = CacheManager.getInstance().get(
                        "QUKU_CACHE", url);
                this.optViewState(cache, OnlineFragmentState.NET_UNAVAILABLE);
                this.cancel();
                return;
            }

            // No fetch and no cache lookup happen while NetworkStateUtil.isOnlyWifiConnect is
            // true.
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                this.callbackOnUiThread(OnlineFragmentState.ONLY_WIFI);
                this.cancel();
                return;
            }

            // Cache entry still valid according to isOutOfTime: deliver it, or FAILURE if it is
            // empty.
            if (!containKey) {
                String cache = CacheManager.getInstance().get(
                        "QUKU_CACHE", url);
                this.optViewState(cache, OnlineFragmentState.FAILURE);
                this.cancel();
                return;
            }
            // 从网络获取数据
            this.callbackOnUiThread(OnlineFragmentState.LOADING);
            // The cached entry is dropped before fetching, except for LIBRARY_RECOMMEND, whose old
            // copy stays in the cache.
            if (extra.getOnlineType() != OnlineType.LIBRARY_RECOMMEND) {
                CacheManager.getInstance().remove(
                        "QUKU_CACHE", url);
            }

            startOutTimeEvent();
            // Up to three attempts, each with an 8000 ms timeout. Attempts 1 and 2 turn off
            // HttpRequest's own retry, while the third keeps its default. The loop stops at the
            // first ok result; for example, a failure followed by an ok response leaves counto at
            // 2 and result from attempt 2.
            int count = 3;
            int counto = 1;
            result = null;
            while (counto <= count) {
                HttpRequest request = new HttpRequest();
                request.setTimeout(8000L);
                if (counto != count){
                    request.setRetry(false);
                }
                result = request.request(this.url);
                AppLogger.logMessage("OnlineTask", "OnlineThread [run] request times " + counto);
                if (result != null && result.isOk()) {
                    break;
                }
                counto++;
            }

            // result holds the last attempt; a null result, a non-ok code or null text all end as
            // FAILURE with the timeout entry removed.
            if (result == null || !result.isOk() || result.text() == null) {
                if (result == null) {
                    AppLogger.logMessage("OnlineTask", "OnlineThread [run] result is null");
                } else {
                    AppLogger.logMessage("OnlineTask", "OnlineThread [run] code:" + result.code);
                }
                this.callbackOnUiThread(OnlineFragmentState.FAILURE);
                removeOutTimeEvent();
                this.sendLoadingFailureLog(result);
                this.cancel();
                return;
            }

            String str = result.text();

            // Four paths follow from isUseXmlParser and isDecodeXml. Neither flag gives plain text
            // with optional caching. Decode without the XML parser delivers nothing to the view.
            // The XML parser without decode delivers the text as is. Both flags go on to
            // decodeXml.
            if (!extra.getOnlineType().isUseXmlParser()) {
                if (!extra.getOnlineType().isDecodeXml()) {
                    if (!TextUtils.isEmpty(str)
                            && extra.getOnlineType().isNeedCache()) {
                        // Caches only when the body is non-empty, isNeedCache holds and
                        // getCacheHours is positive.
                        int maxAge = extra.getOnlineType().getCacheHours();
                        if (maxAge > 0) {
                            CacheManager.getInstance().put(
                                    "QUKU_CACHE", 3600,
                                    maxAge, url, str);
                        }
                    }
                    this.optViewState(str, OnlineFragmentState.FAILURE);
                    removeOutTimeEvent();
                }
                this.sendLoadingFailureLog(result);
                this.cancel();
                return;
            } else {
                if (!extra.getOnlineType().isDecodeXml()) {
                    this.optViewState(str, OnlineFragmentState.FAILURE);
                    // The timeout entry is removed when the body is empty and cancelled otherwise.
                    if (TextUtils.isEmpty(str)) {
                        removeOutTimeEvent();
                    } else {
                        endOutTimeEvent();
                    }
                    this.sendLoadingFailureLog(result);
                    this.cancel();
                    return;
                }
            }

            // decodeXml returns null for a body of 6 bytes or fewer, a first line not starting
            // with "sig=", inconsistent length fields, a failed inflate, an allocation failure or
            // a missing "<?" marker.
            byte[] byteResult = decodeXml(result);
            if (byteResult == null) {
                AppLogger.logMessage("OnlineTask", "OnlineThread [run] decode xml error");
                this.callbackOnUiThread(OnlineFragmentState.FAILURE);
                removeOutTimeEvent();
                this.sendLoadingFailureLog(result);
                this.cancel();
                return;
            }
            String xmlStr = new String(byteResult);
            // Here 124 counts as an empty type too, unlike in optViewState.
            if ("TP=none".equalsIgnoreCase(xmlStr)) {
                boolean isEmptyOnlineType = (extra.getFrom() == 124
                        || extra.getFrom() == 127
                        || extra.getFrom() == 129);
                if (isEmptyOnlineType){
                    this.callbackOnUiThread(OnlineFragmentState.EMPTY);
                } else {
                    this.callbackOnUiThread(OnlineFragmentState.FAILURE);
                }
                this.endOutTimeEvent();
                this.sendLoadingFailureLog(result);
                this.cancel();
                return;
            }
            // The decoded string is cached unless the type is LIBRARY_RECOMMEND or
            // LIBRARY_ARTIST_MUSIC_LIST, and only when getCacheHours is positive.
            if (extra.getOnlineType() != OnlineType.LIBRARY_RECOMMEND
                    && extra.getOnlineType() != OnlineType.LIBRARY_ARTIST_MUSIC_LIST) {
                int maxAge = extra.getOnlineType().getCacheHours();
                if (maxAge > 0) {
                    CacheManager.getInstance().put(
                            "QUKU_CACHE", 60 * 60, maxAge,
                            url, xmlStr);
                }
            }

            this.callbackOnUiThread(OnlineFragmentState.SUCCESS, xmlStr);
            endOutTimeEvent();
            this.sendLoadingFailureLog(result);
            this.cancel();
        }
    }

    /**
     * Wraps raw bytes in an HttpResult marked as decoded, so the same sig, inflate and XML steps
     * can run on data that did not come from HttpRequest.
     */
    public static byte[] decodeXml(byte[] bytes) {
        HttpResult result = new HttpResult();
        result.rawData = bytes;
        result.decoded = true;
        return decodeXml(result);
    }

    /**
     * Unpacks with decodeZip, then drops any bytes before the first "<?". For example,
     * "ab<?xml..." yields a copy starting at index 2, while a body already starting with "<?" is
     * returned as the same array without copying.
     */
    public static byte[] decodeXml(HttpResult result) {
        byte[] resByteResult = decodeZip(result);
        if (resByteResult == null) {
            AppLogger.logMessage("devuser", "ys:handleQukuResult|decodeZip byteResult is null");
            return null;
        }
        int index = IoUtils.indexOf(resByteResult, 0, new byte[]{'<', '?'});
        if (index == -1) {
            // 数据格式错误
            AppLogger.logMessage("devuser", "ys:handleQukuResult|数据格式错误");
            return null;
        }

        byte[] xmlByteResult = resByteResult;
        if (index != 0) {
            int length = resByteResult.length - index;
            try {
                xmlByteResult = new byte[length];
            } catch (OutOfMemoryError e) {
                AppLogger.logMessage("devuser", "ys:handleQukuResult|oom");
                xmlByteResult = null;
                return null;
            }

            System.arraycopy(resByteResult, index, xmlByteResult, 0, length);
        }
        return xmlByteResult;
    }

    /**
     * Expects a first text line starting with "sig=", then CRLF, then two 4-byte integers read
     * with IoUtils.bytesToInt(..., false): the compressed length, then the inflated length,
     * followed by the deflate data. A first line equal to "TP=none" is returned as its own bytes.
     */
    public static byte[] decodeZip(HttpResult result) {
        byte[] rawBytes = result.rawData;
        if (rawBytes == null || rawBytes.length <= 6) {
            AppLogger.logMessage("devuser", "rawBytes is null or length <= 6");
            return null;
        }
        String firstStr = result.text().split("\r\n")[0].trim();
        if (!firstStr.startsWith("sig=")) {
            if ("TP=none".equalsIgnoreCase(firstStr)) {
                return firstStr.getBytes();
            } else {
                AppLogger.logMessage("devuser", "firstLine not starsWith sig");
                return null;
            }
        }
        // The length fields start at the byte length of the trimmed first line plus 2 for CRLF;
        // for example, "sig=abc" gives 9, so the lengths sit at bytes 9 to 12 and 13 to 16, and
        // the data starts at 17.
        int nullIndex = firstStr.getBytes().length
                + "\r\n".getBytes().length;
        // At least the 8 header bytes must follow the first line before they are read.
        if (nullIndex > rawBytes.length - 8) {
            return null;
        }

        int compressedLength = IoUtils.bytesToInt(new byte[]{
                rawBytes[nullIndex + 0], rawBytes[nullIndex + 1],
                rawBytes[nullIndex + 2], rawBytes[nullIndex + 3],}, false);
        // compressedLength must fit in the bytes after the header, so setInput never reaches past
        // the end of rawBytes.
        if (compressedLength < 0 || compressedLength > rawBytes.length - nullIndex - 8) {
            return null;
        }

        int bodyLength = IoUtils.bytesToInt(new byte[]{
                rawBytes[4 + nullIndex], rawBytes[5 + nullIndex],
                rawBytes[6 + nullIndex], rawBytes[7 + nullIndex],}, false);
        if (bodyLength < 0) {
            return null;
        }

        Inflater decrompress = new Inflater();
        byte[] zippedBuffer = rawBytes;
        int offset = nullIndex + 8/*4 + 4*/;
        decrompress.setInput(zippedBuffer, offset, compressedLength);
        byte[] unzippedData = null;
        try {
            // The output buffer is sized from the declared inflated length, and inflate fills at
            // most bodyLength bytes.
            unzippedData = new byte[bodyLength];
        } catch (OutOfMemoryError oom) {
            AppLogger.logMessage("devuser", "ys:handleQukuResult|oom");
        }
        if (unzippedData == null) {
            decrompress.end();
            return null;
        }
        try {
            decrompress.inflate(unzippedData);
        } catch (Exception e) {
            AppLogger.logMessage("devuser", "ys:handleQukuResult|数据解压失败");
            return null;
        } finally {
            // end releases the Inflater's native resources on both the success and the failure
            // path.
            decrompress.end();
        }
        try {
            // Strips every CR and LF from the inflated text; if re-encoding runs out of memory,
            // the unstripped bytes are returned instead.
            String string = new String(unzippedData);
            string = string.replaceAll("\r", "");
            string = string.replaceAll("\n", "");
            byte[] result2 = unzippedData;
            try {
                result2 = string.getBytes();
            } catch (OutOfMemoryError oom) {
            }
            return result2;
        } catch (OutOfMemoryError oom) {
            AppLogger.logMessage("devuser", "ys:handleQukuResult|replace oom");
            return null;
        }
    }

    /**
     * Starts a new OnlineThread on the IMMEDIATELY task type; run does the same for a thread the
     * caller keeps, so the caller can still check isAlive or call cancel.
     */
    public static void get(String url, OnlineExtra extra,
                           OnlineViewListener listener) {
        ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY,
                new OnlineThread(url, extra, listener));
    }

    public static void run(OnlineThread task) {
        ThreadUtils.execute(ThreadUtils.TaskType.IMMEDIATELY, task);
    }
}
