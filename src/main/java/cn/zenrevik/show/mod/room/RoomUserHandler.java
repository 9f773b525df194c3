/*
 * Parses the room audience answer into UserInfo objects, stores them as the room data's full user
 * list and then notifies audience observers.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.UserInfo;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the audience of the room (of a phone-camera room when mob) into the room data. */
public class RoomUserHandler extends BaseResultHandler {
    private final boolean mob;

    public RoomUserHandler(boolean mob) {
        this.mob = mob;
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onAudienceLoad(RoomDefine.RequestStatus.FAILED, false);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        ArrayList<UserInfo> users = new ArrayList<UserInfo>();
        // mob picks the array key: "users" for a phone-camera room, "data" otherwise.
        JSONArray array = json.optJSONArray(mob ? "users" : "data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                UserInfo user = UserInfo.fromJS(array.optJSONObject(i));
                // Entries that UserInfo.fromJS turns into null are dropped rather than stored.
                if (user != null) {
                    users.add(user);
                }
            }
        }
        // The list is stored before the notice so observers find the new audience in RoomData; a
        // missing array stores an empty list and still reports SUCCESS.
        RoomData.getInstance().setAllUser(users);
        SendNotice.SendNotice_onAudienceLoad(RoomDefine.RequestStatus.SUCCESS, false);
    }
}
