/*
 * Image-load listener that ShowImageCallback hands to ImageLoader for the url case: a loaded
 * bitmap goes to DensityUtils.setBitmap with the current MainActivity instance, and a failure is
 * ignored with no message.
 */
package cn.zenrevik.tingshuweb.web;

import android.graphics.Bitmap;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.activities.MainActivity;

import app.core.base.image.listener.BitmapLoadListener;

class SetBitmapCallback extends BitmapLoadListener {
    final ShowImageCallback this$1;

    SetBitmapCallback(ShowImageCallback $outer) {
        this.this$1 = $outer;
    }

    @Override // app.core.base.image.listener.BitmapLoadListener
    public void onSuccess(Bitmap bitmap) {
        DensityUtils.setBitmap(MainActivity.getInstance(), bitmap);
    }

    @Override // app.core.base.image.listener.BitmapLoadListener
    public void onFailure(Throwable throwable) {
    }
}
