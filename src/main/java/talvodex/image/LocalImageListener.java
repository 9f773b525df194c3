/*
 * Forwards the outcome of a local-file load started by ImageLoadTask to the Weex strategy's image
 * listener. It passes the unmodified url, the view and a success flag.
 */
package talvodex.image;

import android.graphics.drawable.Animatable;

import cn.zenrevik.ui.weex.view.KwWxImageView;

import cn.zenrevik.base.image.listener.ImageLoadListener;
import com.facebook.imagepipeline.image.ImageInfo;

class LocalImageListener implements ImageLoadListener<ImageInfo> {
    final ImageLoadTask imageLoadTask;
    final KwWxImageView view;

    LocalImageListener(ImageLoadTask imageLoadTask, KwWxImageView view) {
        this.imageLoadTask = imageLoadTask;
        this.view = view;
    }

    @Override
    public void onSuccess(ImageInfo result, Animatable animatable) {
        // Without a strategy or an image listener the result is dropped. The last argument is
        // always null.
        if (this.imageLoadTask.strategy != null && this.imageLoadTask.strategy.getImageListener() != null) {
            this.imageLoadTask.strategy.getImageListener().onImageFinish(this.imageLoadTask.url, this.view, true, null);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // Failure is reported as false, and the throwable is not passed on.
        if (this.imageLoadTask.strategy != null && this.imageLoadTask.strategy.getImageListener() != null) {
            this.imageLoadTask.strategy.getImageListener().onImageFinish(this.imageLoadTask.url, this.view, false, null);
        }
    }
}
