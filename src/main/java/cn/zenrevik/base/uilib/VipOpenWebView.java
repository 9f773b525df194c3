package cn.zenrevik.base.uilib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the VIP purchase pages. The pages call window.KuwoInterface.stCallNative(func,
 * paras); each call is handed to the WebActionListener (on the browser's JS thread).
 */
public class VipOpenWebView extends WebView {

    /** Name under which the page sees the bridge. */
    public static final String JS_INTERFACE_NAME = "KuwoInterface";

    private WebActionListener webActionListener;

    public VipOpenWebView(Context context) {
        super(context);
        init();
    }

    public VipOpenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipOpenWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // pages of the purchase flow stay in this view
                return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        addJavascriptInterface(new Bridge(), JS_INTERFACE_NAME);
    }

    /** Sets who hears the calls of the page; null ignores them. */
    public void setWebActionListener(WebActionListener listener) {
        webActionListener = listener;
    }

    @Override
    public void destroy() {
        webActionListener = null;
        removeJavascriptInterface(JS_INTERFACE_NAME);
        super.destroy();
    }

    private final class Bridge {

        @JavascriptInterface
        public boolean stCallNative(String func, String paras) {
            WebActionListener listener = webActionListener;
            if (listener == null || func == null) {
                return false;
            }
            return listener.onStCallNative(func, paras == null ? "" : paras);
        }
    }
}
