/*
 * Handles the "HAP_BIND" broadcast. It reads "service_name" from the extras, stores it in the
 * static SERVICE_NAME and initialises CarPlayControlImpl with it. If MainActivity has no instance,
 * it also starts the app's own launch activity in a new task, tagged with the bind flag and the
 * service name. getSERVICE_NAME gives a fixed fallback component name while nothing usable is
 * stored.
 */
package cn.zenrevik.mod.car;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.player.activities.MainActivity;

import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

public class HapBindReceiver extends BroadcastReceiver {

    public static final String ACTION = "HAP_BIND";// 广播接受的Action
    public static final String KEY_IS_FROM_HAP_BIND_ACTION = "key_is_from_hap_bind_action";
    public static final String KEY_HAP_BIND_SERVICE = "key_hap_bind_service_name";

    public static String SERVICE_NAME;// 音源名称
    /**
     * Falls back to the built-in name when SERVICE_NAME is null or empty, for example before any
     * bind broadcast has arrived.
     */
    public static String getSERVICE_NAME(){
        if(TextUtils.isEmpty(SERVICE_NAME))
            return "com.airbiquity.hap.HapBrandFcac";
        else
            return SERVICE_NAME;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        if (!ACTION.equals(action)) {
            return;
        }

        String serviceName = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            serviceName = bundle.getString("service_name");
            Log.e("ajh.receive","service_name:"+serviceName);
            // The field is assigned whenever extras exist. A broadcast whose extras lack
            // "service_name" therefore resets a stored name to null, and getSERVICE_NAME returns
            // the fallback again.
            SERVICE_NAME = serviceName;
        }
        if (serviceName != null) { // 音源不为空
            CarPlayControlImpl.getInstance().init(serviceName);
            // The launch intent is built only when no MainActivity instance exists, so a running
            // activity is left untouched.
            if (MainActivity.getInstance() == null) {
                if (context != null) {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        Intent it = InstalledAppListMonitor.getLaunchIntentForPackage(pm, context.getPackageName());
                        it.putExtra(KEY_IS_FROM_HAP_BIND_ACTION, true);
                        it.putExtra(KEY_HAP_BIND_SERVICE, serviceName);
                        // A receiver's context is not an activity, so NEW_TASK is needed for
                        // startActivity to succeed.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.setAction(Intent.ACTION_VIEW);
                        context.startActivity(it);
                    }
                }
            }
        }
    }
}
