/*
 * Turns a reply listing the account's top-up records into MoneyInfo objects and passes the outcome
 * on through SendNotice. A reply that fails isOk reports failure with the reply's message and no
 * list. An accepted reply is walked entry by entry, with each field passed through decode, and the
 * list is reported as success even when it is empty.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.base.bean.MoneyInfo;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the top-up records of the show account. */
public class GetMoneyDataHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        // Failure without a usable reply carries neither a list nor a message.
        SendNotice.SendNotice_onGetMoneyDataFinish(false, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            SendNotice.SendNotice_onGetMoneyDataFinish(false, null, message(json));
            return;
        }
        List<MoneyInfo> list = new ArrayList<MoneyInfo>();
        JSONArray array = json.optJSONArray("data");
        // A missing or non-array data key leaves the list empty, and it is still reported as
        // success.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                if (item == null) {
                    continue;
                }
                MoneyInfo info = new MoneyInfo();
                // A missing key becomes empty text before decode, so no field is left null here.
                info.setId(decode(item.optString("id", "")));
                info.setMoney(decode(item.optString("money", "")));
                info.setCoin(decode(item.optString("coin", "")));
                info.setPayType(decode(item.optString("paytype", "")));
                info.setTime(decode(item.optString("time", "")));
                list.add(info);
            }
        }
        SendNotice.SendNotice_onGetMoneyDataFinish(true, list, message(json));
    }
}
