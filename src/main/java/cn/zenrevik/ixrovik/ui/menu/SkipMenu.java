/*
 * Offers three jumps in a list dialog and applies the chosen one to the player; the dialog's item
 * index picks the jump in skip.
 */
package cn.zenrevik.ixrovik.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.playcontrol.IPlayControl;

/**
 * Jumps within the playing chapter: back or forward 15 seconds, or on to the next chapter.
 */
public class SkipMenu {
    static final int STEP_MS = 15000;

    private static final String[] ITEMS = {"后退15秒", "前进15秒", "下一集"};

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setItems(ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        skip(which);
                    }
                })
                .show();
    }

    /**
     * which follows ITEMS: 0 back, 1 forward, 2 next chapter. The target is kept between 0 and the
     * duration: at 10000 ms going back gives -5000 and seeks to 0; at 595000 of 600000 going
     * forward gives 610000 and seeks to 600000. A duration of 0 or less sets no upper limit.
     */
    static void skip(int which) {
        IPlayControl player = UserManager.getPlayControl();
        if (which == 2) {
            player.playNext();
            return;
        }
        int duration = player.getDuration();
        int target = player.getCurrentPos() + (which == 0 ? -STEP_MS : STEP_MS);
        if (target < 0) {
            target = 0;
        }
        if (duration > 0 && target > duration) {
            target = duration;
        }
        player.seek(target);
    }
}
