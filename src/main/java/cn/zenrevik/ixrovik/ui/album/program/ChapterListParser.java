/*
 * Parses one page of chapters from JSON, reading the "data" object when it is present and the root
 * otherwise. The list key is "musiclist" if that field exists and "list" if not, and each entry is
 * read with the book JSON chapter reader.
 */
package cn.zenrevik.ixrovik.ui.album.program;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Parses a page of an album's chapters (the album info answer: "musiclist" and "total", possibly
 * under "data").
 */
public class ChapterListParser {

    public AlbumPageResult<List<ChapterBean>> parse(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            data = root;
        }
        String key = data.has("musiclist") ? "musiclist" : "list";
        List<ChapterBean> chapters = BookJsonUtils.parseChapterList(data, key, new JsonParser2<ChapterBean>() {
            @Override
            public ChapterBean parse(JSONObject item) {
                return BookJsonUtils.readChapter(item);
            }
        });
        AlbumPageResult<List<ChapterBean>> result = new AlbumPageResult<>();
        result.setData(chapters);
        // The total falls back in order: "total", then "songnum", then the number of chapters
        // parsed. For example, a page with neither field and 50 chapters reports 50.
        result.setTotal(data.optInt("total", data.optInt("songnum", chapters.size())));
        return result;
    }
}
