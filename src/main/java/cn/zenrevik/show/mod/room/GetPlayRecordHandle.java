/*
 * Reports the answer as one request result: isOk decides success and the answer's message goes
 * along, while a failed request sends false with null.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the recorded lives of a room. */
public class GetPlayRecordHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRequestResult(isOk(json), message(json));
    }
}
