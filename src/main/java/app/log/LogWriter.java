/*
 * Wraps android.util.Log with a minimum priority and an optional append-to-file copy of each line.
 * Instances come from create. File output stays off until enableFileOutput, and it also needs a
 * non-null path. Every public print method passes a priority and a tagged flag to write, which
 * drops a line below the level, prints it to logcat, and then appends a time-stamped copy.
 */
package app.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines to logcat at or above a level and, while file output is on, appends them to a
 * file with a time stamp.
 */
public final class LogWriter {
    private final String path;
    /**
     * Volatile so that setLevel and the file switches, called from any thread, are seen by write
     * without a lock.
     */
    private volatile int level;
    private volatile boolean fileOutput;
    /**
     * SimpleDateFormat is not thread-safe, so write formats under a lock on this object.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private LogWriter(String path, int level) {
        this.path = path;
        this.level = level;
    }

    public static LogWriter create(String path, int level) {
        return new LogWriter(path, level);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void enableFileOutput() {
        fileOutput = true;
    }

    public void disableFileOutput() {
        fileOutput = false;
    }

    /**
     * Untagged: the file line is only the time and the message, although logcat still gets the
     * tag.
     */
    public void printRaw(String tag, String content) {
        write(Log.INFO, tag, content, false);
    }

    public void printTagged(String tag, String content) {
        write(Log.INFO, tag, content, true);
    }

    public void logDebug(String tag, String message) {
        write(Log.DEBUG, tag, message, true);
    }

    public void logInfo(String tag, String message) {
        write(Log.INFO, tag, message, true);
    }

    public void logMessage(String tag, String message) {
        write(Log.INFO, tag, message, true);
    }

    /**
     * The full stack trace goes out as a single ERROR message.
     */
    public void logThrowable(String tag, Throwable t) {
        if (t == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        write(Log.ERROR, tag, sw.toString(), true);
    }

    private void write(int priority, String tag, String message, boolean tagged) {
        // level uses Log priority values, so with level Log.INFO the logDebug calls are dropped. A
        // null message is dropped before it reaches logcat.
        if (priority < level || message == null) {
            return;
        }
        Log.println(priority, tag == null ? "" : tag, message);
        if (!fileOutput || path == null) {
            return;
        }
        String line;
        synchronized (timeFormat) {
            // A tagged line with a null tag reads "time null: message" in the file.
            line = timeFormat.format(new Date()) + (tagged ? " " + tag + ": " : " ") + message + "\n";
        }
        // The lock keeps lines from concurrent threads from interleaving. The file is reopened for
        // every line, so no handle stays open between calls.
        synchronized (this) {
            FileWriter out = null;
            try {
                // Append mode keeps the earlier lines.
                out = new FileWriter(path, true);
                out.write(line);
            } catch (IOException e) {
                // the file cannot be written: logcat has the line
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                        // nothing to do
                    }
                }
            }
        }
    }
}
