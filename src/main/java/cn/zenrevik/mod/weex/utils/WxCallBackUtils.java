/*
 * Sends results back to Weex JavaScript in two ways: as global events fired on an SDK instance, or
 * as one-shot JSCallback invocations that carry WxDataUtil's status maps. Every method does
 * nothing when its instance or callback is null.
 */
package cn.zenrevik.mod.weex.utils;

import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

public class WxCallBackUtils {

    /**
     * 全局生命事件回调js
     */
    public static void globalLifeCallBack(WXSDKInstance wxsdkInstance, String eventName, String type) {
        if (wxsdkInstance == null) {
            return;
        }
        // A null or empty type fires the event with no payload. Otherwise the payload is {"type":
        // type}.
        if (TextUtils.isEmpty(type)) {
            wxsdkInstance.fireGlobalEventCallback(eventName, null);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("type", type);
            wxsdkInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    /**
     * 全局生命事件回调js
     */
    public static void globalLifeCallBack(WXSDKInstance wxsdkInstance, String eventName, int type) {
        if (wxsdkInstance == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Unlike the String overload, the number is sent under the key "index".
        params.put("index", type);
        wxsdkInstance.fireGlobalEventCallback(eventName, params);
    }

    public static void globalLifeCallBackWithParams(WXSDKInstance wxsdkInstance, String eventName, Map<String, Object> params) {
        if (wxsdkInstance == null) {
            return;
        }

        // A null params map is passed through as a payload-less event.
        if (params == null) {
            wxsdkInstance.fireGlobalEventCallback(eventName, null);
        } else {
            wxsdkInstance.fireGlobalEventCallback(eventName, params);
        }
    }

    public static void callBackCallSuccessOneTime(JSCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.invoke(WxDataUtil.buildNormalSuccessJsJson());
        }
    }

    /**
     * An empty result is reduced to the bare {"status":0} map. Otherwise the map has status 0, an
     * empty errorMsg and the result under "data".
     */
    public static void openCallBackOneTime(JSCallback jsCallback, String result) {
        if (TextUtils.isEmpty(result)) {
            callBackCallSuccessOneTime(jsCallback);
        } else if (jsCallback != null) {
            jsCallback.invoke(WxDataUtil.buildNormalBackJsJson(0, "", result));
        }
    }
}
