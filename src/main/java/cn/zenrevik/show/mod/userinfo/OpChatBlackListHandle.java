package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to muting (or unmuting) a user in the chat. */
public class OpChatBlackListHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onOpChatBlackListFinish(false, false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        boolean ok = isOk(json);
        SendNotice.SendNotice_onOpChatBlackListFinish(ok, ok && json.optInt("opstatus", 1) == 1, message(json));
    }
}
