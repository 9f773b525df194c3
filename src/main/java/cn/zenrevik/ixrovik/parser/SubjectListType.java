package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the subjects (topic book lists) of the home page ("Subject" items).
 */
public final class SubjectListType implements JsonParser2<BookBean> {
    private static final SubjectListType INSTANCE = new SubjectListType();

    private SubjectListType() {
    }

    public static SubjectListType get() {
        return INSTANCE;
    }

    @Override
    public BookBean parse(JSONObject json) {
        return BookJsonUtils.readBook(json);
    }
}
