/*
 * Turns a reply listing the gifts the account received into PressentInfo objects and reports them
 * through SendNotice. A rejected reply reports failure with the server's message. An accepted one
 * builds one PressentInfo per object entry, with every field passed through decode, and reports
 * the list as success even when it is empty.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.PressentInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the gifts the show account received. */
public class GetPressentDataHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        // Failure without a usable reply carries neither a list nor a message.
        SendNotice.SendNotice_onGetPressentDataFinish(false, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            SendNotice.SendNotice_onGetPressentDataFinish(false, null, message(json));
            return;
        }
        List<PressentInfo> list = new ArrayList<PressentInfo>();
        JSONArray array = json.optJSONArray("data");
        // Without a data array the list stays empty, yet the outcome is still success.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Non-object entries are dropped, so the count can fall below the array length.
                if (item == null) {
                    continue;
                }
                PressentInfo info = new PressentInfo();
                // A missing key is read as empty text before decode.
                info.setId(decode(item.optString("id", "")));
                info.setName(decode(item.optString("name", "")));
                info.setCnt(decode(item.optString("cnt", "")));
                info.setSender(decode(item.optString("sender", "")));
                info.setTime(decode(item.optString("time", "")));
                list.add(info);
            }
        }
        SendNotice.SendNotice_onGetPressentDataFinish(true, list, message(json));
    }
}
