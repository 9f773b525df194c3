// Stand-in for the Weex SDK (com.taobao.weex.ui.view.IWebView): the web view behind the <web> component.
package com.taobao.weex.ui.view;

import android.view.View;

import java.util.Map;

public interface IWebView {

    View getView();

    void destroy();

    void loadUrl(String url);

    void loadDataWithBaseURL(String data);

    void reload();

    void goBack();

    void goForward();

    void postMessage(Object message);

    void setShowLoading(boolean show);

    void setOnErrorListener(OnErrorListener listener);

    void setOnPageListener(OnPageListener listener);

    void setOnMessageListener(OnMessageListener listener);

    interface OnErrorListener {

        void onError(String type, Object message);
    }

    interface OnPageListener {

        void onReceivedTitle(String title);

        void onPageStart(String url);

        void onPageFinish(String url, boolean canGoBack, boolean canGoForward);
    }

    interface OnMessageListener {

        void onMessage(Map<String, Object> params);
    }
}
