/*
 * Builds, in code, a vertical layout of a title bar above a WebView, taking the title, start URL
 * and swipe-back setting from the fragment's arguments. Bridges collected with addJS are added to
 * the WebView, and told about it, before the first load. The back button steps back through the
 * web history and closes the fragment once there is none left. loadUrl can drop earlier history:
 * it sets a flag that the WebViewClient acts on when the new page is recorded.
 */
package cn.zenrevik.ui.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * A plain web page with a title bar. Its arguments carry the title, the url and whether the page
 * may be closed by swiping; JavaScript bridges added with addJS are registered before the page
 * loads.
 */
public class KwSimpleWebFragment extends BaseFragment {

    /**
     * Argument keys; their values only need to match between the caller that fills the arguments
     * and this fragment.
     */
    public static final String ARG_TITLE = "cn.zenrevik.player.fragment.simpleweb.argument.title";
    public static final String ARG_URL = "cn.zenrevik.player.fragment.simpleweb.argument.url";
    public static final String ARG_SWIPE_BACK = "cn.zenrevik.player.fragment.simpleweb.argument.swipeBack";

    /**
     * Bridges are added to the WebView only in onCreateView, so any added after that reach only a
     * later view.
     */
    private final List<KwSimpleJaveScriptInterface> bridges = new ArrayList<>();
    private WebView webView;
    /**
     * Set by loadUrl and used up by the next history update.
     */
    private boolean clearHistoryPending;

    /** Adds a JavaScript bridge; call before the page is shown. */
    public void addJS(KwSimpleJaveScriptInterface bridge) {
        if (bridge != null) {
            bridges.add(bridge);
        }
    }

    @Override
    public boolean isNeedSwipeBack() {
        Bundle args = getArguments();
        // Swipe back is allowed unless the arguments set it to false; no arguments at all also
        // allows it.
        return args == null || args.getBoolean(ARG_SWIPE_BACK, true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        KwTitleBar titleBar = new KwTitleBar(inflater.getContext());
        Bundle args = getArguments();
        titleBar.setMainTitle(args != null ? args.getString(ARG_TITLE, "") : "");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                // Back goes to the previous web page first, and only closes the fragment when
                // there is none.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    close();
                }
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing once the new page has been recorded keeps that page and drops the ones
                // before it. The flag is reset first, so later navigations keep their history.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    view.clearHistory();
                }
            }
        });
        for (KwSimpleJaveScriptInterface bridge : bridges) {
            // Added before the load below, so the first page can already reach each bridge by its
            // name.
            webView.addJavascriptInterface(bridge, bridge.getName());
            bridge.onWebViewCreated(webView);
        }
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // With no URL argument, nothing is loaded.
        String url = args != null ? args.getString(ARG_URL) : null;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return root;
    }

    /**
     * Loads url; clearHistory drops the pages visited before. Bridges call this from the
     * JavaScript thread, so the load runs on the web view's thread.
     */
    public void loadUrl(final String url, final boolean clearHistory) {
        // Read into a local because onDestroyView sets webView to null; a call after that returns
        // without loading.
        final WebView view = webView;
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // The flag is set on the web view's thread, just before the load that the next
                // history update belongs to.
                clearHistoryPending = clearHistory;
                view.loadUrl(url);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Destroyed and set to null, so later loadUrl calls find no view and return.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
