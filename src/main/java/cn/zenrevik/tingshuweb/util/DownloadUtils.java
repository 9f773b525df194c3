package cn.zenrevik.tingshuweb.util;

import android.os.Handler;
import android.os.Looper;

import app.core.tingshu.util.TaskExecutor;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.TextFormatter;

/**
 * Helpers of the audiobook download, favourite and history lists: storage text of the page
 * header and the corner marks of book covers.
 */
public final class DownloadUtils {

    /** Receives the storage-usage text, on the main thread. */
    public interface DownloadCallback {
        void onResult(String info);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DownloadUtils() {
    }

    /** Measures the downloaded chapters in the background and reports "已占用" and their size. */
    public static void loadStorageInfo(final DownloadCallback callback) {
        if (callback == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String info = "已占用" + TextFormatter.format(StorageUtils.getDownloadedBytes());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(info);
                    }
                });
            }
        });
    }

    /** The free-space part of the header ("/可用空间1.5G"). */
    public static String getStorageText() {
        return "/可用空间" + StorageUtils.getAvailableSpace();
    }

    /** Mark of a downloaded book by its finish state: finished (1), serialising (4), none (-1). */
    public static int getBookStatusIcon(int status) {
        if (status == 1) {
            return R.drawable.tingshuweb_icon_book_finish;
        }
        if (status == 4) {
            return R.drawable.tingshuweb_icon_book_serialize;
        }
        return -1;
    }

    /** Cover mark of a favourite book; same codes as {@link #getBookStatusIcon(int)}. */
    public static int getMarkIcon(int markType) {
        return getBookStatusIcon(markType);
    }

    /** Cover mark of a history row; same codes as {@link #getBookStatusIcon(int)}. */
    public static int getMarkResId(int markType) {
        return getBookStatusIcon(markType);
    }
}
