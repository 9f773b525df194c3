/*
 * Swallows the system's SCHEDULE_CRASH message when its text starts with "Bad notification".
 * install, called from App.attachBaseContext, reads the private SCHEDULE_CRASH code from
 * ActivityThread$H and sets BadNotificationCallback as the mCallback of the ActivityThread main
 * handler. Handler.dispatchMessage asks mCallback first and skips handleMessage when it returns
 * true; any other message gets false and goes through normal handling.
 */
package cn.zenrevik.player;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import app.log.AppLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BadNotificationHook {
    private static String LOG_TAG = "NotifyExceptionHook";
    private static String BAD_NOTIFICATION_PREFIX = "Bad notification";

    /**
     * Set by loadScheduleCrashCode; if the lookup fails, install stops before hooking.
     */
    private static int scheduleCrashWhat;

    /**
     * Set before any reflection, so a failed install is not tried again.
     */
    private static boolean installed;


    // Consumes the SCHEDULE_CRASH message posted for a bad notification so the main handler never sees it.
    private static class BadNotificationCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Matches only when the what code, the object type and the prefix all fit; any other
            // message falls through to ActivityThread's own handling.
            if(msg == null) {
                return false;
            } else if(msg.what == BadNotificationHook.scheduleCrashWhat && msg.obj instanceof String && ((String)msg.obj).startsWith(BadNotificationHook.BAD_NOTIFICATION_PREFIX)) {
                return true;
            } else {
                return false;
            }
        }
    }

    @SuppressLint({"PrivateApi"})
    private static boolean loadScheduleCrashCode() {
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread$H");
            Field declaredField = cls.getDeclaredField("SCHEDULE_CRASH");
            Object obj = declaredField.get(null);
            scheduleCrashWhat = ((Integer)obj).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logInfo(LOG_TAG, "getScheduleCrashInt Exception" + e.getMessage());
            return true;
        }

        return false;
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static void install() {
        if(!installed) {
            installed = true;

            try {
                if(loadScheduleCrashCode()) {
                    return;
                }

                Class activityThreadClass = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread", new Class[0]);
                currentActivityThread.setAccessible(true);
                Field mH = activityThreadClass.getDeclaredField("mH");
                mH.setAccessible(true);
                Object activityThread = currentActivityThread.invoke(null, new Object[0]);
                Handler handler = (Handler)mH.get(activityThread);
                Class handlerClass = Class.forName("android.os.Handler");
                Field mCallback = handlerClass.getDeclaredField("mCallback");
                mCallback.setAccessible(true);
                // Replaces any callback the handler already had; an exception at any step is only
                // logged.
                mCallback.set(handler, new BadNotificationHook.BadNotificationCallback());
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLogger.logInfo(LOG_TAG, "set Callback Exception" + ex.getMessage());
            }

        }
    }
}
