// Stand-in for the Weex SDK (com.taobao.weex.ui.component.WXWeb): a <web> element. A subclass supplies the web
// view; page start, finish, title and errors go to the page as "pagestart", "pagefinish", "receivedtitle" and
// "error" events.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.view.IWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract here, so a subclass must supply the web view; Weex's own WXWeb builds its web view
 * itself.
 */
public abstract class WXWeb extends WXComponent<View> {
    protected IWebView mWebView;

    public WXWeb(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WXWeb(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy,
            BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    /** The web view this element shows. */
    protected abstract IWebView createWebView(Context context);

    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mWebView = createWebView(context);
        mWebView.setOnPageListener(new IWebView.OnPageListener() {
            @Override
            public void onReceivedTitle(String title) {
                fireEvent("receivedtitle", single("title", title));
            }

            @Override
            public void onPageStart(String url) {
                fireEvent("pagestart", single("url", url));
            }

            @Override
            public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
                Map<String, Object> data = single("url", url);
                data.put("canGoBack", canGoBack);
                data.put("canGoForward", canGoForward);
                fireEvent("pagefinish", data);
            }
        });
        mWebView.setOnErrorListener(new IWebView.OnErrorListener() {
            @Override
            public void onError(String type, Object message) {
                fireEvent("error", single(type, message));
            }
        });
        return mWebView.getView();
    }

    private static Map<String, Object> single(String key, Object value) {
        Map<String, Object> map = new HashMap<>(4);
        map.put(key, value);
        return map;
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        }
    }

    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
