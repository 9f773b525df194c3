/*
 * Reads one user's profile from the user object of a reply and reports it through
 * SendNotice_onGetUserInfoFinish.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the profile of a user. */
public class UserInfoHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onGetUserInfoFinish(false, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            SendNotice.SendNotice_onGetUserInfoFinish(false, null, message(json));
            return;
        }
        JSONObject user = json.optJSONObject("user");
        // An accepted reply without a user object is reported as failure with the server message.
        // Success is reported only when that object is present.
        SendNotice.SendNotice_onGetUserInfoFinish(user != null, user != null ? UserPageInfo.fromJS(user) : null, message(json));
    }
}
