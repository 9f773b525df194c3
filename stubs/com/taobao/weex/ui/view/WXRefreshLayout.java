// Stand-in for the Weex SDK (com.taobao.weex.ui.view.WXRefreshLayout): the host view of a pull-to-refresh header.
package com.taobao.weex.ui.view;

import android.content.Context;

public class WXRefreshLayout extends WXFrameLayout {

    public WXRefreshLayout(Context context) {
        super(context);
    }
}
