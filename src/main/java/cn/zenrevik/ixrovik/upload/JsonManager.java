package cn.zenrevik.ixrovik.upload;

import cn.zenrevik.ixrovik.cache.CacheManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the upload list as the JSON {@link UploadBeanParser} reads, and reads the list saved for
 * a user from the cache category {@link #CACHE_CATEGORY}.
 */
public class JsonManager {
    /** Cache category of the saved upload lists, one entry per user id. */
    public static final String CACHE_CATEGORY = "UPLOAD_CACHE";

    private static final JsonManager INSTANCE = new JsonManager();

    private JsonManager() {
    }

    public static JsonManager getInstance() {
        return INSTANCE;
    }

    /** The upload list saved under tag (a user id), or "" when none is. */
    public String getJsonByTag(String tag) {
        if (tag == null) {
            return "";
        }
        String json = CacheManager.getInstance().getString(CACHE_CATEGORY, tag);
        return json == null ? "" : json;
    }

    /** bean as JSON: "uid" and "ablums", each album with its "chapters"; "" for null. */
    public static String object2Json(UploadBean bean) {
        if (bean == null) {
            return "";
        }
        try {
            JSONObject root = new JSONObject();
            root.put("uid", str(bean.getUid()));
            JSONArray albums = new JSONArray();
            for (UploadBean.Ablum a : bean.getAblums()) {
                JSONObject album = new JSONObject();
                album.put("ablumid", str(a.getAblumid()));
                album.put("name", str(a.getName()));
                album.put("author", str(a.getAuthor()));
                album.put("imageurl", str(a.getImageurl()));
                album.put("talker", str(a.getTalker()));
                album.put("ablumDescription", str(a.getAblumDescription()));
                JSONArray chapters = new JSONArray();
                for (UploadBean.Chapter c : a.getChapters()) {
                    JSONObject chapter = new JSONObject();
                    chapter.put("cid", str(c.getCid()));
                    chapter.put("filepath", str(c.getFilepath()));
                    chapter.put("name", str(c.getName()));
                    chapter.put("msg", str(c.getMsg()));
                    chapter.put("status", str(c.getStatus()));
                    chapter.put("upTime", str(c.getUpTime()));
                    chapters.put(chapter);
                }
                album.put("chapters", chapters);
                albums.put(album);
            }
            root.put("ablums", albums);
            return root.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
