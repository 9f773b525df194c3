package cn.zenrevik.core.observers.adapters;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.core.messages.ObserverBase;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;

/**
 * Purchase events of the paid-music pages, with empty callbacks.
 */
public class PayObserverAdapter implements ObserverBase {

    /** Songs were bought for playing or downloading. */
    public void IKwPay_BuyMusics_Success(List<Music> musics, String from, MusicChargeConstant.AuthType authType,
                                         boolean albumBuy) {
    }

    /** Albums were bought. */
    public void IKwPay_BuyAlbums_Success(List<AlbumInfo> albums, String from) {
    }
}
