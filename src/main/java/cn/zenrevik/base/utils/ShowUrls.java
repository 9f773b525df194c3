// The request URLs of the live show (and a few app pages).
package cn.zenrevik.base.utils;

import cn.zenrevik.show.ui.room.control.RoomRecomendType;

/**
 * Builds the URLs the live-show requests go to. Show requests go through the show proxy
 * ({@link UrlManager#zhiboProxyUrl}, "...proxy.p?src=android_mbox&cmd="): each method names its
 * command and appends its parameters, URL-encoded, in the order given. Nothing is sent here.
 */
public final class ShowUrls {

    /** The HiFi music page that the burn-in page opens. */
    public static final String HIFI_PAGE_URL = "http://mobile.music.example/mpage/hifi/index.html";

    private ShowUrls() {
    }

    /** The show proxy URL of cmd with the name/value pairs appended. */
    private static String cmd(String cmd, Object... pairs) {
        StringBuilder sb = new StringBuilder(UrlManager.zhiboProxyUrl == null ? "" : UrlManager.zhiboProxyUrl);
        sb.append(cmd);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            sb.append('&').append(pairs[i]).append('=');
            Object value = pairs[i + 1];
            sb.append(value == null ? "" : StringUtils.encode(String.valueOf(value)));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- entering a room

    /** Enters a room. */
    public static String getEnterRoomUrl(String uid, String sid, String name, String roomId, String sign, String type,
                                         String from) {
        return cmd("enterroom", "userid", uid, "sid", sid, "name", name, "roomid", roomId, "sign", sign,
                "type", type, "from", from);
    }

    /** Enters a room with a live key. */
    public static String getEnterRoomUrl(String uid, String sid, String name, String roomId, String sign, String type,
                                         String from, String lkey) {
        return getEnterRoomUrl(uid, sid, name, roomId, sign, type, from) + "&lkey=" + StringUtils.encode(lkey);
    }

    /** Enters the mobile live room of a singer. */
    public static String getEnterMobRoomUrl(String singerId, String from, String lkey) {
        return cmd("entermobroom", "singerid", singerId, "from", from, "lkey", lkey);
    }

    /** Enters a live room from the show list. */
    public static String getEnterLiveUrl(String uid, String sid, String roomId, String uri) {
        return cmd("enterlive", "userid", uid, "sid", sid, "roomid", roomId, "uri", uri);
    }

    /** Enters the pre-room of a live room. */
    public static String getPreEnterRoomUrl(String uid, String sid, String uri, String singer) {
        return cmd("preenterroom", "userid", uid, "sid", sid, "uri", uri, "singer", singer);
    }

    /** Enters a family live room. */
    public static String getEnterFamilyLiveUrl(String uid, String sid, String roomId, String id) {
        return cmd("enterfamilylive", "userid", uid, "sid", sid, "roomid", roomId, "id", id);
    }

    /** The live signature (stream address) of a room. */
    public static String getLiveSigUrl(String uid, String sid, String roomId, String id) {
        return cmd("getlivesig", "userid", uid, "sid", sid, "roomid", roomId, "id", id);
    }

    /** Signs in to a room (daily sign). */
    public static String getRoomSignUrl(String id, String roomId, String weiGuan) {
        return cmd("roomsign", "id", id, "roomid", roomId, "weiguan", weiGuan);
    }

    /** Collects the room's coins. */
    public static String getCoinUrl(String id, String roomId) {
        return cmd("getcoin", "id", id, "roomid", roomId);
    }

    /** The stay time of a user in a room, for the logs. */
    public static String getLeaveRoomUrl(String singerId, String uid, String sid, String leaveTime) {
        return cmd("leaveroom", "singerid", singerId, "userid", uid, "sid", sid, "tm", leaveTime);
    }

    /** The room's other info (activities, task entry). */
    public static String getRoomOtherInfoUrl(String sid) {
        return cmd("getroomotherinfo", "sid", sid);
    }

    /** The config of a kind of room. */
    public static String getRoomConfigUrl(int roomType) {
        return cmd("getroomconfig", "roomtype", roomType);
    }

    /** The novice task state in a room. */
    public static String getRoomTaskStateUrl(String uid, String sid) {
        return cmd("getroomtaskstate", "userid", uid, "sid", sid);
    }

    /** The room task state. */
    public static String getRoomTaskUrl(String uid, String sid) {
        return cmd("getroomtask", "userid", uid, "sid", sid);
    }

    // ---------------------------------------------------------------- audience, sofa, parking

    /** The audience of a room. */
    public static String getAudienceUrl(String sid) {
        return cmd("getaudience", "sid", sid);
    }

    /** The audience of a mobile live room. */
    public static String getMobAudienceUrl(String roomId) {
        return cmd("getmobaudience", "roomid", roomId);
    }

    /** The sofa list of a room. */
    public static String getSofaUrl(String sid) {
        return cmd("getsofa", "sid", sid);
    }

    /** Grabs a sofa. */
    public static String getRobSofaUrl(String uid, String sid, String roomId, String num, String flower, String systm,
                                       String sign) {
        return cmd("robsofa", "userid", uid, "sid", sid, "roomid", roomId, "num", num, "flower", flower,
                "systm", systm, "sign", sign);
    }

    /** Grabs a parking place. */
    public static String getRobParkingUrl(String uid, String sid, String roomId, String num, String flower,
                                          String systm, String sign) {
        return cmd("robparking", "userid", uid, "sid", sid, "roomid", roomId, "num", num, "flower", flower,
                "systm", systm, "sign", sign);
    }

    /** The parking list of a room. */
    public static String getParkingUrl(String roomId) {
        return cmd("getparking", "roomid", roomId);
    }

    /** Singers recommended in a room. */
    public static String getRecomSingerUrl(RoomRecomendType type, String sid) {
        return cmd("getrecomsinger", "type", type, "sid", sid);
    }

    // ---------------------------------------------------------------- ranks

    /** The fans rank of the current show. */
    public static String getCurFansRankUrl(String roomId) {
        return cmd("getcurfansrank", "roomid", roomId);
    }

    /** The 30-day fans rank of a singer. */
    public static String getMonthFansRankUrl(String singerId) {
        return cmd("getmonthfansrank", "singerid", singerId);
    }

    /** The weekly fans rank of a singer. */
    public static String getWeekFansRankUrl(String singerId) {
        return cmd("getweekfansrank", "singerid", singerId);
    }

    /** The fans rank of a mobile live room for a period ("1" current, "2" week, "3" month). */
    public static String getMobFansRankUrl(String roomId, String period) {
        return cmd("getmobfansrank", "roomid", roomId, "period", period);
    }

    /** The family rank ("1" top families, "2" singers of the family). */
    public static String getFamilyRankUrl(String familyId, String kind) {
        return cmd("getfamilyrank", "familyid", familyId, "type", kind);
    }

    /** The family's current singer rank. */
    public static String getFamilySingerRankUrl(String familyId) {
        return cmd("getfamilysingerrank", "familyid", familyId);
    }

    // ---------------------------------------------------------------- gifts, favourites, guardians

    /** The gift list of the show. */
    public static String getGiftListUrl() {
        return cmd("getgiftlist");
    }

    /** The gift store of a user. */
    public static String getStoreGiftUrl(String uid, String sid) {
        return cmd("getstoregift", "userid", uid, "sid", sid);
    }

    /** Gifts and car data of a room, for the entrance messages. */
    public static String getRoomGiftUrl(String roomId) {
        return cmd("getroomgift", "roomid", roomId);
    }

    /** Sends a gift. */
    public static String getSendGiftUrl(String uid, String sid, String roomId, String giftId, String amount,
                                        String receiverId, String count, String systm) {
        return cmd("sendgift", "userid", uid, "sid", sid, "roomid", roomId, "giftid", giftId, "amount", amount,
                "receiverid", receiverId, "cnt", count, "systm", systm);
    }

    /** Sends feathers. */
    public static String getSendPlumesUrl(String uid, String sid, String roomId, String targetId, String amount,
                                          String describe) {
        return cmd("sendplumes", "userid", uid, "sid", sid, "roomid", roomId, "targetid", targetId,
                "amount", amount, "desc", describe);
    }

    /** Follows a singer. */
    public static String getFavUrl(String uid, String sid, String targetId) {
        return cmd("fav", "userid", uid, "sid", sid, "targetid", targetId);
    }

    /** Stops following a singer. */
    public static String getUnfavUrl(String uid, String sid, String targetId) {
        return cmd("unfav", "userid", uid, "sid", sid, "targetid", targetId);
    }

    /** The guardians of a room. */
    public static String getDefendUrl(String uid, String sid, String roomId) {
        return cmd("getdefend", "userid", uid, "sid", sid, "roomid", roomId);
    }

    /** Buys a guardian place. */
    public static String getBuyDefendUrl(String uid, String sid, String type, String buySid, String singerId,
                                         String systm) {
        return cmd("buydefend", "userid", uid, "sid", sid, "type", type, "buysid", buySid, "singerid", singerId,
                "systm", systm);
    }

    /** Sends a red packet. */
    public static String getSendRedPacketUrl(String uid, String sid, String roomId, String priceLimit, String count,
                                             String systm, String describe) {
        return cmd("sendredpacket", "userid", uid, "sid", sid, "roomid", roomId, "price", priceLimit, "cnt", count,
                "systm", systm, "desc", describe);
    }

    /** Grabs a red packet. */
    public static String getRobRedPacketUrl(String uid, String sid, String roomId, String bonusId) {
        return cmd("robredpacket", "userid", uid, "sid", sid, "roomid", roomId, "bonusid", bonusId);
    }

    /** The play record of a room. */
    public static String getPlayRecordUrl(String roomId) {
        return cmd("getplayrecord", "roomid", roomId);
    }

    /** The address of a room medium. */
    public static String getMediaAddressUrl(String mediaId) {
        return cmd("getmediaurl", "mediaid", mediaId);
    }

    // ---------------------------------------------------------------- show account

    /** Logs in as a guest. */
    public static String getAnonyLoginUrl() {
        return cmd("anonylogin");
    }

    /** Logs in with a phone number. */
    public static String getPhoneLoginUrl(String name, String password) {
        return cmd("loginpn", "name", name, "pwd", password);
    }

    /** Signs up with a user name. */
    public static String getSignUpUrl(String name, String password) {
        return cmd("signbyunamepwd", "name", name, "pwd", password);
    }

    /** The info of a user as another user sees it. */
    public static String getUserInfoUrl(String uid, String targetUid) {
        return cmd("getuserinfo", "userid", uid, "targetid", targetUid);
    }

    /** Sets the user's online status ("1" online, "0" hidden). */
    public static String getSetOnlineStatusUrl(String uid, String sid, String status) {
        return cmd("setonlinestatus", "userid", uid, "sid", sid, "status", status);
    }

    /** Changes the nick name. */
    public static String getUpdateNickNameUrl(String nickName, String uid, String sid) {
        return cmd("updatenickname", "nickname", nickName, "userid", uid, "sid", sid);
    }

    /** The photos of a user. */
    public static String getUserPhotoUrl(String uid) {
        return cmd("getuserphoto", "userid", uid);
    }

    /** Uploads a photo of a user. */
    public static String getUploadPhotoUrl(String uid) {
        return cmd("uploadphoto", "userid", uid);
    }

    /** The show info of the music account. */
    public static String getMusicUserInfoUrl(String uid, String sid, String nickName, String loginType) {
        return cmd("getmusicuserinfo", "userid", uid, "sid", sid, "nickname", nickName, "logintype", loginType);
    }

    /** The presents a user received. */
    public static String getPresentUrl(String uid, String targetUid, String sid) {
        return cmd("getpressent", "userid", uid, "targetid", targetUid, "sid", sid);
    }

    /** The money records of a user. */
    public static String getMoneyUrl(String uid, String sid, String loginType) {
        return cmd("getmoney", "userid", uid, "sid", sid, "logintype", loginType);
    }

    /** The consume records of a user. */
    public static String getConsumeUrl(String uid, String targetUid, String sid) {
        return cmd("getconsume", "userid", uid, "targetid", targetUid, "sid", sid);
    }

    /** Puts a user on or off the chat black list. */
    public static String getOpChatBlackListUrl(String uid, String sid, String targetId, String type) {
        return cmd("opchatblacklist", "userid", uid, "sid", sid, "targetid", targetId, "type", type);
    }

    /** Kicks a user out of a room. */
    public static String getKickUserUrl(String uid, String sid, String targetId, String type, String roomId) {
        return cmd("kickuser", "userid", uid, "sid", sid, "targetid", targetId, "type", type, "roomid", roomId);
    }

    /** Makes a user room admin or takes it back. */
    public static String getOpRoomAdminUrl(String uid, String sid, String targetId, String type, String roomId) {
        return cmd("oproomadmin", "userid", uid, "sid", sid, "targetid", targetId, "type", type, "roomid", roomId);
    }

    // ---------------------------------------------------------------- audio live (joining on air)

    /** The channel key of an audio live room. */
    public static String getAudioChannelKeyUrl(String uid, String sid, String roomId) {
        return cmd("getaudiochannelkey", "userid", uid, "sid", sid, "roomid", roomId);
    }

    /** Asks to join the anchor on air (1) or takes the request back (0). */
    public static String getRequestJoinUrl(String uid, String sid, String roomId, int join) {
        return cmd("requestjoin", "userid", uid, "sid", sid, "roomid", roomId, "op", join);
    }

    /** Joining on air starts (1) or ends (2). */
    public static String getJoinStateUrl(String uid, String sid, String roomId, int state, String extra) {
        return cmd("joinstate", "userid", uid, "sid", sid, "roomid", roomId, "state", state, "ext", extra);
    }

    // ---------------------------------------------------------------- pages and app requests

    /** The show home statistics of a channel. */
    public static String getHomeStatUrl(String from, String deviceId, String type, String uid, String appVersion) {
        return cmd("homestat", "from", from, "devid", deviceId, "type", type, "userid", uid, "appver", appVersion);
    }

    /** The songs found for a live-room search (key already URL-encoded). */
    public static String getSearchMusicUrl(String key, int page, int pageSize) {
        return cmd("searchmusic", "pn", page, "rn", pageSize) + "&key=" + (key == null ? "" : key);
    }

    /** The listen page of a room. */
    public static String getListenPageUrl() {
        return cmd("listenpage");
    }

    /** The task page of the show. */
    public static String getTaskPageUrl() {
        return cmd("taskpage");
    }
}
