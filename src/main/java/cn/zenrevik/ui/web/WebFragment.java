/*
 * Hosts a WebView page inside the app's fragment stack and connects it to native playback,
 * payment, login and navigation. onCreate registers five observers on ObserverCenter and onDestroy
 * removes the same five. onCreateView styles the title bar from the mode flags, builds and
 * configures the WebView, attaches a KwJavaScriptInterfaceEx bridge, then loads the page at once
 * unless lazy loading defers it to lazyLoadData. The public setters feed fields that onCreateView
 * reads, so they must be called before the view is created. Page start, finish and error events
 * drive the loading indicator and the KwTipView that stands in for the page when offline or
 * Wi-Fi-only.
 */
package cn.zenrevik.ui.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.fiil.FiilEarphoneManager;
import cn.zenrevik.mod.mobilead.loginwechat.WxLoginHelper;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlayControlImpl;
import cn.zenrevik.mod.startheme.base.LazyLoadFragment;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.musicpack.MusicPackDialogControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.ui.utils.UIUtils;

import app.core.base.database.event.MusicEventBus;
import app.log.AppLogger;
import app.log.FeeSettings;
import cn.zenrevik.base.log.StatReporter;
import app.vip.charge.ChargeManager;
import app.vip.charge.PayConstants;
import app.core.vip.charge.WebFinisher;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.KwPayObserver;
import core.app.mod.observer.PlayMusicListener;
import app.core.mod.observers.user.ExternalUserInfoObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.core.mod.listener.adapter.SlideExitObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Fragment that shows one web page and acts as the WebWindow and ShowLoadObserver for its
 * JavaScript bridge. Mode flags such as isHasInAction, isCDFragment, isBurnFragment and
 * isBindNewFragment, together with the "from" argument, change the title bar, how back navigation
 * behaves and what happens on close.
 */
@SuppressLint("NewApi")
public class WebFragment extends LazyLoadFragment implements WebWindow, KwTitleBar.OnBackClickListener, KwTitleBar.OnRightClickListener, KwTipView.OnButtonClickListener, ShowLoadObserver {

    /**
     * Values for mOrientationType. Only LANDSCAPE is tested, in Pause, Resume and onCreateView.
     * Because 0 is the int default, a fragment that never calls setOrientationType behaves as
     * portrait.
     */
    public static final int WEB_ORIENTATION_PORTRAIT = 0;
    public static final int WEB_ORIENTATION_LANDSCAPE = 1;

    private static final String TAG = "WebFragment";

    /**
     * Set only when layout inflation fails in onCreateView. It unregisters itself and clears this
     * field after its first callback.
     */
    private FragmentManager.OnBackStackChangedListener listener;
    /**
     * Burn mode: back walks the WebView history, the WebView gets a black background, the title
     * bar is dark with a delete icon, swipe-back is off and showDialogEx shows the loading view.
     */
    public boolean isBurnFragment = false;
    /**
     * Bind mode: back walks the WebView history, the background is black, the title bar's right
     * icon is hidden and swipe-back is off.
     */
    public boolean isBindNewFragment = false;
    /**
     * In-action mode: back walks history and may start the music pack close task, the menu key is
     * consumed, a right text button closes the page, swipe-back is disabled on Resume and the
     * WebView claims its touch gestures from ancestors.
     */
    public boolean isHasInAction = false;
    /**
     * When true, every Resume reloads the current page. Set through setResume_Reload by the
     * bridge.
     */
    public boolean bResumeReload = false;
    public boolean showMenu = true;
    public boolean showSearch = true;
    /**
     * When false, showLoading keeps the loading view hidden whatever it is asked.
     */
    public boolean useLoading = true;
    public boolean useWebClose = false;
    public boolean hideWebViewSco = false;
    /**
     * Passed to the bridge in onCreateView only when non-null, so it must be assigned before the
     * view is created.
     */
    public PayConstants.PayAction playActionType;
    public PayConstants.PayAction downloadActionType;
    /**
     * True gives the WebView a transparent background and leaves swipe-back alone. False makes the
     * root consume touches, applies mFullFragmentBgRes and keeps swipe-back disabled on Resume.
     * Landscape orientation and closeWebSlideExit both force it to false.
     */
    private boolean isSpecialLayer = true;
    /**
     * Last URL explicitly loaded. loadUrl falls back to it when the WebView has no current URL,
     * and it is reported to WebFinisher and compared in resetSkin.
     */
    private String url = null;
    /**
     * Shown in the title bar and compared against fixed titles in isNeedSwipeBack and doFinish.
     * setTitle_WebWindow can update it from the page.
     */
    private String title = null;
    /**
     * Replaced on each onCreateView and destroyed in onDestroy, so it is null before the first
     * view and after destruction.
     */
    private WebView webView = null;
    private View loadingView = null;
    protected KwTitleBar mTitleBar;
    /**
     * When true, the title bar is hidden and a floating close button may be shown instead.
     */
    protected boolean isHide = false;
    // ----------------------WebFragment专用字段--------------------------
    public static int fTagIndex;
    /**
     * Copied from the "from" argument only when non-empty. The child-mode values from
     * ChildPlayListManagerImpl change back handling, hide the close button and trigger cleanup in
     * onDestroy.
     */
    public String from;
    /**
     * CD mode: white title bar with a downloads button, back is first offered to the page through
     * onPressCloseWebFragment, and the mode is pushed to NotificationUtils2 on every Resume.
     */
    public boolean isCDFragment;
    /**
     * Source tags handed to the bridge when the view is built. pagePsrc is also posted with the
     * song-list item.
     */
    private String lsrc;
    private String pagePsrc;
    private KwTipView mKwTipView;
    /**
     * Upload callback stored by openFileChooser and completed in onActivityResult for
     * FILECHOOSER_RESULTCODE.
     */
    public ValueCallback<Uri> mUploadMessage;
    private RelativeLayout mRootView;
    /**
     * Request code shared by startIntentActivity and onActivityResult to recognise file-chooser
     * results.
     */
    public static final int FILECHOOSER_RESULTCODE = 1011;
    /**
     * Created in onCreateView and released and nulled in onDestroy. Every use checks it for null.
     */
    private KwJavaScriptInterfaceEx jsInterface;
    /**
     * Item posted to MusicEventBus the first time the song-list observer fires.
     */
    private BaseQukuItem item;
    public List<Music> payVipDownloadMusics;
    public List<Music> payVipPlayMusics;
    /**
     * Stays true until doFinish reports a finish itself. onDestroy reports type 3 only while it is
     * still true, so each page reports a single finish: 1 or 2 from doFinish, or 3 from destroy.
     */
    private boolean feedWebView = true;

    /**
     * A value of -1 means no background resource. Any other value is applied to the WebView only
     * when isSpecialLayer is false.
     */
    public int mFullFragmentBgRes = -1;
    // 根据onActivityResult进行相应判断
    private boolean mCaughtActivityNotFoundException;
    /**
     * Overwritten by every createCameraIntent call. onActivityResult reads it when an OK result
     * carries no data URI.
     */
    private String mCameraFilePath;
    /**
     * One-shot latch so the song-list item is posted at most once per fragment instance.
     */
    private boolean isSend;
    /**
     * When true, onCreateView skips the first load and lazyLoadData performs it.
     */
    private boolean isLazyLoad;
    /**
     * Either WEB_ORIENTATION_PORTRAIT or WEB_ORIENTATION_LANDSCAPE, set by setOrientationType
     * before the view is created.
     */
    private int mOrientationType;

    /**
     * Chrome client that answers the page's file-upload, progress and geolocation requests.
     */
    @SuppressLint("NewApi")
    class KwWebChromeClient extends WebChromeClient {
        public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebFragment.this.startIntentActivity(WebFragment.this.createDefaultOpenableIntent());
        }

        public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebFragment.this.startIntentActivity(WebFragment.this.createDefaultOpenableIntent());
        }

        public void openFileChooser(android.webkit.ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            WebFragment.this.startIntentActivity(WebFragment.this.createDefaultOpenableIntent());
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is only logged. The loading view is driven by onPageStarted and
            // onPageFinished instead.
            AppLogger.logToDebugFile(TAG, "onProgressChanged:" + newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // TransparentWebFragment.askGeolocation handles the prompt with the origin and
            // callback, and the superclass prompt handling is then invoked as well.
            TransparentWebFragment.askGeolocation(getActivity(), origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Null before onCreateView and after onDestroy.
     */
    public WebView getFragmentWebView() {
        return this.webView;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (true == isHasInAction) {
            if (webView != null) {
                if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                    webView.goBack();
                    // After stepping back in history, a non-VIP user whose page set payTypeName
                    // gets the music pack close task started, the same as in onBackStack and
                    // onDestroy.
                    if (jsInterface != null && !TextUtils.isEmpty(jsInterface.payTypeName) && !ChargeManager.getInstance().isVip()) {
                        MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsInterface.payTypeName);
                    }
                    return true;
                }
            }
        }
        if (true == isCDFragment) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (jsInterface != null) {
                    boolean b = jsInterface.onPressCloseWebFragment();
                    if (b) {
                        return true;
                    }
                }
            }
        }
        if (isBurnFragment) {
            if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
        }

        if(isBindNewFragment) {
            if (webView != null && webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
        }

        // In the child modes, back is handed to the page as a "backClick" JavaScript call while
        // the WebView is not GONE. A page hidden by the error or Wi-Fi tip therefore falls through
        // to normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && jsInterface != null) {
            if(webView != null && webView.getVisibility() != View.GONE &&
                    (ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from) || ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER.equals(from))) {
                jsInterface.nativeCallJavascript("backClick","");
                return true;
            }
        }

        // When the earphone manager reports a matching user, its dialog 4 is shown for any key
        // that reached this point, before the menu check.
        if (FiilEarphoneManager.getInstance().isFiilUser()) {
            FiilEarphoneManager.getInstance().showDialog(4);
        }
        // In in-action mode the menu key is consumed so the superclass never acts on it.
        if (isHasInAction && keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void Pause() {
        super.Pause();
        if (mOrientationType == WEB_ORIENTATION_LANDSCAPE
                && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            Method pauseWebViewMd = webView.getClass().getMethod("onPause", (Class[]) null);
            pauseWebViewMd.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        if (mOrientationType == WEB_ORIENTATION_LANDSCAPE
                && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        if (bResumeReload) {
            webView.reload();
        }

        if (true == isHasInAction || !isSpecialLayer) {
            setSwipeBackEnable(false);
        }

        if (jsInterface != null) {
            jsInterface.nativeCallJavascript("webResume", "");
        }

        try {
            Method resumeWebViewMd = webView.getClass().getMethod("onResume", (Class[]) null);
            resumeWebViewMd.invoke(webView, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationUtils2.setCdMode(isCDFragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A cancel that follows the fallback chooser launched by startIntentActivity only
            // clears the flag and returns, without calling mUploadMessage.
            if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
                mCaughtActivityNotFoundException = false;
                return;
            }
            // Any result other than RESULT_OK yields null, so a plain cancel delivers null to the
            // page's callback.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            // If result is null, we got the file from camera.
            // Then retrieve uri from mCameraFilePath.
            if (result == null && resultCode == Activity.RESULT_OK) {
                // OK with no data URI means the camera wrote to mCameraFilePath. The file is
                // delivered only if it exists, otherwise null is delivered.
                File cameraFile = new File(mCameraFilePath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);

                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            mUploadMessage.onReceiveValue(result);
            mCaughtActivityNotFoundException = false;
        } else if (29 == requestCode && jsInterface != null) {
            ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (jsInterface != null) {
                        jsInterface.getGPSLocation();
                    }
                }
            });
        }
    }

    /**
     * WebViewClient that ties page loading to the loading view, the tip view and the bridge.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, final String url) {
            AppLogger.logToDebugFile(TAG, "onPageFinished:" + url);
            showLoading(false);
            boolean bypass = false;
            // Only on API 16: if URLEncodedUtils cannot parse the URL's query and throws
            // IllegalArgumentException, the superclass call is skipped. A URISyntaxException
            // leaves bypass false, so super still runs.
            if (Build.VERSION.SDK_INT == 16) {
                // Skip the super call when the url cannot be parsed on this version
                try {
                    URI uri = new URI(url);
                    URLEncodedUtils.parse(uri, (String) null);
                    bypass = false;
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    bypass = true;
                }
            }
            if (!bypass) {
                super.onPageFinished(view, url);
            }
            if (view != null) {
                String js = "javascript:" +
                        "try{" +
                        "window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);" +
                        "}catch(e){" +
                        "}";
                view.loadUrl(js);
            }
            ObserverCenter.getInstance().postDelayed(100, new ObserverCenter.Task2() {
                @Override
                public void call() {
                    notifyPlayState();
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            AppLogger.logToDebugFile(TAG, "onPageStarted:" + url);
            StatReporter.reportPage(url);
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
            if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                try {
                    Uri uri = Uri.parse(failingUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                showError();
            }
            AppLogger.logToDebugFile(TAG, "网页加载错误：错误码：" + errorCode + "错误描述：" + description + "错误网址：" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Only tel, taobao and openApp.jdMobile schemes, matched case-insensitively, are sent to
         * an external app, and only when some activity resolves the intent. For example,
         * "TEL:10086" opens a dialer and returns true. Unresolved intents, launch failures and all
         * other URLs go to the superclass.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.isEmpty(url)) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("TEL".equalsIgnoreCase(scheme) || "TAOBAO".equalsIgnoreCase(scheme) || "openApp.jdMobile".equalsIgnoreCase(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

    }

    /**
     * Builds a capture intent writing to DCIM/browser-photos/<current millis>.jpg. The directory
     * is created if missing and the mkdirs result is not checked. The output URI comes from
     * FileUtils.getUriForFile, and the path is kept in mCameraFilePath for onActivityResult.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
                System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileUtils.getUriForFile(App.getInstance(), new File(mCameraFilePath)));
        return cameraIntent;
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    /**
     * Wraps the given intents as EXTRA_INITIAL_INTENTS of a system chooser with a fixed title. The
     * caller adds the main EXTRA_INTENT.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择要上传的文件");
        return chooser;
    }

    /**
     * The chooser offers camera and camcorder capture alongside a GET_CONTENT picker for any MIME
     * type, and each call resets mCameraFilePath through createCameraIntent.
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
     * If nothing handles the intent, the flag is set before retrying with the default openable
     * chooser, so onActivityResult can ignore a cancel from that retry. If the retry also finds no
     * activity, only a toast is shown.
     */
    private void startIntentActivity(Intent intent) {
        try {
            startActivityForResult(intent, FILECHOOSER_RESULTCODE);
        } catch (ActivityNotFoundException e) {
            // No installed app was able to handle the intent that
            // we sent, so fallback to the default file upload control.
            try {
                mCaughtActivityNotFoundException = true;
                startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULTCODE);
            } catch (ActivityNotFoundException e2) {
                // Nothing can return us a file, so file upload is dead.
                ToastUtils.showToast("上传文件失败");
            }
        }
    }

    /**
     * Tells the page the login outcome through refreshWebLoginMsg: "1" on success, "0" on failure.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSucc, String strErrCode, String strResult) {
            if (jsInterface != null) {
                if (isSucc)
                    jsInterface.refreshWebLoginMsg("1");
                else
                    jsInterface.refreshWebLoginMsg("0");
            }
        }
    };

    /**
     * Clearing isSpecialLayer as well makes later Resume calls keep swipe-back disabled.
     */
    public void closeWebSlideExit() {
        isSpecialLayer = false;
        setSwipeBackEnable(false);
    }

    /**
     * Whatever the boolean it receives, this closes slide-exit for this page.
     */
    private SlideExitObserver slideExitObserver = new SlideExitObserver() {
        @Override
        public void closeSlideExit(boolean close) {
            closeWebSlideExit();
        }
    };

    /**
     * Always sets the main activity's mini control visibility. When not full screen, the root gets
     * a negative bottom margin equal to the mini panel height, for example -150 px for a 150 px
     * dimension. setMargins is called by reflection, so layout params without that method only
     * print the exception and keep their margins.
     */
    public void controlMiniControlVisible(boolean isVisible, boolean isFullScreen) {
        MainActivity.getInstance().setMiniControlVisible(isVisible);

        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        if (!isFullScreen) {
            try {
                int marginBottom = -(int) getResources().getDimension(R.dimen.mini_playcontrol_panel_height);
                Method setMarginsMethod = layoutParams.getClass().getMethod("setMargins", int.class, int.class, int.class, int.class);
                setMarginsMethod.invoke(layoutParams, 0, 0, 0, marginBottom);
                mRootView.setLayoutParams(layoutParams);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private KwPayObserver payObserver = new KwPayObserverAdapter() {

        @Override
        public void IKwPay_ClientBuy_Success(String url) {
            if (FragmentNavigator.getInstance().getCurrentFragment() != WebFragment.this) {
                return;
            }
            if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                doRefresh(url);
            }
        }

        @Override
        public void IKwPay_BuyVip_Success(String userID) {
            // In CD mode a VIP purchase is logged under the HIFI_LOG fee kind.
            if (isCDFragment) {
                AppLogger.checkWithCode(FeeSettings.FeeKind.HIFI_LOG.name(), "TYPE:PayMusicPackSuc", 0);
            }
        }
    };

    /**
     * A null url makes loadUrl reuse the WebView's current URL or the stored url. Wi-Fi-only
     * connections show the tip and offline shows a toast, so the page is not loaded in either
     * case.
     */
    protected void doRefresh(String url) {
        if (NetworkStateUtil.isAvailable()) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                loadUrl(url);
            }
        } else {
            ToastUtils.showToast(getString(R.string.network_no_available));
        }
    }

    /**
     * Posts the item with pagePsrc once, the first time this fires. It does nothing when no item
     * was set or the item's name equals the fixed music-pack name.
     */
    private PlayMusicListener listenSongListObserver = new PlayMusicListener() {
        @Override
        public void playMusic() {
            if (item == null || isSend) {
                return;
            }
            if ("音乐包".equals(item.getName())) return;
            MusicEventBus.getInstance().post(item, pagePsrc);
            isSend = true;
        }
    };

    /**
     * Sends the fetched user's nickname and avatar URL to the page with status "2", but only for
     * TYPE_WX users. A failed fetch sends empty strings with status "3".
     */
    private ExternalUserInfoObserver externalGetUserInfoObserver = new ExternalUserInfoObserver() {
        @Override
        public void onGetUserInfoSuccess() {
            UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
            if (userInfo.getType() == UserInfo.TYPE_WX) {
                WxLoginHelper.sendUserInfoToWeb(userInfo.getNickname(), userInfo.getHeadUrl(), "2", jsInterface);
            }
        }

        @Override
        public void onGetUserInfoFail() {
            WxLoginHelper.sendUserInfoToWeb("", "", "3", jsInterface);
        }
    };

    public void setBaseQukuItem(BaseQukuItem item) {
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String fromTemp = bundle.getString("from");
            if (!TextUtils.isEmpty(fromTemp)) {
                from = fromTemp;
            }
        }

        // 添加观察者
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_KWPAY, payObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LISTEN_SONGLIST, listenSongListObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_EXTERNAL_GETUSERINFO, externalGetUserInfoObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, slideExitObserver);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        try {
            mRootView = (RelativeLayout) inflater.inflate(R.layout.fragment_web, container, false);
        } catch (Exception e) {
            // Inflation failed: pop this fragment once the back stack changes
            listener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (FragmentNavigator.getInstance().getCurrentFragment() == WebFragment.this) {
                        FragmentNavigator.getInstance().popFragment();
                    }
                    MainActivity.getInstance().getSupportFragmentManager().removeOnBackStackChangedListener(listener);
                    listener = null;
                }
            };
            MainActivity.getInstance().getSupportFragmentManager().addOnBackStackChangedListener(listener);

            return super.onCreateView(inflater, container, savedInstanceState);
        }

        mTitleBar = (KwTitleBar) mRootView.findViewById(R.id.mine_header);
        if (isHide) {
            // The child modes keep the close button untouched.
            if(ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from) || ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER.equals(from) || ChildPlayListManagerImpl.CHILD_TO_WEB_OTHER_HAS_BACK.equals(from)) {

            }else {
                View view = mRootView.findViewById(R.id.iv_close);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the new-user flag is set, closing also clears that flag and opens
                        // the new-user song list page 1 full screen. Otherwise the button only
                        // closes this page.
                        if(ConfigStore.getBoolean("NEW_USER", "new_user_song_list", false)){
                            close();
                            ConfigStore.setBoolean("NEW_USER", "new_user_song_list", false, false);
                            JumperUtils.JumpToWebFullFragment(UrlManager.getNewUserSonglistUrl(1),"",false, R.color.kw_common_cl_black_alpha_80,"");
                        }else {
                            close();
                        }
                    }
                });
            }
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setMainTitle(title)
                    .setBackListener(this);
            if (isHasInAction) {
                mTitleBar.setRightTextBtn("关闭").setRightListener(this);
            }
            // Only one style branch applies, with CD mode taking precedence over burn mode and
            // burn mode over bind mode. The right button's listener is this fragment in each case,
            // and onRightClick tells CD mode apart.
            if (isCDFragment) {
                mTitleBar.setStyleByThemeType(false);
                mTitleBar.setBackgroundColor(Color.WHITE);
                mTitleBar.setMainTitleColor(getResources().getColor(R.color.kw_common_cl_black_33));
                mTitleBar.setSimpleLeftIcon(R.drawable.nav_back_up_2x_black);
                mTitleBar.setRightTextBtn("已下载").setRightListener(this);
                mTitleBar.setRightColor(getResources().getColor(R.color.kw_common_cl_black_66));
                mTitleBar.setRightTextBtnSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (isBurnFragment) {
                mTitleBar.setStyleByThemeType(false);
                mTitleBar.setBackgroundColor(Color.parseColor("#1e1e1e"));
                mTitleBar.setMainTitleColor(getResources().getColor(R.color.kw_white));
                mTitleBar.setRightIcon(R.drawable.delete_down_2x).setRightListener(this);
            } else if(isBindNewFragment){
                mTitleBar.setRightIconVisible(false);
            }
        }

        // A WebView left from an earlier onCreateView is destroyed before the new one is looked
        // up, so only one instance is alive.
        if (webView != null) {
            try {
                webView.setLayerType(View.LAYER_TYPE_NONE, null);
            } catch (Throwable e) {
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Landscape pages always use the non-special layer, and therefore the touch-consuming
        // root.
        if (mOrientationType == WEB_ORIENTATION_LANDSCAPE) {
            isSpecialLayer = false;
        }
        webView = (WebView) mRootView.findViewById(R.id.webView);
        if (isSpecialLayer) {
            webView.setBackgroundColor(0x00000000);
        } else {
            // Returning true makes the root consume every touch that reaches it rather than
            // letting it pass on.
            mRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            if (mFullFragmentBgRes != -1) {
                webView.setBackgroundColor(0x00000000);
                webView.setBackgroundResource(mFullFragmentBgRes);
            }
        }
        // Burn and bind modes override the earlier background with opaque black.
        if (true == isBurnFragment || true == isBindNewFragment) {
            webView.setBackgroundColor(0xFF000000);
        }

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new KwWebChromeClient());

        // Consuming the long press keeps the WebView's own long-press handling from running.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // App cache starts disabled and is re-enabled below only when the activity's cache
        // directory is available as its path.
        webView.getSettings().setAppCacheEnabled(false);
        try {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBlockNetworkImage(false);
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and later, HTTPS pages may load HTTP sub-resources.
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        disableAccessibility();

        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua + "/ kuwopage");

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);

        // A text zoom of 100 keeps page text at its CSS size regardless of the system font scale.
        webView.getSettings().setTextZoom(100);

        webView.getSettings().setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        Context context = getActivity();
        if (context != null) {
            File file = context.getCacheDir();
            if (file != null) {
                String appCachePath = file.getAbsolutePath();
                webView.getSettings().setAppCachePath(appCachePath);
                webView.getSettings().setAppCacheEnabled(true);
            }
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Geolocation and its database path are skipped on API 14, 15 and 16.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setGeolocationEnabled(true);
            File dir = webView.getContext().getDir("database", Context.MODE_PRIVATE);
            if (dir != null) {
                String databasePath = dir.getPath();
                webView.getSettings().setGeolocationDatabasePath(databasePath);
            }
        }
        // Downloads are not handled in-app. The URL is handed to ACTION_VIEW and any failure is
        // only printed.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                AppLogger.logToDebugFile(TAG, "onDownloadStart:" + url);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        // A new bridge is created for each view. Its psrc, lsrc and action types come from fields
        // that must already be set. The registered name is the one the script injected in
        // onPageFinished calls.
        jsInterface = new KwJavaScriptInterfaceEx(this);
        jsInterface.setPsrc(pagePsrc);
        jsInterface.setLsrc(lsrc);
        jsInterface.setLoadObserver(this);
        webView.addJavascriptInterface(jsInterface, "KuwoInterface");
        if (null != downloadActionType) {
            jsInterface.setDownloadActionType(downloadActionType);
        }
        if (null != playActionType) {
            jsInterface.setPlayActionType(playActionType);
        }
        loadingView = mRootView.findViewById(R.id.web_loading);
        if (loadingView != null) {
            ProgressBar progressBar = (ProgressBar) loadingView.findViewById(R.id.pb_progress);
            progressBar.setIndeterminateDrawable(App.getInstance().getResources().getDrawable(R.drawable.loading));
            progressBar.setIndeterminate(true);
        }

        mKwTipView = (KwTipView) mRootView.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);
        // Non-lazy pages load here. Lazy pages wait for lazyLoadData, which runs the same offline,
        // Wi-Fi-only and load choice.
        if (!isLazyLoad) {
            if (!NetworkStateUtil.isAvailable()) {
                showError();
            } else if (NetworkStateUtil.isOnlyWifiConnect()) {
                showWifiOnlyView(true);
            } else {
                loadUrl(null);
            }
        }
        // In in-action mode, ancestors of the root are asked not to intercept touches until
        // ACTION_UP. Returning false still lets the WebView handle the event itself.
        if (true == isHasInAction) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (getActivity() == null || isDetached()) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        mRootView.requestDisallowInterceptTouchEvent(false);
                    } else {
                        mRootView.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 移除观察者
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_KWPAY, payObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LISTEN_SONGLIST, listenSongListObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_EXTERNAL_GETUSERINFO, externalGetUserInfoObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_CLOSE_WEB_SLIDE_EXIT, slideExitObserver);

        loadingView = null;

        if (true == feedWebView) {
            WebFinisher.finish(jsInterface, url, 3);
        }
        if (jsInterface != null && !TextUtils.isEmpty(jsInterface.payTypeName) && !ChargeManager.getInstance().isVip()) {
            MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsInterface.payTypeName);
        }

        if (jsInterface != null) {
            jsInterface.Releace();
            jsInterface = null;
        }

        // Only the CHILD_TO_WEB_MAIN entry adds experience and cleans the child playlist manager.
        if (ChildPlayListManagerImpl.CHILD_TO_WEB_MAIN.equals(from)) {
            ChildPlayListManagerImpl.getInstance().addExperience();
            ChildPlayListManagerImpl.getInstance().clean();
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

    /**
     * Swipe-back is refused for burn and bind modes and for two fixed page titles.
     */
    public boolean isNeedSwipeBack() {
        if ("HiFi音乐".equals(title) || isBurnFragment || isBindNewFragment || "歌单导入".equals(title)) {
            return false;
        }
        return true;
    }

    /**
     * Returns early when detached. An empty argument resolves first to the WebView's current URL
     * and then to the stored url, so loadUrl(null) after in-page navigation reloads the page now
     * shown. A non-empty argument replaces the stored url.
     */
    private void loadUrl(String url) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (mKwTipView != null)
            mKwTipView.hideTip();

        if (TextUtils.isEmpty(url)) {
            if (webView != null) {
                url = webView.getUrl();
            } else {
                url = null;
            }

            if (TextUtils.isEmpty(url))
                url = this.url;
        } else {
            this.url = url;
        }
        if (webView != null) {
            Paint paint = null;
            // URLs marked with hasvideo=1 get a hardware layer with a white paint, and all others
            // get no layer. Failures to set the layer are ignored and loading continues.
            boolean needHw = urlHasVideoTag(url);
            try {
                if(needHw){
                    paint = new Paint();
                    if(getActivity() != null){
                        paint.setColor(getActivity().getResources().getColor(R.color.kw_common_cl_white));
                    }
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                }else{
                    webView.setLayerType(View.LAYER_TYPE_NONE, paint);
                }

            } catch (Throwable e) {

            }
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
            webView.requestFocus();
        }
    }

    /**
     * Pushes the current track to the page as "selectPlayListSong". Music sends {"musicid": rid},
     * for example {"musicid":123}. Book playback adds "type":"book" and "albumid" when a book is
     * set. The id stays 0 when nothing matching is playing, and all exceptions are swallowed.
     */
    protected void notifyPlayState() {
        try {
            if (jsInterface == null) return;
            IPlayControl mgr = UserManager.getPlayControl();
            if (mgr instanceof PlayControlImpl) {
                JSONObject jsonObject = new JSONObject();
                long id = 0;
                if (PlayDelegate.PlayContent.MUSIC.equals(((PlayControlImpl) mgr).getCurPlayContent())) {
                    Music music = UserManager.getPlayControl().getNowPlayingMusic();
                    if (music != null) {
                        id = music.rid;
                    }
                } else if (PlayDelegate.PlayContent.IXROVIK.equals(((PlayControlImpl) mgr).getCurPlayContent())) {
                    ChapterBean chapterBean = UserManager.getPlayControl().getCurChapter();
                    if (chapterBean != null) {
                        id = chapterBean.id;
                    }
                    jsonObject.put("type", "book");
                    BookBean bookBean = UserManager.getPlayControl().getCurBook();
                    if (bookBean != null) {
                        jsonObject.put("albumid", bookBean.id);
                    }
                }
                jsonObject.put("musicid", id);
                jsInterface.nativeCallJavascript("selectPlayListSong", jsonObject.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Case-insensitive substring test, so "...?HasVideo=1" returns true and a null URL returns
     * false.
     */
    private boolean urlHasVideoTag(String url) {
        if (url == null) {
            return false;
        }
        url = url.toLowerCase();
        if (url.contains("hasvideo=1")) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackStack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            if (jsInterface != null && !TextUtils.isEmpty(jsInterface.payTypeName) && !ChargeManager.getInstance().isVip()) {
                MusicPackDialogControl.getInstance().startMusicPackTaskWebClose(jsInterface.payTypeName);
            }
        } else { // 关闭当前页
            if (true == isCDFragment) {
                if (jsInterface != null) {
                    boolean b = jsInterface.onPressCloseWebFragment();
                    if (b) {
                        return;
                    }
                }
            }
            doFinish(1);
            if (FiilEarphoneManager.getInstance().isFiilUser()) {
                FiilEarphoneManager.getInstance().showDialog(4);
            }
        }
    }

    @Override
    public void onRightClick() {
        if (isCDFragment) {
            JumperUtils.JumpToCDDownloadWithState();
        } else {
            doFinish(2);
        }
    }

    /**
     * When the title is the fixed points title, and the stored preference is false while system
     * notifications are disabled, a notification dialog is shown and the page stays open.
     * Otherwise the keyboard is hidden, the finish is reported, feedWebView is cleared so
     * onDestroy does not report again, and the fragment is popped.
     */
    private void doFinish(int finishType) {
        if ("积分".equals(title)) {
            if (!ConfigStore.getBoolean("", "key_pref_open_notify_key", false)
                    && !NotificationUtils2.isNotificationEnabled(MainActivity.getInstance())) {
                UIUtils.showNotificationDialog(MainActivity.getInstance());
                return;
            }
        }
        if (getActivity() != null) {
            Activity activity = getActivity();
            View view = getActivity().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (view != null && imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        WebFinisher.finish(jsInterface, url, finishType);
        feedWebView = false;
        FragmentNavigator.getInstance().popFragment();
    }

    /**
     * Retry button of the error tip: reloads the current page when online, unless the connection
     * is Wi-Fi-only.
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
                ToastUtils.showToast(getString(R.string.network_no_available));
            }

        }
    }

    /**
     * Top tip button. On a Wi-Fi-only connection a dialog is shown, and its connect action goes
     * through doRefresh(null), which checks the network again before loading.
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
            ToastUtils.showToast(getString(R.string.network_no_available));
        }
    }

    /**
     * Does nothing before the view exists or after onDestroy nulls loadingView.
     */
    private void showLoading(boolean b) {
        if (loadingView == null) {
            return;
        }
        if (!useLoading) {
            loadingView.setVisibility(View.GONE);
            return;
        }
        loadingView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the page with the network-error tip and hides loading. The bottom retry button
     * leads to onBottomButtonClick.
     */
    private void showError() {
        if (mKwTipView != null) {
            mKwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }

        if (webView != null) {
            webView.setVisibility(View.GONE);
        }

        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The true branch shows the Wi-Fi-only tip instead of the page. The false branch hides the tip
     * and shows the WebView again.
     */
    private void showWifiOnlyView(boolean show) {
        if(getActivity() == null || isDetached()){
            return;
        }
        if (show) {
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
            mKwTipView.hideTip();
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only on API 17. When accessibility is enabled, it calls AccessibilityManager's declared
     * setState(0) through reflection and silently ignores any failure.
     */
    @SuppressLint("NewApi")
    private void disableAccessibility() {
        if (Build.VERSION.SDK_INT != 17) {
            return;
        }
        Context context = getActivity();
        if (context == null) {
            return;
        }
        try {
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager)
                            context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                Method setStateMethod = accessibilityManager.getClass().getDeclaredMethod("setState", new Class[]{Integer.TYPE});
                setStateMethod.setAccessible(true);
                setStateMethod.invoke(accessibilityManager, new Object[]{0});
            }
        } catch (Exception localException1) {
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

    /**
     * Defers showError through ObserverCenter.post instead of running it inside the callback.
     */
    @Override
    public void onWebError_WebWindow() {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                showError();
            }
        });
    }

    /**
     * Read by Resume, so it takes effect from the next resume on.
     */
    @Override
    public void setResume_Reload(boolean resume_Reload) {
        this.bResumeReload = resume_Reload;
    }

    /**
     * The posted task updates both the stored title and the title bar text.
     */
    @Override
    public void setTitle_WebWindow(String titleTemp) {
        final String text = titleTemp;
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                setTitleEx(text);
                mTitleBar.setMainTitle(text);
            }
        });
    }

    /**
     * "hideloading" is the only command recognised. Any other non-empty command is ignored.
     */
    @Override
    public void webCommand_WebWindow(String cmd) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        if ("hideloading".equals(cmd)) {
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    showLoading(false);
                }
            });
        }
    }


    public void setLsrc(String lsrc) {
        this.lsrc = lsrc;
    }

    public void setPagePsrc(String psrc) {
        this.pagePsrc = psrc;
    }

    @Override
    public void cancelLoad() {
        showLoading(false);
    }

    /**
     * Title and message are not shown. Only burn mode reacts, by showing the loading view.
     */
    @Override
    public void showDialogEx(String title, String msg) {
        if (isBurnFragment) {
            showLoading(true);
        }
    }

    @Override
    public void showLoad() {
        showLoading(true);
    }

    public void setTitleEx(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setSpecialLayer(boolean isSpecialLayer) {
        this.isSpecialLayer = isSpecialLayer;
    }

    public void setVipPayPlayMusics(List<Music> musics) {
        payVipPlayMusics = musics;
    }

    public void setVipPayDownloadMusics(List<Music> musics) {
        payVipDownloadMusics = musics;
    }

    /**
     * Read in onCreateView, so it must be called before the view is created.
     */
    public void setHideTitleView(boolean isHide) {
        this.isHide = isHide;
    }

    public void setLazyLoad(boolean isLazyLoad) {
        this.isLazyLoad = isLazyLoad;
    }

    /**
     * Called by LazyLoadFragment for deferred loading. It does nothing unless setLazyLoad(true)
     * was called before the view was built.
     */
    @Override
    public void lazyLoadData() {
        if (!isLazyLoad)
            return;
        if (!NetworkStateUtil.isAvailable()) {
            showError();
        } else if (NetworkStateUtil.isOnlyWifiConnect()) {
            showWifiOnlyView(true);
        } else {
            loadUrl(null);
        }
    }

    @Override
    public void close() {
        if (FiilEarphoneManager.getInstance().isFiilUser()) {
            FiilEarphoneManager.getInstance().showDialog(4);
        }
        super.close();
    }

    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    @Override
    protected void resetSkin() {
        if (StringUtils.isNotEmpty(url) && url.equals(UrlManager.getStoreUrl())) {
            if (isNeedSkin() && getView() != null) {
                ImageView mainskinbk = (ImageView) getView().findViewById(R.id.mainskinbk);
                mainskinbk.setImageDrawable(App.getInstance().getResources().getDrawable(R.drawable.lock_bk));
            }
        } else {
            super.resetSkin();
        }
    }

    /**
     * Must be set before onCreateView to influence the layer choice there, and before Resume for
     * the orientation switch.
     */
    public void setOrientationType(int type) {
        mOrientationType = type;
    }
}
