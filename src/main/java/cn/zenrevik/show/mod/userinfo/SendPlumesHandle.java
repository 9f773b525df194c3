/*
 * Reads the flowers left after a gift of flowers into a list of Plume, one per kind. Both paths
 * report a non-null list through SendNotice_Plume.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.base.bean.Plume.Plume;
import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the answer to giving flowers: the flowers left, by kind. */
public class SendPlumesHandle extends BaseResultHandler {
    @Override
    protected void handleError() {
        // A failed request reports an empty list, the same as an accepted reply with no plumes.
        SendNotice.SendNotice_Plume(new ArrayList<Plume>());
    }

    @Override
    protected void handleResult(JSONObject json) {
        ArrayList<Plume> plumes = new ArrayList<Plume>();
        // A rejected reply is handled like one without a plumes array, so it also yields an empty
        // list.
        JSONArray array = isOk(json) ? json.optJSONArray("plumes") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    // Entries that are not objects are skipped.
                    continue;
                }
                Plume plume = new Plume();
                plume.setType(item.optString("type", ""));
                // A missing cnt becomes "0" rather than empty text.
                plume.setCount(item.optString("cnt", "0"));
                plumes.add(plume);
            }
        }
        SendNotice.SendNotice_Plume(plumes);
    }
}
