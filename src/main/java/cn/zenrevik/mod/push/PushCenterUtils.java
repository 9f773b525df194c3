package cn.zenrevik.mod.push;

import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;

import java.util.Calendar;

/**
 * Rules of the push message center: silent hours, cities without lock-screen push, and removing a
 * shown message.
 */
public final class PushCenterUtils {
    /** Broadcast action that takes a message off the lock-screen center; extra "pushid". */
    public static final String REMOVE_CENTER_MSG = "cn.zenrevik.mod.push.REMOVE_CENTER_MSG";

    private static final String[] SHIELD_CITIES = {"北京", "上海", "广州", "深圳", "佛山", "杭州"};

    private PushCenterUtils() {
    }

    /** True inside the silent hours set for push (from "silent_start" for "silent_hours"). */
    public static boolean isSilent(Context context) {
        int start = ConfigStore.getInt("push", "silent_start", -1);
        int hours = ConfigStore.getInt("push", "silent_hours", 0);
        if (start < 0 || hours <= 0) {
            return false;
        }
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int since = (now - start + 24) % 24;
        return since < hours;
    }

    /** Lock-screen push is not offered in the listed cities. */
    public static boolean isLockPushShieldCity() {
        String area = AppInfo2.clientArea;
        if (area == null) {
            return false;
        }
        for (String city : SHIELD_CITIES) {
            if (area.contains(city)) {
                return true;
            }
        }
        return false;
    }

    /** Sends action for the message pushId. */
    public static void removeMsg(long pushId, Context context, String action) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("pushid", pushId);
        context.sendBroadcast(intent);
    }
}
