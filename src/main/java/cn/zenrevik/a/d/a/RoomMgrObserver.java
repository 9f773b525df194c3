// The live-room observer (IRoomMgrObserver).
package cn.zenrevik.a.d.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LiveGame;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.chat.gift.ChatGift;
import cn.zenrevik.show.ui.room.theheadlines.TheHeadline;

/**
 * Results of the live-room requests (gifts, guardians, favourites, banner, config, tasks...), sent on
 * ObserverType.OBSERVER_ROOM; does nothing here.
 */
public class RoomMgrObserver {

    public void IRoomMgrObserver_onGiftListLoad(RoomDefine.RequestStatus status, HashMap<Integer, ArrayList<GifInfo>> gifts, ChatGift[] giftFonts, ArrayList<String> weekSuper, boolean refresh, boolean firstIn) {
    }

    /**
     * Store gifts come as a flat list, unlike the Integer-keyed map of lists in onGiftListLoad.
     */
    public void IRoomMgrObserver_onStoreGiftListLoad(RoomDefine.RequestStatus status, ArrayList<GifInfo> gifts) {
    }

    public void IRoomMgrObserver_onGiftSelectChanged(GifInfo gift) {
    }

    public void IRoomMgrObserver_onAudienceLoad(RoomDefine.RequestStatus status, boolean refresh) {
    }

    public void IRoomMgrObserver_onFavAndUnFavFinish(RoomDefine.RequestStatus status, String id, int type, String msg) {
    }

    /**
     * There is no RequestStatus here, so this callback has no way to report a failure.
     */
    public void IRoomMgrObserver_onBuyDefendFinish(DefendInfo defend) {
    }

    public void IRoomMgrObserver_onDefendInfoLoad(RoomDefine.RequestStatus status, ArrayList<DefendInfo> defends) {
    }

    public void IRoomMgrObserver_onRecomendSingerLoad(RoomDefine.RequestStatus status, ArrayList<Singer> singers) {
    }

    public void IRoomMgrObserver_onChangeRoomClick(Singer singer) {
    }

    public void IRoomMgrObserver_onGetRoomOtherInfo(RoomDefine.RequestStatus status, RoomOtherInfo info) {
    }

    public void IRoomMgrObserver_onRoomBannerLoad(RoomDefine.RequestStatus status, Banner banner) {
    }

    /**
     * This is the only load result here without a RoomDefine.RequestStatus, so its outcome has to
     * be read from the HttpResultData wrapper.
     */
    public void IRoomMgrObserver_onRoomConfigLoad(HttpResultData<RoomConfig> config) {
    }

    public void IRoomMgrObserver_onRoomLiveGameListLoad(RoomDefine.RequestStatus status, List<LiveGame> games) {
    }

    /**
     * firstEnter and firstIn are two separate flags, and firstIn also appears in onGiftListLoad.
     */
    public void IRoomMgrObserver_onRoomTaskStateLoad(RoomDefine.RequestStatus status, boolean firstEnter, boolean firstIn) {
    }

    /**
     * Like onChangeRoomClick and onGiftSelectChanged, this receives only its object, with no
     * status.
     */
    public void IRoomMgrObserver_onTheHeadlines(TheHeadline headline) {
    }
}
