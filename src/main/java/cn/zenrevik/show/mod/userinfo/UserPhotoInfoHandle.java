/*
 * Appends a user's photo entries, each passed through decode, to a list and reports that list
 * through SendNotice. The list is the one given at construction, or a new one when null was given,
 * so a caller's list is filled in place.
 */
package cn.zenrevik.show.mod.userinfo;

import cn.zenrevik.show.mod.room.BaseResultHandler;
import cn.zenrevik.show.mod.room.SendNotice;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the photos of a user (into the list given, when one is). */
public class UserPhotoInfoHandle extends BaseResultHandler {
    private final List<String> photos;

    public UserPhotoInfoHandle(List<String> photos) {
        // Guarding against null here lets handleResult add entries without checking.
        this.photos = photos != null ? photos : new ArrayList<String>();
    }

    @Override
    protected void handleError() {
        SendNotice.SendNotice_onGetUserPhotoInfoFinish(false, null, null);
    }

    @Override
    protected void handleResult(JSONObject json) {
        if (!isOk(json)) {
            // On rejection the list is neither changed nor passed on.
            SendNotice.SendNotice_onGetUserPhotoInfoFinish(false, null, message(json));
            return;
        }
        JSONArray array = json.optJSONArray("photos");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries are appended without clearing first, so the list keeps whatever it
                // already held.
                photos.add(decode(array.optString(i)));
            }
        }
        SendNotice.SendNotice_onGetUserPhotoInfoFinish(true, photos, message(json));
    }
}
