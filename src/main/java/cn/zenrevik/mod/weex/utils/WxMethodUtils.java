/*
 * Lets native code call a registered Weex module method through WXBridgeManager, addressed by the
 * page instance's id as if the page had made the call.
 */
package cn.zenrevik.mod.weex.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXBridgeManager;

public class WxMethodUtils {

    //利用Weex内部方法，通过sdkInstance调用原生模块方法
    public static Object callModuleMethod(WXSDKInstance wxsdkInstance, String module, String method, JSONArray args, JSONObject options) {
        // wxsdkInstance must not be null, because its instance id is read before the bridge is
        // called.
        return WXBridgeManager.getInstance().callNativeModule(wxsdkInstance.getInstanceId(), module, method, args, options);
    }


    public static Object callModuleMethodNoArgs(WXSDKInstance wxsdkInstance, String module, String method) {
        // Passes null for both args and options.
        return callModuleMethod(wxsdkInstance, module, method, null, null);
    }
}
