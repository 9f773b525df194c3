/*
 * Background task that ImageLoadTask starts for long images without blur. It loads the URL's
 * bitmap through ImageHelper, and CacheBitmapCallback then reports the colors and sets the bitmap
 * on view.
 */
package talvodex.image;

import android.widget.ImageView;

import cn.zenrevik.ui.weex.view.KwWxImageView;

import cn.zenrevik.core.messages.ObserverCenter;
import app.image.ImageHelper;

class CacheLoadTask extends ObserverCenter.Task2 {
    /**
     * May be null; CacheBitmapCallback then skips the color report but still sets the bitmap.
     */
    final KwWxImageView.ICallBack callback;
    final String url;
    final ImageLoadTask imageLoadTask;
    final ImageView view;

    CacheLoadTask(
            ImageLoadTask imageLoadTask,
            String url,
            KwWxImageView.ICallBack callback, ImageView view) {
        this.imageLoadTask = imageLoadTask;
        this.url = url;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void call() {
        ImageHelper.loadBitmap(url,
                new CacheBitmapCallback(this));
    }
}
