package cn.zenrevik.show.mod.room;

import java.util.ArrayList;
import java.util.HashMap;

import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.base.bean.VideoH5;

/**
 * The data of the room being watched: the room, its audience, the gift lists by gift type (all
 * gifts, and those shown in the panel), the week-star and super gifts and the gift store.
 */
public final class RoomData {

    private static final RoomData INSTANCE = new RoomData();

    private RoomInfo roomInfo;
    private ArrayList<UserInfo> allUser;
    private HashMap<Integer, ArrayList<GifInfo>> giftList;
    private HashMap<Integer, ArrayList<GifInfo>> giftShowList;
    private ArrayList<String> superAndWeekGift;
    private ArrayList<GifInfo> storeGiftList;
    private VideoH5 videoH5;

    private RoomData() {
    }

    public static RoomData getInstance() {
        return INSTANCE;
    }

    public synchronized RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public synchronized void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /** The audience of the room; null until loaded. */
    public synchronized ArrayList<UserInfo> getAllUser() {
        return allUser;
    }

    public synchronized void setAllUser(ArrayList<UserInfo> allUser) {
        this.allUser = allUser;
    }

    /** The audience member with the id, or null. */
    public synchronized UserInfo getUserById(String userId) {
        if (allUser == null || userId == null) {
            return null;
        }
        for (UserInfo user : allUser) {
            if (userId.equals(user.getId())) {
                return user;
            }
        }
        return null;
    }

    /** All gifts by gift type. */
    public synchronized HashMap<Integer, ArrayList<GifInfo>> getGiftList() {
        return giftList;
    }

    /** The gifts of the panel by gift type: all gifts but the filtered ones. */
    public synchronized HashMap<Integer, ArrayList<GifInfo>> getGiftShowList() {
        return giftShowList;
    }

    /** Ids of the week-star and super gifts. */
    public synchronized ArrayList<String> getSuperAndWeekGift() {
        return superAndWeekGift;
    }

    /** Stores the gift lists; the panel's list leaves out the filtered gifts. */
    public synchronized void setGiftList(HashMap<Integer, ArrayList<GifInfo>> gifts, ArrayList<String> superAndWeek) {
        giftList = gifts;
        superAndWeekGift = superAndWeek;
        if (gifts == null) {
            giftShowList = null;
            return;
        }
        giftShowList = new HashMap<Integer, ArrayList<GifInfo>>();
        for (Integer type : gifts.keySet()) {
            ArrayList<GifInfo> shown = new ArrayList<GifInfo>();
            ArrayList<GifInfo> list = gifts.get(type);
            if (list != null) {
                for (GifInfo gift : list) {
                    if (!Gift.isFiltered(String.valueOf(gift.getId()), "RoomData")) {
                        shown.add(gift);
                    }
                }
            }
            giftShowList.put(type, shown);
        }
    }

    /** The gift with the id, or null. */
    public synchronized GifInfo getGiftById(int id) {
        if (giftList == null) {
            return null;
        }
        for (ArrayList<GifInfo> list : giftList.values()) {
            if (list == null) {
                continue;
            }
            for (GifInfo gift : list) {
                if (gift.getId() == id) {
                    return gift;
                }
            }
        }
        return null;
    }

    /** The gifts of the store (gifts the user owns). */
    public synchronized ArrayList<GifInfo> getStoreGiftList() {
        return storeGiftList;
    }

    public synchronized void setStoreGiftList(ArrayList<GifInfo> storeGiftList) {
        this.storeGiftList = storeGiftList;
    }

    /** The room's activity video; null when it has none. */
    public synchronized VideoH5 getVideoH5() {
        return videoH5;
    }

    public synchronized void setVideoH5(VideoH5 videoH5) {
        this.videoH5 = videoH5;
    }
}
