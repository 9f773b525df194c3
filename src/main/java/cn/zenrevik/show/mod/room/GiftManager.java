package cn.zenrevik.show.mod.room;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.LiveManager;

/**
 * Gift state of the live room: who sent gifts, the gifts pinned to the panel's front, the
 * animations of gifts (gift id to animation address), the gift picked in the panel, whether
 * animations are off, the anchor's online status, and the room being entered.
 */
public final class GiftManager {

    private static final GiftManager INSTANCE = new GiftManager();

    private ArrayList<AnchorInfo> giftUserList;
    private final ArrayList<Integer> pinnedIds = new ArrayList<Integer>();
    private final HashMap<String, String> giftImageMap = new HashMap<String, String>();
    private long lastUpdateTime;
    private String onlineStatus;
    private RoomInfo pendingRoom;
    private Gift selectedGift;
    private boolean animatorClosed;

    private GiftManager() {
    }

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    /** The users who sent gifts in the room, most first; null when unknown. */
    public synchronized ArrayList<AnchorInfo> getGiftUserList() {
        return giftUserList;
    }

    /** Sets the gift senders; null clears them (the room was left). */
    public synchronized void setGiftList(ArrayList<AnchorInfo> users) {
        giftUserList = users;
        lastUpdateTime = System.currentTimeMillis();
        if (users == null) {
            selectedGift = null;
            pendingRoom = null;
        }
    }

    /** Ids of the gifts shown at the front of the panel. */
    public synchronized ArrayList<Integer> getPinnedIds() {
        return pinnedIds;
    }

    /** Sets the ids of the gifts shown at the front of the panel; null clears them. */
    public synchronized void setPinnedIds(ArrayList<Integer> ids) {
        pinnedIds.clear();
        if (ids != null) {
            pinnedIds.addAll(ids);
        }
    }

    /** Gift id to the address of its animation. */
    public synchronized HashMap<String, String> getGiftImageMap() {
        return giftImageMap;
    }

    /** When the gift data last changed, in ms. */
    public synchronized long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /** The anchor's online status ("1" online); null until known. */
    public synchronized String getOnlineStatus() {
        return onlineStatus;
    }

    /** Takes the anchor's status from a "notifyonlinestatus" message. */
    public synchronized void updateOnlineStatus(JSONObject message) {
        if (message != null) {
            onlineStatus = message.optString("status", message.optString("onlinestatus", onlineStatus));
        }
    }

    public synchronized void setOnlineStatus(String status) {
        onlineStatus = status;
    }

    /** The room being entered; null once entered or left. */
    public synchronized RoomInfo getPendingRoom() {
        return pendingRoom;
    }

    public synchronized void setPendingRoom(RoomInfo room) {
        pendingRoom = room;
    }

    /** The room being watched. */
    public RoomInfo getRoomInfo() {
        return LiveManager.getRoomMgr().getCurrentRoom();
    }

    public RoomInfo getCurrentRoomInfo() {
        return getRoomInfo();
    }

    /** The gift picked in the panel. */
    public synchronized Gift getSelectedGift() {
        return selectedGift;
    }

    public synchronized void setSelectedGift(Gift gift) {
        selectedGift = gift;
    }

    public synchronized boolean isAnimatorClosed() {
        return animatorClosed;
    }

    public synchronized void setAnimatorClosed(boolean closed) {
        animatorClosed = closed;
    }
}
