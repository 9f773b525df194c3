// Stand-in for the Weex SDK (com.taobao.weex.common.WXModule): the base of native modules. A module keeps the JS
// callbacks registered per event name and hears the page's lifecycle.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    private final Map<String, List<String>> mEvents = new HashMap<>();
    private final Map<String, Boolean> mKeepAlives = new HashMap<>();

    /**
     * Registers a JS callback for an event; options {"once": true} makes it a one-time callback.
     */
    @JSMethod
    public void addEventListener(String eventName, String callback, Map<String, Object> options) {
        if (eventName == null || eventName.isEmpty() || callback == null || callback.isEmpty()) {
            return;
        }
        boolean isOnce = false;
        if (options != null && options.get("once") instanceof Boolean) {
            isOnce = (Boolean) options.get("once");
        }
        synchronized (mEvents) {
            mKeepAlives.put(callback, isOnce);
            List<String> callbacks = mEvents.get(eventName);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                mEvents.put(eventName, callbacks);
            }
            callbacks.add(callback);
        }
    }

    @JSMethod
    public void removeAllEventListeners(String eventName) {
        synchronized (mEvents) {
            List<String> callbacks = mEvents.remove(eventName);
            if (callbacks != null) {
                for (String callback : callbacks) {
                    mKeepAlives.remove(callback);
                }
            }
        }
    }

    /** The callbacks registered for the event; empty when none. */
    public List<String> getEventCallbacks(String eventName) {
        synchronized (mEvents) {
            List<String> callbacks = mEvents.get(eventName);
            return callbacks == null ? new ArrayList<String>() : new ArrayList<>(callbacks);
        }
    }

    /** Whether the callback was registered as a one-time callback. */
    public boolean isOnce(String callback) {
        synchronized (mEvents) {
            Boolean once = mKeepAlives.get(callback);
            return once != null && once;
        }
    }

    /** The page's component with that ref, or null. */
    protected final WXComponent findComponent(String ref) {
        if (mWXSDKInstance == null || ref == null) {
            return null;
        }
        return WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }
}
