package cn.zenrevik.show.ui.utils;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.common.AlertDialog;

/**
 * Dialogs shared by the live rooms: login prompt and the paid-room notice.
 */
public final class RoomUtils {

    private RoomUtils() {
    }

    /** The activity hosting the show pages, or null when none is open. */
    public static Activity currentActivity() {
        Activity activity = MainActivity.getInstance();
        if (activity == null) {
            activity = cn.zenrevik.show.live.activities.MainActivity.getCurrentActivity();
        }
        return activity;
    }

    /** Opens the login at once. */
    public static void showLogin() {
        XCJumperUtils.JumpToKuwoLogin();
    }

    /** Asks the user to log in first; the positive button opens the login. */
    public static AlertDialog showLoginDialog() {
        Activity activity = currentActivity();
        if (activity == null) {
            showLogin();
            return null;
        }
        AlertDialog dialog = new AlertDialog(activity, -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessageRes(R.string.login_prompt_message);
        dialog.setNegativeButton(activity.getString(R.string.login_prompt_cancle), null);
        dialog.setPositiveButton(activity.getString(R.string.login_prompt_login), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Tells the viewer that watching this room costs coins. */
    public static AlertDialog showRoomInfoDialog() {
        Activity activity = currentActivity();
        if (activity == null) {
            return null;
        }
        AlertDialog dialog = new AlertDialog(activity, -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessageRes(R.string.alert_kuwo_watch);
        dialog.setPositiveButton(activity.getString(R.string.alert_confirm), null);
        dialog.show();
        return dialog;
    }
}
