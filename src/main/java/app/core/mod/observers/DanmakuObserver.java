package app.core.mod.observers;

import java.util.List;

import app.common.core.observer.BarrageObserver;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftList;
import cn.zenrevik.ixrovik.ui.playpage.widget.gift.GiftItem;
import cn.zenrevik.ui.nowplay.danmaku.input.InputColorAdapter;
import danmaku.engine.core.base.model.Danmaku;

/**
 * Barrage (danmaku), dialogue and gift events, sent on ObserverType.OBSERVER_DANMAKU by the
 * barrage managers. The namespace names the manager that sent the event and targetId the content
 * (song, chapter) it is about. Every callback is empty by default.
 */
public interface DanmakuObserver extends BarrageObserver {

    /** The barrage view of the namespace is ready. */
    default void onBarrageViewInited(String namespace) {
    }

    /** The server switch of the barrage for targetId was fetched. */
    default void onBarrageShow(String namespace, String targetId, boolean enableShow) {
    }

    default void onBarrageShowFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    /** The user hid or showed the barrage for targetId; enabled is the server switch. */
    default void onBarrageUserHide(String namespace, String targetId, boolean enabled, boolean userHide) {
    }

    /** A page of barrages for targetId was loaded; isMore when it follows earlier pages. */
    default void onBarrageLoadList(String namespace, String targetId, List<Danmaku> list, boolean isMore) {
    }

    default void onBarrageLoadFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    /** The user's barrage was sent. */
    default void onBarrageSended(String namespace, String targetId, Danmaku danmaku) {
    }

    default void onBarrageSendedFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    /** A barrage was liked ("add") or unliked ("del"); likeCount is its new count. */
    default void onBarrageLike(String namespace, String targetId, String barrageId, String action, int likeCount) {
    }

    default void onBarrageLikeFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    /** The number of barrages of a chapter. */
    default void onBarrageNumSuccess(String namespace, ChapterBean chapter, Integer num) {
    }

    default void onBarrageNumFailed(String namespace, ChapterBean chapter, int errorCode, String msg) {
    }

    /** The barrage colours VIP users may pick. */
    default void onBarrageVipColorList(List<InputColorAdapter.ColorBean> colors) {
    }

    default void onBarrageVipColorListFailed(String errMsg, int errCode, String extMsg) {
    }

    /** The dialogue-style barrages of targetId were loaded. */
    default void onDialogueLoadList(String namespace, String targetId, List<Danmaku> list) {
    }

    default void onDialogueLoadFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    /** The gifts that can be sent. */
    default void onGiftList(String key, GiftList giftList) {
    }

    default void onGiftListFailed(String key, int errCode, String errMsg) {
    }

    /** The user's gift was sent. */
    default void onGiftSend(String namespace, GiftItem gift) {
    }

    default void onGiftSendFailed(String namespace, int errorCode, String msg) {
    }

    /** A page of gifts others sent to targetId. */
    default void onGiftShowList(String namespace, String targetId, List<GiftItem> gifts, boolean isMore) {
    }

    default void onGiftShowFailed(String namespace, String targetId, int errorCode, String msg) {
    }

    /** A gift is to be played as an animation on the screen. */
    default void onGiftAnimToScreen(GiftItem item) {
    }
}
