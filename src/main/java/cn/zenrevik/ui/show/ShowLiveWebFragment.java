/*
 * Hosts one web page in a fragment: setUrl and setTitle must be called before the view is created,
 * since onCreateView reads them once to set the title bar and start loading. A WebViewClient shows
 * the loading view when each page starts and hides it when it finishes. The fragment's Resume and
 * Pause hooks are forwarded to the WebView, and the back key walks the page history before the
 * default handling. When the view goes, the WebView is stopped, destroyed and dropped.
 */
package cn.zenrevik.ui.show;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * A page of the live show's web site (store, activities) inside the app: title bar, the page and
 * a loading bar. Back goes back in the page's history first.
 */
public class ShowLiveWebFragment extends BaseFragment {

    /**
     * An empty string means no page is loaded; both setters turn null into an empty string.
     */
    protected String url = "";
    protected String title = "";
    protected WebView webView;
    private View loadingView;

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.show_fragment_web, container, false);
        KwTitleBar titleBar = (KwTitleBar) root.findViewById(R.id.mine_header);
        if (titleBar != null) {
            titleBar.setMainTitle(title);
            titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
                @Override
                public void onBackStack() {
                    close();
                }
            });
        }
        loadingView = root.findViewById(R.id.web_loading);
        webView = (WebView) root.findViewById(R.id.webView);
        if (webView != null) {
            // Scripts and DOM storage are turned on before the first load, so the first page
            // already gets them.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Setting a WebViewClient also keeps link navigation inside this WebView instead of
            // passing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                    showLoading(true);
                }

                @Override
                public void onPageFinished(WebView view, String pageUrl) {
                    showLoading(false);
                }
            });
            // With an empty URL the WebView stays blank and the loading view is never shown.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
        return root;
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void resetSkin() {
        super.resetSkin();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; once there is no history left, the default
        // handling runs instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        // Loading is stopped before destroy, and the field is nulled so that later Resume, Pause
        // or back-key calls skip the WebView.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
