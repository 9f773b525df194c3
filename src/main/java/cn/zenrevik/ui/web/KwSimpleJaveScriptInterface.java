package cn.zenrevik.ui.web;

import android.webkit.WebView;

/**
 * Base of the JavaScript bridges added to a KwSimpleWebFragment. The fragment registers the
 * bridge under name and calls onWebViewCreated once its web view exists.
 */
public class KwSimpleJaveScriptInterface {

    protected KwSimpleWebFragment mWebFragment;
    protected WebView mWebView;
    private final String name;

    public KwSimpleJaveScriptInterface(KwSimpleWebFragment webFragment, String name) {
        this.mWebFragment = webFragment;
        this.name = name;
    }

    /** Name the page reaches the bridge by (window.&lt;name&gt;). */
    public String getName() {
        return name;
    }

    /** The fragment's web view was created and the bridge added to it. */
    public void onWebViewCreated(WebView webView) {
        mWebView = webView;
    }
}
