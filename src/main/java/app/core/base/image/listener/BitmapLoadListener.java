package app.core.base.image.listener;

import android.graphics.Bitmap;

/**
 * Receives a bitmap fetched by ImageLoader. Callbacks arrive on the main thread.
 */
public abstract class BitmapLoadListener {

    /** The image was fetched and decoded. */
    public abstract void onSuccess(Bitmap bitmap);

    /** The fetch or the decode failed. */
    public void onFailure(Throwable throwable) {
    }

    /** Share of the download done so far, from 0 to 1. */
    public void onProgress(float progress) {
    }
}
