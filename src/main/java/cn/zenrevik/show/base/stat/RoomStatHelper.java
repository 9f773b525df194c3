package cn.zenrevik.show.base.stat;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.core.manager.LiveManager;

/**
 * Statistics of the room being watched, sent through {@link LiveStatLogger}.
 */
public final class RoomStatHelper {

    private RoomStatHelper() {
    }

    /** A viewer entered the room; loggedIn false for a guest. */
    public static void reportEnter(boolean loggedIn) {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        String roomId = room != null ? room.getRoomId() : "";
        LiveStatLogger.send("type:ROOM_ENTER|rid:" + roomId + "|login:" + (loggedIn ? 1 : 0)
                + "|from:" + LiveManager.getInstance().getEnterSource());
    }
}
