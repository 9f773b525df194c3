package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;

/**
 * K-sing works fetched for playing. They go to the play cache under their own "ksing." names, so
 * they never mix with the songs of the same id; a work whose task already carries its file url
 * is fetched from there.
 */
public class KSingPlayMusicStrategy extends MusicStrategyBase {

    private static final String PREFIX = "ksing.";

    public KSingPlayMusicStrategy() {
    }

    @Override
    public String createSavePath(DownloadTask task) {
        return SONG_CACHE_PATH + PREFIX + fileStem(task) + "." + format(task);
    }

    @Override
    public String makeUrl(DownloadTask task, String server) {
        if (!TextUtils.isEmpty(task.url)) {
            return task.url;
        }
        return super.makeUrl(task, server);
    }
}
