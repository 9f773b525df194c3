package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses the book lists of the category and recommendation pages.
 */
public final class BookListParser {

    private BookListParser() {
    }

    /** The items under key, each parsed by parser (see {@link BookJsonUtils#parseList}). */
    public static <T> List<T> parseList(JSONObject json, String key, JsonParser2<T> parser) {
        return BookJsonUtils.parseList(json, key, parser);
    }

    public static <T> List<T> parse(JSONObject json, String key, JsonParser2<T> parser) {
        return parseList(json, key, parser);
    }
}
