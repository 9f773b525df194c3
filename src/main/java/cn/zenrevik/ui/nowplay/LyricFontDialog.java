/*
 * Shows a single-choice list of three lyric sizes over MainActivity, with the stored choice
 * preselected, and stores the picked row index under the nowplay config key.
 */
package cn.zenrevik.ui.nowplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.player.activities.MainActivity;

/**
 * Lets the user pick the lyrics text size (small, middle, large); the lyrics view reads it.
 */
public final class LyricFontDialog {
    private static final String[] NAMES = {"小", "中", "大"};

    private LyricFontDialog() {
    }

    public static void popUp() {
        Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The stored value, defaulting to 1, is turned into a LyricSize, and its ordinal picks the
        // checked row, so that enum's order has to line up with NAMES.
        int current = DrawLyricView.LyricSize.valueOf(ConfigStore.getInt("nowplay", "nowplay_lyric_size", 1)).ordinal();
        new AlertDialog.Builder(activity)
                .setTitle("歌词字号")
                .setSingleChoiceItems(NAMES, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row index is stored as it is and read back through LyricSize.valueOf
                        // above.
                        ConfigStore.setInt("nowplay", "nowplay_lyric_size", which, false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
