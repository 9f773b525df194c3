package cn.zenrevik.base.image.callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap fetched by ImageLoader, on the main thread.
 */
public interface BitmapLoadCallback {

    void onSuccess(Bitmap bitmap);

    default void onFailure(Throwable throwable) {
    }
}
