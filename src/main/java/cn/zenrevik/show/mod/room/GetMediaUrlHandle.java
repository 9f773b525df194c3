package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the address of a recorded live: told as the request's message. */
public class GetMediaUrlHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRequestResult(false, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        boolean ok = isOk(json);
        SendNotice.SendNotice_onRequestResult(ok, ok ? decode(json.optString("url", "")) : message(json));
    }
}
