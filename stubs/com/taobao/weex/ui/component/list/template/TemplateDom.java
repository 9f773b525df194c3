// Stand-in for the Weex SDK (com.taobao.weex.ui.component.list.template.TemplateDom): refs of the virtual
// elements inside recycle-list cells, written "listRef@position@elementRef".
package com.taobao.weex.ui.component.list.template;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.component.WXComponent;

public class TemplateDom {
    public static final char SEPARATOR = '@';

    public static boolean isVirtualDomRef(String ref) {
        return ref != null && ref.indexOf(SEPARATOR) > 0;
    }

    /** The virtual element registered under that ref in the page, or null. */
    public static WXComponent findVirtualComponentByVRef(String instanceId, String virtualRef) {
        if (!isVirtualDomRef(virtualRef)) {
            return null;
        }
        return WXSDKManager.getInstance().getWXRenderManager().getWXComponent(instanceId, virtualRef);
    }
}
