// Stand-in for the Weex SDK (com.taobao.weex.RenderContainer): the frame a Weex page is drawn in.
package com.taobao.weex;

import android.content.Context;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class RenderContainer extends FrameLayout {
    private WeakReference<WXSDKInstance> instance;

    public RenderContainer(Context context) {
        super(context);
    }

    public void setSDKInstance(WXSDKInstance instance) {
        this.instance = new WeakReference<>(instance);
    }

    public WXSDKInstance getSDKInstance() {
        return instance == null ? null : instance.get();
    }
}
