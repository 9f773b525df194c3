/*
 * Sizes a rounded FrameLayout host and has the long-ad manager show a banner ad into it, reporting
 * the outcome to the page as events. Ad settings arrive as a JSON string through the data property
 * or the update JS method and are parsed into the fields. showAd then sets the host width and
 * picks a loader from the from field. The first showAd waits until both view creation and the data
 * property have counted towards initLoadAdTrigger, while update shows again at once. The listener
 * turns the ad's pixel height back into Weex units, and a dialog ad is closed when its host leaves
 * the window.
 */
package cn.zenrevik.ui.weex.component;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.zenrevik.base.utils.CountedTrigger;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdDebugToast;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostIdFactory;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.ixrovik.ui.widget.RoundCornerLayout;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 展示横幅广告的 weex 自定义组件
 */
public class WXBannerAd extends WXComponent<FrameLayout> {
    private static final String TAG = "WXBannerAd";
    private final int WX_MAX_W = 750;//画布横向最大宽度

    private String adType = "";
    private String adId = "";
    private String navId = "";
    private String index = "";
    private String from = ""; //channel为插频道，dialog为弹窗
    private int viewWidth = 0; //转换成分辨率的宽度
    private int wxWidth = 0; //wx写的宽度
    private FrameLayout frameLayout;
    /**
     * Set only by loadChannelAd; read when a dialog host detaches, to close that ad.
     */
    private AdPostId curPostId;

    /**
     * 视图创建和数据设置都完成后才展示广告
     */
    private final CountedTrigger initLoadAdTrigger = new CountedTrigger(2,
            new CountedTrigger.LoadTrigger() {
                @Override
                public void trigger() {
                    // Reached once both increments are in, one from createViewImpl and one from
                    // setBannerAd, whichever comes first.
                    showAd();
                }
            });

    public WXBannerAd(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, instanceId, isLazy, basicComponentData);
    }

    public WXBannerAd(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WXBannerAd(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXBannerAd(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    @Override
    public void createViewImpl() {
        super.createViewImpl();
        initLoadAdTrigger.increment();
    }

    @WXComponentProp(name = "data")
    public void setBannerAd(String bean) {
        parseJson(bean);
        initLoadAdTrigger.increment();
    }

    @JSMethod
    public void update(String data) {
        // An empty string keeps the previous settings and just shows the ad again with them.
        if (!TextUtils.isEmpty(data)) {
            parseJson(data);
        }
        showAd();
    }

    private void parseJson(String json) {
        try {
            AppLogger.logToDebugFile(TAG, "广告数据：" + json);
            // Only the constructor can throw, since the opt getters return "" or 0 for missing
            // keys, so a malformed string leaves every field as it was.
            JSONObject object = new JSONObject(json);
            adType = object.optString("adType");
            adId = object.optString("adId");
            navId = object.optString("navId");
            index = object.optString("index");
            from = object.optString("from");
            wxWidth = object.optInt("width");
            // Scales Weex units to pixels against the 750-wide canvas: on a 1080-pixel screen a
            // width of 375 gives 1080*375/750 = 540. Multiplying first keeps integer precision,
            // and a missing width gives 0.
            viewWidth = DisplayUtils.screenWidth * wxWidth / WX_MAX_W;
        } catch (Exception error) {

        }
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // If the framework asks again, the same layout is returned, so frameLayout and the host
        // view stay one object.
        if (frameLayout == null) {
            frameLayout = new RoundCornerLayout(context) {
                @Override
                protected void onDetachedFromWindow() {
                    super.onDetachedFromWindow();
                    AppLogger.logToDebugFile(TAG, "onDetachedFromWindow()：from=" + from);
                    // Detach closes the stored ad only for dialog hosts, and only if a post id was
                    // ever recorded.
                    if ("dialog".equals(from)) {
                        if (curPostId != null) {
                            UserManager.getLongAdMgr().closeNowAd(curPostId);
                        }
                    }
                }
            }
            ;
        }
        return frameLayout;
    }

    private void showAd() {
        // Without a host there is nothing to size or show into, so the call is dropped rather than
        // deferred.
        if (frameLayout == null) {
            return;
        }

        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        // A host not yet attached may have no params, so new ones get the scaled width and a
        // content height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = viewWidth;
        }

        frameLayout.setLayoutParams(params);

        // A from value other than channel or dialog loads nothing.
        if ("channel".equals(from)) {
            loadChannelAd();
        } else if ("dialog".equals(from)) {
            loadDialogAd();
        }
    }

    private void loadDialogAd() {
    }

    private void loadChannelAd() {
        if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(adType) || "0".equals(adType) || "-1".equals(adType)) {
            return;
        }

        ILongAdMgr.Request request = null;
        // Only adType 4 builds a request; every other accepted type leaves request null and
        // returns below.
        if ("4".equals(adType)) {
            // The slot key joins navId and index with an underscore, so navId 12 and index 3 give
            // 12_3.
            AdPostId adPostId = AdPostIdFactory.get().createTMEPostId("4054629594502610", navId + "_" + index);
            this.curPostId = adPostId;
            request = new ILongAdMgr.Request(adPostId, 0, adListener);
        }

        if (request == null) {
            return;
        }

        UserManager.getLongAdMgr().showAd(request, getHostView());
    }

    private final ILongAdMgr.Request.CommListenerTag adListener = new ILongAdMgr.Request.CommListenerTag() {
        @Override
        public void onAdShow(int adW, int adH) {
            AppLogger.logToDebugFile(TAG, "onAdShow：adW=" + adW + ",adH=" + adH);
            // Reverses the width scaling: with wxWidth 375 and viewWidth 540, an adH of 270 gives
            // 270*375/540 = 187 after integer division. When viewWidth is 0 the full 750-unit
            // canvas against the screen width is used instead, avoiding a division by zero.
            int realAdH = viewWidth != 0 ? adH * wxWidth / viewWidth : adH * WX_MAX_W / DisplayUtils.screenWidth;

            Map<String, Object> map = new HashMap<>();
            map.put("height", realAdH);
            fireEvent("adFinish", map);
            AdDebugToast.show("WEEX广告开始展示，设置高度，adW：" + adW + "   adH：" + realAdH);
        }

        @Override
        public void onAdShowFail() {
            // Show and load failures both fire adFail, so the page cannot tell them apart from the
            // event alone.
            fireEvent("adFail");
        }

        @Override
        public void onAdClose() {
            fireEvent("adClose");
        }

        @Override
        public void onAdLoadFail(int i, String s) {
            AppLogger.logToDebugFile(TAG, "onAdLoadFail");
            fireEvent("adFail");
        }

        @Override
        public void onAdLoadSuc() {

        }
    };
}
