/*
 * Names, locates and finishes MV downloads. createSavePath and createTempPath both derive their
 * name from fileName, so the temp and final files share a name in different folders. makeUrl
 * prefers a url the task already carries, then asks UrlManager using the quality name from
 * qualityName. onSuccess moves the temp file into place unless both paths are the same.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.ui.nowplay.MvResource;

/**
 * MVs the user downloads: written to the temp folder while downloading and moved to the MV
 * download folder when done, named "Song_Artist_rid_QUALITY.mp4" (outside MVs "Song_rid_ext.mp4")
 * as the MV download manager looks them up. A task with its own file name keeps it.
 */
public class DownMVStrategy implements IStrategy {
    /**
     * cut keeps only the first 25 characters of the song name and 10 of the artist, e.g. a
     * 30-character song name loses its last 5.
     */
    private static final int MAX_NAME_LENGTH = 25;
    private static final int MAX_ARTIST_LENGTH = 10;

    @Override
    public String createSavePath(DownloadTask task) {
        // The task's own fileName becomes the whole save path, with no folder put in front.
        if (!TextUtils.isEmpty(task.fileName)) {
            return task.fileName;
        }
        return AppPathProvider.getDirectory(AppPathProvider.MV_DOWNLOAD) + fileName(task);
    }

    @Override
    public String createTempPath(DownloadTask task) {
        // The temp name ignores task.fileName, so a task with its own name is written under the
        // derived name in the temp folder and moved to its own path by onSuccess.
        return AppPathProvider.getDirectory(AppPathProvider.TEMP) + fileName(task);
    }

    @Override
    public String makeUrl(DownloadTask task, String server) {
        if (!TextUtils.isEmpty(task.url)) {
            return task.url;
        }
        String quality = qualityName(task);
        // Without a server signature the plain MV download url is built; with one, the signed
        // convert url carries it.
        return TextUtils.isEmpty(server) ? UrlManager.getMvDownloadUrl(task.music.rid, quality, DownloadProxy.DownType.DOWNMV)
                : UrlManager.getConvertMvSigUrl(task.music.rid, quality, server);
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        // Equal paths mean the file was written in place, so there is nothing to move.
        if (TextUtils.equals(task.tempPath, task.savePath)) {
            return true;
        }
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music);
    }

    /** The file name of the task's MV. */
    private static String fileName(DownloadTask task) {
        Music music = task.music;
        String name = cut(music.name, MAX_NAME_LENGTH);
        // MVs whose source is "ext_mv" leave out the artist and quality, e.g. name "Song" and rid
        // 12 give "Song_12_ext.mp4".
        if ("ext_mv".equals(music.source)) {
            return name + "_" + music.rid + "_ext.mp4";
        }
        return name + "_" + cut(music.artist, MAX_ARTIST_LENGTH) + "_" + music.rid + "_" + qualityName(task) + ".mp4";
    }

    /** The MvResource name of the task's quality; the MV's own quality name, else the lowest. */
    protected static String qualityName(DownloadTask task) {
        // The task's quality wins over the song's downQuality; the song's mvQuality is used only
        // when neither is one of the five MV qualities.
        DownloadProxy.Quality quality = task.quality != null ? task.quality
                : (task.music != null ? task.music.downQuality : null);
        if (quality == DownloadProxy.Quality.Q_MV_HIGH) {
            return MvResource.MP4.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_HD) {
            return MvResource.MP4HV.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_SD) {
            return MvResource.MP4UL.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_BD) {
            return MvResource.MP4BD.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_LOW) {
            return MvResource.MP4L.name();
        }
        // mvQuality is kept only when it equals an MvResource name exactly; anything else, null
        // included, falls to MP4L.
        String mvQuality = task.music != null ? task.music.mvQuality : null;
        for (MvResource resource : MvResource.values()) {
            if (resource.name().equals(mvQuality)) {
                return mvQuality;
            }
        }
        return MvResource.MP4L.name();
    }

    private static String cut(String text, int max) {
        // String.valueOf turns a null name or artist into "null", so the file name always gets a
        // part here.
        String value = String.valueOf(text);
        return value.length() > max ? value.substring(0, max) : value;
    }
}
