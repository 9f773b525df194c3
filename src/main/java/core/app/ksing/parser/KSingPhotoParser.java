package core.app.ksing.parser;

import cn.zenrevik.sing.bean.KSingPhoto;
import cn.zenrevik.sing.bean.KSingPhotosWithHeadInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a page of a user's album:
 * {"total":12,"headPhotoId":3,"list":[{"photoId":3,"url":"...","thumbUrl":"..."}, ...]}.
 * "total" defaults to the size of the list, "headPhotoId" to -1 and "thumbUrl" to the url.
 */
public final class KSingPhotoParser {

    private KSingPhotoParser() {
    }

    /** Throws JSONException when the text is not a JSON object. */
    public static KSingPhotosWithHeadInfo parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        KSingPhotosWithHeadInfo info = new KSingPhotosWithHeadInfo();
        List<KSingPhoto> photos = new ArrayList<KSingPhoto>();
        JSONArray list = root.optJSONArray("list");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String url = item.optString("url", "");
                photos.add(new KSingPhoto(item.optLong("photoId", item.optLong("id", 0L)), url,
                        item.optString("thumbUrl", url)));
            }
        }
        info.photos = photos;
        info.headerId = root.optLong("headPhotoId", -1L);
        info.totalNum = root.optInt("total", photos.size());
        return info;
    }
}
