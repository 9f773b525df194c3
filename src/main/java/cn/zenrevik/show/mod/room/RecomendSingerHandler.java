/*
 * Parses the recommended-singer answer into Singer objects and reports them through
 * SendNotice_onRecomendSingerLoad. A failed status reuses handleError, so observers get FAILED
 * with a null list either way.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.show.base.bean.Singer;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the singers recommended in the room. */
public class RecomendSingerHandler extends BaseResultHandler {
    @Override
    protected void handleError() {
        SendNotice.SendNotice_onRecomendSingerLoad(RoomDefine.RequestStatus.FAILED, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            handleError();
            return;
        }
        ArrayList<Singer> singers = new ArrayList<Singer>();
        // A missing "data" array still reports SUCCESS, with an empty list, so no recommendations
        // differs from a failure.
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped instead of failing the whole list.
                if (item == null) {
                    continue;
                }
                Singer singer = new Singer();
                // Absent fields fall back to 0 or empty strings; name, logo and pic go through
                // decode, while the count and status fields are kept as given.
                singer.setId(item.optLong("id", 0L));
                singer.setName(decode(item.optString("name", "")));
                singer.setLogo(decode(item.optString("logo", "")));
                singer.setPic(decode(item.optString("pic", "")));
                singer.setOnlineCnt(item.optString("onlinecnt", ""));
                singer.setLivestatus(item.optString("livestatus", ""));
                singer.setOwnerid(item.optString("ownerid", ""));
                singers.add(singer);
            }
        }
        SendNotice.SendNotice_onRecomendSingerLoad(RoomDefine.RequestStatus.SUCCESS, singers);
    }
}
