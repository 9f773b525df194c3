package cn.zenrevik.ixrovik.utils;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug help: saves the app's log (logcat) to a file in the log folder and tells where.
 */
public final class LogcatHelper {
    /** Name of the saved log in the log folder. */
    public static final String FILE_NAME = "logcat.txt";

    private LogcatHelper() {
    }

    /** Saves the log in the background; a toast names the file when done. */
    public static void open() {
        ThreadUtils.execute(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                File file = new File(AppPathProvider.getPath(AppPathProvider.LOG), FILE_NAME);
                if (dump(file)) {
                    ToastUtils.show("日志已保存：" + file.getAbsolutePath());
                } else {
                    ToastUtils.show("日志保存失败");
                }
            }
        });
    }

    /** Writes the current log to file; true when written. */
    static boolean dump(File file) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
            InputStream in = process.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
