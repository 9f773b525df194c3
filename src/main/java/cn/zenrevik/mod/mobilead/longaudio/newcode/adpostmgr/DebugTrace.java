/*
 * Shows debug-only toast messages on the main activity, optionally prefixed with an ad slot's SDK
 * post id; nothing appears unless the build was debuggable when the class loaded.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr;

import android.widget.Toast;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.base.utils.AppInfo2;

public class DebugTrace {
    /**
     * Read once when the class loads; later changes to AppInfo2.debuggable have no effect here.
     */
    private static final boolean DEBUG = AppInfo2.debuggable;

    public static void show(AdPostId postId, String msg) {
        String msg2;
        if (DEBUG) {
            if (postId != null) {
                msg2 = "广告位：" + postId.adSdkPostId + msg;
            } else {
                msg2 = msg;
            }
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(MainActivity.getInstance(), msg2, 0).show();
        }
    }

    public static void show(String msg) {
        show(null, msg);
    }
}
