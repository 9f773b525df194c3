/*
 * Loads images by URL, judges whether an image counts as long relative to the screen, and shows
 * tall bitmaps by rebuilding them strip by strip off the calling thread. loadBitmap first tries
 * the cached file for the URL and otherwise lets ImageLoader fetch it, then decodes the file that
 * fetch cached. showTiledBitmap re-encodes a bitmap, decodes it in strips of blockSize rows into a
 * static Rect shared by every call, draws the strips onto one new bitmap and posts it to the view
 * through ObserverCenter.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.ImageView;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.ui.weex.view.KwWxImageView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.loader.cache.ImageCacheManager;
import app.core.base.image.listener.BitmapLoadListener;
import core.app.base.image.model.ImageSize;
import cn.zenrevik.base.utils.UriUtils;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageHelper {
    private static final int blockSize = 3000;
    private static Rect region = null;

    /**
     * Cache hits are decoded synchronously and the callback runs on the caller's thread;
     * BitmapFactory.decodeFile yields null when the file cannot be decoded, so the callback may
     * receive null.
     */
    public static void loadBitmap(String url, final BitmapCallback callback) {
        final Uri uri = UriUtils.parseUri(url);
        File f = ImageCacheManager.getInstance().getCacheFile(uri);
        if (f != null && f.exists()) {
            Bitmap b = BitmapFactory.decodeFile(ImageCacheManager.getInstance().getCachePath(uri));
            callback.onBitmap(b);
            return;
        }
        ImageLoader.getInstance().loadImage(url, 0, 0, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String path = ImageCacheManager.getInstance().getCachePath(uri);
                Bitmap b = BitmapFactory.decodeFile(path);
                callback.onBitmap(b);
            }
        });
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap b);
    }

    /**
     * Either test makes an image long. On a 1080x1920 screen, 900x700 passes the first (900 >=
     * 864, 700 >= 640); 600x2000 passes the second since 2000 > 1920 and 2000/600 is about 3.3,
     * which is at least 1.5.
     */
    public static boolean isLongImage(KwWxImageView image) {
        ImageSize size = UriUtils.getImageSize(image);
        int w = size.width;
        int h = size.height;
        if (w >= DisplayUtils.screenWidth * 4 / 5 && h >= DisplayUtils.screenHeight / 3) return true;

        if (h > DisplayUtils.screenHeight) {
            // A zero width gives float infinity here, which counts as long.
            float ratio = (float) h / w;
            return ratio >= 1.5;
        }
        return false;
    }

    public static void showTiledBitmap(final ImageView imageView, final Bitmap bitmap) {
        ThreadUtils.runThread(ThreadUtils.TaskType.NET, new ObserverCenter.Task() {
            @Override
            public void call() {
                try {
                    if (region == null) {
                        region = new Rect();
                    }
                    // decode the bitmap in strips of blockSize rows and draw them back onto one bitmap
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // The region decoder reads an encoded stream, so the in-memory bitmap is first
                    // written out as PNG; the quality value has no effect on PNG.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                    BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(
                        new ByteArrayInputStream(os.toByteArray()), true);

                    int width = decoder.getWidth();
                    int height = decoder.getHeight();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // For a height of 7500, count is 2 and model is 1500, giving strips of rows
                    // 0-3000, 3000-6000 and 6000-7500; a height of 6000 gives two strips and no
                    // remainder.
                    int count = height / blockSize;
                    int model = height % blockSize;
                    List<Bitmap> bitmapList = new ArrayList<>();
                    if (count == 0) {
                        // Shorter than one strip: the caller's own bitmap is drawn and left
                        // unrecycled by the loop below.
                        bitmapList.add(bitmap);
                    } else {
                        for (int index = 0; index < count; index ++) {
                            region.set(0, index * blockSize, width, (index + 1) * blockSize);
                            Bitmap b = decoder.decodeRegion(region, options);
                            bitmapList.add(b);
                        }
                        if (model > 0) {
                            region.set(0, count * blockSize, width, height);
                            Bitmap b = decoder.decodeRegion(region, options);
                            bitmapList.add(b);
                        }
                    }
                    // The result holds the whole image at four bytes per pixel, so a 1080x7500
                    // image needs about 32 MB; an OutOfMemoryError here or during decoding ends
                    // the task with nothing posted.
                    final Bitmap tiled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(tiled);
                    Paint paint = new Paint();
                    int top = 0;
                    // top advances by each strip's height, so strips stack in decode order. Each
                    // decoded strip is recycled once drawn.
                    for (int index = 0; index < bitmapList.size(); index ++) {
                        Bitmap b = bitmapList.get(index);
                        canvas.drawBitmap(b, 0, top, paint);
                        top += b.getHeight();
                        if (b != bitmap) {
                            b.recycle();
                        }
                    }
                    ObserverCenter.getInstance().post(new ObserverCenter.Task() {
                        @Override
                        public void call() {
                           imageView.setImageBitmap(tiled);
                        }
                    });
                } catch (IOException e) {

                } catch (OutOfMemoryError error) {

                }
            }
        });
    }
}
