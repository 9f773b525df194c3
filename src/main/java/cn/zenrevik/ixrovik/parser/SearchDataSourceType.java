package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the chapters of a search answer ("chapterlist" items).
 */
public enum SearchDataSourceType implements JsonParser2<ChapterBean> {
    Network4Search {
        @Override
        public ChapterBean parse(JSONObject json) {
            return BookJsonUtils.readChapter(json);
        }
    }
}
