package cn.zenrevik.show.adapter.Item.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.utils.RoomUtils;
import cn.zenrevik.show.ui.utils.XCToastUtils;

/**
 * Opens a singer's room from a list or a banner. Without network nothing opens; on mobile data
 * the user confirms first.
 */
public final class LiveRoomJump {

    /** Channel reported for rooms opened from the show's own lists. */
    public static final String CHANNEL_LIST = "list";

    private LiveRoomJump() {
    }

    /**
     * @param source where the room was opened from (list type, banner ...), for the channel
     */
    public static void jumpToShowWithAlert(final Singer singer, final int source) {
        final Activity activity = RoomUtils.currentActivity();
        if (singer == null || activity == null) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            XCToastUtils.showToast(activity, activity.getString(R.string.alert_no_network));
            return;
        }
        if (NetworkStateUtil.isMobileNetwork()) {
            AlertDialog dialog = new AlertDialog(activity, -1);
            dialog.setMessage("请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下观看。");
            dialog.setNegativeButton(activity.getString(R.string.alert_cancel), null);
            dialog.setPositiveButton(activity.getString(R.string.alert_continue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRoom(activity, singer, source);
                }
            });
            dialog.setOutsideCancelable(false);
            dialog.show();
        } else {
            openRoom(activity, singer, source);
        }
    }

    private static void openRoom(Activity activity, Singer singer, int source) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MainActivity.EXTRA_SINGER, singer);
        intent.putExtra(MainActivity.EXTRA_CHANNEL, CHANNEL_LIST + source);
        activity.startActivity(intent);
    }
}
