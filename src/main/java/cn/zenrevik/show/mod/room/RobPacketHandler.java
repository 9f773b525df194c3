package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the answer to grabbing a red packet: the coins won. */
public class RobPacketHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        boolean ok = isOk(json);
        SendNotice.SendNotice_onRequestResult(ok, message(json));
        if (ok && json.has("coin")) {
            SendNotice.SendNotice_onCoinChanged(true, json.optString("coin", ""));
        }
    }
}
