/*
 * Fills the UserPageInfo given at construction from a name-and-password login reply and reports
 * that same object through SendNotice, on failure as well as on success.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to a login with account name and password into the user given. */
public class PNUserinfoHandle extends BaseResultHandler {
    private final UserPageInfo user;

    public PNUserinfoHandle(UserPageInfo user) {
        this.user = user;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onLoginFinish(false, user);
    }

    @Override
    protected void handleResult(JSONObject json) {
        // A rejected reply takes the failure path unchanged, so no server message reaches the
        // listener.
        if (!isOk(json)) {
            handleError();
            return;
        }
        // uid and sid are stored as sent, and only the nickname goes through decode.
        user.setUid(json.optString("uid", ""));
        user.setSid(json.optString("sid", ""));
        user.setNickname(decode(json.optString("nickname", "")));
        SendNotice.SendNotice_onLoginFinish(true, user);
    }
}
