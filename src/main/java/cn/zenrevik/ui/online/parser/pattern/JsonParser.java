/*
 * Adapts an org.json object to the IParser interface so the shared builders can read fields
 * without knowing the source format; setParser must be called before any getter.
 */
package cn.zenrevik.ui.online.parser.pattern;

import cn.zenrevik.base.utils.BitmapChecker;

import org.json.JSONObject;

public class JsonParser implements IParser<JSONObject> {

    private JSONObject mJsonObj;

    private final String ERROR_MSG = "JSONObject 不能为null";

    @Override
    public void setParser(JSONObject jsonObj) {
        this.mJsonObj = jsonObj;
    }

    @Override
    public int getDefaultInteger(String key, int defValue) {
        if (mJsonObj == null) {
            BitmapChecker.check(false, ERROR_MSG);
        }
        // optInt returns defValue both when the key is absent and when its value cannot be read as
        // a number.
        return mJsonObj.optInt(key, defValue);
    }

    @Override
    public long getDefaultLongValue(String key, Long defValue) {
        if (mJsonObj == null) {
            BitmapChecker.check(false, ERROR_MSG);
        }
        // defValue is a boxed Long that is unboxed here, so callers must pass a non-null value.
        return mJsonObj.optLong(key, defValue);
    }

    @Override
    public String getStrValue(String key) {
        if (mJsonObj == null) {
            BitmapChecker.check(false, ERROR_MSG);
        }
        return mJsonObj.optString(key, "");
    }
}
