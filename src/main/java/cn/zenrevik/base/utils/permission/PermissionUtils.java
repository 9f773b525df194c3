/*
 * Keeps a static list of outstanding permission requests so that an answer arriving later, through
 * onRequestPermissionsResult or onActivityResult, finds the callback of its request.
 * requestPermissions adds an entry only when an activity exists and something is missing, then
 * asks through the fragment or the activity. The result handlers remove a matching entry and call
 * back, and clearRequests drops an owner's entries. Every read or change of the list holds the
 * list's own lock.
 */
package cn.zenrevik.base.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.zenrevik.base.utils.permission.host.ActivityPermissionHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime permissions: asks for the missing ones and tells the callback once the answer comes
 * back through {@link #onRequestPermissionsResult}. The owner is an activity or a fragment.
 */
public final class PermissionUtils {

    /**
     * One outstanding request: the owner it was made from, its code, the permissions asked for and
     * the callback waiting for the answer.
     */
    private static final class Pending {
        final Object owner;
        final int requestCode;
        final String[] permissions;
        final PermissionCallback callback;

        Pending(Object owner, int requestCode, String[] permissions, PermissionCallback callback) {
            this.owner = owner;
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /**
     * Entries stay here until take or clearRequests removes them; several entries may share a
     * request code.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    private PermissionUtils() {
    }

    /** The activity of an activity or fragment owner, or null. */
    private static Activity activityOf(Object owner) {
        if (owner instanceof Activity) {
            return (Activity) owner;
        } else if (owner instanceof androidx.fragment.app.Fragment) {
            // A fragment that is not attached returns null here, and so does this method.
            return ((androidx.fragment.app.Fragment) owner).getActivity();
        } else if (owner instanceof android.support.v4.app.Fragment) {
            return ((android.support.v4.app.Fragment) owner).getActivity();
        } else if (owner instanceof android.app.Fragment) {
            return ((android.app.Fragment) owner).getActivity();
        }
        return null;
    }

    /**
     * False for a null context or array; an empty array passes the loop and gives true. Stops at
     * the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls back at once when every permission is held; otherwise asks for them and calls back
     * with the user's answer. Without an activity the request fails at once.
     */
    public static void requestPermissions(Object owner, int requestCode, String[] permissions,
                                          PermissionCallback callback, ActivityPermissionHost host) {
        // A null activity makes hasPermissions false, so such a request reaches the failure branch
        // below unless its permissions are empty.
        Activity activity = activityOf(owner);
        // Null or empty permissions count as held and succeed at once, with nothing recorded.
        if (permissions == null || permissions.length == 0 || hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onSuccess(requestCode);
            }
            return;
        }
        // With no activity to ask from, every permission is reported as denied and the system is
        // not contacted.
        if (activity == null) {
            if (callback != null) {
                callback.onFail(requestCode, permissions, denied(permissions.length));
            }
            return;
        }
        // The entry is added before the request is sent, so a result that comes back for it can be
        // matched in take.
        synchronized (PENDING) {
            PENDING.add(new Pending(owner, requestCode, permissions, callback));
        }
        // Support-library fragments make the request themselves, so the answer comes back to the
        // fragment; framework fragments and activities ask through ActivityCompat on the activity.
        if (owner instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) owner).requestPermissions(permissions, requestCode);
        } else if (owner instanceof android.support.v4.app.Fragment) {
            ((android.support.v4.app.Fragment) owner).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(Object owner, int requestCode, String[] permissions,
                                          PermissionCallback callback) {
        requestPermissions(owner, requestCode, permissions, callback, null);
    }

    public static void requestPermission(Object owner, int requestCode, String[] permissions,
                                         PermissionCallback callback, ActivityPermissionHost host) {
        requestPermissions(owner, requestCode, permissions, callback, host);
    }

    public static void request(Object owner, int requestCode, String[] permissions,
                               PermissionCallback callback, ActivityPermissionHost host) {
        requestPermissions(owner, requestCode, permissions, callback, host);
    }

    public static void requestActivityPermission(Activity activity, int requestCode, String[] permissions,
                                                 PermissionCallback callback, ActivityPermissionHost host) {
        requestPermissions(activity, requestCode, permissions, callback, host);
    }

    /**
     * An array of n PERMISSION_DENIED codes, used when the request cannot be made.
     */
    private static int[] denied(int n) {
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            r[i] = PackageManager.PERMISSION_DENIED;
        }
        return r;
    }

    /**
     * Removes and returns the first entry with this code whose owner matches. A null owner matches
     * any entry; otherwise the same object or the same activity counts, so an activity's result
     * can find a request made by one of its fragments.
     */
    private static Pending take(Object owner, int requestCode) {
        synchronized (PENDING) {
            Pending found = null;
            for (Iterator<Pending> it = PENDING.iterator(); it.hasNext(); ) {
                Pending p = it.next();
                if (p.requestCode == requestCode && (owner == null || p.owner == owner
                        || activityOf(p.owner) == activityOf(owner))) {
                    it.remove();
                    found = p;
                    break;
                }
            }
            return found;
        }
    }

    /** The user's answer: success when everything was granted, otherwise the denied ones. */
    public static void onRequestPermissionsResult(Object owner, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        // The entry is removed before any callback runs, so a second result with the same code
        // finds another entry or none.
        Pending p = take(owner, requestCode);
        if (p == null || p.callback == null) {
            return;
        }
        List<String> deniedList = new ArrayList<>();
        // A permission counts as denied unless its result is PERMISSION_GRANTED, and a missing or
        // short results array denies the rest. Example: permissions [A, B] with results [GRANTED]
        // gives denied [B].
        for (int i = 0; permissions != null && i < permissions.length; i++) {
            if (grantResults == null || i >= grantResults.length
                    || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(permissions[i]);
            }
        }
        // Success needs a non-empty permissions array with nothing denied, so an empty answer, as
        // the system gives for a cancelled request, reports failure.
        if (deniedList.isEmpty() && permissions != null && permissions.length > 0) {
            p.callback.onSuccess(requestCode);
        } else {
            // onFail gets only the denied names but the full results array, so the two arrays need
            // not line up index by index.
            p.callback.onFail(requestCode, deniedList.toArray(new String[0]),
                    grantResults == null ? new int[0] : grantResults);
        }
    }

    /** Back from the settings screen: a request whose permissions are now held succeeds. */
    public static void onActivityResult(Object owner, int requestCode, int resultCode, Intent data) {
        // Looks the entry up without removing it and matches only the exact owner; if the
        // permissions are still missing, the entry stays for a later result.
        Pending p;
        synchronized (PENDING) {
            p = null;
            for (Pending candidate : PENDING) {
                if (candidate.requestCode == requestCode && candidate.owner == owner) {
                    p = candidate;
                    break;
                }
            }
        }
        // A detached or unknown owner gives a null activity, so hasPermissions is false and
        // nothing is called.
        if (p != null && hasPermissions(activityOf(owner), p.permissions)) {
            take(owner, requestCode);
            if (p.callback != null) {
                p.callback.onSuccess(requestCode);
            }
        }
    }

    /** Forgets the owner's unanswered requests. */
    public static void clearRequests(Object owner) {
        // Removes every entry whose owner is this exact object; entries made by its fragments
        // stay.
        synchronized (PENDING) {
            for (Iterator<Pending> it = PENDING.iterator(); it.hasNext(); ) {
                if (it.next().owner == owner) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Same as clearRequests; calling it when the owner goes away stops the static list from
     * holding that owner.
     */
    public static void onDestroy(Object owner) {
        clearRequests(owner);
    }
}
