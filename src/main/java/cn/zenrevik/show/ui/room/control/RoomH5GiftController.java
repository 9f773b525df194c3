/*
 * Hosts a WebView that plays H5 gift animations over the live room, inside a container taken from
 * the room's root view. The constructor decides availability from the OS version and the
 * configured page URL, then reads a persisted on/off setting; on low-end devices animations are
 * switched off the first time. Turning animations on builds a fresh WebView bridged to the message
 * host, adds it to the container and loads the page three seconds later. Turning them off hides
 * the container and destroys that WebView. Operations look the WebView up as the container's child
 * at index 0, and each on/off change is saved to settings and passed to GiftSelector.
 */
package cn.zenrevik.show.ui.room.control;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.lib.R;
import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.base.config.AppConfig;
import cn.zenrevik.show.base.device.DeviceLists;
import cn.zenrevik.show.base.utils.DeviceInfo;
import cn.zenrevik.show.mod.room.GiftSelector;
import cn.zenrevik.show.ui.user.settings.SettingsStore;
import cn.zenrevik.show.ui.view.WebViewJS;

public class RoomH5GiftController implements H5GiftControl {
    private static final String TAG = "RoomH5GiftController";

    /**
     * Persisted animation switch, read with a default of on when it was never written.
     */
    private static final String KEY_ANIMATOR_OPEN = "h5_gift_animator_isopen";
    /**
     * Set to false the first time the low-device rule fires, so that rule applies only once.
     */
    private static final String KEY_GIFT_FIRST = "h5_gift_first";

    private Context context;
    private MessageHost messageHost;

    private View rootView;

    private FrameLayout giftContainer;

    private String h5GiftUrl;
    /**
     * False when the OS version is unsupported or the URL is empty. In those cases the constructor
     * returns early, leaving the handler and settings null.
     */
    private boolean available;

    private boolean fullScreen;

    private SettingsStore settings;
    private boolean animatorOpen;
    private int screenMode;

    private Handler handler;

    private View.OnClickListener clickListener;

    /**
     * Decided once in the constructor and applied to every WebView created afterwards.
     */
    private boolean useGpu ;

    public RoomH5GiftController(Context context ,View rootView,boolean fullScreen,MessageHost messageHost,int screenMode){
        // Returning here leaves the container, context and root view unset, which is why
        // updateLayout and releaseWebView check giftContainer for null.
        if (isSdkNotSupported()) {
            available = false;
            return;
        }

        this.context =context ;
        this.rootView = rootView ;
        this.fullScreen = fullScreen ;
        this.screenMode = screenMode ;
        initContainer();

        // 从配置获取url
        h5GiftUrl = AppConfig.H5_GIFT_URL;
        Logger.debug(TAG, "mH5GiftUrl = " + h5GiftUrl);
        // An empty URL makes the controller unavailable, but the container has already been found
        // and resized above.
        if (!StringUtils.isNotEmpty(h5GiftUrl)) {
            available = false;
            return;
        }

        this.messageHost = messageHost ;

        useGpu = isGpuSupported();

        available = true;

        handler = new Handler();
        settings = new SettingsStore(context);
        animatorOpen = settings.getBoolean(KEY_ANIMATOR_OPEN, true);
        GiftSelector.setAnimatorClosed(!animatorOpen);
        if (animatorOpen) {
            // On a low device's first run, the saved switch is turned off and GiftSelector is told
            // so, with no WebView created.
            if (isLowDevice() && settings.getBoolean(KEY_GIFT_FIRST, true)) {
                // 低配设备首次加载时默认关闭动画
                animatorOpen = false;
                giftContainer.setVisibility(View.GONE);
                settings.putBoolean(KEY_GIFT_FIRST, false);
                settings.putBoolean(KEY_ANIMATOR_OPEN, false);

                GiftSelector.setAnimatorClosed(true);

            } else {
                openAnimator();
            }
        } else {
            GiftSelector.setAnimatorClosed(true);
        }
    }

    private boolean isSdkNotSupported() {
        int sdkInt = Build.VERSION.SDK_INT;
        Logger.debug(TAG, "isSDKNotSupport: sdkInt = " + sdkInt);
        // Below API 19 is unsupported. On API 19 only the release string 4.4.4 passes, so for
        // example 4.4.2 is rejected; API 20 and above always pass.
        if (sdkInt < 19) {
            return true;
        } else if (sdkInt == 19) {
            String release = Build.VERSION.RELEASE;
            Logger.debug(TAG, "isSDKNotSupport: release = " + release);
            return !release.equalsIgnoreCase("4.4.4");
        }
        return false;
    }

    private void initContainer(){
        giftContainer = (FrameLayout)rootView.findViewById(R.id.webview_gift_container);
        // In screen mode 1 the layout's own height is kept. Otherwise the height is the screen
        // width divided by 1.3333334, a 4:3 area; a 1080px-wide screen gives 810px.
        if (screenMode != 1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) giftContainer.getLayoutParams();
            lp.height = (int)(DeviceInfo.getScreenWidth() / 1.3333334F);
            giftContainer.setLayoutParams(lp);
        }
    }

    private WebViewJS createWebView() {
        WebViewJS webViewJS = new WebViewJS(context);
        webViewJS.setMessageHostAndAttachMessageIfNeed(messageHost) ;
        webViewJS.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        webViewJS.setShowLoading(false);
        configWebView(webViewJS);
        // Cached content is dropped each time a WebView is built, so the page is fetched fresh.
        webViewJS.clearCache(true);
        if (!useGpu) {
            // 不在 GPU 白名单内的机型使用软件渲染
            webViewJS.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // A listener set before this WebView existed is applied here; setClickListener covers a
        // WebView that is already attached.
        if (clickListener != null) {
            webViewJS.setOnClickListener(clickListener);
        }
        webViewJS.setH5ConsumeEvent(false);
        return webViewJS;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (giftContainer != null) {
            // Only the child at index 0 is updated. With no WebView attached, the listener is just
            // stored for createWebView.
            WebViewJS webViewJS = (WebViewJS) giftContainer.getChildAt(0);
            if (webViewJS != null) {
                webViewJS.setOnClickListener(clickListener);
            }
        }
    }

    private class GiftWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(TAG, "shouldOverrideUrlLoading: url = " + url);
            // Only pages of the gift page's own host are loaded inside this WebView, which carries
            // the native bridge; other navigations are dropped.
            String host = url == null ? null : Uri.parse(url).getHost();
            if (host != null && host.equalsIgnoreCase(Uri.parse(String.valueOf(h5GiftUrl)).getHost())) {
                view.loadUrl(url);
            }
            // Returning true for every URL keeps the WebView from navigating on its own; the
            // allowed URLs are loaded explicitly above.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.debug(TAG, "onReceivedError: errorCode = " + errorCode + " description = " + description);
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A reported load error hides the whole gift container, while the WebView and the on
            // state stay as they are.
            giftContainer.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.debug(TAG, "onReceivedHttpError: request = " + request + " errorResponse = " + errorResponse);
            // Only main-frame HTTP errors hide the container; failed subresources are just logged.
            if (request != null && request.isForMainFrame()) {
                giftContainer.setVisibility(View.GONE);
            }
        }

    }

    private void configWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();

        webView.setWebViewClient(new GiftWebViewClient());

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

    }

    private boolean isGpuSupported() {
        String[] gpuSupportList = DeviceLists.getGpuModels();
        int lens = gpuSupportList.length;
        // An empty model list or an unknown model means software rendering. Matching is exact
        // apart from case.
        if (lens <= 0) {
            return false;
        }
        String model = DeviceInfo.getModel();
        Logger.debug(TAG, "isUseGPU model = " + model);
        if (TextUtils.isEmpty(model))
            return false;

        for (int i = 0; i < lens; i++) {
            if (model.equalsIgnoreCase(gpuSupportList[i])) {
                // use gpu
                return true;
            }
        }
        // not use gpu
        return false;
    }

    private boolean isLowDevice() {
        return isRamLower() || isCpuLower();
    }

    private boolean isCpuLower() {
        String[] lowHardwareList = DeviceLists.getLowCpuHardwares();
        int len = lowHardwareList.length;
        if (len <= 0) {
            return false;
        }
        String hardware = DeviceInfo.getHardware();
        Logger.debug(TAG, "isCPULower hardware = " + hardware);
        if (TextUtils.isEmpty(hardware))
            return false;
        for (int i = 0; i < len; i++) {
            if (hardware.equalsIgnoreCase(lowHardwareList[i])) {
                // low cpu
                return true;
            }
        }
        // not low cpu
        return false;
    }

    private boolean isRamLower() {
        long totalMem = DeviceInfo.totalRam;
        Logger.debug(TAG, "isRAMLower totalRam = " + totalMem);
        // A total of 0 counts as unknown rather than low; anything from 1 to 1024 counts as low.
        return totalMem != 0 && totalMem <= 1024;
    }

    public void release() {
        releaseWebView();
    }

    /**
     * Replaces the container's params with full width and the 4:3 height. Full screen pins it to
     * the parent's bottom; otherwise it sits below the live_top_layout view. The argument is used
     * only here.
     */
    public void updateLayout(boolean fullScreen) {

        if (giftContainer == null) {
            return;
        }

        int height = (int) (DeviceInfo.getScreenWidth() / 1.3333334F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        if (fullScreen) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            lp.addRule(RelativeLayout.BELOW, R.id.live_top_layout);
        }
        giftContainer.setLayoutParams(lp);

    }


    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public void toggleAnimator() {
        // Switches to the opposite state, with the same effects as the open/close button.
        if (animatorOpen) {
            closeAnimator();
        } else {
            openAnimator();
        }
    }

    @Override
    public boolean isAnimatorOpen() {
        return animatorOpen;
    }

    /**
     * Does nothing when unavailable or switched off; otherwise it clears the animations running in
     * the WebView.
     */
    public  void resumeAnimatorIfOpen() {
        if (available && animatorOpen) {
            this.clearGiftAnimation();
        }
    }

    @Override
    public void clearGiftAnimation() {
        WebViewJS webViewJS = (WebViewJS) giftContainer.getChildAt(0);
        // Clearing needs both an attached WebView and the on state, and it goes through the
        // WebView's JS interface.
        if (webViewJS != null && animatorOpen) {
            webViewJS.getJsInterface().clearAnimations();
        }
    }

    /**
     * The WebView is added before the delayed load is posted because the runnable looks it up as
     * child 0 when it fires. The state is saved to settings as on each time this runs.
     */
    private void openAnimator() {
        animatorOpen = true;
        WebViewJS webView = createWebView();
        giftContainer.addView(webView);
        handler.postDelayed(delayLoadRunnable, 3000);
        giftContainer.setVisibility(View.VISIBLE);
        settings.putBoolean(KEY_ANIMATOR_OPEN, true);

        GiftSelector.setAnimatorClosed(false);

        Logger.debug(TAG, "openH5GiftAnimator:");
    }

    /**
     * Cancels any pending delayed load first, then stops, pauses, releases and destroys the
     * WebView and empties the container. With no child, only the callback is removed.
     */
    private void releaseWebView(){
        if (giftContainer == null) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(delayLoadRunnable);
        }
        WebViewJS webView = (WebViewJS)giftContainer.getChildAt(0);
        if(webView != null){
            webView.stopLoading();
            webView.onPause();
            webView.release();
            webView.removeAllViews();
            webView.setWebViewClient(null);
            webView.destroy();
            giftContainer.removeAllViews();
        }
    }

    /**
     * The container is hidden before the WebView is torn down; the setting and the GiftSelector
     * flag then record the off state.
     */
    private void closeAnimator() {
        animatorOpen = false;
        giftContainer.setVisibility(View.GONE);
        releaseWebView();
        settings.putBoolean(KEY_ANIMATOR_OPEN, false);

        GiftSelector.setAnimatorClosed(true);

        Logger.debug(TAG, "closeH5GiftAnimator:");
    }


    /**
     * The open button toggles animations like toggleAnimator. The clear button does what
     * clearGiftAnimation does.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_h5_gift_animator_open) {
                if (animatorOpen) {
                    closeAnimator();
                } else {
                    openAnimator();
                }
            } else if (id == R.id.btn_h5_gift_animator_clear) {
                WebViewJS webViewJS = (WebViewJS) giftContainer.getChildAt(0);
                if (webViewJS != null && animatorOpen) {
                    webViewJS.getJsInterface().clearAnimations();
                }
            }
        }
    };

    /**
     * Loads the configured URL into whatever WebView is child 0 when it runs, three seconds after
     * openAnimator posts it; if the container is empty by then, nothing loads.
     */
    private Runnable delayLoadRunnable = new Runnable() {
        @Override
        public void run() {
            WebViewJS webviewJS = (WebViewJS)giftContainer.getChildAt(0);
            Logger.debug(TAG, "mDelayLoadUrlRunnale: webViewJS = " + webviewJS);
            if(null != webviewJS){
                webviewJS.loadUrl(h5GiftUrl);
            }
        }
    };
}
