/*
 * Writes raw bytes handed to writeData into a file under outputDir, named exactly as given, and
 * reports the outcome through FileCallback via ObserverCenter. start must run first: it replaces
 * any existing file and opens a buffered stream, and on failure it reports an error and aborts the
 * downstream group. finish closes the stream and reports the path, or an error when the file could
 * not be opened or flushed; fail closes the stream and reports an error only.
 */
package cn.zenrevik.ixrovik.recording.process;

import androidx.annotation.Nullable;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.recording.RecognizerGroup;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储文件
 * 并返回结果
 */
public class FileSaver implements RecognizerGroup.RecognizerSource {

    private static final String TAG = "SaveFileProcess";

    private String outputDir;
    private String fileName;
    private File outputFile;
    private DataOutputStream outputStream;

    @Nullable
    private FileCallback callback;
    /**
     * Aborted by notifyError on open or write failure; fail does not touch it.
     */
    private RecognizerGroup downstream;

    public FileSaver(String dir, String name) {
        outputDir = dir;
        fileName = name;
    }

    /**
     * A failed flush clears outputFile, so finish reports an error instead of a path. close is
     * still attempted in finally, and if it throws the field stays set.
     */
    private void closeStream() {
        if (outputStream != null) {
            try {
                outputStream.flush();
            } catch (IOException e) {
                AppLogger.logMessage(TAG, e.getLocalizedMessage());
                outputFile = null;
            } finally {
                try {
                    outputStream.close();
                    outputStream = null;
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Posts the downstream abort and onError through ObserverCenter instead of running them on the
     * caller's thread.
     */
    private void notifyError() {
        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
            @Override
            public void call() {
                if (downstream != null) {
                    downstream.abort();
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Override
    public void setDownstream(RecognizerGroup downstream) {
        this.downstream = downstream;
    }

    @Override
    public void writeData(byte[] buff, int length) {
        // Writes the first length bytes one at a time, with the BufferedOutputStream underneath
        // batching them; length must not exceed buff.length. On an IOException the rest of this
        // chunk is skipped, but later calls still try to write.
        if (outputStream != null && buff != null) {
            for (int i = 0; i < length; i++) {
                try {
                    outputStream.write(buff[i]);
                } catch (IOException e) {
                    AppLogger.logMessage(TAG, e.getLocalizedMessage());
                    notifyError();
                    break;
                }
            }
        }
    }

    /**
     * No-op: the stream stays open until finish, fail or release.
     */
    @Override
    public void stop() {
    }

    @Override
    public void finish() {
        closeStream();
        // callback is read when the runner executes, so a release in between silences the report.
        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
            @Override
            public void call() {
                if (callback != null) {
                    if (outputFile == null) {
                        callback.onError();
                    } else {
                        callback.onSuccess(outputFile.getAbsolutePath());
                    }
                }
            }
        });
    }

    @Override
    public void fail(int code, String message) {
        closeStream();
        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
            @Override
            public void call() {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    @Override
    public boolean start() {
        try {
            File f = new File(outputDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(f, fileName);
            if (file.exists()) {
                //删除旧文件
                file.delete();
            }

            file.createNewFile();
            outputFile = file;
            outputStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        } catch (Exception e) {
            // Clearing outputFile makes a later finish report onError; notifyError also aborts the
            // downstream group.
            outputFile = null;
            AppLogger.logMessage(TAG, e.getLocalizedMessage());
            notifyError();
            return false;
        }

        return true;
    }

    public void setCallback(FileCallback callback) {
        this.callback = callback;
    }

    @Override
    public void release() {
        // Closes before dropping the callback; runners already posted read callback at run time
        // and do nothing once it is null.
        closeStream();
        callback = null;
    }

    public interface FileCallback {
        void onError();

        void onSuccess(String path);
    }
}
