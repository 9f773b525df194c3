/*
 * Adapts a KwWebView to the Weex IWebView interface. getView builds a white frame holding the web
 * view and a centered spinner, configures settings and clients, and stores the web view in a field
 * that the navigation methods use; until getView runs, or after destroy clears it, those methods
 * do nothing. Client callbacks forward page start, finish, title and error events to whichever
 * listeners are set when the events arrive, and page progress swaps visibility between the web
 * view and the spinner.
 */
package app.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import cn.zenrevik.player.App;
import cn.zenrevik.tingshuweb.web.KwWebView;

import com.taobao.weex.ui.view.IWebView;
import com.taobao.weex.utils.WXLogUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import cn.zenrevik.base.log.StatReporter;

import java.io.File;

public class KwWebViewWrapper implements IWebView {

    private Context context;
    private KwWebView webView;
    private IWebView.OnPageListener pageListener;
    private IWebView.OnErrorListener errorListener;
    private ProgressBar progressBar;
    /**
     * Gates only the spinner; the web view is hidden below full progress either way.
     */
    private boolean showLoading = true;

    public KwWebViewWrapper(Context context) {
        this.context = context;
    }

    /**
     * Applies storage, zoom and script settings, then installs the client that reports navigation
     * and errors and the chrome client that drives loading visibility.
     */
    private void configureWebView(KwWebView webView) {
        WebSettings settings = webView.getSettings();
        // 启用H5应用缓存功能
        settings.setAppCacheEnabled(true);
        // 将图片调整到合适的大小
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, pages open zoomed out to fit their content width.
        settings.setLoadWithOverviewMode(true);
        // 启用本地存储
        settings.setDomStorageEnabled(true);
        // 隐藏缩放按钮
        settings.setBuiltInZoomControls(false);
        // 设置可以缩放
        settings.setSupportZoom(true);
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);
        // 设置JavaScript可用
        try {
            settings.setJavaScriptEnabled(true);
            settings.setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Applied only on Lollipop and later; the mode constant comes from the platform
                // WebSettings class and is passed to this SDK's settings.
                settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // This local shadows the field: the cache path comes from the application instance, not
        // the constructor's context, and is set only when both it and its cache directory exist.
        Context context = App.getInstance();
        if (context != null) {
            File cacheDir = context.getCacheDir();
            if (cacheDir != null) {
                settings.setAppCachePath(cacheDir.getAbsolutePath());
                settings.setAppCacheEnabled(true);
            }
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                WXLogUtils.v("tag", "onPageFinished " + s);
                // Back and forward availability is read once the page finishes, so the listener
                // gets state that includes this page.
                if (pageListener != null) {
                    pageListener.onPageFinish(s, webView.canGoBack(), webView.canGoForward());
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Every page start is reported to StatReporter, including loads issued from
                // shouldOverrideUrlLoading.
                StatReporter.reportPage(s);
                WXLogUtils.v("tag", "onPageStarted " + s);
                if (pageListener != null) {
                    pageListener.onPageStart(s);
                }
            }

            // The error callbacks pass only fixed strings; request, response and error details are
            // not forwarded.
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                if (errorListener != null) {
                    errorListener.onError("error", "page error");
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
                if (errorListener != null) {
                    errorListener.onError("error", "http error");
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                if (errorListener != null) {
                    errorListener.onError("error", "ssl error");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Every link is loaded in this same view and returning true marks it handled, so
                // navigation never leaves the wrapper.
                webView.loadUrl(url);
                WXLogUtils.v("tag", "onPageOverride " + url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Below 100 the web view is INVISIBLE, keeping its layout space, and the spinner
                // shows; at 100 the page appears and the spinner is removed with GONE.
                updateWebVisibility(progress == 100);
                updateProgressVisibility(progress != 100);
                WXLogUtils.v("tag", "onPageProgressChanged " + progress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (pageListener != null) {
                    // The title is read back from the view rather than taken from the callback
                    // argument.
                    pageListener.onReceivedTitle(webView.getTitle());
                }
            }
        });
    }

    private void updateProgressVisibility(boolean visible) {
        if (showLoading) {
            // Turning showLoading off stops later updates but leaves the spinner in whatever state
            // it was last given.
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateWebVisibility(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void destroy() {
        if (getWebView() != null) {
            // Child views are removed before destroy, and clearing the field afterwards turns
            // later navigation calls into no-ops.
            getWebView().removeAllViews();
            getWebView().destroy();
            webView = null;
        }
    }

    @Nullable
    public KwWebView getWebView() {
        return webView;
    }

    @Override
    public View getView() {
        // Each call builds a new frame and web view and replaces the stored web view, so
        // navigation then acts on the newest one.
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.WHITE);
        webView = new KwWebView(context);
        // The web view matches the parent's width but is fixed at 1920 pixels tall, centered in
        // the frame.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1920);
        params.gravity = Gravity.CENTER;
        webView.setLayoutParams(params);
        frameLayout.addView(webView);
        configureWebView(webView);
        progressBar = new ProgressBar(context);
        // Hidden until the first progress update below 100.
        progressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(progressBar);
        return frameLayout;
    }

    @Override
    public void goBack() {
        if (getWebView() == null) {
            return;
        }
        getWebView().goBack();
    }

    @Override
    public void goForward() {
        if (getWebView() == null) {
            return;
        }
        getWebView().goForward();
    }

    @Override
    public void loadDataWithBaseURL(String s) {

    }

    @Override
    public void loadUrl(String s) {
        if (getWebView() == null) {
            return;
        }
        getWebView().loadUrl(s);
    }

    @Override
    public void postMessage(Object o) {

    }

    @Override
    public void reload() {
        if (getWebView() == null) {
            return;
        }
        getWebView().reload();
    }

    @Override
    public void setOnErrorListener(IWebView.OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    @Override
    public void setOnMessageListener(IWebView.OnMessageListener onMessageListener) {

    }

    @Override
    public void setOnPageListener(IWebView.OnPageListener onPageListener) {
        this.pageListener = onPageListener;
    }

    @Override
    public void setShowLoading(boolean show) {
        // Read on each progress update, so it can be changed after getView.
        showLoading = show;
    }
}
