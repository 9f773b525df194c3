package cn.zenrevik.mod.lyrics;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.db.CacheManager;

/**
 * The background (poster) pictures chosen for songs, in the "BKPIC_CACHE" disk cache: per song,
 * the picture's url and the picture itself.
 */
public final class BackgroudPicCacheHelper {
    public static final String CATEGORY = "BKPIC_CACHE";
    /** Kept for 30 days. */
    private static final int DAY = 86400;
    private static final int DAYS = 30;

    private BackgroudPicCacheHelper() {
    }

    /** The key of a song: its rid when online, else artist and name. */
    public static String getSongKey(Music music) {
        if (music == null) {
            return "";
        }
        return music.rid > 0 ? String.valueOf(music.rid) : music.artist + "-" + music.name;
    }

    /** Keeps the song's picture and the url it came from. */
    public static void savePicCacheWithUrl(String songKey, String url, byte[] data) {
        if (songKey == null || data == null) {
            return;
        }
        CacheManager.getInstance().put(CATEGORY, DAY, DAYS, songKey + "_url", url == null ? "" : url);
        CacheManager.getInstance().put(CATEGORY, DAY, DAYS, songKey, data);
    }
}
