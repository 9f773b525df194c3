package cn.zenrevik.mod.lyrics;

import android.text.TextUtils;

import java.nio.charset.Charset;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.db.CacheManager;

/**
 * The small artist picture of a song ("head picture"): kept in the "HEADPIC_CACHE" disk cache
 * under the song's key, fetched from the picture server when missing. Network reads block, so
 * call them off the main thread.
 */
public class KwImage {

    public static final String CATEGORY = "HEADPIC_CACHE";
    /** Kept for 30 days. */
    private static final int DAY = 86400;
    private static final int DAYS = 30;

    /** The cached picture of music, or null. */
    public static byte[] readHeadPicFromLocalCache(Music music) {
        if (music == null) {
            return null;
        }
        byte[] data = CacheManager.getInstance().readBytes(CATEGORY, BackgroudPicCacheHelper.getSongKey(music));
        return data != null && data.length > 0 ? data : null;
    }

    /** The cached picture of music, or null. */
    public LyricsDefine.BitmapInfo readFromLocalCache(Music music) {
        return toInfo(readHeadPicFromLocalCache(music));
    }

    /**
     * Asks the picture server for the address of music's picture, then downloads it; null when
     * the server has none or the network fails.
     */
    public LyricsDefine.BitmapInfo readFromNet(Music music) {
        if (music == null) {
            return null;
        }
        HttpRequest request = new HttpRequest();
        byte[] answer = request.download(UrlManager.getPicUrlDefault(music.rid, music.name, music.artist, music.album));
        if (answer == null) {
            return null;
        }
        String picUrl = new String(answer, Charset.forName("UTF-8")).trim();
        if (TextUtils.isEmpty(picUrl) || !picUrl.startsWith("http")) {
            return null;
        }
        return toInfo(request.download(picUrl));
    }

    /** Keeps data as the picture of music. */
    public void saveBitmap(Music music, byte[] data) {
        if (music == null || data == null || data.length == 0) {
            return;
        }
        CacheManager.getInstance().put(CATEGORY, DAY, DAYS, BackgroudPicCacheHelper.getSongKey(music), data);
    }

    private static LyricsDefine.BitmapInfo toInfo(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        LyricsDefine.BitmapInfo info = new LyricsDefine.BitmapInfo();
        info.bitmapData = data;
        return info;
    }
}
