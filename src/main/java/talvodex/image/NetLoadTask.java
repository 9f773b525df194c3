/*
 * Background task that ImageLoadTask starts when a view has a callback but is not a long image
 * without blur. It loads the URL's bitmap only so that NetBitmapCallback can report its colors.
 */
package talvodex.image;

import cn.zenrevik.ui.weex.view.KwWxImageView;

import cn.zenrevik.core.messages.ObserverCenter;
import app.image.ImageHelper;

class NetLoadTask extends ObserverCenter.Task2 {
    final KwWxImageView.ICallBack callback;
    final String url;
    final ImageLoadTask imageLoadTask;

    NetLoadTask(
            ImageLoadTask imageLoadTask,
            String url,
            KwWxImageView.ICallBack callback) {
        this.imageLoadTask = imageLoadTask;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void call() {
        ImageHelper.loadBitmap(url, new NetBitmapCallback(this));
    }
}
