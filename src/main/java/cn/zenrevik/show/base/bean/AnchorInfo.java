package cn.zenrevik.show.base.bean;

import java.io.Serializable;

/**
 * A person in a live room: the anchor, or a fan, audience member or rank entry shown with the same fields.
 */
public class AnchorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String userId;
    private String name;
    private String nickname;
    private String pic;
    private String animHeadPic;
    private String status;
    private String showStatus;
    private String onlineStatus;
    private String role;
    private String extFlags;
    private String favStatus;
    private String coin;
    private String consume;
    private String richLevel;
    private String roomNumber;
    private int fansCount;
    private int rank;
    private long expireTime;
    private int remain;
    private int progress;
    private int target;
    private int luckyGiftId;
    private int ticketCount;
    private boolean inLoveGroup;
    private int wishGiftId;
    private int wishCount;
    private int wishReceived;
    private int hourGiftId;
    private int headlineGiftId;
    private String loveGroupCount;
    private String guardGroupCount;
    private String whiteCount;
    private String goldenCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getAnimHeadPic() {
        return animHeadPic;
    }

    public void setAnimHeadPic(String animHeadPic) {
        this.animHeadPic = animHeadPic;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getExtFlags() {
        return extFlags;
    }

    public void setExtFlags(String extFlags) {
        this.extFlags = extFlags;
    }

    public String getFavStatus() {
        return favStatus;
    }

    public void setFavStatus(String favStatus) {
        this.favStatus = favStatus;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getRichLevel() {
        return richLevel;
    }

    public void setRichLevel(String richLevel) {
        this.richLevel = richLevel;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getLuckyGiftId() {
        return luckyGiftId;
    }

    public void setLuckyGiftId(int luckyGiftId) {
        this.luckyGiftId = luckyGiftId;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public boolean isInLoveGroup() {
        return inLoveGroup;
    }

    public void setInLoveGroup(boolean inLoveGroup) {
        this.inLoveGroup = inLoveGroup;
    }

    public int getWishGiftId() {
        return wishGiftId;
    }

    public void setWishGiftId(int wishGiftId) {
        this.wishGiftId = wishGiftId;
    }

    public int getWishCount() {
        return wishCount;
    }

    public void setWishCount(int wishCount) {
        this.wishCount = wishCount;
    }

    public int getWishReceived() {
        return wishReceived;
    }

    public void setWishReceived(int wishReceived) {
        this.wishReceived = wishReceived;
    }

    /** The gift that counts for the hour rank of the anchor. */
    public int getHourGiftId() {
        return hourGiftId;
    }

    public void setHourGiftId(int hourGiftId) {
        this.hourGiftId = hourGiftId;
    }

    /** The gift that puts its sender on the headline. */
    public int getHeadlineGiftId() {
        return headlineGiftId;
    }

    public void setHeadlineGiftId(int headlineGiftId) {
        this.headlineGiftId = headlineGiftId;
    }

    public String getLoveGroupCount() {
        return loveGroupCount;
    }

    public void setLoveGroupCount(String loveGroupCount) {
        this.loveGroupCount = loveGroupCount;
    }

    public String getGuardGroupCount() {
        return guardGroupCount;
    }

    public void setGuardGroupCount(String guardGroupCount) {
        this.guardGroupCount = guardGroupCount;
    }

    public String getWhiteCount() {
        return whiteCount;
    }

    public void setWhiteCount(String whiteCount) {
        this.whiteCount = whiteCount;
    }

    public String getGoldenCount() {
        return goldenCount;
    }

    public void setGoldenCount(String goldenCount) {
        this.goldenCount = goldenCount;
    }

    /** The nickname, as some callers spell it. */
    public String getNickName() {
        return nickname;
    }

    /** Coins as a number; 0 when unknown. */
    public long getCoins() {
        try {
            return coin == null ? 0 : Long.parseLong(coin.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
