/*
 * Reports the user's room-task state through SendNotice_onRoomTaskStateLoad with false as the last
 * argument, the newcomer handler's counterpart; firstenter equal to 1 marks a first entry.
 */
package cn.zenrevik.show.mod.room;

import org.json.JSONObject;

/** Reads the state of the room tasks of the user. */
public class RoomTaskHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRoomTaskStateLoad(RoomDefine.RequestStatus.FAILED, false, false);
    }

    @Override
    protected void handleResult(JSONObject json) {
        SendNotice.SendNotice_onRoomTaskStateLoad(isOk(json) ? RoomDefine.RequestStatus.SUCCESS : RoomDefine.RequestStatus.FAILED,
                json.optInt("firstenter", 0) == 1, false);
    }
}
