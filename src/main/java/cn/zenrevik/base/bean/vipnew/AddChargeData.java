package cn.zenrevik.base.bean.vipnew;

import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.utils.MineUtility;

/**
 * Charge check before adding songs to a list.
 */
public class AddChargeData extends MusicChargeData {

    /** The list the songs go to. */
    public String listName;
    public MineUtility.AddToListListener listener;

    public AddChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                         List<Music> musics) {
        super(usage, operation, quality, musics);
    }
}
