package cn.zenrevik.base.bean.vipnew;

import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy;

/**
 * Charge check of a song reached while playing a list.
 */
public class PlayChargeData extends MusicChargeData {

    /** Position of the checked song in musicList. */
    public int position;
    public MusicList musicList;
    /** Tip flag handed to the player when the song may play. */
    public int tipsFlag;

    public PlayChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                          List<Music> musics, List<Music> playList) {
        super(usage, operation, quality, musics, playList);
    }
}
