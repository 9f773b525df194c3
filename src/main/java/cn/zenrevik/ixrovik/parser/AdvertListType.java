/*
 * Turns each home page advert panel object into an AdvertBean through one shared instance from
 * get(), leaving the field reading to BookJsonUtils.readAdvert, just as AdParser does.
 */
package cn.zenrevik.ixrovik.parser;

import cn.zenrevik.ixrovik.bean.AdvertBean;
import cn.zenrevik.ixrovik.cyan.comment.api.parser.JsonParser2;

import org.json.JSONObject;

/**
 * The parser of the advert panel entries of the home page.
 */
public final class AdvertListType implements JsonParser2<AdvertBean> {
    private static final AdvertListType INSTANCE = new AdvertListType();

    private AdvertListType() {
    }

    public static AdvertListType get() {
        return INSTANCE;
    }

    @Override
    public AdvertBean parse(JSONObject json) {
        return BookJsonUtils.readAdvert(json);
    }
}
