package core.app.stat.log;

import java.util.List;

import app.vip.charge.PayTrackLogger;
import cn.zenrevik.base.bean.Music;

/**
 * Fee detail logs of list pages, see PayTrackLogger.
 */
public final class FeeLogger {

    private FeeLogger() {
    }

    public static void logFeeDetail(String type, String viewType, String psrc, List<Music> musics) {
        PayTrackLogger.logFeeDetail(type, viewType, psrc, musics);
    }
}
