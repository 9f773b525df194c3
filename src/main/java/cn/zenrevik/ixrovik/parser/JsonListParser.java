package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses a list of a category answer.
 */
public final class JsonListParser {

    private JsonListParser() {
    }

    /** The items under key, each parsed by parser (see {@link BookJsonUtils#parseList}). */
    public static <T> List<T> parseList(JSONObject json, String key, JsonParser2<T> parser) {
        return BookJsonUtils.parseList(json, key, parser);
    }
}
