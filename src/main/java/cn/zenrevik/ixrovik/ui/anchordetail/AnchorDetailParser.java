/*
 * Turns JSON responses into beans for the anchor detail screen: one anchor record with its
 * artists, tags and rich text blocks, a page of albums, and one artist's profile. Each method is
 * static and keeps no state. Fields are read with the opt getters, so absent keys fall back to 0
 * or an empty string. Text that is not a JSON object makes the constructor throw. The presenter
 * calls these from its loader parse callbacks.
 */
package cn.zenrevik.ixrovik.ui.anchordetail;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.bean.RichTextItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorDetailParser {
    public static Album parseAnchorInfo(String json) throws Exception {
        Album album = new Album();

        JSONObject root = new JSONObject(json);

        // The response must carry a "data" object; without one, the first read below throws a
        // NullPointerException, which leaves the method the same way a parse error does.
        JSONObject data = root.optJSONObject("data");
        album.setComCount(data.optInt("com_cnt"));
        album.setDanmuCount(data.optLong("danmu_cnt"));
        album.setListenerCount(data.optLong("listener_cnt"));
        album.setImageUrl(data.optString("pic"));
        album.setName(data.optString("name"));

        JSONArray artists = data.optJSONArray("artists");

        // A missing "artists" array leaves setArtists uncalled rather than setting an empty list;
        // an entry that is not an object makes getJSONObject throw.
        if (artists != null) {
            List<ArtistInfo> artistInfoList = new ArrayList<>();

            for (int i = 0; i < artists.length(); i++) {
                JSONObject jsonObject = artists.getJSONObject(i);

                ArtistInfo artistInfo = new ArtistInfo();
                artistInfo.setId(jsonObject.optLong("artist_id"));
                artistInfo.setName(jsonObject.optString("artist_name"));
                artistInfo.setImageUrl(jsonObject.optString("artist_pic"));

                artistInfoList.add(artistInfo);
            }

            album.setArtists(artistInfoList);
        }

        // Tags come from the "zb_tag" array, and every field, including the id, is kept as a
        // string.
        JSONArray tags = data.optJSONArray("zb_tag");

        if (tags != null) {
            List<Tag> tagList = new ArrayList<>();

            for (int i = 0; i < tags.length(); i++) {
                JSONObject jsonObject = tags.optJSONObject(i);
                Tag tag = new Tag();
                tag.setId(jsonObject.optString("id"));
                tag.setName(jsonObject.optString("name"));
                tag.setType(jsonObject.optString("type"));
                tag.setUrl(jsonObject.optString("url"));
                tagList.add(tag);
            }

            album.setTags(tagList);
        }

        // Each "richtext" entry becomes one item carrying its text, type, link and a style of
        // bottom margin, height and width.
        JSONArray jsonArray = data.optJSONArray("richtext");

        if (jsonArray != null) {
            List<RichTextItem> list = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                RichTextItem richTextItem = new RichTextItem();
                richTextItem.setContext(jsonObject.optString("context"));
                richTextItem.setType(jsonObject.optString("type"));
                richTextItem.setUrl(jsonObject.optString("url"));

                RichTextItem.ItemStyle itemStyle = new RichTextItem.ItemStyle();

                // Each rich text item is read with its "styles" object, or an empty one when it has
                // none. Any dimension missing from it reads as 0.
                JSONObject style = jsonObject.optJSONObject("styles");
                if (style == null) style = new JSONObject();
                itemStyle.setMarginBottom(style.optInt("marginBottom"));
                itemStyle.setHeight(style.optInt("height"));
                itemStyle.setWidth(style.optInt("width"));

                richTextItem.setStyle(itemStyle);

                list.add(richTextItem);
            }

            album.setRichTexts(list);
        }

        return album;
    }

    /**
     * Reads the "albumlist" array into album beans in response order.
     */
    public static List<AlbumInfo> parseAlbums(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONArray albumlist = root.optJSONArray("albumlist");

        // Null, not an empty list, is returned when the array is missing or has no entries; the
        // presenter treats that as nothing to show on the first page and as the end of the list on
        // later pages.
        if (albumlist != null && albumlist.length() > 0) {
            List<AlbumInfo> albumInfoList = new ArrayList<>();

            for (int i = 0; i < albumlist.length(); i++) {
                JSONObject jsonObject = albumlist.optJSONObject(i);

                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.payFlag = jsonObject.optInt("PAY");
                albumInfo.setCreateTime(jsonObject.optLong("artistid"));
                albumInfo.setArtist(jsonObject.optString("artist"));
                albumInfo.setDetailUrl(jsonObject.optString("company"));
                albumInfo.setId(jsonObject.optLong("id"));
                albumInfo.setImageUrl(jsonObject.optString("img"));
                // Strips literal "<br>" markers from the description; replaceAll treats the
                // argument as a regex, and this one matches the text exactly as written.
                albumInfo.setDescription(jsonObject.optString("info").replaceAll("<br>", ""));
                albumInfo.setName(jsonObject.optString("name"));
                albumInfo.setIsNew(jsonObject.optString("new"));
                albumInfo.setPublish(jsonObject.optString("pub"));
                albumInfo.setTrackCount(jsonObject.optString("musiccnt"));
                albumInfo.setLastUpdate(jsonObject.optLong("favcnt"));
                albumInfo.setListenCnt(jsonObject.optLong("listencnt"));

                albumInfoList.add(albumInfo);
            }

            return albumInfoList;
        } else {
            return null;
        }
    }

    /**
     * Reads an artist profile: "big_pic" becomes the main image and "pic" the small one. As in
     * parseAnchorInfo, a response without "data" throws.
     */
    public static ArtistInfo parseArtist(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");

        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setName(data.optString("name"));
        artistInfo.setDescription(data.optString("desc"));
        artistInfo.setImageUrl(data.optString("big_pic"));
        artistInfo.setSmallImageUrl(data.optString("pic"));

        return artistInfo;
    }
}
