package cn.zenrevik.ui.web;

import android.webkit.WebView;

import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.core.messages.ObserverCenter;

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

    /**
     * Whether view now shows one of the program's own pages ({@link UrlConfig#isOwnUrl}): a bridge
     * answers only such pages. Bridge calls come on the JavaScript thread, so the view is asked on
     * the main thread.
     */
    public static boolean isOwnPage(final WebView view) {
        final String[] shown = new String[1];
        ObserverCenter.getInstance().syncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                shown[0] = view != null ? view.getUrl() : null;
            }
        });
        return UrlConfig.isOwnUrl(shown[0]);
    }
}
