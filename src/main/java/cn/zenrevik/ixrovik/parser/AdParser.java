package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.AdvertBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the adverts of a book detail answer ("ad" "list" items).
 */
public final class AdParser implements JsonParser2<AdvertBean> {
    private static final AdParser INSTANCE = new AdParser();

    private AdParser() {
    }

    public static AdParser getInstance() {
        return INSTANCE;
    }

    @Override
    public AdvertBean parse(JSONObject json) {
        return BookJsonUtils.readAdvert(json);
    }
}
