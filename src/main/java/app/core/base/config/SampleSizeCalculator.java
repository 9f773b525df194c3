package app.core.base.config;

import android.graphics.BitmapFactory;
import android.os.Build;

import cn.zenrevik.base.config.ConfigStore;

/**
 * Default values of the feature switches (a server config may override one under section
 * "feature_default"), and the sample size for decoding a bitmap near a wanted size.
 */
public final class SampleSizeCalculator {
    private static final String SECTION = "feature_default";

    private SampleSizeCalculator() {
    }

    /** The built-in default of a feature, by its name. */
    private static boolean builtIn(String name) {
        switch (name) {
            case "ARTIST_PICTURE":
            case "ARTIST_SHOW_IMG":
            case "LOCK_SCREEN":
            case "MV_WIFI_HIGH_QUALITY":
                return true;
            default:
                return false;
        }
    }

    private static String nameOf(Object key) {
        if (key instanceof Enum) {
            return ((Enum<?>) key).name();
        }
        return String.valueOf(key);
    }

    /** The default of a feature switch: the server's value when it sent one, else the built-in. */
    public static boolean getDefault(Object key) {
        String name = nameOf(key);
        return ConfigStore.getBoolean(SECTION, name, builtIn(name));
    }

    public static boolean isEnabled(Object key) {
        return getDefault(key);
    }

    public static boolean getDefaultBoolean(Object key) {
        return getDefault(key);
    }

    public static boolean getDefaultValue(Object key) {
        return getDefault(key);
    }

    public static boolean getBoolean(Object key) {
        return getDefault(key);
    }

    public static boolean getSwitch(Object key) {
        return getDefault(key);
    }

    public static boolean getSwitchDefault(Object key) {
        return getDefault(key);
    }

    public static boolean isFlagSet(Object key) {
        return getDefault(key);
    }

    public static boolean calculate(Object key) {
        return getDefault(key);
    }

    /** The largest power of two that keeps both sides at least the wanted size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /** For files: the sample size by the larger ratio, so the result fits the wanted size. */
    public static int calculateInSampleSizeForFile(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0 || options.outWidth <= 0 || options.outHeight <= 0) {
            return 1;
        }
        int ratio = Math.max((int) Math.ceil(options.outWidth / (double) reqWidth),
                (int) Math.ceil(options.outHeight / (double) reqHeight));
        int inSampleSize = 1;
        while (inSampleSize < ratio) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /** One line about the device, for a debugging toast. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE
                + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
