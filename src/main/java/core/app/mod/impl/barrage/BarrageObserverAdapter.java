package core.app.mod.impl.barrage;

import java.util.List;

import app.core.mod.observer.MainPageObserver;
import app.core.mod.observers.DanmakuObserver;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftList;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.ui.nowplay.danmaku.input.InputColorAdapter;
import danmaku.engine.core.base.model.Danmaku;

/**
 * A bullet-comment (danmaku) and gift observer with every callback empty; subclasses override
 * what they need.
 */
public class BarrageObserverAdapter implements DanmakuObserver, MainPageObserver {

    public void onBarrageViewInited(String namespace) {
    }

    public void onBarrageLoadList(String namespace, String targetId, List<Danmaku> list, boolean isMore) {
    }

    public void onBarrageLoadFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    public void onBarrageSended(String namespace, String targetId, Danmaku danmaku) {
    }

    public void onBarrageSendedFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    public void onBarrageNumSuccess(String namespace, ChapterBean chapter, Integer num) {
    }

    public void onBarrageNumFailed(String namespace, ChapterBean chapter, int errorCode, String msg) {
    }

    public void onBarrageVipColorList(List<InputColorAdapter.ColorBean> colors) {
    }

    public void onBarrageVipColorListFailed(String errMsg, int errCode, String extMsg) {
    }

    public void onDialogueLoadList(String namespace, String targetId, List<Danmaku> list) {
    }

    public void onDialogueLoadFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    public void onGiftList(String key, GiftList giftList) {
    }

    public void onGiftListFailed(String key, int errCode, String errMsg) {
    }

    public void onGiftSend(String namespace, GiftItem gift) {
    }

    public void onGiftSendFailed(String namespace, int errorCode, String msg) {
    }

    public void onGiftShowList(String namespace, String targetId, List<GiftItem> gifts, boolean isMore) {
    }

    public void onGiftShowFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    public void onGiftAnimToScreen(GiftItem item) {
    }
}
