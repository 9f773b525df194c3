package cn.zenrevik.ixrovik.utils;

/**
 * Debug help of the settings page: saves the app's log where it can be read (see
 * {@link LogcatHelper}).
 */
public final class LogViewer {

    private LogViewer() {
    }

    public static void show() {
        LogcatHelper.open();
    }
}
