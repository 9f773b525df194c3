// Stand-in for the Weex SDK (com.taobao.weex.ui.view.WXHorizontalScrollView): the host view of a horizontal scroller.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class WXHorizontalScrollView extends HorizontalScrollView {

    public WXHorizontalScrollView(Context context) {
        super(context);
    }

    public WXHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
