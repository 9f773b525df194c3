/*
 * Task posted through ObserverCenter by CacheBitmapCallback that puts a loaded bitmap on the view
 * held by the CacheLoadTask.
 */
package talvodex.image;

import android.graphics.Bitmap;

import cn.zenrevik.core.messages.ObserverCenter;
import app.image.ImageHelper;

class CacheBitmapSetTask extends ObserverCenter.Task2 {
    final CacheBitmapCallback cacheBitmapCallback;
    final Bitmap bitmap;

    CacheBitmapSetTask(
            CacheBitmapCallback cacheBitmapCallback,
            Bitmap bitmap) {
        this.cacheBitmapCallback = cacheBitmapCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void call() {
        // If setting the whole bitmap runs out of memory, the same view and bitmap go to
        // ImageHelper.showTiledBitmap as a fallback.
        try {
            cacheBitmapCallback.cacheLoadTask.view.setImageBitmap(bitmap);
        } catch (OutOfMemoryError error) {
            ImageHelper.showTiledBitmap(cacheBitmapCallback.cacheLoadTask.view, bitmap);
        }
    }
}
