package cn.zenrevik.base.utils;

import app.core.base.log.psrc.PsrcUtils;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.quku.MusicPsrcHandler;
import cn.zenrevik.service.DownloadProxy;

/**
 * Queues a song for download from places outside the song pages (a scanned code ...), noting
 * where the download came from.
 */
public final class MusicDownloadUtils {

    private MusicDownloadUtils() {
    }

    /** Queues music at automatic quality; psrc names where it came from. Returns addTask's code. */
    public static int downloadMusic(Music music, String psrc) {
        IDownloadMgr downloadMgr = UserManager.getDownloadMgr();
        if (music == null || downloadMgr == null) {
            return -3;
        }
        if (music.rid > 0) {
            MusicPsrcHandler.save((int) music.rid, PsrcUtils.makePsrc(psrc, -1));
        }
        return downloadMgr.addTask(music, DownloadProxy.Quality.Q_AUTO, true);
    }
}
