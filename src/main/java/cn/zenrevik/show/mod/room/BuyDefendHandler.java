/*
 * Turns the answer to a guard purchase into a DefendInfo sent through SendNotice; a failed request
 * or a status other than 1 sends null instead.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.DefendInfo;
import org.json.JSONObject;

/** Reads the answer to buying a guard of the anchor: the new guard, or null on failure. */
public class BuyDefendHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onBuyDefendFinish(null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        JSONObject guard = json.optJSONObject("guard");
        DefendInfo info = new DefendInfo();
        // An accepted answer without a guard object still sends a DefendInfo, just with none of
        // these fields set.
        if (guard != null) {
            info.setId(guard.optString("id", ""));
            info.setNickName(decode(guard.optString("nickname", "")));
            info.setPic(decode(guard.optString("pic", "")));
            info.setGuardId(guard.optString("guardid", ""));
            info.setEndTime(guard.optString("endtm", ""));
        }
        // The buyer is marked online ("1") whatever the answer says.
        info.setOnLine("1");
        SendNotice.SendNotice_onBuyDefendFinish(info);
    }
}
