package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.BookMenuBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the book menus of the book menu page.
 */
public final class BookMenuParser implements JsonParser2<BookMenuBean> {

    private BookMenuParser() {
    }

    public static BookMenuParser create() {
        return new BookMenuParser();
    }

    @Override
    public BookMenuBean parse(JSONObject json) {
        return BookJsonUtils.readBookMenu(json);
    }
}
