package cn.zenrevik.show.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import cn.zenrevik.show.core.message.MessageHost;
import cn.zenrevik.show.core.message.ObserverRegistry;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.core.observers.ChatMgrObserver;

/**
 * A web view for the H5 parts of a room (gift animations, banners). The page calls the app
 * through the "KuwoInterface" bridge, and gets the room's notices when a host is given.
 */
public class WebViewJS extends WebView {

    /** A call of the page through the bridge. */
    public interface JsCallListener {
        void onJsCall(String method, String params);
    }

    /** Name of the bridge object in the page. */
    public static final String BRIDGE_NAME = "KuwoInterface";

    private final JsInterface jsInterface = new JsInterface();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private JsCallListener jsCallListener;
    private MessageHost messageHost;
    private boolean showLoading = true;
    private boolean consumeEvent = true;
    private boolean bannerMode;

    private final ChatMgrObserver noticeObserver = new ChatMgrObserver() {
        @Override
        public void onReceiveNotify(JSONObject message) {
            if (message != null) {
                callJs("onRoomMessage", message.toString());
            }
        }
    };

    public WebViewJS(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewJS(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        addJavascriptInterface(jsInterface, BRIDGE_NAME);
    }

    /** The bridge the page calls; the app uses it to steer the page too. */
    public JsInterface getJsInterface() {
        return jsInterface;
    }

    public void setOnJSCallListener(JsCallListener listener) {
        jsCallListener = listener;
    }

    /**
     * Ties the view to a page of the show: while the page lives, the room's notices are passed
     * on to the web page.
     */
    public void setMessageHostAndAttachMessageIfNeed(MessageHost host) {
        if (host == null || host == messageHost) {
            return;
        }
        messageHost = host;
        ObserverRegistry.attach(ObserverType.OBSERVER_CHAT_MGR, noticeObserver, host);
    }

    public void setShowLoading(boolean show) {
        showLoading = show;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    /** Whether the page keeps the touches it gets (false lets them reach the room). */
    public void setH5ConsumeEvent(boolean consume) {
        consumeEvent = consume;
    }

    /** A banner page: it does not scroll. */
    public void setBannerMode(boolean banner) {
        bannerMode = banner;
        setVerticalScrollBarEnabled(!banner);
        setHorizontalScrollBarEnabled(!banner);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        return consumeEvent && handled;
    }

    /** Stops what the page plays (media, timers). */
    public void pauseContent() {
        onPause();
    }

    /** Empties the page. */
    public void clearContent() {
        stopLoading();
        loadUrl("about:blank");
    }

    /** Lets go of the room's notices and the listener. */
    public void release() {
        ObserverRegistry.detach(ObserverType.OBSERVER_CHAT_MGR, noticeObserver);
        messageHost = null;
        jsCallListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    void callJs(final String function, final String argument) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String arg = argument == null ? "" : JSONObject.quote(argument);
                evaluateJavascript("javascript:" + function + "(" + arg + ")", null);
            }
        });
    }

    /** The bridge between the page and the app. */
    public class JsInterface {

        /** The page calls the app. */
        @JavascriptInterface
        public void callNative(final String method, final String params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (jsCallListener != null) {
                        jsCallListener.onJsCall(method, params);
                    }
                }
            });
        }

        /** Stops the gift animations the page plays. */
        public void clearAnimations() {
            callJs("clearAnimations", null);
        }

        /** Whether the page is a banner. */
        @JavascriptInterface
        public boolean isBanner() {
            return bannerMode;
        }
    }
}
