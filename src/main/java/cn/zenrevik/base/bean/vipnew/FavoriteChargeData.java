/*
 * Adds a favorite listener to a charge check; the constructor only forwards to the base, so the
 * listener is null until setFavoriteListener is called.
 */
package cn.zenrevik.base.bean.vipnew;

import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.mine.utils.MineUtility;

/**
 * Charge check before adding a song to the favorites.
 */
public class FavoriteChargeData extends MusicChargeData {

    private MineUtility.OnFavoriteMusicListener listener;

    public FavoriteChargeData(String usage, PayConstants.OperationKind operation, DownloadProxy.Quality quality,
                              List<Music> musics) {
        super(usage, operation, quality, musics);
    }

    /**
     * Returns null when setFavoriteListener was never called; the getter and setter names differ.
     */
    public MineUtility.OnFavoriteMusicListener getListener() {
        return listener;
    }

    public void setFavoriteListener(MineUtility.OnFavoriteMusicListener listener) {
        this.listener = listener;
    }
}
