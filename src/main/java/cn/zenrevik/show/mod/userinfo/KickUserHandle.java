/*
 * Reports a kick request through SendNotice as two flags: whether the server accepted it, and
 * whether the kick took effect.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to putting a user out of the room. */
public class KickUserHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onKickUserFinish(false, false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        boolean ok = isOk(json);
        // A missing opstatus counts as 1 (done), and a rejected reply is never done.
        SendNotice.SendNotice_onKickUserFinish(ok, ok && json.optInt("opstatus", 1) == 1, message(json));
    }
}
