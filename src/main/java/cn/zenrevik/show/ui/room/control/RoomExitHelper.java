package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.ui.common.AlertDialog;
import cn.zenrevik.show.ui.utils.RoomUtils;

/**
 * Before a viewer leaves a room they watched for a while without following the singer, asks
 * them to follow.
 */
public final class RoomExitHelper {

    /** Watching time after which the follow tip is offered. */
    static final long MIN_WATCH_MS = 3 * 60 * 1000L;

    private RoomExitHelper() {
    }

    /**
     * Shows the follow tip when it applies; true when it did (the caller then shows no exit
     * dialog of its own). "Follow and exit" follows the singer and runs {@code exitListener}.
     */
    public static boolean tryShowExitTip(RoomInfo room, long enterTime, long now,
                                         final View.OnClickListener exitListener,
                                         View.OnClickListener cancelListener) {
        if (room == null || room.getAnchor() == null) {
            return false;
        }
        final AnchorInfo anchor = room.getAnchor();
        long end = now > 0 ? now : System.currentTimeMillis();
        if (end - enterTime < MIN_WATCH_MS || "1".equals(anchor.getFavStatus())) {
            return false;
        }
        Activity activity = RoomUtils.currentActivity();
        if (activity == null) {
            return false;
        }
        AlertDialog dialog = new AlertDialog(activity, -1);
        dialog.setTitle("提示");
        dialog.setMessage("喜欢 " + anchor.getNickname() + " 就关注一下吧");
        dialog.setNegativeButton("直接退出", exitListener);
        dialog.setPositiveButton("关注并退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveManager.getRoomMgr().follow(anchor.getId());
                if (exitListener != null) {
                    exitListener.onClick(v);
                }
            }
        });
        dialog.show();
        return true;
    }

    public static boolean a(RoomInfo room, long enterTime, long now, View.OnClickListener exitListener,
                            View.OnClickListener cancelListener) {
        return tryShowExitTip(room, enterTime, now, exitListener, cancelListener);
    }
}
