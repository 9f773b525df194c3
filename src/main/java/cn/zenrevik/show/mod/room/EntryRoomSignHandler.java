package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the answer to signing in on entering a room. */
public class EntryRoomSignHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRequestResult(isOk(json), message(json));
    }
}
