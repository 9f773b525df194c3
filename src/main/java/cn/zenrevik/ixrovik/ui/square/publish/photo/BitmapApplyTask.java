/*
 * Shows a background-decoded bitmap on the main thread, but only if the view's tag still equals
 * the photo it was decoded for, so recycled grid cells drop stale results.
 */
package cn.zenrevik.ixrovik.ui.square.publish.photo;

import android.graphics.Bitmap;

import cn.zenrevik.core.messages.ObserverCenter;

class BitmapApplyTask extends ObserverCenter.UiTask {
    final Bitmap bitmap;
    final PhotoDecodeTask decodeTask;

    BitmapApplyTask(PhotoDecodeTask decodeTask, Bitmap bitmap){
        this.decodeTask = decodeTask;
        this.bitmap = bitmap;
    }

    @Override
    public void call() {
        if (decodeTask.photo.equals(decodeTask.view.getTag())) {
            decodeTask.view.setImageBitmap(bitmap);
        }
    }
}
