/*
 * Provides paths, URL and completion for prefetching an external MV into the directory
 * AppPathProvider.getDirPath(25). On entry task.savePath holds a bare file name, and both path
 * methods read it. The save path becomes "<dir><name>.mp4" and the temp path "<dir><name>.dat", so
 * each must be called while savePath still holds that name.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.ui.nowplay.MvResource;

import java.util.Locale;

public class PrefetchExtMvStrategy implements IStrategy {

    /**
     * Maps an MV quality to the MvResource name sent in the URL, for example Q_MV_HIGH gives
     * "MP4"; any other quality gives null.
     */
    private String mvQualityToStr(DownloadProxy.Quality quality) {
        if (quality == DownloadProxy.Quality.Q_MV_HIGH) {
            return MvResource.MP4.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_LOW) {
            return MvResource.MP4L.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_HD) {
            return MvResource.MP4HV.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_SD) {
            return MvResource.MP4UL.name();
        } else if (quality == DownloadProxy.Quality.Q_MV_BD) {
            return MvResource.MP4BD.name();
        }

        return null;
    }


    @Override
    public String createSavePath(DownloadTask task) {
        return String.format(Locale.CHINA, "%s%s%s",
                AppPathProvider.getDirPath(25), task.savePath, ".mp4");
    }

    @Override
    public String createTempPath(DownloadTask task) {
        return String.format(Locale.CHINA, "%s%s.%s",
                AppPathProvider.getDirPath(25), task.savePath, "dat");
    }

    @Override
    public String makeUrl(DownloadTask task, String server) {
        long rid = task.music.rid;
        String quality = this.mvQualityToStr(task.quality);
        // With an empty server, the direct MV download URL is built for an ext MV prefetch. Otherwise a
        // signed conversion URL is built through the server.
        return TextUtils.isEmpty(server) ? UrlManager.getMvDownloadUrl(rid, quality, DownloadProxy.DownType.PREFETCH_EXTMV) :
                UrlManager.getConvertMvSigUrl(rid, quality, server);
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        // When both paths are the same there is nothing to move, so success is reported at once.
        if (task.tempPath.equals(task.savePath)) return true;
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music);
    }

}
