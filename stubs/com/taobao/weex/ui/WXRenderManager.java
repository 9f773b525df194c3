// Stand-in for the Weex SDK (com.taobao.weex.ui.WXRenderManager): the live pages and their components by ref.
package com.taobao.weex.ui;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXRenderManager {
    private final Map<String, WXSDKInstance> instances = new ConcurrentHashMap<>();
    private final Map<String, Map<String, WXComponent>> components = new ConcurrentHashMap<>();

    public void registerInstance(WXSDKInstance instance) {
        instances.put(instance.getInstanceId(), instance);
    }

    /** Forgets a page and its components. */
    public void removeRenderStatement(String instanceId) {
        // Weex allows this only on the main thread and destroys the page's render context; this
        // stub just drops both maps, from any thread.
        instances.remove(instanceId);
        components.remove(instanceId);
    }

    public WXSDKInstance getWXSDKInstance(String instanceId) {
        return instances.get(instanceId);
    }

    public void registerComponent(String instanceId, String ref, WXComponent component) {
        Map<String, WXComponent> map = components.get(instanceId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            components.put(instanceId, map);
        }
        map.put(ref, component);
    }

    public WXComponent getWXComponent(String instanceId, String ref) {
        if (instanceId == null || ref == null) {
            return null;
        }
        Map<String, WXComponent> map = components.get(instanceId);
        return map == null ? null : map.get(ref);
    }
}
