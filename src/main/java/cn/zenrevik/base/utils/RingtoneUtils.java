package cn.zenrevik.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.view.View;

import cn.zenrevik.base.bean.Music;

import java.util.Collections;
import java.util.List;

/**
 * Sets songs as ringtone, notification sound or alarm, and lets the user choose which (see
 * {@link RingUtils}).
 */
public final class RingtoneUtils {
    private static final String[] TYPE_NAMES = {"来电铃声", "通知铃声", "闹钟铃声"};
    private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
            RingtoneManager.TYPE_ALARM};

    private RingtoneUtils() {
    }

    /** Lets the user tick the ring types of an online song; selected receives them. */
    public static void setOnlineRing(Activity activity, List<Integer> selected, View.OnClickListener onOk,
                                     View.OnClickListener onCancel) {
        RingUtils.showRingTypeDialog(activity, selected, onOk, onCancel);
    }

    /** Sets music for each of types; 0 on success (see {@link RingUtils#setRing}). */
    public static int setRingtone(List<Integer> types, Music music) {
        return RingUtils.setRing(types, music);
    }

    /** Sets music for one ring type; 0 on success. */
    public static int setRing(int type, Music music) {
        return RingUtils.setRing(Collections.singletonList(type), music);
    }

    /**
     * Lets the user pick one ring type; onPick hears a view whose tag is the type picked (an
     * Integer of RingtoneManager's types). selected and multi are not used: one type is picked.
     */
    public static void showSetRingDialog(final Activity activity, List<Integer> selected, boolean multi,
                                         final View.OnClickListener onPick) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("设置铃声")
                .setItems(TYPE_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onPick != null) {
                            View v = new View(activity);
                            v.setTag(TYPES[which]);
                            onPick.onClick(v);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
