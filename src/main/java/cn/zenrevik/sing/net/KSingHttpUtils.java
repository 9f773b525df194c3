package cn.zenrevik.sing.net;

import android.content.Context;

import app.user.social.HttpRequestHelper;
import cn.zenrevik.base.http.HttpResult;

/**
 * Background requests of the K-sing profile pages, answered on the main thread.
 */
public final class KSingHttpUtils {

    /** Answer of a request, on the main thread. */
    public interface Callback {
        /** The server answered 2xx; data is the body as UTF-8. */
        void onSuccess(String data);

        /** The request failed; result holds the code and any body. */
        void onFail(HttpResult result);
    }

    private KSingHttpUtils() {
    }

    /** Requests url in the background and answers callback on the main thread. */
    public static void request(String url, final Callback callback) {
        HttpRequestHelper.request(url, callback == null ? null : new HttpRequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String text) {
                callback.onSuccess(text);
            }

            @Override
            public void onFail(HttpResult result) {
                callback.onFail(result);
            }
        });
    }

    /** Shows message as a short toast. */
    public static void showMessage(Context context, String message) {
        HttpRequestHelper.showMessage(context, message);
    }
}
