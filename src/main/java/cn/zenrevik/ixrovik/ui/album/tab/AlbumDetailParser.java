/*
 * Turns a JSON album detail response into an Album, filling the Album given to the constructor or
 * a new one when none was given. parse reads the "data" object and copies its counts, picture,
 * name, corner picture and evaluate count straight onto the album. It builds the artist, tag and
 * rich-text lists only when their arrays are present, so a missing array leaves the album's
 * earlier list untouched. Rank data reuses the id already on the album, because the response's id
 * is never read here, and the score is rounded to one decimal place.
 */
package cn.zenrevik.ixrovik.ui.album.tab;

import cn.zenrevik.base.bean.Tag;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.module.album.bean.RichTextItem;
import cn.zenrevik.ixrovik.module.detail.net.ResponseParser;
import cn.zenrevik.ixrovik.module.rank.bean.RankData;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailParser implements ResponseParser<Album> {
    /**
     * Filled in place and returned; when the constructor got null, the first parse creates it and
     * later calls reuse that same instance.
     */
    private Album album;

    public AlbumDetailParser(Album album) {
        this.album = album;
    }

    @Override
    public Album parse(String data) throws Exception {
        if (album == null) {
            album = new Album();
        }
        JSONObject json = new JSONObject(data);
        // If the response has no "data" object, jData is null and the next call throws, so parse
        // fails with an exception rather than returning a partial album.
        JSONObject jData = json.optJSONObject("data");

        // The opt getters give 0 for a missing number and an empty string for a missing string, so
        // every scalar setter below runs and overwrites any value the album already held.
        int comCnt = jData.optInt("com_cnt");
        album.setCommentCount(comCnt);

        long danmuCnt = jData.optLong("danmu_cnt");
        album.setDanmuCount(danmuCnt);

        long listenerCnt = jData.optLong("listener_cnt");
        album.setListenerCount(listenerCnt);

        String pic = jData.optString("pic");
        album.setImageUrl(pic);

        String name = jData.optString("name");
        album.setName(name);

        JSONArray jArr = jData.optJSONArray("artists");
        if (jArr != null) {
            ArrayList<ArtistInfo> artistInfoList = new ArrayList<>();
            // Entries that are not JSON objects are skipped, so the artist list can be shorter
            // than the array.
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject itemObj = jArr.optJSONObject(i);
                if (itemObj != null) {
                    ArtistInfo artistInfo = new ArtistInfo();
                    long artistID = itemObj.optLong("artist_id");
                    artistInfo.setId(artistID);
                    String artistName = itemObj.optString("artist_name");
                    artistInfo.setName(artistName);
                    String albumPic = itemObj.optString("artist_pic");
                    artistInfo.setImageUrl(albumPic);
                    artistInfoList.add(artistInfo);
                }
            }
            album.setArtists(artistInfoList);
        }
        JSONArray zbTagArr = jData.optJSONArray("zb_tag");
        if (zbTagArr != null) {
            ArrayList<Tag> tagList = new ArrayList<>();
            for (int i = 0; i < zbTagArr.length(); i++) {
                JSONObject itemObj = zbTagArr.optJSONObject(i);
                if (itemObj != null) {
                    Tag tag = new Tag();
                    tag.setId(itemObj.optString("id"));
                    tag.setName(itemObj.optString("name"));
                    tag.setType(itemObj.optString("type"));
                    tag.setScheme(itemObj.optString("scheme"));
                    tagList.add(tag);
                }
            }
            album.setTags(tagList);
        }

        JSONArray richTextArr = jData.optJSONArray("richtext");
        if (richTextArr != null) {
            ArrayList<RichTextItem> richTextItems = new ArrayList<>();
            for (int i = 0; i < richTextArr.length(); i++) {
                JSONObject itemObj = richTextArr.optJSONObject(i);
                if (itemObj != null) {
                    RichTextItem item = new RichTextItem();
                    item.setContext(itemObj.optString("context"));
                    item.setType(itemObj.optString("type"));
                    item.setUrl(itemObj.optString("url"));
                    RichTextItem.ItemStyle style = new RichTextItem.ItemStyle();
                    JSONObject stylesObj = itemObj.optJSONObject("styles");
                    // An item without a styles object is dropped entirely, not just left unstyled:
                    // three entries where one lacks styles yield a list of two items.
                    if (stylesObj != null) {
                        int marginBottom = stylesObj.optInt("marginBottom");
                        int height = stylesObj.optInt("height");
                        int width = stylesObj.optInt("width");
                        style.setMarginBottom(marginBottom);
                        style.setHeight(height);
                        style.setWidth(width);
                        item.setStyle(style);
                        richTextItems.add(item);
                    }
                }
            }
            album.setRichTexts(richTextItems);
        }
        String cornerPic = jData.optString("cornerpic");
        album.setCornerPic(cornerPic);

        JSONObject rankDataObj = jData.optJSONObject("rank_data");
        if (rankDataObj != null) {
            RankData rankData = new RankData();
            rankData.setRankUrl(rankDataObj.optString("rankUrl"));
            rankData.setTabName(rankDataObj.optString("tabName"));
            // The id comes from the album before parsing, so a freshly created Album carries
            // whatever default id it starts with.
            rankData.setAlbumId(album.getId());
            album.setRankData(rankData);
        }
        try {
            // A missing album_score gives NaN, and new BigDecimal(NaN) throws
            // NumberFormatException; the catch then leaves the previous score unchanged.
            double albumScore = jData.optDouble("album_score");
            BigDecimal bdBigDecimal = new BigDecimal(albumScore);
            // new BigDecimal(double) keeps the exact binary value, so 4.25 becomes 4.3, but 0.15,
            // stored as slightly below 0.15, becomes 0.1.
            albumScore = bdBigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            album.setScore((float) albumScore);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int evaluateCnt = jData.optInt("evaluate_cnt");
        album.setEvaluateCount(evaluateCnt);

        return album;
    }
}
