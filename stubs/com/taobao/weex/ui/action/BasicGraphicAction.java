// Stand-in for the Weex SDK (com.taobao.weex.ui.action.BasicGraphicAction): one UI change of a page, run on the
// UI thread.
package com.taobao.weex.ui.action;

import com.taobao.weex.WXSDKInstance;

public abstract class BasicGraphicAction implements Runnable {
    private final WXSDKInstance mInstance;
    private final String mRef;

    public BasicGraphicAction(WXSDKInstance instance, String ref) {
        mInstance = instance;
        mRef = ref;
    }

    /** The page id. */
    public final String getPageId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public final String getRef() {
        return mRef;
    }

    public final WXSDKInstance getWXSDKIntance() {
        return mInstance;
    }

    public abstract void executeAction();

    @Override
    public void run() {
        executeAction();
    }
}
