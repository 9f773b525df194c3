package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the music ranks of the category page ("MusicRank" items).
 */
public final class MusicRankListType implements JsonParser2<BookBean> {
    private static final MusicRankListType INSTANCE = new MusicRankListType();

    private MusicRankListType() {
    }

    public static MusicRankListType get() {
        return INSTANCE;
    }

    @Override
    public BookBean parse(JSONObject json) {
        return BookJsonUtils.readBook(json);
    }
}
