// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXRefresh): the pull-to-refresh header of a list or
// scroller. It reports pulls and refreshes to the page as "pullingdown" and "refresh" events.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.ui.view.WXRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class WXRefresh extends WXVContainer<WXFrameLayout> {
    public WXRefresh(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WXRefresh(WXSDKInstance instance, WXVContainer parent, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        return new WXRefreshLayout(context);
    }

    /** The header was pulled far enough and let go. */
    public void onRefresh() {
        fireEvent("refresh");
    }

    /**
     * The header is being pulled.
     *
     * @param dy            this step's distance
     * @param totalDy       the whole distance pulled so far
     * @param refreshHeight the distance at which letting go refreshes
     */
    public void onPullingDown(float dy, int totalDy, float refreshHeight) {
        Map<String, Object> data = new HashMap<>(4);
        data.put("dy", dy);
        data.put("pullingDistance", totalDy);
        data.put("viewHeight", refreshHeight);
        fireEvent("pullingdown", data);
    }

    /** "hide" folds the header away once a refresh is done; "show" keeps it. */
    @WXComponentProp(name = "display")
    public void setDisplay(String display) {
        WXFrameLayout host = getHostView();
        if ("hide".equals(display) && host != null && host.getLayoutParams() != null) {
            ViewGroup.LayoutParams params = host.getLayoutParams();
            params.height = 0;
            host.setLayoutParams(params);
        }
    }
}
