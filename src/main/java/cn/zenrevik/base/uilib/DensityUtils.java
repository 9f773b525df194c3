/*
 * Turns dp and sp values into pixels using the display metrics of the App instance, or of the
 * system when that instance is null, and reads screen sizes such as the status bar and the top
 * cutout. Window dimming and the cutout lookup go through the MainActivity instance; without it
 * they do nothing or return 0. Blurring shrinks the bitmap and then runs separable box passes over
 * it. Bitmaps are saved as JPEG files through the shared writeJpeg helper, or into the MediaStore
 * image collection, and each save reports failure with null or false instead of throwing.
 */
package cn.zenrevik.base.uilib;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * dp/sp to pixel conversion, status bar sizes and saving bitmaps to files or the photo album.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * The context-free conversions read these Resources, so they work even before the App instance
     * exists; the system Resources still carry the screen density.
     */
    private static Resources res() {
        Context ctx = App.getInstance();
        return ctx != null ? ctx.getResources() : Resources.getSystem();
    }

    private static float density() {
        return res().getDisplayMetrics().density;
    }

    // ---- conversions ----

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 is 27.5, which becomes 28.0 and then 28.
        return (int) (dp * density() + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        // A non-null context's own density is used; a null context falls back to density().
        float d = context != null ? context.getResources().getDisplayMetrics().density : density();
        return (int) (dp * d + 0.5f);
    }

    /**
     * This alias and the one-argument aliases below all forward unchanged to dip2px(float).
     */
    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2pxInt(float dp) {
        return dip2px(dp);
    }

    public static int dp2pxForContext(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp(float dp) {
        return dip2px(dp);
    }

    public static int dpOffset(float dp) {
        return dip2px(dp);
    }

    public static int toPx(float dp) {
        return dip2px(dp);
    }

    public static int sp2px(float sp) {
        // applyDimension multiplies by scaledDensity, so the result also follows the user's font
        // size setting: 14sp at 3.3 is 46.2, which rounds to 46.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, res().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(float sp) {
        return sp2px(sp);
    }

    // ---- screen ----

    public static int getStatusBarHeight() {
        // A null App instance reaches the Context overload, which then uses res().
        return getStatusBarHeight(App.getInstance());
    }

    /** Status bar height in pixels (25dp where the system does not say). */
    public static int getStatusBarHeight(Context context) {
        Resources r = context != null ? context.getResources() : res();
        // getIdentifier returns 0 when the framework has no dimension of that name.
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        int h = id > 0 ? r.getDimensionPixelSize(id) : 0;
        // The 25dp fallback covers both a missing id and a size of 0: at density 3 it is 75.5,
        // which truncates to 75.
        return h > 0 ? h : (int) (25 * r.getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeightForContext(Context context) {
        return getStatusBarHeight(context);
    }

    /** Status bar height in dp. */
    public static int getStatusBarHeightDp() {
        // The pixel height is divided by the same app-wide density and rounded: 84px at density 3
        // gives 28.5, which becomes 28.
        return (int) (getStatusBarHeight() / density() + 0.5f);
    }

    /** Height of a display cutout at the top: taken as the status bar height on notched screens. */
    public static int getNotchHeight() {
        Activity activity = MainActivity.getInstance();
        // DisplayCutout exists only from API 28, and the root insets are null until the decor view
        // is attached, so both cases return 0.
        if (activity != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            View decor = activity.getWindow().getDecorView();
            if (decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null) {
                return decor.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
            }
        }
        return 0;
    }

    public static int getScreenHeight(Context context) {
        Resources r = context != null ? context.getResources() : res();
        return r.getDisplayMetrics().heightPixels;
    }

    /** Measures a view unconstrained: dimension 0 gives its width, anything else its height. */
    public static float measureViewSize(View view, int dimension) {
        if (view == null) {
            return 0;
        }
        // UNSPECIFIED with size 0 lets the view report its preferred size with no limit, and it
        // overwrites the view's current measured size.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        // Any dimension value other than 0 selects the height.
        return dimension == 0 ? view.getMeasuredWidth() : view.getMeasuredHeight();
    }

    /** Dims (alpha below 1) or restores the main window behind a popup. */
    public static void setBackgroundAlpha(float alpha) {
        Activity activity = MainActivity.getInstance();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        // Clearing the flag when alpha returns to 1 stops the window behind from staying dimmed.
        if (alpha < 1f) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The edited alpha in lp takes effect only once it is written back here.
        window.setAttributes(lp);
    }

    /** "downloaded/total" in megabytes with one decimal. */
    public static String getDownloadText(long downloaded, long total) {
        // 1048576 is 1024 × 1024, and Locale.US keeps '.' as the decimal mark: 5242880 of 10485760
        // bytes gives "5.0M/10.0M".
        return String.format(Locale.US, "%.1fM/%.1fM", downloaded / 1048576f, total / 1048576f);
    }

    // ---- bitmaps ----

    /** Shrinks the bitmap by scale, blurs it with a box blur of radius for passes rounds. */
    public static Bitmap blurBitmap(Bitmap src, int radius, float scale, float passes) {
        if (src == null) {
            return null;
        }
        // Each side is kept at least one pixel, so a tiny scale still gives a bitmap to blur:
        // 1080×1920 at 0.1 becomes 108×192.
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // passes is truncated, and anything below 1 still runs one round: 2.7 gives 2 rounds.
        int rounds = Math.max(1, (int) passes);
        for (int i = 0; i < rounds; i++) {
            // A horizontal pass followed by a vertical one averages a (2r+1)-square box per round
            // with far fewer reads than a 2-D window.
            pixels = boxBlur(pixels, w, h, radius, true);
            pixels = boxBlur(pixels, w, h, radius, false);
        }
        // The result keeps the shrunk size w×h rather than the source size.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Each output pixel is the mean of up to 2r+1 pixels along one axis, so one pass costs
     * w·h·(2r+1) reads.
     */
    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    int xx = horizontal ? x + k : x;
                    int yy = horizontal ? y : y + k;
                    // Neighbours past the edge are skipped rather than clamped, so border pixels
                    // average fewer samples: at x=0 with r=3, n is 4.
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
                        continue;
                    }
                    int c = in[yy * w + xx];
                    // The unsigned shift keeps alpha within 0..255; the other channels are masked
                    // to 8 bits.
                    a += c >>> 24;
                    rr += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Integer division truncates each channel's average.
                out[y * w + x] = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        return out;
    }

    /** Writes the bitmap as a JPEG into the app's temp folder and returns its path, or null. */
    public static String saveBitmapToFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The name is appended with no separator, so the TEMP path is taken to end with one. Two
        // saves in the same millisecond share a name.
        String path = AppPathProvider.getPath(AppPathProvider.TEMP) + "share_" + System.currentTimeMillis() + ".jpg";
        return writeJpeg(bitmap, new File(path)) ? path : null;
    }

    public static String saveBitmap(Bitmap bitmap) {
        return saveBitmapToFile(bitmap);
    }

    private static boolean writeJpeg(Bitmap bitmap, File file) {
        // If the folders cannot be made, opening the stream throws FileNotFoundException, an
        // IOException, and the method returns false.
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            return false;
        } finally {
            // Runs on both success and failure; out is still null if the stream constructor threw.
            IoUtils.closeQuietly(out);
        }
    }

    /** Inserts the bitmap into the photo album; returns its uri, or null. */
    public static Uri saveToAlbum(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "kw_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = null;
        OutputStream out = null;
        try {
            // Runtime exceptions from the resolver are caught below and reported as null, like I/O
            // errors.
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            out = context.getContentResolver().openOutputStream(uri);
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
            return uri;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public static boolean saveBitmapToAlbum(Context context, Bitmap bitmap) {
        return saveToAlbum(context, bitmap) != null;
    }

    /** Writes the bitmap into the pictures folder, tells the media scanner, and returns its path. */
    public static String saveBitmapToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The File(parent, child) constructor supplies the separator itself.
        File file = new File(AppPathProvider.getPath(AppPathProvider.IMAGE_SAVE), "kw_" + System.currentTimeMillis() + ".jpg");
        if (!writeJpeg(bitmap, file)) {
            return null;
        }
        if (context != null) {
            // The broadcast asks the media scanner to index the file so gallery apps list it;
            // without a context the file is still written and its path returned.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return file.getAbsolutePath();
    }

    /** Saves a picture handed over by a web page to the album and says how it went. */
    public static void setBitmap(Activity activity, Bitmap bitmap) {
        if (activity == null) {
            return;
        }
        boolean saved = saveBitmapToAlbum(activity, bitmap);
        // The texts mean "saved to album" and "save failed"; a null bitmap shows the failure text.
        Toast.makeText(activity, saved ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
    }
}
