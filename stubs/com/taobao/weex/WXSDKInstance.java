// Stand-in for the Weex SDK (com.taobao.weex.WXSDKInstance): one Weex page. It keeps the page's container,
// listener, bundle URL and tracking parameters, and forwards the host's lifecycle to the page's modules. This
// stand-in has no JS engine: a render lays out the empty root container and reports success; the page's script
// does not run, and events or callbacks for it go nowhere.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String mInstanceId;
    private final Context mContext;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Serializable> mUserTrackParams = new HashMap<>();
    private RenderContainer mRenderContainer;
    private IWXRenderListener mRenderListener;
    private String mBundleUrl = "";
    private boolean mTrackComponent;
    private volatile boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(NEXT_ID.getAndIncrement());
        WXSDKManager.getInstance().getWXRenderManager().registerInstance(this);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
        if (container != null) {
            container.setSDKInstance(this);
        }
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    /** Whether each component's render time is tracked. */
    public void setTrackComponent(boolean trackComponent) {
        mTrackComponent = trackComponent;
    }

    public void setBundleUrl(String url) {
        mBundleUrl = url == null ? "" : url;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void addUserTrackParameter(String key, Serializable value) {
        mUserTrackParams.put(key, value);
    }

    public Map<String, Serializable> getUserTrackParams() {
        return mUserTrackParams;
    }

    /** The URI rewritten by the URI adapter, for the given use (bundle, image, web, font ...). */
    public Uri rewriteUri(Uri uri, String type) {
        return WXSDKManager.getInstance().getURIAdapter().rewrite(this, type, uri);
    }

    /**
     * Renders a page from its script text; without a JS engine the root stays empty and success is reported.
     */
    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        reportRendered();
    }

    /**
     * Renders a page from its script's URL; without a JS engine nothing is fetched, the root stays empty and
     * success is reported.
     */
    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
            WXRenderStrategy flag) {
        setBundleUrl(url);
        reportRendered();
    }

    private void reportRendered() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                IWXRenderListener listener = mRenderListener;
                if (mDestroyed || listener == null) {
                    return;
                }
                if (mRenderContainer != null) {
                    listener.onViewCreated(WXSDKInstance.this, mRenderContainer);
                }
                int width = mRenderContainer == null ? 0 : mRenderContainer.getWidth();
                int height = mRenderContainer == null ? 0 : mRenderContainer.getHeight();
                listener.onRenderSuccess(WXSDKInstance.this, width, height);
            }
        });
    }

    /** Sends a global event to the page's JS. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        WXBridgeManager.getInstance().fireEventOnNode(mInstanceId, "_root", eventName, params, null);
    }

    /** Sends an element's event to the page's JS. */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
        WXBridgeManager.getInstance().fireEventOnNode(mInstanceId, elementRef, type, data, null);
    }

    /** Whether the module has a JS callback registered for the event. */
    public boolean checkModuleEventRegistered(String eventType, WXModule module) {
        return module != null && !module.getEventCallbacks(eventType).isEmpty();
    }

    public void onActivityCreate() {
        for (WXModule module : WXModuleManager.getModules(mInstanceId)) {
            module.onActivityCreate();
        }
    }

    public void onActivityResume() {
        for (WXModule module : WXModuleManager.getModules(mInstanceId)) {
            module.onActivityResume();
        }
    }

    public void onActivityPause() {
        for (WXModule module : WXModuleManager.getModules(mInstanceId)) {
            module.onActivityPause();
        }
    }

    public void onActivityStop() {
        for (WXModule module : WXModuleManager.getModules(mInstanceId)) {
            module.onActivityStop();
        }
    }

    /** Ends the page: its modules are told and dropped, and it leaves the render manager. */
    public void onActivityDestroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        WXModuleManager.destroyInstanceModules(mInstanceId);
        WXSDKManager.getInstance().getWXRenderManager().removeRenderStatement(mInstanceId);
        mRenderListener = null;
    }
}
