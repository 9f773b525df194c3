/*
 * Uploads one local file with the Qiniu SDK and reports progress, success, failure or cancellation
 * to an UploadListener on the main thread. run obtains an upload token, either preset by setToken
 * or fetched from tokenUrl, and builds the object key. It then hands the file to UploadManager.put
 * with this object as completion handler, progress handler and cancellation signal. The SDK then
 * calls complete, progress and isCancelled. Token, key prefix and naming mode must be set before
 * run executes. cancel sets the flag the SDK polls and drops the listener.
 */
package cn.zenrevik.ixrovik.recognize;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.core.messages.ObserverCenter;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.player.App;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.utils.Etag;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传任务
 */
public class RecordUploadTask implements Runnable, UpCompletionHandler, UpProgressHandler, UpCancellationSignal {
    private UploadListener listener;
    private String tokenUrl;
    private boolean cancelled;
    private String filePath;
    private String token;
    private String keyPrefix;
    private UploadManager uploadManager;
    private boolean useUniqueName;

    public RecordUploadTask(@NonNull UploadManager manager, String filePath, String tokenUrl) {
        this.uploadManager = manager;
        this.filePath = filePath;
        this.tokenUrl = tokenUrl;
    }
    @NonNull
    public static String generateUniqueName(String path) {
        String result = null;
        try {
            result = Etag.file(path);
            result = result + System.currentTimeMillis();
        } catch (IOException e) {
        }
        return TextUtils.isEmpty(result)?String.valueOf(System.currentTimeMillis()):result;
    }

    private void notifyCancel() {
        // On the main thread the listener is called directly; otherwise the call is posted there.
        // The posted task reads the listener field when it runs, so a cancel() in between
        // suppresses it. The other notify helpers follow the same pattern.
        boolean mainThread = Thread.currentThread().getId() == App.getMainThreadId();
        if (mainThread) {
            UploadListener current = listener;
            if (current != null) {
                current.onCancel();
            }
        } else {
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });

        }
    }

    private void notifyFail(String error) {
        boolean mainThread = Thread.currentThread().getId() == App.getMainThreadId();
        if (mainThread) {
            UploadListener current = listener;
            if (current != null) {
                current.onFail(error);
            }
        } else {
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.onFail(error);
                    }
                }
            });

        }
    }

    private void notifyProgress(final int progress) {
        boolean mainThread = Thread.currentThread().getId() == App.getMainThreadId();
        if (mainThread) {
            UploadListener current = listener;
            if (current != null) {
                current.onProgress(progress);
            }
        } else {
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            });

        }
    }

    private void notifySuccess(final  String key) {
        boolean mainThread = Thread.currentThread().getId() == App.getMainThreadId();//if running on UI Thread
        if (mainThread) {
            UploadListener current = listener;
            if (current != null) {
                current.onSuccess(key);
            }
        } else {
            ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task() {
                @Override
                public void call() {
                    if (listener != null) {
                        listener.onSuccess(key);
                    }
                }
            });

        }
    }

    /**
     * Returns data.token from the response JSON, "" when that field is absent or the JSON is
     * malformed, and null when there is no "data" object.
     */
    private String parseToken(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            if (dataObject != null) {
                return dataObject.optString("token");
            }
        } catch (JSONException e) {
            return "";
        }
        return null;
    }

    @Override
    public void complete(String s, ResponseInfo info, JSONObject jsonObject) {
        // Success needs both an OK response and a non-empty "key" in the returned JSON; an OK
        // response without a key is reported as a failure.
        if (info != null && info.isOK()) {
            final String key = jsonObject.optString("key");
            if (TextUtils.isEmpty(key)) {
                notifyFail("上传七牛服务器complete()但是返回的文件key为空");
                return;
            }
            notifyProgress(100);
            notifySuccess(key);
        } else if (info != null && info.statusCode == -2) {
            notifyCancel();
        } else {
            notifyFail("上传七牛服务器complete()但是 info为null或者!info.isOk()");
        }
    }

    @Override
    public void progress(String key, double percent) {
        // The SDK reports a fraction from 0 to 1, scaled and truncated, e.g. 0.456 becomes 45.
        notifyProgress((int) (percent * 100));
    }

    public void cancel() {
        // The SDK polls isCancelled, and nulling the listener silences callbacks already posted to
        // the main thread.
        cancelled = true;
        listener = null;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setUseUniqueName(boolean useUniqueName) {
        this.useUniqueName = useUniqueName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKeyPrefix(String keyPrefix) {
        this.keyPrefix = keyPrefix;
    }

    @Override
    public void run() {
        // Progress reported by this method is 0 at start and 10 once a token is known; complete
        // reports 100 just before success.
        notifyProgress(0);
        try {
            // A preset token skips the network fetch; with neither a token nor a URL, there is
            // nothing to authorize the upload.
            if (TextUtils.isEmpty(tokenUrl) && TextUtils.isEmpty(token)) {
                notifyFail("上传时发生错误");
                return;
            }
            if (TextUtils.isEmpty(token)) {
                HttpResult httpResult = new HttpRequest().get(tokenUrl);
                if (httpResult.isSuccess()) {
                    token = parseToken(httpResult.getContent());
                } else {
                    notifyFail("上传时发生错误");
                    return;
                }
            }
            notifyProgress(10);
            File file = new File(filePath);
            if (!file.exists()) {
                notifyFail("上传的文件不存在");
                return;
            }
            String extension = FileUtils.getFileExtension(file.getPath());
            String uploadName;
            // Key rules: with no prefix, "resource/bookrecord/<unique>.<ext>"; with a prefix and
            // unique naming, prefix+unique+"."+ext; otherwise prefix+"."+ext. For example, prefix
            // "u/7" with "a.aac" gives "u/7.aac".
            if (TextUtils.isEmpty(keyPrefix)) {
                String uniqueName = generateUniqueName(filePath);
                if (TextUtils.isEmpty(uniqueName)) {
                    notifyFail("生成上传文件的唯一文件名失败");
                    return;
                }
                uploadName = "resource/bookrecord/" + uniqueName + "." + extension;
            } else {
                if (useUniqueName) {
                    String uniqueName = generateUniqueName(filePath);
                    if (TextUtils.isEmpty(uniqueName)) {
                        notifyFail("生成上传文件的唯一文件名失败");
                        return;
                    }
                    uploadName = keyPrefix + String.valueOf(uniqueName) + "." + extension;
                } else {
                    uploadName = keyPrefix + "." + extension;
                }
            }

            // The options pass no extra params or MIME type and turn CRC checking off. They make
            // this object the progress handler and cancellation signal.
            uploadManager.put(file, uploadName, token, this, new UploadOptions(null, null, false, this, this));
        } catch (Exception e) {
            notifyFail("上传时发生错误");
        }
    }

    /**
     * 上传回调接口
     */
    public interface UploadListener {
        /**
         * Every callback is delivered on the main thread.
         */
        void onFail(String error);

        void onProgress(int percent);

        void onSuccess(String key);

        void onCancel();
    }
}
