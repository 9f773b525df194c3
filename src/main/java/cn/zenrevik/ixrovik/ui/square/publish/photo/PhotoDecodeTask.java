/*
 * Crops a large photo to the view's aspect ratio starting at its top-left corner, decodes that
 * region with subsampling, rounds its corners and posts the bitmap to the main thread as a
 * BitmapApplyTask. The adapter creates one task per bind and runs it on a background thread.
 * Whether the result is still wanted is checked only later, on the main thread, against the view's
 * tag.
 */
package cn.zenrevik.ixrovik.ui.square.publish.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import cn.zenrevik.base.utils.ImageUtils;
import cn.zenrevik.sing.ui.fragment.gallery.PhotoItem;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.core.messages.ObserverCenter;

class PhotoDecodeTask implements Runnable{
    final PublishPhotoAdapter adapter;
    final PhotoItem photo;
    final SimpleDraweeView view;
    PhotoDecodeTask(PublishPhotoAdapter adapter, PhotoItem photo, SimpleDraweeView view) {
        this.adapter = adapter;
        this.photo = photo;
        this.view = view;
    }

    @Override
    public void run() {
        // Any exception, such as a path that cannot be opened, ends the task quietly and leaves
        // the view unchanged.
        try {
            BitmapRegionDecoder bitmapRegionDecoder = BitmapRegionDecoder.newInstance(photo.getPath(), true);
            // 视图尚未测量时, 按屏幕宽度的正方形计算裁剪区域和采样率.
            int side = view.getResources().getDisplayMetrics().widthPixels;
            float viewWidth = view.getWidth() > 0 ? view.getWidth() : side;
            float viewHeight = view.getHeight() > 0 ? view.getHeight() : side;
            float imageWidth = bitmapRegionDecoder.getWidth();
            float imageHeight = bitmapRegionDecoder.getHeight();
            float viewRatio = viewWidth / viewHeight;
            float cropWidth = imageWidth;
            float cropHeight = imageHeight;
            // Portrait images keep their full width and take their height from the view ratio;
            // e.g. a 1000x3000 image in a 300x300 view gives ratio 1 and a 1000x1000 crop.
            // Landscape and square images keep their full height instead; a 4000x1000 image in the
            // same view also crops to 1000x1000.
            if (imageHeight > imageWidth) {
                cropHeight = imageWidth / viewRatio;
                // The cap applies when the view is narrow; with ratio 0.25 a 1000x3000 image would
                // need a height of 4000, so the full 3000 is used.
                if (cropHeight > imageHeight) {
                    cropHeight = imageHeight;
                }
            } else {
                // 按视图宽高比计算裁剪区域的宽度。
                cropWidth = viewRatio * imageHeight;
                if (cropWidth > imageWidth) {
                    cropWidth = imageWidth;
                }
            }
            // 从图片左上角开始裁剪。
            Rect destRect = new Rect(0, 0, (int) cropWidth, (int) cropHeight);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Integer division truncates, so a 1000x1000 crop in a 300x300 view gives 3 for both.
            // A crop smaller than the view gives 0, which the decoder treats as no subsampling.
            int heightScale = (int) (cropHeight / viewHeight);
            int widthScale = (int) (cropWidth / viewWidth);
            int scale = Math.max(heightScale, widthScale);
            o.inSampleSize = scale;
            Bitmap cropBitmap = bitmapRegionDecoder.decodeRegion(destRect, o);
            // The corner radius matches the 8 the adapter passes to ImageLoader for small images.
            cropBitmap = ImageUtils.toRoundCorner(cropBitmap, 8.0F);
            BitmapApplyTask task = new BitmapApplyTask(this, cropBitmap);
            ObserverCenter.getInstance().runOnMain(task);
        } catch (Exception e) {
            // 忽略解码异常.
        }
    }
}
