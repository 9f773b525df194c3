package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the books of list answers (new books, search results, recommendations).
 */
public enum DataSourceType implements JsonParser2<BookBean> {
    Network {
        @Override
        public BookBean parse(JSONObject json) {
            return BookJsonUtils.readBook(json);
        }
    }
}
