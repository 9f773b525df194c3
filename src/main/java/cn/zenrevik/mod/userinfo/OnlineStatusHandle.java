/*
 * Passes the result of an online (1) or offline (0) request to SendNotice together with that
 * status. An error reports failure with no message.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to setting the show account online (1) or offline (0). */
public class OnlineStatusHandle extends BaseResultHandler {
    private final int status;

    public OnlineStatusHandle(int status) {
        this.status = status;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onUpdateOnlineStatusFinish(false, status, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onUpdateOnlineStatusFinish(isOk(json), status, message(json));
    }
}
