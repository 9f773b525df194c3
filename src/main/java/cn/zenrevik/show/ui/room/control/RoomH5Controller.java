/*
 * Shows a transparent web page over the room for a time-limited video promotion and passes
 * JavaScript events between the app and that page. The constructor registers a JavaScript-event
 * observer and binds the views; onVideoH5Load then decides whether to show and load the page;
 * release should be called when the module is no longer needed, to detach the observer and free
 * the bridge object. The observer hides the page on a close request and forwards system messages
 * to it through the shared bridge object. The WebWindow callbacks are empty or return null.
 */
package cn.zenrevik.show.ui.room.control;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import cn.zenrevik.a.d.a.JavaScriptObserverAdapter;
import cn.zenrevik.a.d.IJavaScriptObserver;
import cn.zenrevik.show.base.bean.VideoH5;
import cn.zenrevik.show.mod.room.RoomDefine;
import cn.zenrevik.show.ui.utils.XCJumperUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;
import cn.zenrevik.tingshuweb.web.KwWebView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.uilib.WebWindow;

public class RoomH5Controller implements WebWindow{
    private View web_view_ll;
    private KwWebView web_view;
    private KwJavaScriptInterfaceEx jsInterface;
    private View web_view_click_view;

    /**
     * 构造函数
     */
    public RoomH5Controller(View view_root) {
        // The observer is attached before the views are bound; its callbacks null-check the fields
        // they use, so an event arriving before binding does nothing.
        ObserverCenter.getInstance()
                .attach(ObserverType.OBSERVER_JAVASCRIPT, javaScriptObserver);
        initView(view_root);
    }

    private void initView(View view_root){
        web_view_ll = view_root.findViewById(R.id.web_view_ll);
        web_view_click_view = view_root.findViewById(R.id.web_view_click_view);
        web_view = (KwWebView) view_root.findViewById(R.id.web_view);
        web_view.setBackgroundColor(0);//透明
        // The page bridge made here is shared by onVideoH5Load and the observer, and is rebuilt in
        // onVideoH5Load if it is null.
        jsInterface = new KwJavaScriptInterfaceEx(this);
    }
    /**
     * 请在不需要本模块时调用
     */
    public void release() {
        ObserverCenter.getInstance()
                .detach(ObserverType.OBSERVER_JAVASCRIPT, javaScriptObserver);
        // Detach comes first, so no new observer call can reach the bridge after it is released.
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

    /*************下面是业务代码**************/
    /**
     * 视频H5加载完成，在有效时间内显示网页
     */
    public void onVideoH5Load(RoomDefine.RequestStatus requestStatus, final VideoH5 videoH5){
        if(requestStatus != RoomDefine.RequestStatus.SUCCESS || videoH5 == null){
            return;
        }
        // The page shows only while startTm*1000 <= systm <= endTm*1000, both ends inclusive:
        // startTm 100 and endTm 200 allow systm from 100000 to 200000. The 1000L factor turns the
        // seconds into milliseconds as a long.
        long systm = cn.zenrevik.a.b.ExtraModuleManager.getUserInfoXCMgr().getSystm();
        if(web_view == null || web_view_ll == null || videoH5.startTm*1000L > systm || videoH5.endTm*1000L < systm){
            return;
        }
        //加载网页
        web_view_ll.setVisibility(View.VISIBLE);
        web_view.setVisibility(View.VISIBLE);
        if(jsInterface == null){
            jsInterface = new KwJavaScriptInterfaceEx(this);
        }
        // The bridge is exposed to page scripts before the page loads, so scripts can use it from
        // the start.
        web_view.addJavascriptInterface(jsInterface, "KuwoInterface");
        // String.valueOf turns a null show URL into the text "null", so Uri.parse never gets null.
        // The host is then null, and every link is refused below.
        final String showHost = Uri.parse(String.valueOf(videoH5.getShowUrl())).getHost();
        web_view.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = url == null ? null : Uri.parse(url).getHost();
                if(host != null && host.equalsIgnoreCase(showHost)){
                    view.loadUrl(url);
                }
                return true;

            }
        });
        web_view.loadUrl(videoH5.getShowUrl());
        web_view.getSettings().setJavaScriptEnabled(true);

        // The overlay view takes the taps. It opens the jump URL in a web page only when that URL
        // is non-empty, and it reads the URL at tap time from the captured videoH5.
        web_view_click_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumpUrl = videoH5.getJumpUrl();
                String jumpTitle = videoH5.getJumpTitle();
                if(StringUtils.isNotEmpty(jumpUrl)){
                    XCJumperUtils.JumpToWebFragmentBgCtr(jumpUrl,jumpTitle,true,false);
                }
            }
        });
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
            // isShown is true only when the view and all its ancestors are visible, so an already
            // hidden page is left alone.
            if(web_view != null && web_view_ll != null && web_view.isShown()){
                web_view.setVisibility(View.GONE);
                web_view_ll.setVisibility(View.GONE);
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
