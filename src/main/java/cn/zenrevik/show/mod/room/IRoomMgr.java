package cn.zenrevik.show.mod.room;

import java.util.ArrayList;
import java.util.HashMap;

import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.RoomConfig;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.ui.room.control.RoomRecomendType;

/**
 * The live room module: the room being watched and its singer, and the room's requests (gifts,
 * audience, ranks, guards, follows, sofas and parking, red packets, tasks). Results come back to
 * the room observers.
 */
public interface IRoomMgr {

    void init();

    void release();

    void setSinger(Singer singer);

    Singer getSinger();

    RoomInfo getCurrentRoomInfo();

    /** The address to enter a room with; null when it cannot be built (no user, no network). */
    String getEnryRoomUrl(String roomId, String from, String lkey);

    RoomConfig getRoomConfig();

    void loadRoomConfig(int roomType);

    void getStoreGiftList(String userId, String sid);

    void getGiftList(boolean isRefresh);

    HashMap<Integer, ArrayList<GifInfo>> getGiftData();

    HashMap<Integer, ArrayList<GifInfo>> getGiftShowData();

    GifInfo getGiftById(int id);

    ArrayList<String> getSuperAndWeekData();

    void getRoomAudience(String sid);

    void getRoomAudienceMob(String roomId);

    ArrayList<UserInfo> getRoomAudience();

    UserInfo getUserById(String userId);

    void getFansrank(RoomDefine.RankType rankType);

    void getMobFansrank(String from, String lkey);

    void getActiveRank(RoomDefine.ActiveRankType rankType, int rankStartNo);

    void getFamilyTopList(RoomDefine.FamilyTopRankType type);

    void getFamilySingerRank();

    void getRecomendSinger(RoomRecomendType type, String sid);

    void getSofaList(String sid);

    void robSofa(String num, String flower);

    void getParkingList(String roomId);

    void robParking(String num, String flower);

    void fav(String id);

    void unFav(String id);

    void fav_XC(String id);

    void unFav_XC(String id);

    void getDefendLoad();

    void getXCDefendLoad(String artistId);

    void getBuyDefend(String myId, String mySid, String type, String buySid);

    void sign(String id, String rid, String weiGuan);

    void getcoin(String id, String rid);

    /** Reports the seconds spent in the room. */
    void sendLogLeaveTm(int leaveTime, String from);

    void sendRedPacket(String priceLimit, String count, String des);

    void robRedPacket(String bonusId);

    void getRoomTaskState();

    void getRoomNoviceTaskState();

    void getRoomOtherInfo(String sid);

    void getPlayRecord(String roomId);

    void getMediaUrl(String mediaId);
}
