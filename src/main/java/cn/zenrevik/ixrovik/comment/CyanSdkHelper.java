package cn.zenrevik.ixrovik.comment;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.ixrovik.cyansdk.core.api.callback.SubmitAuthorCallback;
import cn.zenrevik.ixrovik.cyansdk.core.api.model.CyanAuthorInfo;

/**
 * Account calls of the Changyan comment service. Registering an author needs the Changyan SDK
 * (com.sohu.cyan) and its signing keys, which this build does not have, so the call always
 * reports failure; nothing is pretended to have succeeded.
 */
public final class CyanSdkHelper {

    /** Error code reported when the SDK is not available. */
    public static final int ERROR_SDK_MISSING = -1;

    private CyanSdkHelper() {
    }

    /** Registers the user as an author; the callback hears the result on the main thread. */
    public static void submitAuthor(CyanAuthorInfo info, final SubmitAuthorCallback callback) {
        if (callback == null) {
            return;
        }
        final String reason = info == null ? "no author" : "comment SDK not available";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.error(new CyanException(reason, ERROR_SDK_MISSING));
            }
        });
    }
}
