/*
 * Holds a live room as plain state plus a few derived views. The title falls back to the name, and
 * the stream to play prefers the HD stream. Every live-status getter reads the one livestatus
 * field, and isClosed compares it with STATUS_ENDED. The singer is always stored as a UserInfo:
 * setSingerInfo(AnchorInfo) copies a plain AnchorInfo into one, and getAnchor and getAnchorInfo
 * hand that same object back typed as AnchorInfo. The raw JSON reply is transient, so it does not
 * survive serialization.
 */
package cn.zenrevik.show.base.bean;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A live room as the enter-room reply describes it: ids, state, its singer, stream and chat
 * channel. The live status "1" means the live has ended; "2" that it is on air.
 */
public class RoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    
    /** Live status of a room whose live has ended. */
    public static final String STATUS_ENDED = "1";

    private String roomId;
    private String ownerId;
    private String liveId;
    private String name;
    private String title;
    private String logo;
    private String role;
    private String ownerRole;
    /**
     * Kept as the exact text that was set; getAudienceCount returns this same string unchanged.
     */
    private String onlinecnt;
    /**
     * The single store behind every live-status getter here. Only "1" makes isClosed true, so null
     * or any other value counts as not ended.
     */
    private String livestatus;
    private String priwelcome;
    private long systm;
    private long coins;
    private int roomType;
    private int liveType;
    private boolean family;
    private boolean horizontalScreen;
    private boolean blocked;
    private boolean invalid;
    private boolean ownRoom;
    /**
     * Typed UserInfo even though getAnchor and getAnchorInfo expose it as AnchorInfo; both
     * setSingerInfo overloads write here.
     */
    private UserInfo singerInfo;
    private LiveInfo liveInfo;
    private ChatInfo chatInfo;
    private MobileLiveInfo mobileLiveInfo;
    private StreamInfo stream;
    private StreamInfo hdStream;
    private RoomConfig roomConfig;
    /**
     * Transient, so after Java serialization and deserialization this comes back null; a restored
     * room cannot rely on it.
     */
    private transient JSONObject jresult;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOwnerRole() {
        return ownerRole;
    }

    public void setOwnerRole(String ownerRole) {
        this.ownerRole = ownerRole;
    }

    public String getOnlinecnt() {
        return onlinecnt;
    }

    public void setOnlinecnt(String onlinecnt) {
        this.onlinecnt = onlinecnt;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getPriwelcome() {
        return priwelcome;
    }

    public void setPriwelcome(String priwelcome) {
        this.priwelcome = priwelcome;
    }

    public long getSystm() {
        return systm;
    }

    public void setSystm(long systm) {
        this.systm = systm;
    }

    public long getCoins() {
        return coins;
    }

    public void setCoins(long coins) {
        this.coins = coins;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public void setFamily(boolean family) {
        this.family = family;
    }

    public boolean isHorizontalScreen() {
        return horizontalScreen;
    }

    public void setHorizontalScreen(boolean horizontalScreen) {
        this.horizontalScreen = horizontalScreen;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public boolean isOwnRoom() {
        return ownRoom;
    }

    public void setOwnRoom(boolean ownRoom) {
        this.ownRoom = ownRoom;
    }

    public UserInfo getSingerInfo() {
        return singerInfo;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public MobileLiveInfo getMobileLiveInfo() {
        return mobileLiveInfo;
    }

    public void setMobileLiveInfo(MobileLiveInfo mobileLiveInfo) {
        this.mobileLiveInfo = mobileLiveInfo;
    }

    public StreamInfo getStream() {
        return stream;
    }

    public void setStream(StreamInfo stream) {
        this.stream = stream;
    }

    public StreamInfo getHdStream() {
        return hdStream;
    }

    public void setHdStream(StreamInfo hdStream) {
        this.hdStream = hdStream;
    }

    public RoomConfig getRoomConfig() {
        return roomConfig;
    }

    public void setRoomConfig(RoomConfig roomConfig) {
        this.roomConfig = roomConfig;
    }

    public JSONObject getJresult() {
        return jresult;
    }

    public void setJresult(JSONObject jresult) {
        this.jresult = jresult;
    }

    public void setSingerInfo(UserInfo singerInfo) {
        this.singerInfo = singerInfo;
    }

    /** Sets the singer from anchor fields: a plain AnchorInfo is copied into a UserInfo. */
    public void setSingerInfo(AnchorInfo anchor) {
        // A null anchor clears the singer. An anchor that already is a UserInfo is stored as the
        // same object, not copied, so later changes to it show through this room.
        if (anchor == null || anchor instanceof UserInfo) {
            this.singerInfo = (UserInfo) anchor;
            return;
        }
        // Only the values read by the nine calls below are carried into the new UserInfo; the
        // result is a separate object from the anchor passed in.
        UserInfo user = new UserInfo();
        user.setId(anchor.getId());
        user.setUserId(anchor.getUserId());
        user.setName(anchor.getName());
        user.setNickname(anchor.getNickname());
        user.setPic(anchor.getPic());
        user.setStatus(anchor.getStatus());
        user.setFansCount(anchor.getFansCount());
        user.setTicketCount(anchor.getTicketCount());
        user.setCoin(anchor.getCoin());
        this.singerInfo = user;
    }

    /** The room's anchor: its singer. */
    public AnchorInfo getAnchor() {
        // Returns the stored object itself, not a copy, so changes made through it alter this
        // room's singer.
        return singerInfo;
    }

    public AnchorInfo getAnchorInfo() {
        return singerInfo;
    }

    public boolean isFamily() {
        return family;
    }

    /** The room's title: its name unless a title was set. */
    public String getTitle() {
        // Both a null and an empty title fall back to name. For example, title "" with name "Room
        // A" gives "Room A", while title "Night" gives "Night". The result can still be null if
        // name is null.
        return title != null && title.length() > 0 ? title : name;
    }

    /** Live status: "1" ended, "2" on air. */
    public String getLiveStatus() {
        return livestatus;
    }

    /**
     * Reads the field directly, while getLiveState, getState and getStatus go through
     * getLiveStatus. A subclass overriding getLiveStatus would change those three but not this
     * one.
     */
    public String getLivestatus() {
        return livestatus;
    }

    public String getLiveState() {
        return getLiveStatus();
    }

    public String getState() {
        return getLiveStatus();
    }

    public String getStatus() {
        return getLiveStatus();
    }

    /** Whether the live of this room has ended. */
    public boolean isClosed() {
        // The constant comes first, so a null livestatus gives false instead of throwing. "2",
        // null and any other value all count as not ended.
        return STATUS_ENDED.equals(livestatus);
    }

    /** The audience count as sent by the server. */
    public String getAudienceCount() {
        return onlinecnt;
    }

    /** The stream to play: the HD stream when there is one. */
    public StreamInfo getStreamInfo() {
        // Falls back to stream only when hdStream is null. A non-null HD stream is chosen even if
        // its URL is empty.
        return hdStream != null ? hdStream : stream;
    }

    /** The config of the room's chat: the room config. */
    public RoomConfig getChatConfig() {
        // Returns the same object as getRoomConfig; no separate chat configuration is kept.
        return roomConfig;
    }

    /** The anchor who owns the room. */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /** The id of the live being played in the room. */
    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
