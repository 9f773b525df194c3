/*
 * Turns the answer listing the anchor's guards into DefendInfo entries sent through SendNotice
 * with SUCCESS, or sends FAILED with a null list when the request fails or the status is not 1.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.DefendInfo;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the guards of the anchor. */
public class DefendInfoHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onDefendInfoLoad(RoomDefine.RequestStatus.FAILED, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        ArrayList<DefendInfo> list = new ArrayList<DefendInfo>();
        // A missing guards array gives SUCCESS with an empty list, not a failure.
        JSONArray array = json.optJSONArray("guards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (item == null) {
                    continue;
                }
                DefendInfo info = new DefendInfo();
                info.setId(item.optString("id", ""));
                info.setNickName(decode(item.optString("nickname", "")));
                info.setPic(decode(item.optString("pic", "")));
                // Online falls back to "0" when the entry lacks it; only nickname and pic are
                // URL-decoded, the other texts stay as sent.
                info.setOnLine(item.optString("online", "0"));
                info.setGuardId(item.optString("guardid", ""));
                info.setEndTime(item.optString("endtm", ""));
                list.add(info);
            }
        }
        SendNotice.SendNotice_onDefendInfoLoad(RoomDefine.RequestStatus.SUCCESS, list);
    }
}
