package cn.zenrevik.show.base.bean.audiolive;

import cn.zenrevik.show.netrunner.NetRequestBaseResult;
import org.json.JSONObject;

/**
 * The reply of a voice-channel key request: the key to join (or renew) the channel with.
 */
public class ChannelKeyResult extends NetRequestBaseResult {
    public String key;

    @Override
    protected void doParse(Object result) {
        JSONObject json = (JSONObject) result;
        key = getStringFromJson(json, "key");
    }
}
