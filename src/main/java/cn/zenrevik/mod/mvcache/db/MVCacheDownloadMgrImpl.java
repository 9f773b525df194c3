package cn.zenrevik.mod.mvcache.db;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.AppPathProvider;

/**
 * File names of outside (ext) MVs: their cache file in the MV cache folder and their download
 * file in the MV download folder.
 */
public final class MVCacheDownloadMgrImpl {
    /** Quality name outside MVs are cached under. */
    public static final String EXT_QUALITY = "EXT";
    private static final int MAX_NAME_LENGTH = 25;

    private MVCacheDownloadMgrImpl() {
    }

    /** Path of the fully cached file of outside MV rid, e.g. ".../mv_cache/123_EXT.mp4". */
    public static String buildExtMvCacheFileName(long rid) {
        return AppPathProvider.getDir(AppPathProvider.MV_CACHE) + rid + "_" + EXT_QUALITY + ".mp4";
    }

    /** Path the outside MV music is downloaded to, e.g. ".../mv/Song_123_ext.mp4". */
    public static String buildExtMvDownFileName(Music music) {
        String name = music.name == null ? "" : music.name.replaceAll("[\\\\/:*?\"<>|]", "_");
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH);
        }
        return AppPathProvider.getDir(AppPathProvider.MV_DOWNLOAD) + name + "_" + music.rid + "_ext.mp4";
    }
}
