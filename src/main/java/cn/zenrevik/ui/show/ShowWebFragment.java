/*
 * Shows a web page inside a fragment. It builds and configures a WebView, loads a URL picked from
 * what callers set or what the view last showed, and switches between the page, a loading
 * indicator and a tip view when the network is unavailable or only Wi-Fi is connected. Page events
 * come in through MyWebViewClient and KwWebChromeClient. Page scripts reach native code through a
 * JavaScript bridge that calls back through the WebWindow and ShowLoadObserver methods. File
 * uploads go out as a chooser intent and come back through onActivityResult to the stored upload
 * callback. onCreate attaches an observer that onDestroy detaches, and onDestroy also releases the
 * bridge and destroys the WebView.
 */
package cn.zenrevik.ui.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.zenrevik.a.d.a.UserInfoObserverAdapter;
import cn.zenrevik.a.d.GLGiftLayerObserver;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.show.ui.fragment.XCBaseFragmentV2;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.ui.web.KwSimpleJaveScriptInterface;
import cn.zenrevik.ui.web.ShowLoadObserver;
import cn.zenrevik.ui.web.TransparentWebFragment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.client.utils.URLEncodedUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.uilib.WebWindow;

@SuppressLint("NewApi")
public class ShowWebFragment extends XCBaseFragmentV2 implements WebWindow, KwTipView.OnButtonClickListener,
        KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener, ShowLoadObserver {

    private static final String TAG = "WebFragment";
    /**
     * Read when the view is built (close button, touch listener), in Resume (touch mode) and in
     * onKeyDown, so it must be set before the fragment's view is created to take effect there.
     */
    public boolean isHasInAction = false;
    /**
     * Holds the WebView's upload callback from openFileChooser until onActivityResult hands it the
     * picked Uri, or null.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Set through setResume_Reload; when true, every Resume reloads the current page.
     */
    public boolean bResumeReload = false;
    public boolean showMenu = true;
    public boolean showSearch = true;
    /**
     * When false, showLoading keeps the loading view hidden even when asked to show it.
     */
    public boolean useLoading = true;
    public boolean useWebClose = false;
    /**
     * Request code for the upload chooser; onActivityResult only treats results with this code as
     * an upload.
     */
    public static final int FILECHOOSER_RESULTCODE = 1011;
    public static int fTagIndex;
    protected KwTitleBar mTitleBar;
    private KwTipView mKwTipView;
    /**
     * Fallback URL for loadUrl. It is replaced each time loadUrl gets a non-empty URL.
     */
    private String url = null;
    private String title = null;
    private WebView webView = null;
    private View loadingView = null;
    /**
     * Created in onCreateContentView and released in onDestroy; the login observer and
     * onActivityResult check it for null because they may run outside that window.
     */
    private KwJavaScriptInterfaceEx jsInterface;
    /**
     * Read only in onCreateContentView, so setHideTitleView has no effect once the view exists.
     */
    private boolean isHide = false;
    /**
     * Passed to the bridge when the view is built, so setPagePsrc must come before that.
     */
    private String pagePsrc;
    private boolean isSend;
    /**
     * Path of the photo file the camera intent was told to write to; onActivityResult falls back
     * to it when a successful result carries no data Uri.
     */
    private String mCameraFilePath;
    /**
     * Set when the first chooser launch throws ActivityNotFoundException, so the RESULT_CANCELED
     * that follows can be dropped without answering the upload callback.
     */
    private boolean mCaughtActivityNotFoundException;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitleEx(String title) {
        this.title = title;
    }

    public void setPagePsrc(String pagePsrc) {
        this.pagePsrc = pagePsrc;
    }

    public void setHideTitleView(boolean isHide) {
        this.isHide = isHide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Gift-layer observers are told to hide here and told to show again in onDestroy, so the
        // two calls stay paired over the fragment's life.
        super.onCreate(savedInstanceState);
        isNeedSwipeBack = true;

        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_GLGIFT,
                new ObserverCenter.ObserverCallback<GLGiftLayerObserver>() {
                    @Override
                    public void call() {
                        ob.IGLGiftObserver_onShowStatus(false);
                    }
                });
        // Paired with the detach at the start of onDestroy; without it the observer would keep a
        // reference to this fragment after it is gone.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);
    }

    /**
     * Three outcomes: with no network a toast is shown; with only Wi-Fi connected the Wi-Fi-only
     * tip replaces the page; otherwise the URL is loaded (null reloads the current or stored URL).
     */
    protected void doRefresh(String url) {
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                loadUrl(url);
            }
        } else {
            ToastUtils.show(getString(R.string.network_no_available));
        }
    }

    private void showWifiOnlyView(boolean show_view) {
        // The view may already be gone when this is reached from a dialog or page callback, so it
        // bails out before touching any view.
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (show_view) {
            // The tip text and button are prepared and both the page and the loading indicator are
            // hidden, so only the tip area stays on screen.
            if (mKwTipView != null) {
                mKwTipView.setTipImage(R.drawable.net_unavailable);
                mKwTipView.setTopTextTip(R.string.list_onlywifi);
                mKwTipView.setTopButtonText(R.string.set_net_connection);
            }
            webView.setVisibility(View.GONE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        } else {
            // Restores the page after the tip; reached from onPageStarted when the Wi-Fi-only
            // condition no longer holds.
            mKwTipView.hideTip();
            webView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showLoad() {
        showLoading(true);
    }

    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    /**
     * Picks the URL, sets the layer type for it and loads it. An empty argument reuses what the
     * WebView shows now, or else the stored url field. For example, loadUrl(null) on a view
     * showing page A reloads A, and loadUrl("B") stores B for later fallbacks.
     */
    private void loadUrl(String url) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (null != mKwTipView) {
            mKwTipView.hideTip();
        }
        if (TextUtils.isEmpty(url)) {
            if (null != webView) {
                url = webView.getUrl();
            }
            if (TextUtils.isEmpty(url)) {
                url = this.url;
            }
        } else {
            this.url = url;
            url = this.url;
        }
        if (null != webView) {
            Paint layerpaint = new Paint();
            // Pages tagged for video get a hardware layer painted white; all other pages drop to
            // no layer. Errors from setLayerType are ignored so the load still goes ahead.
            boolean hasVideo = urlHasVideoTag(url);
            try {
                if (hasVideo) {
                    if (getActivity() != null) {
                        layerpaint.setColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
                    }
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, layerpaint);
                } else {
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                }
            } catch (Throwable th) {
            }
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            // Focus moves to the page so keyboard and key input reach it right after loading.
            webView.requestFocus();
        }
    }

    private boolean urlHasVideoTag(String url) {
        if (url != null && url.toLowerCase().contains("hasvideo=1"))
            return true;
        return false;
    }

    @Override
    public void onBackStack() {
        // Back first walks the page history; only when there is none does the fragment close.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            doFinish();
        }
    }

    /**
     * Hides the soft keyboard from whatever view holds focus before closing, so it does not stay
     * up over the screen that is revealed.
     */
    private void doFinish() {
        if (getActivity() != null) {
            Context context = getActivity();
            View view = getActivity().getCurrentFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null && inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
        XCFragmentControl.getInstance().closeFragment();
    }

    @Override
    public void onRightClick() {
        doFinish();
    }

    /**
     * Tip-view top button. On a Wi-Fi-only connection it asks through a dialog first, and its
     * confirm callback runs doRefresh(null), which checks the network again before loading.
     */
    @Override
    public void onTopButtonClick(View view) {
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                OnlineUtils.showWifiOnlyDialog(getActivity(), new OnClickConnectListener() {

                    @Override
                    public void onClickConnect() {
                        doRefresh(null);
                    }
                });
            } else {
                loadUrl(null);
            }
        } else {
            ToastUtils.show(getString(R.string.network_no_available));
        }
    }

    /**
     * Tip-view bottom button: same network checks, but shows the Wi-Fi-only tip instead of a
     * dialog. It does nothing if the WebView has not been built yet.
     */
    @Override
    public void onBottomButtonClick(View view) {
        if (webView != null) {
            if (NetworkStateUtil.isAvailable()) {
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    showWifiOnlyView(true);
                } else {
                    loadUrl(null);
                }
            } else {
                ToastUtils.show(getString(R.string.network_no_available));
            }
        }
    }

    @Override
    protected void executeFollowOnCreateView(Bundle savedInstanceState) {
        showContentView(onCreateContentView(getInflater()));
    }

    /**
     * Builds the layout, binds and configures the WebView and bridge, then starts the first load
     * or shows the offline or Wi-Fi-only state. The title text, the hide flag, isHasInAction and
     * pagePsrc are all read here once.
     */
    protected View onCreateContentView(LayoutInflater inflater) {
        final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.show_fragment_web, null, false);
        mTitleBar = (KwTitleBar) viewGroup.findViewById(R.id.mine_header);
        if (isHide) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setMainTitle(title).setBackListener(this);
            // The right-hand close button appears only in the isHasInAction mode, and it closes
            // the fragment through onRightClick.
            if (isHasInAction) {
                mTitleBar.setRightTextBtn("关闭").setRightListener(this);
            }
        }
        // A WebView left from an earlier build of the view is torn down before the new layout's
        // view is bound, so two live WebViews never exist at once.
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable th) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        webView = (WebView) viewGroup.findViewById(R.id.webView);
        webView.setBackgroundColor(0x00000000);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new KwWebChromeClient());
        // Returning true consumes the long press, which stops the WebView's default long-press
        // handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // App cache starts off and is switched on below only when a cache directory exists; 1024 *
        // 1024 * 8 sets its cap to 8,388,608 bytes.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        disableAccessibility();

        // A fixed marker is added to the platform user agent so pages can tell they run inside
        // this screen.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "/ kuwopage");

        // 页面自适应屏幕
        webView.getSettings().setUseWideViewPort(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        if (getActivity() != null) {
            File appCacheDir = getActivity().getCacheDir();
            if (appCacheDir != null) {
                String appCachePath = appCacheDir.getAbsolutePath();
                webView.getSettings().setAppCachePath(appCachePath);
                webView.getSettings().setAppCacheEnabled(true);
            }
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Geolocation is turned on for every API level except 14, 15 and 16; its database lives in
        // the app's private "database" directory.
        if (Build.VERSION.SDK_INT != 15 && Build.VERSION.SDK_INT != 14 && Build.VERSION.SDK_INT != 16) {
            webView.getSettings().setGeolocationEnabled(true);
            File geoLocationDir = webView.getContext().getDir("database", 0);
            if (geoLocationDir != null) {
                String geolocationDatabasePath = geoLocationDir.getPath();
                webView.getSettings().setGeolocationDatabasePath(geolocationDatabasePath); // 可以被当作地理位置接口的支持
            }
        }
        // Downloads are not handled in-app: the URL goes to whatever activity handles ACTION_VIEW,
        // and a failure such as no matching app is only printed.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.debug(TAG, "onDownloadStart:" + url);
                // 打开下载链接
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // the bridge answers only the program's own pages (isOwnPage)
        jsInterface = new KwJavaScriptInterfaceEx(this) {

            @Override
            @JavascriptInterface
            public void jsCallNative(String jsonString) {
                if (KwSimpleJaveScriptInterface.isOwnPage(webView)) {
                    super.jsCallNative(jsonString);
                }
            }

            @Override
            @JavascriptInterface
            public String get_dev_info() {
                return KwSimpleJaveScriptInterface.isOwnPage(webView) ? super.get_dev_info() : null;
            }

            @Override
            @JavascriptInterface
            public void StartRingplayer(String paramString) {
                if (KwSimpleJaveScriptInterface.isOwnPage(webView)) {
                    super.StartRingplayer(paramString);
                }
            }

            @Override
            @JavascriptInterface
            public void set_resume_reload() {
                if (KwSimpleJaveScriptInterface.isOwnPage(webView)) {
                    super.set_resume_reload();
                }
            }

            @Override
            @JavascriptInterface
            public void set_title(String paramString) {
                if (KwSimpleJaveScriptInterface.isOwnPage(webView)) {
                    super.set_title(paramString);
                }
            }

            @Override
            @JavascriptInterface
            public void webSource(String paramString) {
                if (KwSimpleJaveScriptInterface.isOwnPage(webView)) {
                    super.webSource(paramString);
                }
            }

            @Override
            @JavascriptInterface
            public void web_command(String paramString) {
                if (KwSimpleJaveScriptInterface.isOwnPage(webView)) {
                    super.web_command(paramString);
                }
            }
        };
        // Source tag and load observer are passed in before the bridge is registered, so page
        // calls made during the first load already see them.
        jsInterface.setPsrc(pagePsrc);
        jsInterface.setLoadObserver(this);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface"); // 添加js调用的接口
        loadingView = viewGroup.findViewById(R.id.web_loading);
        // The layout may leave out the loading view; every later use of it checks for null for the
        // same reason.
        if (loadingView != null) {
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.pb_progress);
            progressBar
                    .setIndeterminateDrawable(MainActivity.getInstance().getResources().getDrawable(R.drawable.loading));
            progressBar.setIndeterminate(true);
        }

        mKwTipView = (KwTipView) viewGroup.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);

        // The offline case shows the error tip with a retry button, while doRefresh shows a toast
        // instead.
        if (!NetworkStateUtil.isAvailable()) {
            showError();
        } else if (NetworkStateUtil.isOnlyWifiConnect()) {
            showWifiOnlyView(true);
        } else {
            loadUrl(null);
        }
        if (isHasInAction) {
            // While a finger is down or moving, the parent is told not to steal the gesture; on
            // ACTION_UP it may intercept again. Returning false lets the WebView still handle
            // every event.
            webView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getActivity() == null || isDetached()) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        viewGroup.requestDisallowInterceptTouchEvent(false);
                        return false;
                    } else {
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                }
            });
        }
        return viewGroup;
    }

    @Override
    public void Resume() {
        super.Resume();
        if (bResumeReload) {
            webView.reload();
        }
        if (isHasInAction) {
            FragmentControl.getInstance().setTouchModeNONE();
        }
        try {
            java.lang.reflect.Method m = webView.getClass().getMethod("onResume");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void Pause() {
        super.Pause();
        try {
            java.lang.reflect.Method m = webView.getClass().getMethod("onPause");
            m.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Teardown order: detach the login observer first so a late login result cannot reach the
        // bridge, then release the bridge, then destroy the WebView, and finally let the gift
        // layer show again.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, userInfoObserver);

        loadingView = null;
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface = null;
        }
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable th) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_GLGIFT,
                new ObserverCenter.ObserverCallback<GLGiftLayerObserver>() {
                    @Override
                    public void call() {
                        ob.IGLGiftObserver_onShowStatus(true);
                    }
                });
        super.onDestroy();
    }

    @Override
    public Activity getActivity_WebWindow() {
        return getActivity();
    }

    @Override
    public WebView getWebView_WebWindow() {
        return webView;
    }

    @Override
    public void setTitle_WebWindow(final String titleTemp) {
        // May be called from the page bridge, so the title change is handed to
        // ObserverCenter.asyncRun rather than done on the caller's thread; the title field is
        // updated too so later reads match.
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

            @Override
            public void call() {
                setTitleEx(titleTemp);
                mTitleBar.setMainTitle(titleTemp);
            }
        });
    }

    @Override
    public void onWebError_WebWindow() {
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

            @Override
            public void call() {
                showError();
            }
        });
    }

    /**
     * Only "hideloading" is acted on; empty, null or any other command is ignored.
     */
    @Override
    public void webCommand_WebWindow(final String command) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        if ("hideloading".equals(command)) {
            ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {

                @Override
                public void call() {
                    showLoading(false);
                }
            });
        }
    }

    /**
     * With useLoading false the view is forced to GONE whatever show says; with it true, show maps
     * to VISIBLE or GONE.
     */
    private void showLoading(boolean show) {
        if (loadingView == null) {
            return;
        }

        if (!useLoading) {
            loadingView.setVisibility(View.GONE);
            return;
        }

        int visablity = show ? View.VISIBLE : View.GONE;
        loadingView.setVisibility(visablity);
    }

    /**
     * Error state: the tip with a retry button replaces both the page and the loading indicator.
     */
    private void showError() {
        if (mKwTipView != null) {
            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
        // 不显示webview
        if (webView != null)
            webView.setVisibility(View.GONE);
        // 不显示加载图片
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Schemes are compared case-insensitively. When no installed activity resolves one of the
         * listed schemes, the default handling from super applies, which returns false and lets
         * the WebView try the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 特定协议交给对应客户端打开
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("TEL".equalsIgnoreCase(scheme) || "TAOBAO".equalsIgnoreCase(scheme) || "openApp.jdMobile".equalsIgnoreCase(scheme)) {
                // 打开客户端应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading stops on every error. For -10 the failing URL is handed to an external app,
            // and on success the method returns before the log line. If that launch throws, only
            // the log runs and no error tip appears. Any other code shows the error tip.
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoading(false);
            if (errorCode == -10) {
                // 不支持的协议交给外部应用打开
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    startActivity(intent);
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                showError();
            }
            Logger.debug(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every navigation shows the loading indicator and re-checks the Wi-Fi-only condition,
            // so a link followed after the connection changed switches between tip and page.
            Logger.debug(TAG, "onPageStarted:" + url);
            // 开启进度条加载
            showLoading(true);
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                showWifiOnlyView(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.debug(TAG, "onPageFinished:" + url);
            // On API level 16 the URL is parsed first. An IllegalArgumentException from
            // URLEncodedUtils marks it invalid, and super.onPageFinished is skipped; a
            // URISyntaxException is only printed and counts as valid.
            showLoading(false);
            boolean isValidURI = true;
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    URI uri = new URI(url);
                    URLEncodedUtils.parse(uri, (String) null);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    isValidURI = false;
                }
            }
            if (isValidURI) {
                super.onPageFinished(view, url);
            }
            // Sends the inner HTML of the page's first h1 to the bridge's webSource. The script's
            // own try/catch stops a page without h1 from raising an error.
            if (view != null) {
                view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
            }
        }
    }

    class KwWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.debug(TAG, "onProgressChanged:" + newProgress);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Each openFileChooser variant stores the callback and starts the same combined
            // chooser from createDefaultOpenableIntent.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startIntentActivity(createDefaultOpenableIntent());
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startIntentActivity(createDefaultOpenableIntent());
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startIntentActivity(createDefaultOpenableIntent());
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // The geolocation prompt is handed to TransparentWebFragment.askGeolocation, which
            // receives the callback that answers the page.
            TransparentWebFragment.askGeolocation(getActivity(), origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    /**
     * The chooser offers camera and camcorder as extra choices, plus a content picker for any type
     * as its main intent. Building it also sets mCameraFilePath and creates the photo directory,
     * because createCameraIntent runs each time.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera and camcorder options.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * Creates a chooser intent with the current UI specified options and the
     * given additional ones.
     */
    private Intent createChooserIntent(Intent... intents) {
        // EXTRA_INITIAL_INTENTS puts the given intents ahead of the apps that match the main
        // intent in the chooser list.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
        return chooser;
    }

    @SuppressLint("NewApi")
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The photo goes under DCIM/browser-photos, named with the current time in milliseconds
        // plus ".jpg", so every call picks a new path and replaces the previous one in
        // mCameraFilePath.
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir = new File(cameraDataDir.getAbsolutePath());
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        // The output location is given as a Uri from FileUtils.getUriForFile rather than a raw
        // path, and onActivityResult later looks for the file at that same path.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getUriForFile(App.getInstance(),
                new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Tries the chooser first. If no activity handles it, the flag is set and a freshly built
     * chooser is tried once more; if that fails too, a toast reports the failed upload.
     */
    private void startIntentActivity(Intent intent) {
        try {
            startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException ex) {
            try {
                // No installed app was able to handle the intent that
                // we sent, so fallback to the default file chooser.
                mCaughtActivityNotFoundException = true;
                startActivityForResult(createDefaultOpenableIntent(),
                        FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException e2) {
                ToastUtils.show("上传文件失败");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // If error is ActivityNotFound, mCaughtActivityNotFoundException
            // is already true and the result code will be RESULT_CANCELED.

            if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
                mCaughtActivityNotFoundException = false;
                return;
            }
            // Result derivation: RESULT_OK with data gives that data Uri; RESULT_OK with no data
            // falls back to the camera file if it exists and sends a media-scanner broadcast for
            // it; every other case gives null.
            Uri result = (intent == null || resultCode != Activity.RESULT_OK)
                    ? null
                    : intent.getData();
            if (result == null && resultCode == Activity.RESULT_OK) {
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    getActivity().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            // The callback is answered in every path that reaches here, null included, which tells
            // the WebView the file pick has ended.
            mUploadMessage.onReceiveValue(result);
            mCaughtActivityNotFoundException = false;
        } else if (requestCode == 29) {
            if (jsInterface != null) {
                // For request code 29 the bridge's getGPSLocation runs after a 500 ms delay, and
                // only if the bridge still exists.
                ObserverCenter.getInstance().asyncRunDelayed(500, new ObserverCenter.Task() {

                    @Override
                    public void call() {
                        jsInterface.getGPSLocation();
                    }
                });
            }
        }
    }

    /**
     * Tells the page the login outcome through the bridge: "1" on success, "0" on failure. The
     * result is dropped once the bridge is released.
     */
    private UserInfoObserverAdapter userInfoObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoObserver_onLoginFinish(boolean success, UserPageInfo currentUser) {
            if (jsInterface != null) {
                if (success) {
                    jsInterface.refreshWebLoginMsg("1");
                } else {
                    jsInterface.refreshWebLoginMsg("0");
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling changes only in the isHasInAction mode: Back walks the page history while
        // it can, and Menu is consumed with no action. Everything else goes to the base class.
        if (isHasInAction && null != webView && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else if (isHasInAction && keyCode == KeyEvent.KEYCODE_MENU) {
            // Do Nothing
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setResume_Reload(boolean reload) {
        bResumeReload = reload;
    }

    /**
     * Runs only on API level 17 and only when the AccessibilityManager reports itself enabled; it
     * then calls the manager's hidden setState(int) with 0 through reflection. Any exception is
     * ignored so view setup continues.
     */
    private void disableAccessibility() {
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }

        Context context = getActivity();
        if (context == null) {
            return;
        }

        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
                return;
            }
            Method mSetStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", int.class);
            mSetStateMethod.setAccessible(true);
            mSetStateMethod.invoke(accessibilityManager, 0);
        } catch (Exception e) {
        }
    }

    @Override
    public void showDialogEx(String title, String msg) {

    }
}
