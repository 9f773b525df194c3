package cn.zenrevik.ui.attention;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.online.parser.pattern.IParser;
import cn.zenrevik.ui.online.parser.pattern.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the artist answers of the attention service: the recommended artists and the artists a
 * user follows. The artists sit in an array named "artistlist", "list", "artists" or "data".
 */
public final class ArtistAttentionParseUtil {
    private static final String[] LIST_KEYS = {"artistlist", "list", "artists", "data"};

    private ArtistAttentionParseUtil() {
    }

    private static JSONObject root(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private static List<ArtistInfo> parseArtists(JSONObject root) {
        List<ArtistInfo> result = new ArrayList<ArtistInfo>();
        if (root == null) {
            return result;
        }
        JSONArray array = null;
        for (String key : LIST_KEYS) {
            array = root.optJSONArray(key);
            if (array != null) {
                break;
            }
        }
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            IParser<JSONObject> parser = new JsonParser();
            parser.setParser(item);
            result.add(OnlineParser.getArtistInfo(parser));
        }
        return result;
    }

    /** The artists of the answer; empty for an unreadable one. */
    public static List<ArtistInfo> parseArtistInfoList(String json) {
        return parseArtists(root(json));
    }

    /** The artists of the answer as one list section, with the total the server gave. */
    public static OnlineRootInfo parseArtistListRootInfo(String json) {
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        JSONObject root = root(json);
        List<ArtistInfo> artists = parseArtists(root);
        if (artists.isEmpty()) {
            return rootInfo;
        }
        OnlineList section = new OnlineList();
        for (ArtistInfo artist : artists) {
            section.add(artist);
        }
        int total = root.optInt("total", artists.size());
        section.setTotal(total);
        rootInfo.setTotal(total);
        rootInfo.addSection(section);
        return rootInfo;
    }
}
