/*
 * Builds a transparent web view for the listen page, adds it to a given parent, loads the page at
 * once and passes JavaScript events between the app and it. The constructor registers a
 * JavaScript-event observer, then inflates and sets up the view, then loads the URL. release
 * detaches the observer and frees the bridge object. The observer hides the view on a close
 * request and forwards system messages through the bridge. The WebWindow callbacks are empty or
 * return null.
 */
package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.a.d.a.JavaScriptObserverAdapter;
import cn.zenrevik.a.d.IJavaScriptObserver;
import cn.zenrevik.base.utils.ShowUrls;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.tingshuweb.web.KwWebView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.WebWindow;

public class RoomH5ListenControl implements WebWindow{
	private static final String TAG = "RoomH5ListenControl";
    private KwWebView web_view;
    private KwJavaScriptInterfaceEx jsInterface;
    private Context context;

    public RoomH5ListenControl(Context context,ViewGroup parent) {
        this.context = context;
        ObserverCenter.getInstance()
                .attach(ObserverType.OBSERVER_JAVASCRIPT, javaScriptObserver);

        // initView must run before loadUrl, because web_view is assigned there.
        initView(parent);
        web_view.loadUrl(ShowUrls.getListenPageUrl());
        // The page URL is written to the log at error level.
        Logger.error(TAG,ShowUrls.getListenPageUrl());
    }

    private void initView(ViewGroup parent){
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // against the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.kwjx_webview_listen, null);
        if(parent!=null){
            // Index 0 places the page behind the parent's other children. With a null parent the
            // view is built and loaded but never added to the screen.
            parent.addView(view,0);
        }
        web_view = (KwWebView) view.findViewById(R.id.web_view_listen);
        web_view.setBackgroundColor(0);//透明
        jsInterface = new KwJavaScriptInterfaceEx(this);
        web_view.addJavascriptInterface(jsInterface, "KuwoInterface");
        web_view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The allowed host is read again from the listen URL on every link. Only links on
                // that host, ignoring case, load here, and returning true drops all others.
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(Uri.parse(ShowUrls.getListenPageUrl()).getHost())) {
                    view.loadUrl(url);
                }
                return true;

            }
        });
        web_view.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 请在不需要本模块时调用
     */
    public void release() {
        // Observer first, then bridge, so no JavaScript event reaches a released bridge.
        ObserverCenter.getInstance()
                .detach(ObserverType.OBSERVER_JAVASCRIPT, javaScriptObserver);
        if(jsInterface != null)
        {
            jsInterface.Releace();
        }
    }

    /**
     * 网页窗口接口 - 函数
     */
    @Override
    public void webCommand_WebWindow(String url) {
    }
    @Override
    public void setTitle_WebWindow(String _title) {
    }
    @Override
    public void setResume_Reload(boolean bReload) {
    }
    @Override
    public android.webkit.WebView getWebView_WebWindow() {
        return null;
    }
    @Override
    public Activity getActivity_WebWindow() {
        return null;
    }
    @Override
    public void onWebError_WebWindow() {

    }

    @Override
    public void showDialogEx(String title, String msg) {
    }

    /**
     * javascript
     */
    private IJavaScriptObserver javaScriptObserver = new JavaScriptObserverAdapter()
    {
        /**
         * 关闭小网页
         */
        public void IJavaScriptObserver_closeSmallH5()
        {
            // Only the web view itself is hidden, because the inflated layout holding it stays in
            // the parent.
            if(web_view != null && web_view.isShown()){
                web_view.setVisibility(View.GONE);
            }
        }

        /**
         * 向网页发送系统消息。
         */
        public void IJavaScriptObserver_onSysMsg(JSONObject jsonObject) {
            if(jsInterface == null)return;
            jsInterface.sendSystemMsgToH5(jsonObject);
        }
    };
}
