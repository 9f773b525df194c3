package cn.zenrevik.base.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import cn.zenrevik.player.App;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State of the shared storage: kept up to date by a receiver of the mount broadcasts between
 * {@link #init} and {@link #release}, read from the system otherwise.
 */
public final class SdCardUtils {
    private static BroadcastReceiver receiver;
    private static Boolean mounted;
    private static HashMap<File, Boolean> storageDirs;

    private SdCardUtils() {
    }

    /** Starts following mount changes and makes sure the app's home folder exists. */
    public static synchronized void init() {
        Context ctx = App.getInstance();
        if (ctx == null || receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                synchronized (SdCardUtils.class) {
                    mounted = null;
                    storageDirs = null;
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        ctx.registerReceiver(receiver, filter);
        AppPathProvider.getPath(AppPathProvider.HOME);
    }

    public static synchronized void release() {
        Context ctx = App.getInstance();
        if (ctx != null && receiver != null) {
            try {
                ctx.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered any more
            }
        }
        receiver = null;
        clearCache();
    }

    /** Forgets what is known, so the next question asks the system again. */
    public static synchronized void clearCache() {
        mounted = null;
        storageDirs = null;
    }

    public static synchronized boolean isMounted() {
        if (mounted == null) {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        }
        return mounted;
    }

    public static boolean isSdcardMounted() {
        return isMounted();
    }

    /** Mounted and writable. */
    public static boolean isSdCardAvailable() {
        return isMounted() && getRootDir().canWrite();
    }

    public static File getRootDir() {
        return AppPathProvider.getRootDir();
    }

    /** Every storage volume's root, with whether it can be written now. */
    public static synchronized HashMap<File, Boolean> getStorageDirs(Context context) {
        if (storageDirs != null) {
            return new HashMap<>(storageDirs);
        }
        HashMap<File, Boolean> dirs = new HashMap<>();
        File primary = getRootDir();
        dirs.put(primary, isMounted() && primary.canWrite());
        if (context != null) {
            File[] appDirs = context.getExternalFilesDirs(null);
            if (appDirs != null) {
                for (File appDir : appDirs) {
                    File root = volumeRoot(appDir);
                    if (root != null && !dirs.containsKey(root)) {
                        dirs.put(root, Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(appDir)));
                    }
                }
            }
        }
        storageDirs = dirs;
        return new HashMap<>(dirs);
    }

    /** ".../Android/data/<package>/files" back to the volume it lies on. */
    private static File volumeRoot(File appDir) {
        if (appDir == null) {
            return null;
        }
        String path = appDir.getAbsolutePath();
        int i = path.indexOf(File.separator + "Android" + File.separator);
        return i > 0 ? new File(path.substring(0, i)) : null;
    }

    /** Paths of the storage volumes that can be read now. */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        for (File dir : getStorageDirs(context).keySet()) {
            if (dir.canRead()) {
                paths.add(dir.getAbsolutePath());
            }
        }
        return paths;
    }
}
