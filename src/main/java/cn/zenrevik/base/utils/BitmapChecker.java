package cn.zenrevik.base.utils;

import android.os.Looper;

import java.io.PrintWriter;
import java.io.StringWriter;

import app.log.AppLogger;

/**
 * The app's assertions. A failed check never throws: it is logged with its stack and counted, so
 * a broken assumption shows in the logs without stopping the app. The many check names of the
 * call sites end in check(boolean, String) and checkMainThread().
 */
public final class BitmapChecker {

    private static final String TAG = "BitmapChecker";

    private static int failureCount;
    private static String lastFailure;

    private BitmapChecker() {
    }

    /** Records a failure when condition is false. */
    public static void check(boolean condition, String message) {
        if (!condition) {
            fail(message, new Throwable(message));
        }
    }

    public static void check(boolean condition) {
        check(condition, "check failed");
    }

    /** Records a failure, with cause's stack, when condition is false. */
    public static void check(boolean condition, Throwable cause) {
        if (!condition) {
            fail(cause != null ? cause.toString() : "check failed", cause);
        }
    }

    /** Records a failure when obj is null. */
    public static void check(Object obj) {
        check(obj != null, "unexpected null");
    }

    /** Records a failure when not called on the main thread. */
    public static void checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper(), "not on the main thread");
    }

    public static void check() {
        checkMainThread();
    }

    public static void checkState() {
        checkMainThread();
    }

    public static void assertMainThread() {
        checkMainThread();
    }

    public static void checkWithMessage(boolean condition, String message) {
        check(condition, message);
    }

    public static void checkCondition(boolean condition, String message) {
        check(condition, message);
    }

    public static void checkTrueWithMessage(boolean condition, String message) {
        check(condition, message);
    }

    public static void c(boolean condition, String message) {
        check(condition, message);
    }

    public static void checkState(boolean condition) {
        check(condition);
    }

    public static void checkTrue(boolean condition) {
        check(condition);
    }

    public static void assertTrue(boolean condition) {
        check(condition);
    }

    public static void checkNotNull(Object obj) {
        check(obj);
    }

    public static void report(boolean condition, Throwable cause) {
        check(condition, cause);
    }

    public static void checkWithThrowable(boolean condition, Throwable cause) {
        check(condition, cause);
    }

    public static void checkWithException(boolean condition, Throwable cause) {
        check(condition, cause);
    }

    public static void checkWithError(boolean condition, Throwable cause) {
        check(condition, cause);
    }

    public static void assertCondition(boolean condition, Throwable cause) {
        check(condition, cause);
    }

    /** The stack trace of throwable as text. */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Forgets the failures recorded so far. */
    public static synchronized void reset() {
        failureCount = 0;
        lastFailure = null;
    }

    public static void init() {
        reset();
    }

    public static void clearCache() {
        reset();
    }

    public static synchronized int getFailureCount() {
        return failureCount;
    }

    public static synchronized String getLastFailure() {
        return lastFailure;
    }

    private static synchronized void fail(String message, Throwable stack) {
        failureCount++;
        lastFailure = message;
        AppLogger.logMessage(TAG, message + "\n" + getStackTrace(stack));
    }
}
