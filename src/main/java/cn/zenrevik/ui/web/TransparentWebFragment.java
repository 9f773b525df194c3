/*
 * Shows a web page in a transparent overlay, either full-screen or half-screen, with a loading
 * spinner, a close button and an error image, and it reloads the page when a purchase succeeds.
 * onCreate registers the pay observer and onDestroy removes it, then tears down the JavaScript
 * bridge and the WebView. onCreateView builds and configures the WebView, wires the bridge and any
 * pay data into it, then shows the error view, handles a Wi-Fi-only connection, or loads the page,
 * depending on network state. Page events from the nested clients and commands from the bridge
 * drive showLoading and showError, which toggle the shared loadingView, webView and error view.
 * Callers set url, isFullScreen, isHasInAction and pay data before the view is created, because
 * onCreateView reads them.
 */
package cn.zenrevik.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.vipdialogconfig.AlbumSaleInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.core.mod.observer.KwPayObserver;
import app.vip.charge.PayConstants;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

@SuppressLint("NewApi")
public class TransparentWebFragment extends BaseFragment implements WebWindow, ShowLoadObserver {
    private static final String TAG = TransparentWebFragment.class.getSimpleName();
    /**
     * When true, Resume disables swipe-back, onKeyDown sends the back key into web history and
     * consumes key 82, and touches on the WebView keep the parent from intercepting until the
     * finger lifts.
     */
    public boolean isHasInAction = false;
    /**
     * When true, every Resume reloads the page; it is set through setResume_Reload.
     */
    public boolean bResumeReload = false;
    public boolean useLoading = true;
    /**
     * 是否为全屏 true 全屏，false 半屏
     */
    public boolean isFullScreen = false;

    private KwJavaScriptInterfaceEx jsInterface;
    /**
     * Last URL given to loadUrl or setUrl; loadUrl falls back to it when it gets an empty URL and
     * the WebView has none.
     */
    private String url = null;
    private WebView webView = null;
    private View loadingView = null;
    private View closeView = null;
    private SimpleDraweeView mLoadPageErrorView = null;

    /**
     * Passed to the bridge in onCreateView only when non-null, so a value set after the view
     * exists does not reach the bridge.
     */
    public List<AlbumInfo> payAlbumInfos;


    public List<Music> payVipPlayMusics;
    public List<Music> payVipDownloadMusics;
    /**
     * Like payAlbumInfos, both action types are copied into the bridge only during onCreateView
     * and only when non-null.
     */
    public PayConstants.PayAction playActionType;
    public PayConstants.PayAction downloadActionType;


    public static int fTagIndex = 0;

    private KwPayObserver payObserver = new KwPayObserverAdapter() {
        @Override
        public void IKwPay_ClientBuy_Success(String url) {
            if (!TextUtils.isEmpty(url)) {
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    doRefresh(url);
                }
            }
        }
    };

    /**
     * Acts only on API 17 and only when accessibility is enabled: it calls the manager's
     * non-public setState(int) by reflection with 0. Any exception, including a missing method, is
     * swallowed, so callers never see a failure.
     */
    private void disableAccessibility() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = getActivity();
            if (activity != null) {
                try {
                    AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (manager != null && manager.isEnabled()) {
                        Class managerClass = manager.getClass();
                        Method mAccStateMethod = managerClass.getDeclaredMethod("setState", int.class);
                        mAccStateMethod.setAccessible(true);
                        mAccStateMethod.invoke(manager, 0);
                    }
                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * 加载URL，有可能是网络加载，所以需要控制它只在Activity创建以后。
     *
     * @param url
     */
    private void loadUrl(String url) {
        // Loads issued before the fragment has an activity, or after it is detached, are dropped
        // rather than queued.
        if (getActivity() == null || isDetached()) {
            return;
        }
        // URL order: a non-empty argument wins and is stored in this.url; otherwise the WebView's
        // current URL is used, then the stored this.url. Example: loadUrl(null) on a fresh WebView
        // has no current URL, so it loads the URL given to setUrl.
        if (TextUtils.isEmpty(url)) {
            if (webView != null)
                url = webView.getUrl();
            else
                url = null;
            if (TextUtils.isEmpty(url))
                url = this.url;
        } else {
            this.url = url;
        }

        if (webView != null) {

            Paint paint = new Paint();
            // URLs containing "hasvideo=1" (case-insensitive) get a hardware layer painted with
            // the white color resource, and all others get no layer; setLayerType failures are
            // ignored so the load still goes ahead.
            if (url != null && url.toLowerCase().contains("hasvideo=1")) {
                try {
                    if (getActivity() != null)
                        paint.setColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                } catch (Throwable e) {

                }
            } else {
                try {
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                } catch (Throwable e) {

                }
            }

            // Shows the WebView again because showError may have hidden it, then loads the URL and
            // takes focus.
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * With no network it shows a toast and stops; on a Wi-Fi-only connection it calls
     * showWifiOnlyView(true) instead of loading; otherwise it loads the given URL.
     */
    protected void doRefresh(final String url) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils.showToast(getString(R.string.network_no_available));
            return;
        }
        if (NetworkStateUtil.isOnlyWifiConnect()) {
            showWifiOnlyView(true);
        } else {
            loadUrl(url);
        }
    }

    /**
     * Hides the spinner and the page. The error image appears only when the VIP config returns
     * album sale info; its remote background URL is loaded with one local drawable used as both
     * the placeholder and the failure image.
     */
    private void showError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        if (mLoadPageErrorView != null) {
            AlbumSaleInfo info = UserManager.getVipConfig().getAlbumSaleInfo();
            if (info != null) {
                mLoadPageErrorView.setVisibility(View.VISIBLE);
                ImageOptions2 imageOptions = new ImageOptions2.ImageOptionsBuilder()
                        .setLoadingImage(R.drawable.transwebfragment_payalbum_errorbg)
                        .setFailureImage(R.drawable.transwebfragment_payalbum_errorbg).build();
                ImageLoader.getInstance().load(mLoadPageErrorView, info.getErrorWebViewBgUrl(), imageOptions);
            }
        }
    }

    /**
     * Does nothing before onCreateView sets loadingView and after onDestroy clears it.
     */
    private void showLoading(boolean show) {
        if (null == loadingView) {
            return;
        }
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored without an activity or when detached. With show true it only hides the spinner; with
     * show false it makes the WebView visible.
     */
    private void showWifiOnlyView(boolean show) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (show) {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            return;
        }
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void Pause() {
        super.Pause();
        try {
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity();
    }

    @Override
    public void Resume() {
        // Reloads first when bResumeReload is set, turns off swipe-back for in-action pages, then
        // calls WebView.onResume by reflection, ignoring failures.
        super.Resume();
        if (bResumeReload) {
            webView.reload();
        }
        if (isHasInAction) {
            setSwipeBackEnable(false);
        }
        try {
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The observer is attached here and detached in onDestroy, so it outlives view
        // re-creation; while webView is null, loadUrl skips the load.
        super.onCreate(bundle);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_KWPAY, payObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        final ViewGroup transparentView;
        if (isFullScreen) {
            transparentView = (ViewGroup) inflater.inflate(R.layout.fragment_web_fullscreen, container, false);
        } else {
            transparentView = (ViewGroup) inflater.inflate(R.layout.fragment_web_halfscreen, container, false);
        }
        // The root consumes every touch, so taps on the transparent area never reach views beneath
        // the overlay.
        transparentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // If the view is created again, the previous WebView is destroyed before the new one is
        // looked up, so only one instance is held.
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {

            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        webView = (WebView) transparentView.findViewById(R.id.webView);
        // A background color of 0 makes the WebView see-through wherever the page draws nothing.
        webView.setBackgroundColor(0);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new KwWebChromeClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Consuming long clicks stops the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);

        disableAccessibility();

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        Activity activity = getActivity();


        // The app cache is switched on only when an activity and its cache dir exist, and it uses
        // that dir with the 8 MiB limit set above.
        if (activity != null) {
            File cacheFile = activity.getCacheDir();
            if (cacheFile != null) {
                String appCachePath = cacheFile.getAbsolutePath();
                webView.getSettings().setAppCachePath(appCachePath);
                webView.getSettings().setAppCacheEnabled(true);
            }
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Geolocation is enabled on every API level except 14, 15 and 16, and its database goes in
        // the app's private "database" dir.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setGeolocationEnabled(true);
            File dir = webView.getContext().getDir("database", 0);
            if (dir != null) {
                String dirPath = dir.getPath();
                webView.getSettings().setGeolocationDatabasePath(dirPath);
            }
        }

        // The bridge gets this fragment as its web window and load observer, so page scripts can
        // call showLoad, cancelLoad and webCommand_WebWindow.
        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc("");
        jsInterface.setLoadObserver(this);

        if (payAlbumInfos != null) {
            jsInterface.setAlbumInfos(payAlbumInfos);
        }

        if (downloadActionType != null) {
            jsInterface.setDownloadActionType(downloadActionType);
        }

        if (playActionType != null) {
            jsInterface.setPlayActionType(playActionType);
        }

        // Page scripts reach jsInterface under this name; onPageFinished uses it to report the
        // page's first h1.
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        loadingView = transparentView.findViewById(R.id.web_loading);
        if (loadingView != null) {
            ProgressBar pb_progress = (ProgressBar) loadingView.findViewById(R.id.pb_progress);
            // Replaces the progress bar's spinner with the app's loading drawable and keeps it
            // indeterminate.
            Drawable progressIndeterminateDrawable = App.getInstance().getResources().getDrawable(R.drawable.loading);
            pb_progress.setIndeterminateDrawable(progressIndeterminateDrawable);
            pb_progress.setIndeterminate(true);
        }
        closeView = transparentView.findViewById(R.id.close_the_webview);
        // The close button closes the current fragment through FragmentNavigator.
        closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FragmentNavigator.getInstance().closeFragment();
            }
        });
        mLoadPageErrorView = (SimpleDraweeView) transparentView.findViewById(R.id.iv_load_page_error);


        // Initial state: with no network only the error view shows; on Wi-Fi-only the spinner is
        // just hidden; otherwise loadUrl(null) loads the URL from setUrl.
        if (!NetworkStateUtil.isAvailable()) {
            showError();
        } else if (NetworkStateUtil.isOnlyWifiConnect()) {
            showWifiOnlyView(true);
        } else {
            loadUrl(null);
        }
        if (isHasInAction) {

            // While a finger is down on the page, the parent is asked not to intercept, so page
            // scrolling is not taken over; ACTION_UP releases it. Returning false lets the WebView
            // still handle each event.
            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Activity activity = getActivity();
                    if (activity == null || isDetached()) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        transparentView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        transparentView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }

            });
        }
        return transparentView;

    }

    @Override
    public void onDestroy() {
        // The pay observer is detached first so no later refresh reaches a destroyed WebView; then
        // the bridge is released and its back references cleared, and the WebView is destroyed.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_KWPAY, payObserver);
        loadingView = null;
        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface.setLoadObserver(null);
            jsInterface.setWebWindow(null);
            jsInterface = null;
        }
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {

            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For in-action pages the back key steps through web history while any remains; after that
        // it falls through to the base handling.
        if (isHasInAction && webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        }
        if (isHasInAction && keyCode == 82)
            return true;
        return (super.onKeyDown(keyCode, event));
    }


    @Override
    public void onWebError_WebWindow() {
        // showError changes views, so it is run through ObserverCenter's main-thread runner.
        ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

            @Override
            public void call() {
                showError();
            }
        });
    }

    @Override
    protected void resetSkin() {
        // For the store URL, the skin background is replaced with lock_bk, or nothing happens if
        // there is no view yet; any other URL uses the default skin.
        if (StringUtils.isNotEmpty(url) && url.equals(UrlManager.getStoreUrl())) {
            if (getView() == null) {
                return;
            }
            ImageView imageView = (ImageView) getView().findViewById(R.id.mainskinbk);
            Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.lock_bk);
            imageView.setImageDrawable(drawable);
        } else {
            super.resetSkin();
        }
    }

    /**
     * Must be called before onCreateView for the list to reach the bridge.
     */
    public void setPayAlbumInfos(List<AlbumInfo> payAlbumInfos) {
        this.payAlbumInfos = payAlbumInfos;
    }

    @Override
    public void setResume_Reload(boolean bReload) {
        bResumeReload = bReload;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVipPayDownloadMusics(List<Music> payVipDownloadMusics) {
        this.payVipDownloadMusics = payVipDownloadMusics;
    }

    public void setVipPayPlayMusics(List<Music> payVipPlayMusics) {
        this.payVipPlayMusics = payVipPlayMusics;
    }

    @Override
    public void setTitle_WebWindow(String title) {

    }

    @Override
    public void showDialogEx(String title, String message) {

    }

    @Override
    public void showLoad() {
        showLoading(true);
    }

    @Override
    public void webCommand_WebWindow(String cmd) {
        if (TextUtils.isEmpty(cmd))
            return;
        if ("hideloading".equals(cmd)) {
            ObserverCenter.getInstance().runOnMainThread(new ObserverCenter.Task2() {

                @Override
                public void call() {
                    showLoading(false);
                }
            });
        }
    }

    /** Asks the user whether the page at origin may have the location; the callback gets the answer. */
    public static void askGeolocation(Activity activity, final String origin, final GeolocationPermissions.Callback callback) {
        // With no activity, or one that is finishing, access is denied at once. Otherwise a dialog
        // that cannot be cancelled makes sure the callback gets exactly one answer, and
        // retain=false means the choice is not remembered.
        if (activity == null || activity.isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.web_geolocation_prompt, origin))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setCancelable(false)
                .show();
    }

    class KwWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            askGeolocation(getActivity(), origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }


    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            AppLogger.logToDebugFile(TAG, "onPageFinished:" + url);
            showLoading(false);
            boolean canShow = true;
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    URLEncodedUtils.parse(new URI(url), (String) null);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException argumentException) {
                    canShow = false;
                }
            }
            if (canShow) {
                super.onPageFinished(view, url);
            }
            if (view != null) {
                view.loadUrl("javascript:try{window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);}catch(e){}");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLogger.logToDebugFile(TAG, "onPageStarted:" + url);
            StatReporter.recordPageUrl(url);
            showLoading(true);
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                showWifiOnlyView(false);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            showLoading(false);
            if (errorCode == -10) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                    startActivity(intent);
                    return;
                } catch (Throwable w) {
                    w.printStackTrace();
                }
            } else {
                showError();
            }
            AppLogger.logToDebugFile(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            String scheme = Uri.parse(url).getScheme();
            if ("TEL".equalsIgnoreCase(scheme)
                    || "TAOBAO".equalsIgnoreCase(scheme)
                    || "openApp.jdMobile".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    try {
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }
}
