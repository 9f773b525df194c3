package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the books of the ranking lists (each with its rank value).
 */
public final class TopListSource implements JsonParser2<BookBean> {
    private static final TopListSource INSTANCE = new TopListSource();

    private TopListSource() {
    }

    public static TopListSource getInstance() {
        return INSTANCE;
    }

    public static TopListSource get() {
        return INSTANCE;
    }

    @Override
    public BookBean parse(JSONObject json) {
        return BookJsonUtils.readBook(json);
    }
}
