/*
 * Registers TsWXWeb as the Weex "web" component; a failure is printed and not rethrown.
 */
package talvodex.setup;

import cn.zenrevik.tingshuweb.talvodex.component.TsWXWeb;

import com.taobao.weex.WXSDKEngine;

public class WeexRegistry {

    public static void registerWebComponent() {
        try {
            WXSDKEngine.registerComponent("web", TsWXWeb.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
