// Stand-in for the Weex SDK (com.taobao.weex.ui.view.WXFrameLayout): the frame host view of Weex containers.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.FrameLayout;

public class WXFrameLayout extends FrameLayout {

    public WXFrameLayout(Context context) {
        super(context);
    }
}
