// Stand-in for the Weex SDK (com.taobao.weex.WXSDKEngine): starts Weex and registers native modules and
// components.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXComponent>> COMPONENTS = new ConcurrentHashMap<>();
    private static volatile boolean initialized;

    /** Starts Weex with the app and its adapters. */
    public static void initialize(Application application, InitConfig config) {
        WXSDKManager.getInstance().init(application, config);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        if (moduleName == null || moduleName.isEmpty() || moduleClass == null) {
            throw new WXException("module name and class are required");
        }
        WXModuleManager.registerModule(moduleName, moduleClass);
        return true;
    }

    /** Maps a page tag to the component class that draws it. */
    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass)
            throws WXException {
        if (type == null || type.isEmpty() || componentClass == null) {
            throw new WXException("component type and class are required");
        }
        COMPONENTS.put(type, componentClass);
        return true;
    }

    /** The component class registered for a tag, or null. */
    public static Class<? extends WXComponent> getComponentClass(String type) {
        return COMPONENTS.get(type);
    }

    /** Answers a JS callback of a page. */
    public static void callback(String instanceId, String funcId, Map<String, Object> data) {
        WXBridgeManager.getInstance().callbackJavascript(instanceId, funcId, data, false);
    }
}
