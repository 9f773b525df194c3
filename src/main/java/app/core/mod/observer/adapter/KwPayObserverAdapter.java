/*
 * Implements KwPayObserver with no-op bodies, so a subclass overrides only the purchase events it
 * needs.
 */
package app.core.mod.observer.adapter;

import java.util.List;

import app.core.mod.observer.KwPayObserver;
import app.cost.deduct.PayManager;
import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;

/**
 * KwPayObserver with empty callbacks; subclasses override what they need.
 */
public class KwPayObserverAdapter implements KwPayObserver {

    @Override
    public void IKwPay_Start(List<Music> musics, PayConstants.UsageKind usage) {
    }

    @Override
    public void IKwPay_BuyMusics_Success(List<Music> musics, String from, PayConstants.UsageKind usage, boolean albumBuy) {
    }

    @Override
    public void IKwPay_BuyAlbums_Success(List<AlbumInfo> albums, String from) {
    }

    @Override
    public void IKwPay_BuyVip_Success(String from) {
    }

    @Override
    public void IKwPay_ClientBuy_Success(String result) {
    }

    @Override
    public void IkwPay_Fail(PayManager.PayChannel channel) {
    }
}
