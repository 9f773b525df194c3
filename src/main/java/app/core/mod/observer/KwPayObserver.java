package app.core.mod.observer;

import java.util.List;

import app.cost.deduct.PayManager;
import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.core.observers.KwPayEvent;

/**
 * Purchase events, sent on ObserverType.OBSERVER_KWPAY.
 */
public interface KwPayObserver extends KwPayEvent {

    /** A payment for these songs started. */
    void IKwPay_Start(List<Music> musics, PayConstants.UsageKind usage);

    void IKwPay_BuyMusics_Success(List<Music> musics, String from, PayConstants.UsageKind usage, boolean albumBuy);

    void IKwPay_BuyAlbums_Success(List<AlbumInfo> albums, String from);

    void IKwPay_BuyVip_Success(String from);

    /** A client payment through this channel failed. */
    void IkwPay_Fail(PayManager.PayChannel channel);
}
