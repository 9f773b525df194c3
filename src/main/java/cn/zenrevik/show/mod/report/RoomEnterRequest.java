package cn.zenrevik.show.mod.report;

import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.core.manager.LiveManager;
import cn.zenrevik.show.core.manager.LiveRequest;

/** Reports a logged-in account entering the room being watched (it shows online there). */
public class RoomEnterRequest {

    public void report(String uid, String sid) {
        RoomInfo room = LiveManager.getRoomMgr().getCurrentRoom();
        LiveRequest.get(AppConfig.buildUrl("reportenter", "uid", uid, "sid", sid,
                "rid", room != null ? room.getRoomId() : ""), null);
    }
}
