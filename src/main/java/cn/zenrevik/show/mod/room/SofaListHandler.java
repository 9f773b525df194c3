/*
 * Reports only the success flag and server message of the sofa-seat answer through
 * SendNotice_onRequestResult; no seat list is parsed.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the sofa seats of the room. */
public class SofaListHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRequestResult(isOk(json), message(json));
    }
}
