/*
 * Adds the target list's id and name to a charge check; both are public and start null, so the
 * caller sets them after construction.
 */
package cn.zenrevik.base.bean.vipnew;

import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

/**
 * Charge check before collecting songs into a list.
 */
public class CollectChargeData extends MusicChargeData {

    public String listId;
    public String listName;

    public CollectChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                             List<Music> musics) {
        super(usage, operation, quality, musics);
    }
}
