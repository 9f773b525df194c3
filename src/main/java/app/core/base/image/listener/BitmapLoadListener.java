package app.core.base.image.listener;

import android.graphics.Bitmap;

import lib.core.kit.image.callback.ImageCallback;

/**
 * Receives a bitmap fetched by ImageLoader. Callbacks arrive on the main thread.
 */
public abstract class BitmapLoadListener implements ImageCallback<Bitmap> {

    /** The image was fetched and decoded; subclasses override it to use the bitmap. */
    @Override
    public void onSuccess(Bitmap bitmap) {
    }

    /** The fetch or the decode failed. */
    @Override
    public void onFailure(Throwable throwable) {
    }

    /** Share of the download done so far, from 0 to 1. */
    @Override
    public void onProgress(float progress) {
    }
}
