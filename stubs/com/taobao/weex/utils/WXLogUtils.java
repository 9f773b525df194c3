// Stand-in for the Weex SDK (com.taobao.weex.utils.WXLogUtils): Weex's log, written to logcat.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
