/*
 * Completes a guest login by filling the given UserPageInfo with the uid and sid from the answer
 * and reporting it through SendNotice_onLoginFinish.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to an anonymous (guest) login into the guest user given. */
public class AnonyUserinfoHandle extends BaseResultHandler {
    private final UserPageInfo user;

    public AnonyUserinfoHandle(UserPageInfo user) {
        this.user = user;
    }

    @Override
    protected void handleError() {
        // Failure still reports the same user object, with none of its fields changed.
        SendNotice.SendNotice_onLoginFinish(false, user);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        // The user object is changed in place, so the caller's reference sees the new ids; missing
        // fields default to empty strings.
        user.setAnonyUid(json.optString("uid", ""));
        user.setAnonySid(json.optString("sid", ""));
        // The guest ids also become the user's active uid and sid, so later requests use the
        // anonymous identity.
        user.setUid(String.valueOf(user.getAnonyUid()));
        user.setSid(String.valueOf(user.getAnonySid()));
        SendNotice.SendNotice_onLoginFinish(true, user);
    }
}
