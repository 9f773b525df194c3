package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the coins collected on entering a room: the new balance. */
public class EntryRoomGetcoinHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onCoinChanged(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onCoinChanged(isOk(json), json.optString("coin", ""));
    }
}
