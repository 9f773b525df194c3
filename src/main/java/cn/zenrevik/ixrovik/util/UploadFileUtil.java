package cn.zenrevik.ixrovik.util;

import cn.zenrevik.ixrovik.upload.UploadBean;
import cn.zenrevik.ixrovik.upload.UploadInfoManager;

import java.io.File;
import java.util.Locale;

/**
 * Files picked for chapter upload.
 */
public final class UploadFileUtil {
    private UploadFileUtil() {
    }

    /** The size of the file in bytes; 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File f = new File(path);
        return f.isFile() ? f.length() : 0;
    }

    /** The size of the file for display ("3.2MB", "512KB", "100B"). */
    public static String getFileSizeText(String path) {
        long size = getFileSize(path);
        if (size >= 1024L * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        if (size >= 1024L) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        return size + "B";
    }

    /**
     * Resets the upload state of the chapters of the upload list that hold the file (waiting, no
     * message), before the file is uploaded again.
     */
    public static void clear(String path) {
        UploadBean bean = path == null ? null : UploadInfoManager.getUploadBean();
        if (bean == null) {
            return;
        }
        for (UploadBean.Ablum album : bean.getAblums()) {
            for (UploadBean.Chapter chapter : album.getChapters()) {
                if (path.equals(chapter.getFilepath())) {
                    chapter.setStatus("1");
                    chapter.setMsg("");
                }
            }
        }
    }
}
