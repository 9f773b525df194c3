package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import java.util.List;

import org.json.JSONObject;

/**
 * The parser of categories (the category tabs and the cells of the category pages).
 */
public final class CategoryParser implements JsonParser2<CategoryBean> {
    private static final CategoryParser INSTANCE = new CategoryParser();

    private CategoryParser() {
    }

    public static CategoryParser getInstance() {
        return INSTANCE;
    }

    public static CategoryParser create() {
        return new CategoryParser();
    }

    /** The categories under key, each parsed by parser (see {@link BookJsonUtils#parseList}). */
    public static <T> List<T> parse(JSONObject json, String key, JsonParser2<T> parser) {
        return BookJsonUtils.parseList(json, key, parser);
    }

    @Override
    public CategoryBean parse(JSONObject json) {
        return BookJsonUtils.readCategory(json);
    }
}
