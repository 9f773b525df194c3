/*
 * Turns the room's extra-info answer into a RoomOtherInfo and reports it through
 * SendNotice_onGetRoomOtherInfo, with FAILED and a null info on any error.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.RoomOtherInfo;
import cn.zenrevik.show.base.bean.audiolive.AudioShow;
import org.json.JSONObject;

/** Reads the extra data of a room: the topic and background of a voice room. */
public class RoomOtherInfoHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onGetRoomOtherInfo(RoomDefine.RequestStatus.FAILED, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        // A non-ok answer is routed through handleError, so both failure paths send the same
        // FAILED notice with null info.
        if (!isOk(json)) {
            handleError();
            return;
        }
        RoomOtherInfo info = new RoomOtherInfo();
        JSONObject audio = json.optJSONObject("audioshow");
        // Without an audioshow object the info is still reported as SUCCESS, just with no audio
        // show set.
        if (audio != null) {
            AudioShow show = new AudioShow();
            show.setTopic(decode(audio.optString("topic", "")));
            show.setBg(audio.optInt("bg", 0));
            info.setAudioShow(show);
        }
        SendNotice.SendNotice_onGetRoomOtherInfo(RoomDefine.RequestStatus.SUCCESS, info);
    }
}
