/*
 * Fans room and account request results out to observers, one static method per event. Most
 * methods hand a callback to the cn.zenrevik.core.messages ObserverCenter's syncNotify, under
 * OBSERVER_ROOM for RoomMgrObserver events or OBSERVER_USERINFOSHOW for IUserInfoObserver events,
 * and the callback forwards its captured arguments unchanged. The RankDataListener methods instead
 * go through roomListeners, which posts to a separate ObserverCenter in
 * cn.zenrevik.show.core.message via asyncNotify. Two methods update RoomData before notifying, so
 * listeners consulting the room data see the new state. Parameters are declared final because the
 * anonymous callbacks capture them.
 */
package cn.zenrevik.show.mod.room;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.zenrevik.a.d.a.RoomMgrObserver;
import cn.zenrevik.a.d.IUserInfoObserver;
import cn.zenrevik.base.bean.HttpResultData;
import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.Banner;
import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.LiveGame;
import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.base.bean.VideoH5;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.mod.liveplay.LivePlayResult;

/**
 * The notices of the live room's and the show account's requests, one static method each. Room
 * results go to the room observers on the app's ObserverType.OBSERVER_ROOM, account results to
 * the user-info observers on OBSERVER_USERINFOSHOW; each is delivered on the main thread before
 * the method returns.
 */
public final class SendNotice {

    private SendNotice() {
    }

    /**
     * The room's activity video loaded (or failed): it is kept with the room data and the live
     * room's listeners re-read the room config.
     */
    public static void SendNotice_OnVideoH5Load(RoomDefine.RequestStatus status, VideoH5 video) {
        // Only a successful load keeps the video; a FAILED status stores null, which clears any
        // video stored earlier.
        RoomData.getInstance().setVideoH5(status == RoomDefine.RequestStatus.SUCCESS ? video : null);
        // Listeners are told the room config changed whatever the status, so they are notified of
        // a cleared video as well as a new one.
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                observer.onRoomConfigChanged();
            }
        });
    }

    /** Switching to another room ended; on success the room data holds the new room. */
    public static void SendNotice_onChangeRoomSuccess(final boolean success, LivePlayResult result) {
        // The room info is replaced only when the switch succeeded and result carries a roomInfo;
        // otherwise RoomData keeps the previous room.
        if (success && result != null && result.roomInfo != null) {
            RoomData.getInstance().setRoomInfo(result.roomInfo);
        }
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                // Listeners receive the success flag and always null as the second argument; the
                // new room is available from RoomData, not from this call.
                observer.onRoomInfoUpdated(success, null);
            }
        });
    }

    public static void SendNotice_onRoomBannerLoad(final RoomDefine.RequestStatus status, final Banner banner) {
        // The callback forwards status and banner unchanged to IRoomMgrObserver_onRoomBannerLoad;
        // every OBSERVER_ROOM method below repeats this pattern with its own observer method.
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onRoomBannerLoad(status, banner);
            }
        });
    }

    /**
     * The games list is handed over by reference, not copied, so observers and the caller share
     * the same list.
     */
    public static void SendNotice_onRoomLiveGameListLoad(final RoomDefine.RequestStatus status, final List<LiveGame> games) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onRoomLiveGameListLoad(status, games);
            }
        });
    }

    /**
     * Only the singer is forwarded; no request status accompanies this event.
     */
    public static void SendNotice_onChangeRoomClick(final Singer singer) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onChangeRoomClick(singer);
            }
        });
    }

    /** type 1 is a fav (follow), 2 an unfav. */
    public static void SendNotice_onFavAndUnfavFinish(final RoomDefine.RequestStatus status, final String id, final int type, final String msg) {
        // status, id, type and msg reach IRoomMgrObserver_onFavAndUnFavFinish in the same order
        // they arrive here.
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onFavAndUnFavFinish(status, id, type, msg);
            }
        });
    }

    /**
     * firstIn tells the two task handlers apart: RoomNoviceTaskHandler passes true,
     * RoomTaskHandler false; firstEnter is true only when the answer's firstenter is 1, and false
     * on a request error.
     */
    public static void SendNotice_onRoomTaskStateLoad(final RoomDefine.RequestStatus status, final boolean firstEnter, final boolean firstIn) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onRoomTaskStateLoad(status, firstEnter, firstIn);
            }
        });
    }

    /** A null or non-1 config tells of a failure. */
    public static void SendNotice_onRoomConfigLoad(final HttpResultData<RoomConfig> config) {
        // The whole HttpResultData wrapper is forwarded, leaving observers to check its status and
        // payload.
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                ob.IRoomMgrObserver_onRoomConfigLoad(config);
            }
        });
    }

    public static void SendNotice_onGiftListLoad(final RoomDefine.RequestStatus status, final HashMap<Integer, ArrayList<GifInfo>> gifts, final ArrayList<String> weekSuper, final boolean isRefresh, final boolean firstIn) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // The observer's third argument is always null from this path; only the gift map
                // and the weekSuper list are supplied.
                ob.IRoomMgrObserver_onGiftListLoad(status, gifts, null, weekSuper, isRefresh, firstIn);
            }
        });
    }

    public static void SendNotice_onStoreGiftListLoad(final RoomDefine.RequestStatus status, final ArrayList<GifInfo> gifts) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // StoreGiftListHandler sends FAILED with null gifts on error, or the list built by
                // GiftListHandler.readGifts on success.
                ob.IRoomMgrObserver_onStoreGiftListLoad(status, gifts);
            }
        });
    }

    public static void SendNotice_onAudienceLoad(final RoomDefine.RequestStatus status, final boolean isRefresh) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // RoomUserHandler always passes isRefresh false, and on SUCCESS the audience is
                // already stored in RoomData when this runs.
                ob.IRoomMgrObserver_onAudienceLoad(status, isRefresh);
            }
        });
    }

    /** A null guardian tells of a failed purchase. */
    public static void SendNotice_onBuyDefendFinish(final DefendInfo defend) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // The single argument doubles as the status: a non-null guardian means the
                // purchase went through.
                ob.IRoomMgrObserver_onBuyDefendFinish(defend);
            }
        });
    }

    public static void SendNotice_onDefendInfoLoad(final RoomDefine.RequestStatus status, final ArrayList<DefendInfo> defends) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // status and the guardian list are forwarded together, unchanged.
                ob.IRoomMgrObserver_onDefendInfoLoad(status, defends);
            }
        });
    }

    public static void SendNotice_onRecomendSingerLoad(final RoomDefine.RequestStatus status, final ArrayList<Singer> singers) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // The singer list is passed by reference, not copied.
                ob.IRoomMgrObserver_onRecomendSingerLoad(status, singers);
            }
        });
    }

    public static void SendNotice_onGetRoomOtherInfo(final RoomDefine.RequestStatus status, final RoomOtherInfo info) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_ROOM, new ObserverCenter.ObserverCallback<RoomMgrObserver>() {
            @Override
            public void call() {
                // RoomOtherInfoHandler sends null info with FAILED and a filled RoomOtherInfo with
                // SUCCESS.
                ob.IRoomMgrObserver_onGetRoomOtherInfo(status, info);
            }
        });
    }

    public static void SendNotice_onLoginFinish(final boolean success, final UserPageInfo user) {
        // Account events switch to OBSERVER_USERINFOSHOW and IUserInfoObserver callbacks; each
        // below forwards its arguments unchanged in declared order.
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // AnonyUserinfoHandle passes its user object on failure too, so observers must
                // check success before relying on the uid and sid.
                ob.IUserInfoObserver_onLoginFinish(success, user);
            }
        });
    }

    /** The head picture update ended; url is the new picture. */
    public static void SendNotice_onUdateCallBackFinish(final boolean success, final Bitmap pic, final String url, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // pic, url and msg are forwarded together, so observers get both the picture and
                // its address in one call.
                ob.IUserInfoObserver_onUpdateCallBackFinish(success, pic, url, msg);
            }
        });
    }

    public static void SendNotice_onSignFinish(final boolean success, final LoginInfo info, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // info and msg are forwarded whether or not success is true.
                ob.IUserInfoObserver_onSignFinish(success, info, msg);
            }
        });
    }

    public static void SendNotice_onMyInfoFinish(final boolean success, final UserPageInfo user, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // The user object and msg are forwarded whether or not success is true.
                ob.IUserInfoObserver_onMyInfoFinish(success, user, msg);
            }
        });
    }

    public static void SendNotice_onGetUserInfoFinish(final boolean success, final UserPageInfo user, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // Same shape as the own-info notice, forwarded to the get-user-info observer
                // method.
                ob.IUserInfoObserver_onGetUserInfoFinish(success, user, msg);
            }
        });
    }

    public static void SendNotice_onGetUserPhotoInfoFinish(final boolean success, final List<String> photos, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // The photo list is passed by reference, not copied.
                ob.IUserInfoObserver_onGetUserPhotoInfoFinish(success, photos, msg);
            }
        });
    }

    public static void SendNotice_onUpdateNickNameFinish(final boolean success, final String nickName, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // nickName and msg are forwarded whether or not success is true.
                ob.IUserInfoObserver_onUpdateNickNameFinish(success, nickName, msg);
            }
        });
    }

    public static void SendNotice_onUpdateOnlineStatusFinish(final boolean success, final int onlineStatus, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // onlineStatus is an int forwarded unchanged alongside the success flag.
                ob.IUserInfoObserver_onUpdateOnlineStatusFinish(success, onlineStatus, msg);
            }
        });
    }

    /** coin is the balance left. */
    public static void SendNotice_onSendGiftFinish(final boolean success, final String coin, final String msg, final String giftId) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // coin, msg and giftId are strings forwarded as-is; no parsing of the balance
                // happens here.
                ob.IUserInfoObserver_onSendGiftFinish(success, coin, msg, giftId);
            }
        });
    }

    public static void SendNotice_Plume(final ArrayList<Plume> plumes) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // The plume list is the only argument; no success flag accompanies it.
                ob.IUserInfoObserver_Plume(plumes);
            }
        });
    }

    public static void SendNotice_onKickUserFinish(final boolean success, final boolean status, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // success and status are forwarded as two separate flags; this method does not
                // combine them.
                ob.IUserInfoObserver_onKickUserFinish(success, status, msg);
            }
        });
    }

    public static void SendNotice_onOpChatBlackListFinish(final boolean success, final boolean status, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // success and status are forwarded as two separate flags, as for the kick notice.
                ob.IUserInfoObserver_onOpChatBlackListFinish(success, status, msg);
            }
        });
    }

    public static void SendNotice_onOpRoomAdminFinish(final boolean success, final boolean status, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // success and status are forwarded as two separate flags, as for the kick notice.
                ob.IUserInfoObserver_onOpRoomAdminFinish(success, status, msg);
            }
        });
    }

    public static void SendNotice_onGetConsumeDataFinish(final boolean success, final List<ConsumeInfo> list, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // GetConsumeDataHandler passes a null list on failure and a possibly empty list on
                // success, with the server message whenever an answer was read.
                ob.IUserInfoObserver_onGetConsumeDataFinish(success, list, msg);
            }
        });
    }

    public static void SendNotice_onGetMoneyDataFinish(final boolean success, final List<MoneyInfo> list, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // The money records list is passed by reference, not copied.
                ob.IUserInfoObserver_onGetMoneyDataFinish(success, list, msg);
            }
        });
    }

    public static void SendNotice_onGetPressentDataFinish(final boolean success, final List<PressentInfo> list, final String msg) {
        ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_USERINFOSHOW, new ObserverCenter.ObserverCallback<IUserInfoObserver>() {
            @Override
            public void call() {
                // The present records list is passed by reference, not copied.
                ob.IUserInfoObserver_onGetPressentDataFinish(success, list, msg);
            }
        });
    }

    // ------------------------------------------------------------------ the live room's own listeners

    /** The weekly and super contribution lists (or the active-user list) of the room. */
    public static void SendNotice_onRankListUpdated(final RankTypes.RAND_ENTER state, final RankTypes.RankScope scope,
                                                    final ArrayList<AnchorInfo> weekly, final ArrayList<AnchorInfo> superList) {
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                // Sent through roomListeners, so it reaches RankDataListener observers, not
                // RoomMgrObserver ones; weekly and superList are passed uncopied.
                observer.onRankListUpdated(state, scope, weekly, superList);
            }
        });
    }

    /** A fans rank of the room. */
    public static void SendNotice_onFansRankLoaded(final RankTypes.LoadResult result, final RankTypes.RankTab tab,
                                                   final ArrayList<AnchorInfo> list) {
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                // result, tab and list reach onFansRankLoaded in the same order they arrive here.
                observer.onFansRankLoaded(result, tab, list);
            }
        });
    }

    /** A family rank. */
    public static void SendNotice_onRankLoaded(final RankTypes.LoadResult result, final RankTypes.RankCategory category,
                                               final ArrayList<AnchorInfo> list) {
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                // result, category and list reach onRankLoaded in the same order they arrive here.
                observer.onRankLoaded(result, category, list);
            }
        });
    }

    /** The outcome of a request of the room page; message is the server's text. */
    public static void SendNotice_onRequestResult(final boolean success, final String message) {
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                // The rob, red-packet and sofa handlers all report here, with a null message when
                // the request itself failed.
                observer.onRequestResult(success, message);
            }
        });
    }

    /** The coin balance changed to coin. */
    public static void SendNotice_onCoinChanged(final boolean success, final String coin) {
        roomListeners(new cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener>() {
            @Override
            public void call() {
                // coin is forwarded as a string together with the success flag.
                observer.onCoinChanged(success, coin);
            }
        });
    }

    /**
     * Every RankDataListener notice funnels through here, posting the task with asyncNotify under
     * the show package's own OBSERVER_ROOM, a different ObserverType class from the one syncNotify
     * uses above.
     */
    private static void roomListeners(cn.zenrevik.show.core.message.ObserverCenter.EventTask<RankDataListener> task) {
        cn.zenrevik.show.core.message.ObserverCenter.asyncNotify(cn.zenrevik.show.core.message.ObserverType.OBSERVER_ROOM, task);
    }
}
