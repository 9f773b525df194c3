package cn.zenrevik.show.mod.room;

import android.widget.PopupWindow;

import org.json.JSONObject;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.stat.LiveStatLogger;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.ui.utils.ItemNavigator;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * What the live room's panels and chat hand on: the gift picked in the gift panel, gift
 * animations on or off, pages viewed, rooms and singer pages opened, and the room events read
 * from the chat (audience changed, kicked, DJ notice, task state), told to the room's
 * {@link RankDataListener}s.
 */
public final class GiftSelector {

    private GiftSelector() {
    }

    /** A rank page was viewed, showing item (null when it shows none). */
    public static void select(AnchorInfo item, String page) {
        LiveStatLogger.logPageView(page, item != null ? item.getId() : "");
    }

    /** The gift panel picked gift; close dismisses the panel. */
    public static void select(boolean close, Gift gift, PopupWindow panel) {
        GiftManager.getInstance().setSelectedGift(gift);
        if (close && panel != null && panel.isShowing()) {
            panel.dismiss();
        }
    }

    /** Gift animations were turned off (true) or on. */
    public static void setAnimatorClosed(boolean closed) {
        GiftManager.getInstance().setAnimatorClosed(closed);
    }

    /** Opens the app's page of the singer with the id and name. */
    public static void openSingerPage(String singerId, String name) {
        if (singerId == null || singerId.length() == 0 || "null".equals(singerId)) {
            return;
        }
        ArtistInfo artist = new ArtistInfo();
        artist.setId(singerId);
        artist.setName(name);
        JumperUtils.jumpLibraryArtistFragment("live", artist);
    }

    /** Enters the room of a live list entry. */
    public static void enterRoom(cn.zenrevik.show.base.bean.ArtistInfo artist) {
        if (artist == null) {
            return;
        }
        LiveManager.getRoomMgr().setCurrentArtist(artist);
        ItemNavigator.openLiveRoom(artist, null);
    }

    /** The audience changed: the audience and rank lists reload. */
    public static void sendAudienceChanged() {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onRankUpdated(RankTypes.RAND_ENTER.SUCCESS, true);
            }
        });
    }

    /** The viewer was put out of the room (message from the chat); page names the page it was in. */
    public static void sendKicked(String page, JSONObject message) {
        final String text = message != null ? message.optString("msg", "") : "";
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onMessage(false, text);
            }
        });
    }

    /** The room's DJ changed its settings: the room config is read again. */
    public static void sendDjNotice() {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onRoomConfigChanged();
            }
        });
    }

    /** The gifts of the hour rank and of the headline changed (message "notifydiamond"). */
    public static void sendSpecialGiftsChanged(final boolean success, final String hourGiftId,
                                               final String headlineGiftId) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onSpecialGiftsChanged(success, hourGiftId, headlineGiftId);
            }
        });
    }

    /** A task of the room changed state. */
    public static void sendTaskStatusChanged(final RankTypes.ResultCode code, final boolean firstEnter,
                                             final boolean firstIn) {
        ObserverCenter.asyncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onTaskStatusChanged(code, firstEnter, firstIn);
            }
        });
    }
}
