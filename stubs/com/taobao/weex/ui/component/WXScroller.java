// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXScroller): a vertically scrolling container.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * Always a vertical ScrollView; Weex's scroller can also scroll horizontally.
 */
public class WXScroller extends WXVContainer<ViewGroup> {

    public WXScroller(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected ViewGroup initComponentHostView(@NonNull Context context) {
        return new ScrollView(context);
    }
}
