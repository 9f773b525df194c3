package app.user.social;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;

/**
 * Background requests of the profile screens, answered on the main thread, and the toasts they
 * show.
 */
public final class HttpRequestHelper {

    /** Answer of a request, on the main thread. */
    public interface HttpCallback {
        /** The server answered 2xx; text is the body as UTF-8. */
        void onSuccess(String text);

        /** The request failed; result holds the code and any body. */
        void onFail(HttpResult result);
    }

    private HttpRequestHelper() {
    }

    /** Requests url in the background and answers callback on the main thread. */
    public static void request(final String url, final HttpCallback callback) {
        ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResult result = new HttpRequest().get(url);
                if (callback == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {
                            callback.onSuccess(result.dataToString());
                        } else {
                            callback.onFail(result);
                        }
                    }
                });
            }
        });
    }

    public static void get(String url, HttpCallback callback) {
        request(url, callback);
    }

    /** The profile update urls carry their fields in the url itself, so this is the same request. */
    public static void post(String url, HttpCallback callback) {
        request(url, callback);
    }

    /** Shows message as a short toast. */
    public static void showToast(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (context != null) {
            Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    message, Toast.LENGTH_SHORT).show();
        } else {
            ToastUtils.show(message);
        }
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        showToast(context, message);
    }

    public static void showFailMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showMessage(Context context, String message) {
        showToast(context, message);
    }
}
