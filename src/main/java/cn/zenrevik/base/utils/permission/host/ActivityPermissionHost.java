package cn.zenrevik.base.utils.permission.host;

import android.app.Activity;
import android.content.Context;

/**
 * The screen a permission request is made from.
 */
public class ActivityPermissionHost {

    private final Context context;

    public ActivityPermissionHost(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The activity asking, or null when the host is not an activity. */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }
}
