// Stand-in for the old Alipay SDK's resource map (com.alipay.android.app.lib.ResourceMap): remembers whose
// resources the pay screens use.
package com.alipay.android.app.lib;

import android.app.Activity;
import android.content.Context;

public class ResourceMap {
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }
}
