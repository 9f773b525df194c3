/*
 * Opens a three-button dialog over MainActivity that changes the offset of the current external
 * lyrics, provided they are a LyricsImpl. The buttons add 500 ms, subtract 500 ms, or restore the
 * offset read when the dialog opened.
 */
package cn.zenrevik.ui.nowplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.core.mod.manager.UserManager;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsImpl;
import cn.zenrevik.player.activities.MainActivity;

/**
 * Moves the shown lyrics earlier or later by half a second a tap, or back to their own timing.
 */
public final class LyricAdjustDialog {
    /** One tap moves the lyrics by this many ms. */
    public static final int STEP_MS = 500;

    private LyricAdjustDialog() {
    }

    public static void popUp() {
        Activity activity = MainActivity.getInstance();
        final ILyrics lyrics = UserManager.getLyricsMgr().getExtLyrics();
        // instanceof is false for null, so missing lyrics also open no dialog, as does any other
        // ILyrics type.
        if (activity == null || activity.isFinishing() || !(lyrics instanceof LyricsImpl)) {
            return;
        }
        final LyricsImpl adjustable = (LyricsImpl) lyrics;
        // Captured once at opening, so "恢复" returns to this value, not to zero.
        final long original = adjustable.getOffset();
        new AlertDialog.Builder(activity)
                .setTitle("歌词调整")
                .setPositiveButton("提前0.5秒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each AlertDialog button dismisses the dialog, so one opening applies a
                        // single step; for example, an offset of 0 becomes 500 here, or -500 with
                        // the other button.
                        adjustable.setOffset(adjustable.getOffset() + STEP_MS);
                    }
                })
                .setNegativeButton("延后0.5秒", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adjustable.setOffset(adjustable.getOffset() - STEP_MS);
                    }
                })
                .setNeutralButton("恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adjustable.setOffset(original);
                    }
                })
                .show();
    }
}
