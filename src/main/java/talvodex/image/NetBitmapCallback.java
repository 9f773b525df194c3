/*
 * Passes the bitmap loaded by a NetLoadTask to attachRgbParams, so the view's callback gets the
 * URL and its colors; the bitmap is not placed on any view.
 */
package talvodex.image;

import android.graphics.Bitmap;

import app.image.ImageHelper;

class NetBitmapCallback implements ImageHelper.BitmapCallback {
    final NetLoadTask netLoadTask;

    NetBitmapCallback(NetLoadTask netLoadTask) {
        this.netLoadTask = netLoadTask;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        netLoadTask.imageLoadTask
                .adapter.attachRgbParams(
                netLoadTask.url, bitmap, netLoadTask.callback);
    }
}
