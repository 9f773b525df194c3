package cn.zenrevik.ixrovik.util;

import cn.zenrevik.base.utils.AppPathProvider;

import java.io.File;

/**
 * The app's folders by type number (as {@link AppPathProvider} numbers them) and the check that
 * storage can be written before a page saves or downloads anything.
 */
public final class SdcardUtil {
    /** Free bytes below which storage counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    /** Told whether storage can be written. */
    public interface SdcardListener {
        void onSdcardAvailable();

        /** msg says why storage cannot be used. */
        void onSdcardUnavailable(String msg);
    }

    private SdcardUtil() {
    }

    /** The folder of a type, created when missing; ends with a separator. */
    public static String getDir(int type) {
        return AppPathProvider.getPath(type);
    }

    public static String getDirectory(int type) {
        return getDir(type);
    }

    public static String getStoragePath(int type) {
        return getDir(type);
    }

    /**
     * Tells listener at once, on the calling thread, whether the app's home folder on storage can
     * be written and has room.
     */
    public static void checkSdcard(SdcardListener listener) {
        if (listener == null) {
            return;
        }
        File dir = new File(AppPathProvider.getPath(AppPathProvider.HOME));
        if (!dir.exists() && !dir.mkdirs()) {
            listener.onSdcardUnavailable("存储卡不可用");
        } else if (!dir.canWrite()) {
            listener.onSdcardUnavailable("存储卡不可写");
        } else if (dir.getUsableSpace() < MIN_FREE_BYTES) {
            listener.onSdcardUnavailable("存储空间不足");
        } else {
            listener.onSdcardAvailable();
        }
    }

    public static void check(SdcardListener listener) {
        checkSdcard(listener);
    }

    public static void checkAvailable(SdcardListener listener) {
        checkSdcard(listener);
    }

    public static void runWithSdcard(SdcardListener listener) {
        checkSdcard(listener);
    }

    public static void addListener(SdcardListener listener) {
        checkSdcard(listener);
    }
}
