/*
 * Checks each permission with ContextCompat and collects the ones not granted. If none are missing
 * it reports success at once; otherwise it asks the system for just those. The callback is
 * answered within the same call: when anything is missing, onFail runs right after the request is
 * sent, with every state set to PERMISSION_DENIED.
 */
package cn.zenrevik.base.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions before an action. When all are granted the action runs; otherwise
 * the system asks the user and the caller hears which permissions are still missing.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    public static void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        // A null activity or array returns without calling the callback.
        if (activity == null || permissions == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onSuccess(requestCode);
            }
            return;
        }
        // Only the missing permissions are requested and reported, so the arrays passed to onFail
        // may be shorter than the input.
        String[] missing = denied.toArray(new String[0]);
        ActivityCompat.requestPermissions(activity, missing, requestCode);
        if (callback != null) {
            int[] states = new int[missing.length];
            for (int i = 0; i < states.length; i++) {
                states[i] = PackageManager.PERMISSION_DENIED;
            }
            callback.onFail(requestCode, missing, states);
        }
    }
}
