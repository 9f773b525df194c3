/*
 * Sets a song file as the default sound for the RingtoneManager types it is given. setRing first
 * finds the file's media uri through audioUri, which reuses an existing MediaStore row for that
 * path or inserts a new one, and then writes that uri for each type. showRingTypeDialog fills a
 * list that the caller owns, so the caller shows the dialog first and passes the same list to
 * setRing once onOk fires.
 */
package cn.zenrevik.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.player.App;

import java.io.File;
import java.util.List;

/**
 * Sets a downloaded song as the phone's ringtone, notification sound or alarm
 * (RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION, TYPE_ALARM).
 */
public final class RingUtils {
    /**
     * TYPE_NAMES and TYPES are parallel arrays: the dialog label at index i stands for TYPES[i],
     * so reordering one without the other mislabels the choices.
     */
    private static final String[] TYPE_NAMES = {"来电铃声", "通知铃声", "闹钟铃声"};
    private static final int[] TYPES = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
            RingtoneManager.TYPE_ALARM};

    private RingUtils() {
    }

    /**
     * Sets music's file for each type in types: 0 when every one was set, -1 without a file or
     * without leave to change system settings, -2 when the file cannot be registered.
     */
    public static int setRing(List<Integer> types, Music music) {
        Context ctx = App.getInstance();
        // The file check comes before any MediaStore work, so a missing or deleted download
        // returns -1 without touching the media tables.
        if (ctx == null || music == null || TextUtils.isEmpty(music.filePath) || !new File(music.filePath).isFile()) {
            return -1;
        }
        Uri uri = audioUri(ctx, music);
        // A null uri means the query or the insert failed, and that is the only case reported as
        // -2.
        if (uri == null) {
            return -2;
        }
        try {
            // An empty list returns 0 and changes nothing; RingtoneHelper.apply turns an empty
            // list into -1 before calling this. A SecurityException part way through leaves the
            // types already set as they are.
            for (Integer type : types) {
                if (type != null) {
                    RingtoneManager.setActualDefaultRingtoneUri(ctx, type, uri);
                }
            }
            return 0;
        } catch (SecurityException e) {
            return -1;
        }
    }

    /** The media uri of the song's file, registering the file when it is not known yet. */
    static Uri audioUri(Context ctx, Music music) {
        ContentValues values = new ContentValues();
        // These values are only used when no row exists yet; the title falls back to the file
        // name, for example "song.mp3" when music.name is empty.
        values.put(MediaStore.MediaColumns.DATA, music.filePath);
        values.put(MediaStore.MediaColumns.TITLE, TextUtils.isEmpty(music.name) ? new File(music.filePath).getName() : music.name);
        values.put(MediaStore.Audio.Media.ARTIST, music.artist);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        try {
            // The table is chosen from the path, with the external audio table as the fallback
            // when none is returned.
            Uri table = MediaStore.Audio.Media.getContentUriForPath(music.filePath);
            if (table == null) {
                table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // Looking up the row by its exact DATA path first keeps the same file from being
            // inserted twice when a ring is set again.
            Cursor cursor = ctx.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{music.filePath}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // For an existing row with id 42, the result is the table uri with "/42"
                        // appended.
                        return ContentUris.withAppendedId(table, cursor.getLong(0));
                    }
                } finally {
                    cursor.close();
                }
            }
            return ctx.getContentResolver().insert(table, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Lets the user tick the types; selected receives them and onOk runs on confirm. */
    public static void showRingTypeDialog(Activity activity, final List<Integer> selected,
                                          final View.OnClickListener onOk, final View.OnClickListener onCancel) {
        if (activity == null || selected == null) {
            return;
        }
        boolean[] checked = new boolean[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            // The boxes start ticked for the types already in selected.
            checked[i] = selected.contains(TYPES[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle("设置铃声")
                .setMultiChoiceItems(TYPE_NAMES, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // The boxed Integer matters here: selected.remove(type) removes by value,
                        // while remove(int) would remove by position.
                        Integer type = TYPES[which];
                        // The contains check keeps duplicates out of the list when a box is ticked
                        // again.
                        if (isChecked && !selected.contains(type)) {
                            selected.add(type);
                        } else if (!isChecked) {
                            selected.remove(type);
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onOk != null) {
                            // onOk gets a null view, and selected already holds the final choice
                            // because it is updated on every tick.
                            onOk.onClick(null);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel does not undo ticks already made, so selected keeps whatever the
                        // user changed.
                        if (onCancel != null) {
                            onCancel.onClick(null);
                        }
                    }
                })
                .show();
    }
}
