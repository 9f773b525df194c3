/*
 * Turns the JSON text of search answers into bean lists. Hot-word, word-list and suggestion
 * answers go through dataArray, which accepts the entries either as a top-level "data" array or as
 * "data.list"; album pages read "albumlist" or "abslist" at the root instead. Each parser builds a
 * fresh list, skips entries it cannot use instead of failing, and returns an empty list when the
 * expected array is absent; only text that is not a JSON object throws JSONException.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.bean.AlbumBean;
import cn.zenrevik.ixrovik.bean.ListenRecordBean;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the answers of the audiobook search: hot-word tabs, word lists, suggestions and album
 * results. A malformed answer throws JSONException.
 */
public final class SearchParser {

    private SearchParser() {
    }

    /** The hot-word tabs ({"data":[{"type","name","value"}]}). */
    public static List<TypedValueBean> parseHotWords(String json) throws JSONException {
        List<TypedValueBean> list = new ArrayList<>();
        // A null array (no usable "data") ends the loop at once, so the result is an empty list
        // rather than null.
        JSONArray array = dataArray(json);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            TypedValueBean bean = new TypedValueBean();
            // The type comes from "type", or from "tagId" when "type" is absent; with neither it
            // is 0.
            bean.setType(item.optInt("type", item.optInt("tagId")));
            bean.setName(item.optString("name"));
            bean.setValue(item.optString("value"));
            list.add(bean);
        }
        return list;
    }

    /**
     * A list of words ({"data":[{"name" or "word", "type", "url"}]}). A default list drops empty
     * words.
     */
    public static List<MediaItemBean> parseWords(String json, boolean defaultList) throws JSONException {
        List<MediaItemBean> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; array != null && i < array.length(); i++) {
            // opt rather than optJSONObject, because entries may be objects or bare values such as
            // plain strings, and a bare value becomes the word's name.
            Object raw = array.opt(i);
            MediaItemBean bean = new MediaItemBean();
            if (raw instanceof JSONObject) {
                JSONObject item = (JSONObject) raw;
                bean.setName2(item.optString("name", item.optString("word")));
                bean.setState(item.optInt("type"));
                bean.setUrl(item.optString("url"));
                bean.setId3(item.optLong("id"));
            } else if (raw != null) {
                bean.setName2(String.valueOf(raw));
            }
            // Only default lists drop entries whose name is empty; other lists keep them.
            if (defaultList && TextUtils.isEmpty(bean.getName2())) {
                continue;
            }
            // The index is the entry's position in the answer, not in the result, so dropped words
            // leave gaps: for ["a","","b"] as a default list the two beans get indexes 0 and 2.
            bean.setIndex(i);
            list.add(bean);
        }
        return list;
    }

    /** Books whose names match what was typed ({"data":[{"albumId","albumName","artist","img"}]}). */
    public static List<ListenRecordBean> parseSuggestions(String json, String keyword) throws JSONException {
        List<ListenRecordBean> list = new ArrayList<>();
        JSONArray array = dataArray(json);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ListenRecordBean bean = new ListenRecordBean();
            bean.setBookId(item.optLong("albumId", item.optLong("id")));
            // The name comes from "albumName", then "name", and when both are absent from the
            // keyword typed, so an unnamed suggestion is labelled by what was typed.
            bean.setBookName(item.optString("albumName", item.optString("name", keyword)));
            bean.setAuthor(item.optString("artist"));
            bean.setImgUrl(item.optString("img", item.optString("imgUrl")));
            list.add(bean);
        }
        return list;
    }

    /** The albums of a search page (the "albumlist", or "abslist" for other categories). */
    public static List<AlbumBean> parseAlbums(String json, String category, String keyword) throws JSONException {
        // Album pages are parsed from the root, not through dataArray; "albumlist" wins when both
        // arrays are present.
        JSONObject root = new JSONObject(json);
        JSONArray array = root.optJSONArray("albumlist");
        if (array == null) {
            array = root.optJSONArray("abslist");
        }
        List<AlbumBean> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            AlbumBean album = new AlbumBean();
            // The id is read twice, as text and as a number, from "albumid" or else "id".
            album.setId2(item.optString("albumid", item.optString("id")));
            album.setId(item.optLong("albumid", item.optLong("id")));
            album.setName(item.optString("name"));
            album.setTitle(item.optString("name"));
            album.setArtist(item.optString("artist"));
            album.setImgUrl(item.optString("img", item.optString("pic")));
            album.setDesc(item.optString("info"));
            album.setPlayCount(item.optLong("playcnt"));
            // Position is the index in the answer, so skipped entries leave gaps.
            album.setPosition(i);
            list.add(album);
        }
        return list;
    }

    /**
     * Returns null when "data" is neither an array nor an object holding a "list" array; callers
     * treat that as an empty answer.
     */
    private static JSONArray dataArray(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray array = root.optJSONArray("data");
        if (array == null) {
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                array = data.optJSONArray("list");
            }
        }
        return array;
    }
}
