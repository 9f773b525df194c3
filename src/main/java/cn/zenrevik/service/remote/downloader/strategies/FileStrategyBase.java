package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;

/**
 * Plain files (an url to a path, CD tracks): the file goes where the task says, written beside it
 * with the temp suffix first.
 */
public class FileStrategyBase implements IStrategy {

    @Override
    public String createSavePath(DownloadTask task) {
        return !TextUtils.isEmpty(task.savePath) ? task.savePath : task.localPath;
    }

    @Override
    public String createTempPath(DownloadTask task) {
        return createSavePath(task) + DownCacheMgr.TEMP_SUFFIX;
    }

    @Override
    public String makeUrl(DownloadTask task, String server) {
        return task.url;
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        if (TextUtils.equals(task.tempPath, task.savePath)) {
            return true;
        }
        return DownCacheMgr.moveTempFile2SavePath(task.tempPath, task.savePath, task.music);
    }
}
