package cn.zenrevik.service.remote.downloader.strategies;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.utils.AppPathProvider;

/**
 * Songs of the offline radio: kept in the auto-download folder as "rid.quality.offline.format",
 * which marks them as offline files.
 */
public class OfflineMusicStrategy extends AutoDownloadMusicStrategy {

    @Override
    public String createSavePath(DownloadTask task) {
        return AppPathProvider.getPath(AppPathProvider.AUTO_DOWNLOAD_CACHE) + fileStem(task) + ".offline."
                + format(task);
    }
}
