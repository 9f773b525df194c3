package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to making (or unmaking) a user a room admin. */
public class OpRoomAdminHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onOpRoomAdminFinish(false, false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        boolean ok = isOk(json);
        SendNotice.SendNotice_onOpRoomAdminFinish(ok, ok && json.optInt("opstatus", 1) == 1, message(json));
    }
}
