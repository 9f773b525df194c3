package cn.zenrevik.show.ui.utils;

import android.app.Activity;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.ui.common.AlertDialog;

/**
 * Notices about the state of a live show.
 */
public final class ShowDialog {

    private ShowDialog() {
    }

    /** Tells the user that the show has ended. */
    public static void showLiveOver() {
        Activity activity = RoomUtils.currentActivity();
        if (activity == null) {
            return;
        }
        AlertDialog dialog = new AlertDialog(activity, -1);
        dialog.setTitle(R.string.kwjx_alert_title);
        dialog.setMessage("直播已结束");
        dialog.setPositiveButton(activity.getString(R.string.alert_confirm), null);
        dialog.show();
    }
}
