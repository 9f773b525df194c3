package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to sending a gift: the balance left and the gift sent. */
public class SendGiftHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onSendGiftFinish(false, null, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onSendGiftFinish(isOk(json), json.optString("coin", ""), message(json), json.optString("gid", ""));
    }
}
