package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * Parsers of books.
 */
public final class BookParser {

    /** A book of the service answers (a book detail, or a related book). */
    public static final JsonParser2<BookBean> Network = new JsonParser2<BookBean>() {
        @Override
        public BookBean parse(JSONObject json) {
            return BookJsonUtils.readBook(json);
        }
    };

    private BookParser() {
    }
}
