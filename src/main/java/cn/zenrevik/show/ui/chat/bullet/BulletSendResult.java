package cn.zenrevik.show.ui.chat.bullet;

import org.json.JSONException;
import org.json.JSONObject;

import cn.zenrevik.show.netrunner.NetRequestBaseResult;

/**
 * Reply to a paid bullet message: the status and the coins left ("coin").
 */
public class BulletSendResult extends NetRequestBaseResult {

    private String money = "";

    @Override
    protected void doParse(Object result) throws JSONException {
        if (result instanceof JSONObject) {
            money = ((JSONObject) result).optString("coin", "");
        }
    }

    /** Show coins left after the message was paid. */
    public String getMoney() {
        return money;
    }
}
