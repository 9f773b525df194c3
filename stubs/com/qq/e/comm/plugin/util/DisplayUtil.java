// Stand-in for the GDT ad SDK plugin (com.qq.e.comm.plugin.util.DisplayUtil).
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
