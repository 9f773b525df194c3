/*
 * Hosts a WebViewJS page inside a BaseFragment. The setters for url, title, transparency and the
 * title bar take effect in createContentView, so they must be called before it runs.
 * createContentView builds a frame holding the web view and a centred progress bar, which the page
 * client shows when a page starts and hides when it finishes, and then loads the url if one is
 * set. Later loads go through doRefresh, a resume after the first reloads the page when
 * bResumeReload is set, back walks the web history, and onDestroyView releases and destroys the
 * web view.
 */
package cn.zenrevik.show.ui.room.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.List;

import cn.zenrevik.show.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.view.WebViewJS;
import cn.zenrevik.show.ui.widget.title.TitleBarFactory;

/**
 * A web page of the show opened over a room (tasks, sign-in, reports, H5 dialogs). It may have
 * no title bar and a transparent background so the room shows through.
 */
public class XCWebFragment extends BaseFragment {

    /** Counter that keeps the tags of several web pages apart. */
    public static int fTagIndex;

    /** Reload the page each time it comes back on top. */
    public boolean bResumeReload = true;
    /** Show the page's menu button. */
    public boolean showMenu = true;
    /** Show the page's search button. */
    public boolean showSearch = true;

    /**
     * Never null, because setUrl maps null to an empty string, and an empty url is never loaded.
     */
    private String url = "";
    private String titleText = "";
    /**
     * Read only in createContentView, so changing it after the view exists has no effect.
     */
    private boolean transparent;
    private boolean hideTitle;
    private WebViewJS webView;
    private ProgressBar loadingView;
    /**
     * The first resume follows the load in createContentView and must not reload the page again;
     * later resumes may.
     */
    private boolean firstResume = true;

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getUrl() {
        return url;
    }

    public void setTitleEx(String title) {
        titleText = title == null ? "" : title;
    }

    public void setBackgroundTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setHideTitleView(boolean hide) {
        hideTitle = hide;
        // Also sets the base flag noTitleBar, so the base fragment and createTitleBar agree on
        // whether a title bar exists.
        noTitleBar = hide;
    }

    /** Whether the page sits on the skin layer of the app. */
    public void setSpecialLayer(boolean special) {
        bSpecialLayer = special;
    }

    /** Loads another address in the page. */
    public void doRefresh(String newUrl) {
        setUrl(newUrl);
        // When the view does not exist yet, or the url is empty, only the stored url changes, and
        // createContentView loads it later.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected View createTitleBar(LayoutInflater inflater, ViewGroup container) {
        return hideTitle ? null : TitleBarFactory.createTitleBar(inflater, container, titleText);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Object data, List list) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        webView = new WebViewJS(inflater.getContext());
        webView.setMessageHostAndAttachMessageIfNeed(this);
        // When the page is transparent, neither the frame nor the page gets a background, so
        // whatever lies behind the fragment shows through.
        if (!transparent) {
            frame.setBackgroundColor(Color.WHITE);
            webView.setBackgroundColor(Color.WHITE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // The spinner shows only when the page reports that loading should be shown.
                if (loadingView != null && webView.isShowLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the web view so that it is drawn on top of the page.
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return frame;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (webView == null) {
            return;
        }
        webView.onResume();
        if (!firstResume && bResumeReload) {
            webView.reload();
        }
        firstResume = false;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // Pauses the page's content while the fragment is not on top. onFragmentResume resumes it.
        if (webView != null) {
            webView.pauseContent();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first, and the base class handles it only when no history is
        // left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The page is released and destroyed, then nulled, so later resume, pause and back
            // calls skip it.
            webView.release();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
