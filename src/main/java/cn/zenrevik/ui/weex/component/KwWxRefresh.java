/*
 * Replaces the stock Weex refresh header with a host that holds a LoadingView pinned to its bottom
 * centre. Building the host view is what sets loadingView; pull-down callbacks then stretch the
 * host and show the indicator, the refreshStyle property recolours the indicator and the
 * background, and a "hide" display under a list or scroller hides it.
 */
package cn.zenrevik.ui.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.LoadingView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXRefresh;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.list.WXListComponent;
import com.taobao.weex.ui.component.list.template.WXRecyclerTemplateList;
import com.taobao.weex.ui.view.WXFrameLayout;
import com.taobao.weex.ui.view.WXRefreshLayout;

import org.json.JSONObject;

public class KwWxRefresh extends WXRefresh {

    /**
     * Null until initComponentHostView runs, so each use either checks for null or sits inside the
     * catch.
     */
    private LoadingView loadingView;

    public KwWxRefresh(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    @Override
    public void onPullingDown(float dy, int totalDy, float refreshHeight) {
        // Growth starts only past the threshold, so the host follows the finger: with
        // refreshHeight 100 and a pull of 160 the height becomes 160, while smaller pulls leave it
        // unchanged.
        if (totalDy > refreshHeight) {
            getHostView().getLayoutParams().height = totalDy;
        }
        if (loadingView != null && !loadingView.isShowing()) {
            loadingView.show();
        }
    }

    @Override
    public void setDisplay(String display) {
        super.setDisplay(display);

        if (!TextUtils.isEmpty(display)) {
            if (display.equals("hide")) {
                // Only these scrolling parents hide the indicator; under any other parent a "hide"
                // display leaves it showing.
                if (getParent() instanceof WXRecyclerTemplateList
                        || getParent() instanceof WXListComponent
                        || getParent() instanceof WXScroller
                ) {
                    if (loadingView != null) {
                        loadingView.hide();
                    }
                }
            }
        }
    }

    @WXComponentProp(name = "refreshStyle")
    public void setRefreshStyle(String refreshStyle) {
        try {
            JSONObject obj = new JSONObject(refreshStyle);
            String loadingColor = obj.optString("loadingBgColor");
            String refreshBgColor = obj.optString("refreshBgColor");

            // The line colour is applied first, so a bad loadingBgColor, a null loadingView or
            // malformed JSON ends the method quietly before the background is set.
            loadingView.setLineColor(Color.parseColor(loadingColor));
            getHostView().setBackgroundColor(Color.parseColor(refreshBgColor));
        } catch (Exception ex) {

        }
    }

    public KwWxRefresh(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    @Override
    protected WXFrameLayout initComponentHostView(@NonNull Context context) {
        WXRefreshLayout layout = new WXRefreshLayout(context);
        // Inflated without a root, the view has no layout params until addView gives it the
        // container's defaults, so the cast below must come after addView.
        View view = View.inflate(context, R.layout.wx_loading_view, null);
        loadingView = view.findViewById(R.id.lv_refresh);
        layout.addView(view);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Bottom gravity keeps the indicator at the lower edge as onPullingDown makes the host
        // taller.
        params.gravity = Gravity.BOTTOM | Gravity.CENTER;
        return layout;
    }
}
