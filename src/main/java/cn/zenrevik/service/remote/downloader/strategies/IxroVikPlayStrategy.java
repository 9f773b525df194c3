/*
 * Supplies download paths and URLs for chapter audio identified by task.book and task.chapter,
 * with every file under SONG_CACHE_PATH named "ixrovik.<book>.<chapter>.<format>". createSavePath
 * reads task.tempPath, so createTempPath must have filled it first. Whether that temp is an
 * unfinished cache song decides if the save path gets a separate ".audio" name or reuses the temp
 * path. Completion is handled by MusicStrategyBase.
 */
package cn.zenrevik.service.remote.downloader.strategies;

import android.text.TextUtils;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.service.remote.downloader.DownCacheMgr;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.ixrovik.bean.ChapterBean;

public class IxroVikPlayStrategy extends MusicStrategyBase {

    public IxroVikPlayStrategy() {
    }

    @Override
    public String createSavePath(DownloadTask task) {
        // On entry task.savePath is expected to be empty, and that condition is handed to
        // BitmapChecker.check.
        BitmapChecker.check(TextUtils.isEmpty(task.savePath));

        boolean b = DownCacheMgr.isUnFinishedCacheSong(task.tempPath);
        StringBuilder path = new StringBuilder();
        // An unfinished cache temp gets its own ".audio" save name. For example, book 12, chapter
        // 34 and no format give "ixrovik.12.34.aac.audio". Otherwise the save path is the temp
        // path itself.
        if (b) {
            String ixrovik = "ixrovik";
            path.append(SONG_CACHE_PATH).append(ixrovik).append(".").append(task.book.id).append(".").append(task.chapter.id).append(".");
            if (TextUtils.isEmpty(task.format)) {
                path.append("aac");
            } else {
                path.append(task.format);
            }
            path.append(".").append("audio");
        } else {
            path.append(task.tempPath);
        }
        return path.toString();
    }


    @Override
    public String createTempPath(DownloadTask task) {
        StringBuilder path = new StringBuilder();
        String ixrovik = "ixrovik";
        path.append(SONG_CACHE_PATH).append(ixrovik).append(".").append(task.book.id).append(".").append(task.chapter.id).append(".");
        // For example, book 12, chapter 34 and no format give "ixrovik.12.34.aac.dat".
        if (TextUtils.isEmpty(task.format)) {
            path.append("aac");
        } else {
            path.append(task.format);
        }
        path.append(".").append("dat");

        return path.toString();
    }

    @Override
    public String makeUrl(DownloadTask task, String server) {
        ChapterBean chapter = task.chapter;
        if (chapter.isInner) { //判断音频是客户端资源还是服务端下载资源
            return UrlManager.getAudioInnerUrl(chapter.id);
        } else {
            // Chapters not bundled with the client are fetched through the conversion URL from the
            // given server, asking for "48kaac" and accepting mp3 or aac.
            return UrlManager.getConvertUrl2(chapter.id, "48kaac", "mp3|aac", server);
        }
    }

    @Override
    public boolean onSuccess(DownloadTask task) {
        return super.onSuccess(task);
    }


}
