package cn.zenrevik.base.image.callback;

import android.graphics.Bitmap;

/**
 * Receives a bitmap fetched by an image loader, on the main thread. onLoaded and onSuccess are
 * the same event under two names: implement either.
 */
public interface ImageLoadCallback {

    default void onSuccess(Bitmap bitmap) {
    }

    default void onLoaded(Bitmap bitmap) {
        onSuccess(bitmap);
    }

    default void onFailure(Throwable throwable) {
    }
}
