package cn.zenrevik.show.core.listener.room;

import java.util.ArrayList;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.ArtistInfo;
import cn.zenrevik.show.base.bean.HeadlineResult;
import cn.zenrevik.show.base.bean.RoomStatus;
import cn.zenrevik.show.base.bean.SessionInfo;
import cn.zenrevik.show.base.model.room.RoomDetail;
import cn.zenrevik.show.mod.live.LiveSignal;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.ui.theheadlines.HeadlineInfo;

/**
 * Hears the room data of a live room on {@code ObserverType.OBSERVER_ROOM}: ranks, fans,
 * audience, room config, follow results, headlines and live signals. Override what you need;
 * every method does nothing here.
 */
public abstract class RankDataListener {

    /** The live signal of the room arrived (refresh true) or was refreshed. */
    public void onLiveSignal(boolean refresh, LiveSignal liveSignal) {
    }

    /** The room was entered; the signal holds the room. */
    public void onEnterRoomFinish(boolean success, LiveSignal liveSignal) {
    }

    /** The room's info changed after a signal. */
    public void onRoomInfoUpdated(boolean success, LiveSignal liveSignal) {
    }

    /** The weekly and super contribution lists of the room. */
    public void onRankListUpdated(RankTypes.RAND_ENTER state, RankTypes.RankScope scope,
                                  ArrayList<AnchorInfo> weeklyData, ArrayList<AnchorInfo> superData) {
    }

    /** The audience (or the rank of it) was refreshed; currentRoom is false for another room. */
    public void onRankUpdated(RankTypes.RAND_ENTER state, boolean currentRoom) {
    }

    /** The audience list was loaded; it is read from the room manager. */
    public void onAudienceListLoaded(RankTypes.RequestState state, boolean loadMore) {
    }

    /** The fans rank of a tab. */
    public void onFansRankLoaded(RankTypes.LoadResult result, RankTypes.RankTab tab, ArrayList<AnchorInfo> list) {
    }

    /** The fans rank of a period (the room header's). */
    public void onFansRankLoad(RankTypes.Result result, RankTypes.Period period, ArrayList<AnchorInfo> list) {
    }

    /** The fans rank of a period request: this period's and the previous one's. */
    public void onPeriodFansRankLoaded(RankTypes.LoadResult result, String requestKey,
                                       ArrayList<AnchorInfo> current, ArrayList<AnchorInfo> previous) {
    }

    /** A rank of a category (family singers ...). */
    public void onRankLoaded(RankTypes.LoadResult result, RankTypes.RankCategory category, ArrayList<AnchorInfo> list) {
    }

    /** The viewer's own place in a rank; pageTag names the rank page. */
    public void onMyRankLoaded(AnchorInfo myInfo, String pageTag) {
    }

    /** The rank info of the anchor. */
    public void onRankInfoLoaded(AnchorInfo anchorInfo, String tag) {
    }

    /** The hourly gift rank of the singer. */
    public void onSingerHourGift(boolean success, int ret, String startDesc, String endDesc) {
    }

    /** The result of a fav (follow) or unfav of the room; favStatus 1 followed, 2 not. */
    public void onFavResult(RankTypes.Result result, String type, int favStatus, String errorMsg) {
    }

    /** The result of following or unfollowing a user. */
    public void onFollowResult(RankTypes.Status status, String userId, int followState, String message) {
    }

    /** The live status of the room was reported. */
    public void onLiveStatusResult(RankTypes.ResultCode code, String roomId, int status, String message) {
    }

    public void onRoomStatusResult(RankTypes.ResultCode code, RoomStatus status) {
    }

    public void onSessionResult(RankTypes.ResultCode code, SessionInfo session) {
    }

    public void onTaskStatusChanged(RankTypes.ResultCode code, boolean firstEnter, boolean firstIn) {
    }

    public void onRoomDetailLoaded(boolean success, RoomDetail roomDetail) {
    }

    /** The title of the room arrived, with the ids of its rank gifts. */
    public void onRoomTitleLoaded(boolean success, RoomDetail roomDetail) {
    }

    /** The gifts of the hour rank and of the headline changed (their gift ids). */
    public void onSpecialGiftsChanged(boolean success, String hourGiftId, String headlineGiftId) {
    }

    public void onHeadlineInfo(RankTypes.Result result, HeadlineResult headline) {
    }

    public void onShowHeadline(HeadlineInfo headlineInfo) {
    }

    /** The config of an artist room arrived; it is read from the room manager. */
    public void onGetArtistRoomConfig() {
    }

    public void onArtistRoomConfig() {
    }

    public void onRoomConfigChanged() {
    }

    /** The anchor is not live. */
    public void onNoLive() {
    }

    /** A room panel asks to be hidden (animated or not). */
    public void onHidePanel(boolean animate) {
    }

    public void onChatMuted() {
    }

    public void onChatUnmuted() {
    }

    /** The coin balance changed. */
    public void onCoinChanged(boolean success, String coin) {
    }

    /** A message for the room page to show. */
    public void onMessage(boolean success, String message) {
    }

    /** The result of a request of the room page (report, block ...). */
    public void onRequestResult(boolean success, String message) {
    }

    /** The watched time of an artist room was reported. */
    public void onReportPlayTime(ArtistInfo artistInfo) {
    }
}
