/*
 * Prefetches an MV through the DownMVStrategy behavior, replacing only the two paths. Their names
 * are built from the song rid and MV quality, in AppPathProvider.getDirPath(25).
 */
package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.ui.nowplay.MvResource;

import java.util.Locale;

public class PrefetchMvStrategy extends DownMVStrategy {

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

    /**
     * For example, rid 1001 with Q_MV_LOW gives "1001_MP4L", and a quality outside the five mapped
     * ones gives "1001_null".
     */
    private String buildMvFileName(DownloadTask task){
        return String.format("%s_%s", String.valueOf(task.music.rid), mvQualityToStr(task.quality));
    }

    @Override
    public String createSavePath(DownloadTask task) {
        return String.format(Locale.CHINA, "%s%s%s",
                AppPathProvider.getDirPath(25),
                buildMvFileName(task),
                ".mp4");
    }

    @Override
    public String createTempPath(DownloadTask task) {
        // The temp name starts with a dot after the directory, for example "<dir>.1001_MP4L.dat",
        // while the save path is "<dir>1001_MP4L.mp4".
        return String.format(Locale.CHINA, "%s.%s.%s",
                AppPathProvider.getDirPath(25),
                buildMvFileName(task),
                "dat");
    }
}
