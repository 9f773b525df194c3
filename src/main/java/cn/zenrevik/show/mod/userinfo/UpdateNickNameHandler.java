/*
 * Reports a nickname change through SendNotice. The outcome is paired with the nickname given at
 * construction, not with anything read from the reply.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import org.json.JSONObject;

/** Reads the answer to changing the nickname. */
public class UpdateNickNameHandler extends BaseResultHandler {
    private final String nickname;

    public UpdateNickNameHandler(String nickname) {
        this.nickname = nickname;
    }

    @Override
    protected void handleError() {
        // A failed request still names the nickname that was asked for, with no message.
        SendNotice.SendNotice_onUpdateNickNameFinish(false, nickname, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onUpdateNickNameFinish(isOk(json), nickname, message(json));
    }
}
