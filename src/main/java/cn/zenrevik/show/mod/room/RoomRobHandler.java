package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the answer to taking a sofa seat (kind 0) or a parking spot (kind 1). */
public class RoomRobHandler extends BaseResultHandler {
    private final int kind;

    public RoomRobHandler(int kind) {
        this.kind = kind;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRequestResult(isOk(json), message(json));
    }
}
