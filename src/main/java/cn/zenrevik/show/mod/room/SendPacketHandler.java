package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the answer to sending a red packet. */
public class SendPacketHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRequestResult(isOk(json), message(json));
    }
}
