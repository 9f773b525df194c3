package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Where a chapter's JSON comes from, each with its parser: a web or Weex page, the book detail
 * answer of the service, or the music info answer of the api.
 */
public enum DataSource implements JsonParser2<ChapterBean> {
    /** A chapter a web or Weex page hands over ("musicList" items). */
    WEB {
        @Override
        public ChapterBean parse(JSONObject json) {
            ChapterBean c = BookJsonUtils.readChapter(json);
            c.fromType = 2;
            if (c.coverImg.length() > 0 && c.coverImg.startsWith("//")) {
                c.coverImg = "http:" + c.coverImg;
                c.coverUrl = c.coverImg;
                c.bookImgUrl = c.coverImg;
            }
            return c;
        }
    },
    /** A chapter of the book detail answer ("Chapters" items). */
    Network {
        @Override
        public ChapterBean parse(JSONObject json) {
            return BookJsonUtils.readChapter(json);
        }
    },
    /** The "data" object of the music info answer. */
    LIST2 {
        @Override
        public ChapterBean parse(JSONObject json) {
            return json == null ? null : BookJsonUtils.readChapter(json);
        }
    }
}
