package cn.zenrevik.mod.lyrics;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Online data of local albums ("ab_id", "ab_name", "ab_artist", "ab_pic" ...), kept by album
 * name, and read from a list's extend flag ("key=value" pairs joined by ';' or '&').
 */
public final class AlbumDataDownloadRunner {
    private static final Map<String, Map<String, String>> CACHE = new HashMap<>();

    private AlbumDataDownloadRunner() {
    }

    /** Stores the online data of the album named albumName. */
    public static synchronized void putAlbumData(String albumName, Map<String, String> data) {
        if (!TextUtils.isEmpty(albumName) && data != null) {
            CACHE.put(albumName, new HashMap<>(data));
        }
    }

    /**
     * The data of the album: from the list's extend flag when it holds any, else the stored data;
     * null when there is neither.
     */
    public static synchronized Map<String, String> getAlbumData(String albumName, String extendFlag) {
        Map<String, String> parsed = parse(extendFlag);
        if (!parsed.isEmpty()) {
            return parsed;
        }
        Map<String, String> stored = TextUtils.isEmpty(albumName) ? null : CACHE.get(albumName);
        return stored == null ? null : new HashMap<>(stored);
    }

    private static Map<String, String> parse(String extendFlag) {
        Map<String, String> data = new HashMap<>();
        if (TextUtils.isEmpty(extendFlag)) {
            return data;
        }
        for (String pair : extendFlag.split("[;&]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                data.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return data;
    }
}
