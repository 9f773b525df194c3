/*
 * Receives the bitmap that a CacheLoadTask loaded, reports its colors to the view's callback when
 * one is set, and then posts a CacheBitmapSetTask so the bitmap is placed on the view.
 */
package talvodex.image;

import android.graphics.Bitmap;

import cn.zenrevik.core.messages.ObserverCenter;
import app.image.ImageHelper;

class CacheBitmapCallback implements ImageHelper.BitmapCallback {
    final CacheLoadTask cacheLoadTask;

    CacheBitmapCallback(CacheLoadTask cacheLoadTask) {
        this.cacheLoadTask = cacheLoadTask;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        // The color report is skipped without a callback, but the bitmap is still posted for
        // display.
        if (cacheLoadTask.callback != null) {
            cacheLoadTask.imageLoadTask
                    .adapter.attachRgbParams(
                    cacheLoadTask.url, bitmap, cacheLoadTask.callback);
        }
        ObserverCenter.getInstance().post(new CacheBitmapSetTask(this, bitmap));
    }
}
