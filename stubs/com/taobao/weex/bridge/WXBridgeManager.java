// Stand-in for the Weex SDK (com.taobao.weex.bridge.WXBridgeManager): the bridge between native code and a page's
// JS. Native module calls are dispatched for real. This stand-in has no JS engine, so messages bound for JS
// (callback answers, element events) have no receiver and go nowhere.
package com.taobao.weex.bridge;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls a method of a native module for a page.
     *
     * @return the method's result, or null when there is no such page, module or method
     */
    public Object callNativeModule(String instanceId, String module, String method, JSONArray arguments,
            JSONObject options) {
        return WXModuleManager.callModuleMethod(instanceId, module, method, arguments);
    }

    /** Would hand a callback answer to the page's JS; without a JS engine nothing receives it. */
    public void callbackJavascript(String instanceId, String callback, Object data, boolean keepAlive) {
    }

    /** Would hand an element event to the page's JS; without a JS engine nothing receives it. */
    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data,
            Map<String, Object> domChanges) {
    }
}
