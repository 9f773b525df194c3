package cn.zenrevik.ixrovik.download;

import android.text.TextUtils;

import java.io.File;

import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.ixrovik.view.ShortAudioCallback;

/**
 * Downloads one short audio file in the background; the callback names the address and hears
 * start, progress and the result (on the main thread). One client carries one download.
 */
public class DownloadClient {

    private final HttpRequest request = new HttpRequest();

    /** Fetches callback.getUrl() into savePath (its folder is created when missing). */
    public void download(final String savePath, final ShortAudioCallback callback) {
        if (callback == null) {
            return;
        }
        String url = callback.getUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            callback.onFailed(savePath, "no address");
            return;
        }
        File parent = new File(savePath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            callback.onFailed(savePath, "cannot create " + parent);
            return;
        }
        request.download(url, savePath, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyStart(HttpRequest r, int total, HttpResult result) {
                callback.onStart(savePath);
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest r, int current, int total, byte[] data, int length) {
                callback.onProgress(current, total);
            }

            @Override
            public void IHttpNotifyFinish(HttpRequest r, HttpResult result) {
                if (result != null && result.isOk()) {
                    callback.onSuccess(savePath);
                } else {
                    callback.onFailed(savePath, result == null ? "no answer" : "code " + result.code);
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest r, HttpResult result) {
                callback.onFailed(savePath, result == null ? "failed" : "code " + result.code);
            }
        });
    }

    /** Stops the download; nothing more is reported. */
    public void cancel() {
        request.cancel();
    }
}
