/*
 * Parses the account's spending records into ConsumeInfo objects and reports them through
 * SendNotice_onGetConsumeDataFinish.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.ConsumeInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the spending records of the show account. */
public class GetConsumeDataHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        // A failed request carries neither a list nor a message.
        SendNotice.SendNotice_onGetConsumeDataFinish(false, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            // A rejected answer still passes the server's message, unlike handleError.
            SendNotice.SendNotice_onGetConsumeDataFinish(false, null, message(json));
            return;
        }
        List<ConsumeInfo> list = new ArrayList<ConsumeInfo>();
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Array entries that are not objects are skipped, so the list can be shorter than
                // the array.
                if (item == null) {
                    continue;
                }
                ConsumeInfo info = new ConsumeInfo();
                // Every field is read as a string defaulting to "" and passed through decode, so
                // numeric fields like cnt and coin stay text.
                info.setId(decode(item.optString("id", "")));
                info.setName(decode(item.optString("name", "")));
                info.setCnt(decode(item.optString("cnt", "")));
                info.setCoin(decode(item.optString("coin", "")));
                info.setTime(decode(item.optString("time", "")));
                info.setReceiver(decode(item.optString("receiver", "")));
                list.add(info);
            }
        }
        // A missing data array still reports success, with an empty list and the server's message.
        SendNotice.SendNotice_onGetConsumeDataFinish(true, list, message(json));
    }
}
