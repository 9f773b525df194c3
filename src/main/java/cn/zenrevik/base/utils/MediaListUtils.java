/*
 * Lists the file paths of music tracks in the system media store, asking only for the data column
 * of entries flagged as music. The app instance supplies the content resolver; without it, or when
 * the query throws, the result is an empty list.
 */
package cn.zenrevik.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.zenrevik.player.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio files the system media store knows, by path.
 */
public final class MediaListUtils {

    private MediaListUtils() {
    }

    /** Paths of the device's music files; empty when they cannot be read. */
    public static List<String> getMediaList() {
        List<String> paths = new ArrayList<>();
        Context ctx = App.getInstance();
        if (ctx == null) {
            return paths;
        }
        Cursor c = null;
        try {
            c = ctx.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null);
            // A null cursor from the query skips the loop, so the list stays empty.
            while (c != null && c.moveToNext()) {
                String p = c.getString(0);
                if (p != null) {
                    paths.add(p);
                }
            }
        } catch (RuntimeException e) {
            // Paths read before the failure are dropped, so callers get all paths or none.
            paths.clear();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return paths;
    }
}
