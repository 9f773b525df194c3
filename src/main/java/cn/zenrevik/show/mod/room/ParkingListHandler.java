/*
 * Passes the parking answer on as a single request result, its outcome from isOk and its text from
 * the message; handleError sends false with null.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the parking spots of the room. */
public class ParkingListHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRequestResult(isOk(json), message(json));
    }
}
