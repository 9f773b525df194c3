/*
 * Maps folder type numbers to folders on disk. getPath picks the base folder (the storage root for
 * type 1, the home folder for every other type), adds the sub path from subDir, creates the folder
 * and appends a separator; the getDir-style methods all return its result. checkSdcard reads the
 * saved download folder from ConfigStore, with the music download folder as the default, and
 * reports to a callback whether downloads can go there.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.os.Environment;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.App;

import java.io.File;

/**
 * The app's folders, by type number. Every folder path ends with a separator and is created on
 * first use. Type 1 is the storage root; the others live under the app's home folder (type 0).
 */
public final class AppPathProvider {
    /**
     * Type numbers passed to getPath. The numbers are not consecutive, and a number with no case
     * in subDir still gets its own folder.
     */
    public static final int HOME = 0;
    public static final int SDCARD = 1;
    public static final int DATA = 2;
    public static final int LYRICS = 5;
    public static final int PLAY_CACHE = 7;
    public static final int TEMP = 9;
    public static final int LOG = 10;
    public static final int PUSH = 12;
    public static final int RING = 13;
    public static final int PICTURE_CACHE = 16;
    public static final int APK = 17;
    public static final int DEFAULT_DOWNLOAD_ROOT = 21;
    public static final int MV_CACHE = 25;
    public static final int MV_DOWNLOAD = 26;
    public static final int AUTO_DOWNLOAD_CACHE = 29;
    public static final int CONFIG = 31;
    public static final int KSING_CACHE = 34;
    public static final int KSING_RECORD = 35;
    public static final int KSING_WORK = 36;
    public static final int IMAGE_SAVE = 40;
    public static final int CHORUS_CACHE = 44;
    public static final int CHORUS_RECORD = 45;
    public static final int GIFT = 54;
    public static final int CD = 55;
    public static final int RECOGNIZE = 60;
    public static final int MUSIC_DOWNLOAD = 103;

    /** Download folder errors reported to {@link SdcardCallback#onSdcardUnavailable}. */
    public static final int ERROR_NO_SPACE = 11;
    /**
     * These codes are a separate set from the folder types, even where the numbers match, as 12
     * and 13 match PUSH and RING.
     */
    public static final int ERROR_NOT_WRITABLE = 12;
    public static final int ERROR_NOT_EXIST = 13;

    /**
     * 50 MiB (52,428,800 bytes): with less usable space than this, checkSdcard reports
     * ERROR_NO_SPACE.
     */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;
    /**
     * 500 MiB: at or above this the folder is reported as free; between the two limits it is
     * usable but not free.
     */
    private static final long PLENTY_FREE_BYTES = 500L * 1024 * 1024;

    /** Told whether the download folder can take downloads. */
    public interface SdcardCallback {
        void onSdcardAvailable(boolean isFree, String path);

        void onSdcardUnavailable(int errCode);
    }

    /** Same as {@link SdcardCallback}. */
    public interface SdcardListener extends SdcardCallback {
    }

    private AppPathProvider() {
    }

    /** The storage root: shared external storage, or the app's files folder without one. */
    public static File getRootDir() {
        File root = Environment.getExternalStorageDirectory();
        // With no external storage directory, the app's own files folder is used, or the
        // filesystem root if the app object does not exist yet.
        if (root == null) {
            Context ctx = App.getInstance();
            root = ctx != null ? ctx.getFilesDir() : new File(File.separator);
        }
        return root;
    }

    public static String getRootPath() {
        return getRootDir().getAbsolutePath();
    }

    private static File homeDir() {
        Context ctx = App.getInstance();
        File base = null;
        if (ctx != null) {
            // Prefers the app's folder on external storage, then its internal files folder; the
            // named folder under the storage root is used only when there is no app object.
            base = ctx.getExternalFilesDir(null);
            if (base == null) {
                base = ctx.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(getRootDir(), "KwIxrovik");
        }
        return base;
    }

    private static String subDir(int type) {
        switch (type) {
            case HOME:
                // An empty sub path makes new File(home, "") the home folder itself.
                return "";
            case DATA:
                return "data";
            case LYRICS:
                return "lyrics";
            case PLAY_CACHE:
                return "music_cache";
            case TEMP:
                return "temp";
            case LOG:
                return "log";
            case PUSH:
                return "push";
            case RING:
                return "ring";
            case PICTURE_CACHE:
                return "pic_cache";
            case APK:
                return "apk";
            case DEFAULT_DOWNLOAD_ROOT:
                return "download";
            case MV_CACHE:
                return "mv_cache";
            case MV_DOWNLOAD:
                return "mv";
            case AUTO_DOWNLOAD_CACHE:
                return "autodown";
            case CONFIG:
                return "config";
            case KSING_CACHE:
                return "ksing/cache";
            case KSING_RECORD:
                return "ksing/record";
            case KSING_WORK:
                return "ksing/work";
            case IMAGE_SAVE:
                return "images";
            case CHORUS_CACHE:
                return "chorus/cache";
            case CHORUS_RECORD:
                return "chorus/record";
            case GIFT:
                return "gift";
            case CD:
                return "cd";
            case RECOGNIZE:
                return "recognize";
            case MUSIC_DOWNLOAD:
                return "download/music";
            default:
                // Unknown types fall back to a numbered folder: type 3 gives dir3 under home.
                return "dir" + type;
        }
    }

    /** The folder of a type, ending with a separator; created when missing. */
    public static String getPath(int type) {
        // Example: type 34 gives home/ksing/cache/. The trailing separator lets callers append a
        // file name directly.
        File dir = type == SDCARD ? getRootDir() : new File(homeDir(), subDir(type));
        if (!dir.exists()) {
            // mkdirs also creates missing parents, as the nested ksing, chorus and download/music
            // paths need.
            dir.mkdirs();
        }
        String path = dir.getAbsolutePath();
        // File's absolute path ends with a separator only for the filesystem root, so this check
        // keeps the root from getting a second one.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static String getDir(int type) {
        return getPath(type);
    }

    public static String getDirPath(int type) {
        return getPath(type);
    }

    public static String getDirectory(int type) {
        return getPath(type);
    }

    public static String getPathByType(int type) {
        return getPath(type);
    }

    /** Checks the chosen download folder and tells callback whether downloads can go there. */
    public static void checkSdcard(SdcardCallback callback) {
        if (callback == null) {
            return;
        }
        // The user's chosen folder is checked; without a saved value, the music download folder is
        // checked.
        String path = ConfigStore.getString("download", "save_path", getPath(MUSIC_DOWNLOAD));
        File dir = new File(path);
        // Checks run in order: missing, then not writable, then short of space. Only the first
        // failure is reported. Example: a writable folder with 200 MiB usable gets
        // onSdcardAvailable(false, path).
        if (!dir.exists() && !dir.mkdirs()) {
            callback.onSdcardUnavailable(ERROR_NOT_EXIST);
        } else if (!dir.canWrite()) {
            callback.onSdcardUnavailable(ERROR_NOT_WRITABLE);
        } else if (dir.getUsableSpace() < MIN_FREE_BYTES) {
            callback.onSdcardUnavailable(ERROR_NO_SPACE);
        } else {
            callback.onSdcardAvailable(dir.getUsableSpace() >= PLENTY_FREE_BYTES, path);
        }
    }
}
