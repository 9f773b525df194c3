/*
 * Turns one page of a similar-album JSON response into an AlbumPageResult holding the reported
 * total and one Album per entry of data.albumList, kept in array order. The fragment parses every
 * page with it but keeps the total only from the first.
 */
package cn.zenrevik.ixrovik.ui.album.recommend;

import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.album.program.AlbumPageResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推荐专辑列表的分页数据
 */
public class AlbumPageParser {

    /**
     * Expects a data object holding an albumList array. Missing fields inside an entry fall back
     * to the org.json defaults, 0 for numbers and an empty string for text.
     */
    public static AlbumPageResult<List<Album>> parseAlbumPage(String json) throws JSONException {
        AlbumPageResult<List<Album>> result = new AlbumPageResult<>();
        List<Album> albums = new ArrayList<>();

        JSONObject full = new JSONObject(json);
        JSONObject data = full.optJSONObject("data");
        result.setTotal(data.optInt("total"));

        JSONArray albumList = data.optJSONArray("albumList");
        for (int i = 0; i < albumList.length(); i++) {
            Album album = new Album();
            JSONObject info = albumList.getJSONObject(i);
            album.setId(info.optLong("albumId"));
            album.setImageUrl(info.optString("albumImg"));
            album.setName(info.optString("albumName"));
            album.setDescription(info.optString("albumTitle"));
            album.setPlayCount(info.optLong("playCnt"));
            album.setSubscriberCount(info.optInt("subTotal"));
            album.setProgramCount(info.optInt("songTotal"));
            // Only an isSub of exactly 1 marks the album subscribed; 0, a missing key or any other
            // number leaves it unsubscribed.
            int isSubscribed = info.optInt("isSub");
            album.setSubscribed(isSubscribed == 1);
            albums.add(album);
        }
        result.setData(albums);
        return result;
    }

}
