package app.core.service.play;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * Whether songs will play below the quality asked for, because the user may not play them at it.
 */
public final class QualityHelper {

    private QualityHelper() {
    }

    /** True when music cannot be played at quality (automatic quality never reduces). */
    public static boolean needReduceQuality(Music music, DownloadProxy.Quality quality) {
        if (music == null || quality == null || quality == DownloadProxy.Quality.Q_AUTO) {
            return false;
        }
        MusicQuality wanted = QualityUtils.toMusicQuality(quality);
        return music.hasQuality(wanted) && !music.isPlayable(wanted);
    }

    /** How many of the songs will play below quality. */
    public static int countReducedMusic(List<Music> musics, DownloadProxy.Quality quality) {
        if (musics == null) {
            return 0;
        }
        int count = 0;
        for (Music m : musics) {
            if (needReduceQuality(m, quality)) {
                count++;
            }
        }
        return count;
    }
}
