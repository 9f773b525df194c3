package cn.zenrevik.tingshuweb.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.io.File;
import java.util.List;

import app.core.tingshu.util.TaskExecutor;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.ixrovik.utils.TextFormatter;

/**
 * Storage figures of the audiobook download pages: space taken by downloaded chapters and space
 * left on the device.
 */
public final class StorageUtils {

    /** Receives the formatted size of the downloaded chapters, on the main thread. */
    public interface StorageInfoListener {
        void onStorageInfo(String info);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StorageUtils() {
    }

    /** Measures the audiobook download folder in the background and reports its size ("23.4M"). */
    public static void requestStorageInfo(final StorageInfoListener listener) {
        if (listener == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String info = TextFormatter.format(getDownloadedBytes());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStorageInfo(info);
                    }
                });
            }
        });
    }

    /** Bytes taken by the audiobook download folder. */
    static long getDownloadedBytes() {
        String dir = AppPathProvider.getPath(AppPathProvider.MUSIC_DOWNLOAD);
        return FileUtils.getDirSize(dir, true);
    }

    /** Free space of the volume holding the download folder, formatted ("1.5G"). */
    public static String getAvailableSpace() {
        return TextFormatter.format(getAvailableBytes());
    }

    static long getAvailableBytes() {
        try {
            File dir = new File(AppPathProvider.getPath(AppPathProvider.MUSIC_DOWNLOAD));
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                return 0;
            }
            StatFs fs = new StatFs(dir.getAbsolutePath());
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Readable storage volumes (internal and removable). */
    public static List<String> getStoragePaths(Context context) {
        return SdCardUtils.getStoragePaths(context);
    }
}
