package cn.zenrevik.ui.discover.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.DefaultSection;
import cn.zenrevik.base.bean.online.ExtMvInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the video feed ("discover") answers.
 *
 * <p>A feed answer: {"code":200, "msg":…, "data":{"list":[feed…]}} ("data" may also be the list
 * itself). A feed: "id", "digest" (15 song, 7 MV, 74 outside video, 69 editor's video, 122 short
 * video, 97 video ad), "title", "name", "artist", "album", "rid", "pic", "desc", "duration",
 * "source", "comment_cnt", "play_cnt", "update_time", "url", "width", "height", and for videos
 * "data":[{"url", "definition", "size"}] (the playable files). Each feed keeps its own JSON
 * ({@link BaseQukuItem#setFeedJson}), so it can be stored and read back with
 * {@link #parserChilds(JSONObject)}.
 */
public final class DiscoverParser {

    public static final String DIGEST_SONG = "15";
    public static final String DIGEST_MV = "7";
    public static final String DIGEST_EXT_MV = "74";
    public static final String DIGEST_FEED_PGC = "69";
    public static final String DIGEST_SHORT_VIDEO = "122";
    public static final String DIGEST_VIDEO_AD = "97";

    private DiscoverParser() {
    }

    /**
     * A feed page; the root's code and message come from the answer. Text that is no json object
     * throws; a json answer of unexpected shape gives a root with code -1.
     */
    public static OnlineRootInfo parser(String json) throws JSONException {
        OnlineRootInfo root = new OnlineRootInfo();
        try {
            JSONObject obj = new JSONObject(json);
            root.setCode(obj.optInt("code", obj.optInt("status", OnlineRootInfo.CODE_OK)));
            root.setMessage(obj.optString("msg"));
            BaseOnlineSection section = new DefaultSection();
            for (BaseQukuItem item : parseList(listOf(obj))) {
                section.add(item);
            }
            root.addSection(section);
            root.setTotal(obj.optInt("total", section.getItems().size()));
        } catch (RuntimeException e) {
            root.setCode(-1);
            root.setMessage("bad feed answer: " + e.getMessage());
        }
        return root;
    }

    /** One feed, as {@link #parser(String)} reads it or as it was stored. */
    public static BaseQukuItem parserChilds(JSONObject feed) {
        String digest = feed.optString("digest");
        BaseQukuItem item;
        if (DIGEST_SONG.equals(digest)) {
            item = readMusic(new MusicInfo(BaseQukuItem.TYPE_MUSIC), feed);
        } else if (isVideo(digest) || feed.has("data")) {
            item = parserExtMvInfo(feed);
        } else {
            item = new BaseQukuItem(feed.optString("type", BaseQukuItem.TYPE_BASE));
            readCommon(item, feed);
        }
        item.setDigest(digest);
        item.setFeedJson(feed.toString());
        return item;
    }

    /** A video feed with its playable files. */
    public static ExtMvInfo parserExtMvInfo(JSONObject video) {
        ExtMvInfo info = new ExtMvInfo();
        readMusic(info, video);
        info.setDigest(video.optString("digest", DIGEST_EXT_MV));
        info.setVideoWidth(video.optInt("width"));
        info.setVideoHeight(video.optInt("height"));
        JSONArray files = video.optJSONArray("data");
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.optJSONObject(i);
                if (f == null) {
                    continue;
                }
                ExtMvInfo.ExtMvUrl url = new ExtMvInfo.ExtMvUrl();
                url.setUrl(f.optString("url"));
                url.setDefinition(f.optInt("definition"));
                url.setSize(f.optLong("size"));
                info.addExtMvUrl(url);
            }
        }
        info.setFeedJson(video.toString());
        return info;
    }

    /** The song that goes with a video: {"code":200, "data":{song}}; null when there is none. */
    public static MusicInfo parserMvSimilarMusic(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optInt("code", 200) != 200) {
                return null;
            }
            JSONObject data = obj.optJSONObject("data");
            if (data == null || data.optLong("rid", data.optLong("id")) <= 0) {
                return null;
            }
            MusicInfo info = readMusic(new MusicInfo(BaseQukuItem.TYPE_MUSIC), data);
            info.setFeedJson(data.toString());
            return info;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** The videos like a video: a feed answer; null when it failed. */
    public static List<BaseQukuItem> parserMvSimilarVideo(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optInt("code", 200) != 200) {
                return null;
            }
            return parseList(listOf(obj));
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    private static boolean isVideo(String digest) {
        return DIGEST_MV.equals(digest) || DIGEST_EXT_MV.equals(digest) || DIGEST_FEED_PGC.equals(digest)
                || DIGEST_SHORT_VIDEO.equals(digest) || DIGEST_VIDEO_AD.equals(digest);
    }

    private static JSONArray listOf(JSONObject answer) {
        JSONArray list = answer.optJSONArray("data");
        if (list == null) {
            JSONObject data = answer.optJSONObject("data");
            list = data != null ? data.optJSONArray("list") : answer.optJSONArray("list");
        }
        return list;
    }

    private static List<BaseQukuItem> parseList(JSONArray list) {
        List<BaseQukuItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject feed = list.optJSONObject(i);
            if (feed != null) {
                items.add(parserChilds(feed));
            }
        }
        return items;
    }

    private static void readCommon(BaseQukuItem item, JSONObject feed) {
        item.setId(feed.optString("id"));
        String title = feed.optString("title");
        String name = feed.optString("name", title);
        item.setName(name);
        item.setFeedTitle(TextUtils.isEmpty(title) ? name : title);
        item.setImageUrl(feed.optString("pic"));
        item.setDescription(feed.optString("desc"));
        item.setUrl(feed.optString("url"));
        item.setSourceType(feed.optString("source"));
        item.setCommentCnt(feed.optInt("comment_cnt"));
        item.setUpdateTime(feed.optString("update_time"));
    }

    private static <T extends MusicInfo> T readMusic(T info, JSONObject feed) {
        readCommon(info, feed);
        long rid = feed.optLong("rid", feed.optLong("id"));
        info.setRid(rid);
        info.setArtist(feed.optString("artist"));
        info.setAlbum(feed.optString("album"));
        info.setDuration(feed.optInt("duration"));
        info.setImageUrl(feed.optString("pic"));
        return info;
    }
}
