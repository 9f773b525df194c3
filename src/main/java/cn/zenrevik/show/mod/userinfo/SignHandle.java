/*
 * Reports a registration reply through SendNotice. It hands back the LoginInfo given at
 * construction, together with whether the server accepted it and the server's message.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.LoginInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to registering an account. */
public class SignHandle extends BaseResultHandler {
    private final LoginInfo info;

    public SignHandle(LoginInfo info) {
        this.info = info;
    }

    @Override
    protected void handleError() {
        // With no usable reply the info is still passed, but with no message.
        SendNotice.SendNotice_onSignFinish(false, info, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onSignFinish(isOk(json), info, message(json));
    }
}
