package cn.zenrevik.ixrovik.welcome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.json.JSONObject;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

/**
 * The splash picture of the older audiobook app: the item chosen for the next start (kept in the
 * settings as JSON) and its picture file in the cache.
 */
public final class SplashManager {

    /** Setting holding the chosen splash item as JSON. */
    public static final String KEY_SPLASH_ITEM = "splash_item";
    private static final String SPLASH_FILE = "splash.jpg";

    private static final SplashManager INSTANCE = new SplashManager();

    private Bitmap cached;

    private SplashManager() {
    }

    public static SplashManager getInstance() {
        return INSTANCE;
    }

    /** The splash item chosen for this start, or null. */
    public SplashItem getSplashItem() {
        String json = LongPrefsStore.get(KEY_SPLASH_ITEM, "");
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            SplashItem item = new SplashItem();
            item.type = object.optString("type");
            item.data = object.optString("data");
            item.imageUrl = object.optString("imageUrl");
            item.local = object.optBoolean("local");
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    public SplashItem getSelectedSplash() {
        return getSplashItem();
    }

    /** The picture decoded before, when it fits the size; otherwise null. */
    public synchronized Bitmap getCachedBitmap(int height, int width) {
        if (cached != null && !cached.isRecycled() && cached.getWidth() <= width && cached.getHeight() <= height) {
            return cached;
        }
        return null;
    }

    /** Decodes the splash picture to fit the size; null when there is none. */
    public synchronized Bitmap getSplashBitmap(int height, int width) {
        File file = new File(App.getContext().getCacheDir(), SPLASH_FILE);
        if (!file.exists() || width <= 0 || height <= 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        cached = bitmap;
        return bitmap;
    }
}
