// Stand-in for the Weex SDK (com.taobao.weex.WXSDKManager): holds the adapters, the live pages and the UI thread.
package com.taobao.weex;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.DefaultUriAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.appfram.storage.DefaultWXStorage;
import com.taobao.weex.appfram.storage.IWXStorageAdapter;
import com.taobao.weex.ui.WXRenderManager;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final WXRenderManager renderManager = new WXRenderManager();
    private Application application;
    private IWXImgLoaderAdapter imgLoaderAdapter;
    private URIAdapter uriAdapter;
    private IWXJSExceptionAdapter jsExceptionAdapter;
    private IWXStorageAdapter storageAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    synchronized void init(Application application, InitConfig config) {
        this.application = application;
        if (config != null) {
            imgLoaderAdapter = config.getImgAdapter();
            uriAdapter = config.getURIAdapter();
            jsExceptionAdapter = config.getJSExceptionAdapter();
            storageAdapter = config.getStorageAdapter();
        }
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public WXRenderManager getWXRenderManager() {
        return renderManager;
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : renderManager.getWXSDKInstance(instanceId);
    }

    public synchronized IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    public synchronized URIAdapter getURIAdapter() {
        if (uriAdapter == null) {
            uriAdapter = DefaultUriAdapter.getInstance();
        }
        return uriAdapter;
    }

    public synchronized IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return jsExceptionAdapter;
    }

    /** The configured store, else the default one once Weex is started; null before that. */
    public synchronized IWXStorageAdapter getIWXStorageAdapter() {
        if (storageAdapter == null && application != null) {
            storageAdapter = new DefaultWXStorage(application);
        }
        return storageAdapter;
    }
}
