/*
 * Reads the show account's own profile from a reply. It is parsed the same way as in
 * UserInfoHandle, but the result goes out as SendNotice_onMyInfoFinish.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the full profile of the show account itself. */
public class UserInfoMusicHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onMyInfoFinish(false, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            SendNotice.SendNotice_onMyInfoFinish(false, null, message(json));
            return;
        }
        JSONObject user = json.optJSONObject("user");
        // Success needs an accepted reply that holds a user object. An accepted reply without one
        // is reported as failure, still with the server's message.
        SendNotice.SendNotice_onMyInfoFinish(user != null, user != null ? UserPageInfo.fromJS(user) : null, message(json));
    }
}
