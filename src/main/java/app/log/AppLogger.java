/*
 * Static logging front end: most logging calls return early unless logging is enabled, a LogWriter
 * exists, and the tag and text are non-empty, then forward to that writer. Most text calls prefix
 * the message with the caller's source file and line, found by walking the current stack. The
 * debug-file paths also append timestamped lines to files in an app directory when file writing is
 * on and the build is debuggable. The check* and related boolean methods delegate to a
 * LogManagerImpl that getManager initializes once on first use. logWriter starts null, so
 * setEnabled(true) must run before any writer-backed output appears.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.IoUtils;

import java.io.File;
import java.io.RandomAccessFile;

public final class AppLogger {

    /**
     * Fully qualified name of this class, filled lazily by getCallerLocation so that every
     * AppLogger frame can be skipped.
     */
    private static String callerClassName;

    public static void printRaw(String tag, String content) {
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(content)) {
            return;
        }

        // Locks on the tag String object itself, so calls serialize only when they pass the same
        // instance (identical literals are interned and share one lock), while different tags
        // proceed concurrently.
        synchronized (tag) {
            logWriter.printRaw(tag, content);
        }
    }

    public static void printTagged(String tag, String content) {
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(content)) {
            return;
        }

        synchronized (tag) {
            // If no stack frame qualifies, location is null and string concatenation prints "null"
            // before the content.
            String location = getCallerLocation();
            logWriter.printTagged(tag, location + content);
        }
    }

    public static boolean checkLevel(String tag, int level) {
        // Any manager-backed method triggers the one-time manager init on its first call.
        return getManager().sendLog(tag, level);
    }

    public static synchronized boolean isReady() {
        return getManager().isFeatureLogEnabled();
    }

    public static void logToDebugFile(String tag, String message) {
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        synchronized (tag) {
            String location = getCallerLocation();
            logWriter.logDebug(tag, location + message);

            // The console write above happens regardless; this file copy additionally needs
            // fileWriteEnabled and a debuggable build.
            if (fileWriteEnabled && AppInfo2.debuggable) {
                File file = new File(AppPathProvider.getDirectory(10) + DEBUG_LOG_FILE_NAME);

                try {
                    // Opening in "rw" mode creates the file if it is missing, and seeking to its
                    // length makes each write an append.
                    RandomAccessFile fileWriter = new RandomAccessFile(file, "rw");
                    fileWriter.seek(fileWriter.length());
                    timeFormat.setTime(System.currentTimeMillis());
                    String payload = timeFormat.formatDateTime() + "[" + tag + "] " + location + message + "\n";
                    // writeBytes keeps only the low eight bits of each char, unlike writeLogFile,
                    // which encodes UTF-8.
                    fileWriter.writeBytes(payload);
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logToTagFile(String tag, String message) {
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        synchronized (tag) {
            String location = getCallerLocation();
            logWriter.logDebug(tag, location + message);

            if (fileWriteEnabled && AppInfo2.debuggable) {
                // Each tag gets its own file; for example, tag "net" appends to the directory
                // string followed by "net_log.txt".
                File file = new File(AppPathProvider.getDirectory(10) + tag + "_log.txt");

                try {
                    RandomAccessFile fileWriter = new RandomAccessFile(file, "rw");
                    fileWriter.seek(fileWriter.length());
                    timeFormat.setTime(System.currentTimeMillis());
                    String payload = timeFormat.formatDateTime() + "[" + tag + "] " + location + message + "\n";
                    fileWriter.writeBytes(payload);
                    fileWriter.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void logMessage(String tag, String message) {
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        synchronized (tag) {
            String location = getCallerLocation();
            logWriter.logMessage(tag, location + message);
        }
    }

    public static void logThrowable(String tag, Throwable throwable) {
        // Only the tag is checked here; the throwable is forwarded unchanged.
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag)) {
            return;
        }

        synchronized (tag) {
            logWriter.logThrowable(tag, throwable);
        }
    }

    public static boolean checkDefault(String tag, String message) {
        // Same as checkWith with an empty extra string.
        return checkWith(tag, message, "");
    }

    public static boolean checkWith(String tag, String message, String extra) {
        return getManager().sendFeedbackLog(tag, message, extra);
    }

    public static synchronized int getLogLevel() {
        return logLevel;
    }

    public static void logInfo(String tag, String message) {
        if (!enabled || logWriter == null || TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }

        synchronized (tag) {
            // Unlike logMessage, no caller location is prepended.
            logWriter.logInfo(tag, message);
        }
    }

    public static synchronized boolean isEnabled() {
        return enabled;
    }

    public static synchronized boolean isFileLogging() {
        return fileLogging;
    }

    public static boolean checkHttpResult(String tag, HttpResult result, Music music) {
        return getManager().logServiceLevel(tag, result, music);
    }

    public static boolean checkWithCode(String tag, String message, int code) {
        return getManager().logWithCode(tag, message, code);
    }

    public static boolean checkTag(String tag) {
        return getManager().logInfo(tag);
    }

    public static boolean checkPair(String first, String second) {
        return getManager().logAction(first, second);
    }

    public static synchronized void logStackTrace(String tag) {
        // A fresh Throwable captures the current stack, and the text then passes through
        // logToDebugFile, so the same gates apply and it may also reach the debug file.
        String stack = Log.getStackTraceString(new java.lang.Throwable());
        logToDebugFile(tag, stack);
    }

    public static synchronized void logException(Exception exception) {
        if (enabled && logWriter != null) {
            // Uses a fixed tag, so only the enabled flag and the writer presence are checked.
            logWriter.logThrowable("KuwoException", exception);
        }
    }

    public static boolean checkEntry(String tag, String message, int code) {
        return getManager().saveOfflineLog(tag, message, code);
    }

    /**
     * Writes to any caller-supplied path and ignores the enabled, debuggable and fileWriteEnabled
     * flags; the finally block closes the file even when the write fails.
     */
    public static void writeLogFile(String filePath, String tag, String message) {
        File file = new File(filePath);
        RandomAccessFile fileWriter = null;

        try {
            fileWriter = new RandomAccessFile(file, "rw");
            fileWriter.seek(fileWriter.length());
            timeFormat.setTime(System.currentTimeMillis());
            String payload = timeFormat.formatDateTime() + " [" + tag + "] " + message + "\n";
            fileWriter.write(payload.getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileWriter);
        }
    }

    // Returns "File[Line: n] " of the first stack frame outside Thread and this class.
    private static String getCallerLocation() {
        // Concurrent threads racing here would all store the same name.
        if (callerClassName == null) {
            callerClassName = AppLogger.class.getName();
        }

        // Frames from the stack capture itself are dropped by the native and Thread checks below.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements == null) {
            return null;
        }

        for (StackTraceElement element : elements) {
            if (element.isNativeMethod()) {
                continue;
            }
            if (element.getClassName().equals(Thread.class.getName())) {
                continue;
            }
            // Skipping every AppLogger frame also skips the short-name wrappers such as debug, so
            // the reported line is in the code that called into this class.
            if (element.getClassName().equals(callerClassName)) {
                continue;
            }

            return element.getFileName() + "[Line: " + element.getLineNumber() + "] ";
        }

        return null;
    }

    /**
     * Class-level synchronization makes manager.init run at most once, even when the first calls
     * arrive concurrently.
     */
    private static synchronized LogManagerImpl getManager() {
        if (!initialized) {
            manager.init();
            initialized = true;
        }
        return manager;
    }

    public static boolean isConfigured() {
        return getManager().sendClientLog();
    }

    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;

        // The writer is created only once; a later setEnabled(false) keeps it, so re-enabling
        // reuses it with its current file setting.
        if (enabled && logWriter == null) {
            String logPath = AppPathProvider.getDirectory(10) + LOGCAT_FILE_NAME;
            // Built with the current logLevel, so a setLogLevel call made before enabling takes
            // effect here.
            logWriter = LogWriter.create(logPath, logLevel);

            if (fileLogging) {
                logWriter.enableFileOutput();
            } else {
                logWriter.disableFileOutput();
            }
        }
    }

    public static synchronized void setLogLevel(int level) {
        logLevel = level;
        // Before the writer exists, the level is only stored and is applied when setEnabled
        // creates the writer.
        if (logWriter != null) {
            logWriter.setLevel(level);
        }
    }

    public static synchronized void setFileLogging(boolean enable) {
        // As with the level, the flag is stored now and applied by setEnabled if no writer exists
        // yet.
        fileLogging = enable;
        if (logWriter != null) {
            if (fileLogging) {
                logWriter.enableFileOutput();
            } else {
                logWriter.disableFileOutput();
            }
        }
    }

    // Short names the callers use for the methods above.
    public static void debug(String tag, String message) {
        logToDebugFile(tag, message);
    }

    public static void verbose(String tag, String message) {
        // verbose and debug both go to logToDebugFile, while warn, e and logError all go to
        // logMessage, so they share console output and the debug file.
        logToDebugFile(tag, message);
    }

    public static void log(String tag, String message) {
        logMessage(tag, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        logMessage(tag, message);
    }

    public static void logWarning(String tag, String message) {
        logMessage(tag, message);
    }

    public static void e(String tag, String message) {
        logMessage(tag, message);
    }

    public static void logError(String tag, String message) {
        logMessage(tag, message);
    }

    public static void logError(String tag, Throwable throwable) {
        logThrowable(tag, throwable);
    }

    public static void error(String tag, Throwable throwable) {
        logThrowable(tag, throwable);
    }

    public static void logThrowable(Throwable throwable) {
        logThrowable("KuwoException", throwable);
    }

    public static boolean isDebug() {
        // Reports the enabled flag, not whether the build is debuggable.
        return isEnabled();
    }

    public static boolean sendServiceLog(String tag, String message, int code) {
        return checkWithCode(tag, message, code);
    }

    private AppLogger() {
    }

    /**
     * These names are appended directly to getDirectory's result with no separator, so that string
     * must already end with one.
     */
    private static final String LOGCAT_FILE_NAME = "kuwo_logcat.log";
    private static final String DEBUG_LOG_FILE_NAME = "debug.log.out";

    /**
     * One formatter is shared by every file-writing path; each write sets its time first, then
     * formats.
     */
    private static DateFormatter timeFormat = new DateFormatter();

    private static LogWriter logWriter = null;
    /**
     * Read without a lock by the early checks in the logging calls and written under the class
     * lock by setEnabled.
     */
    private static volatile boolean enabled = false;
    private static volatile boolean fileLogging = true;
    private static volatile boolean fileWriteEnabled = true;
    private static volatile int logLevel = android.util.Log.DEBUG;

    /**
     * Constructed eagerly, but init is deferred until the first getManager call.
     */
    private static LogManagerImpl manager = new LogManagerImpl();
    private static boolean initialized = false;
}
