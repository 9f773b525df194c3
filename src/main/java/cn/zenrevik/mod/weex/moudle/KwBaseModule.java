/*
 * Shared base for Weex modules that read values kept in the SDK instance's user-track params,
 * namely the pSrc source chain and the hosting WxLoadFragment. It also builds PsrcInfo from a JSON
 * parameter string. For native-to-JS events, addNativeCallBack keeps a single listener per event
 * key, and fireNativeCallBack delivers data to it through callJsBack and can drop it afterwards.
 */
package cn.zenrevik.mod.weex.moudle;

import android.text.TextUtils;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.SimpleJSCallback;
import com.taobao.weex.common.WXModule;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

import java.util.List;

import org.json.JSONObject;

public class KwBaseModule extends WXModule {

    /**
     * Gives an empty string when there is no SDK instance or the stored pSrc is not a String, so
     * callers never receive null from it.
     */
    protected String getPSrc() {
        Object obj;
        String pSrc = "";
        if (mWXSDKInstance != null) {
            obj = mWXSDKInstance.getUserTrackParams().get("pSrc");
            if (obj instanceof String) {
                pSrc = (String) obj;
            }
        }
        return pSrc;
    }

    /**
     * Example: with stored pSrc "home" and toPSrc "list" the result is "home->list"; with toPSrc
     * empty or null it is "home"; with no stored pSrc it is "list", or "" when toPSrc is null.
     */
    protected String addPSrc(String toPSrc) {
        String pSrc = getPSrc();
        String newsrc = toPSrc;
        if (TextUtils.isEmpty(pSrc)) {
            newsrc = toPSrc == null ? "" : toPSrc;// 没有原pSrc，返回原生跳转过去的 pSrc
        } else if (!TextUtils.isEmpty(toPSrc))// 原pSrc和原生跳转过去的 pSrc都有，则叠加
        {
            newsrc = pSrc + "->" + toPSrc;
        } else// 原pSrc有，原生跳转过去的 pSrc没有，则继续用原pSrc
        {
            newsrc = pSrc;
        }
        return newsrc;
    }

    protected WxLoadFragment getCurrentWxFragment() {
        if (mWXSDKInstance != null) {
            Object obj = mWXSDKInstance.getUserTrackParams().get("WxFragment");
            if (obj instanceof WxLoadFragment) {
                return (WxLoadFragment) obj;
            }
        }
        return null;
    }


    protected void exception4Debug(Exception e) {
        e.printStackTrace();
        if (AppInfo2.debuggable) {
            new Error(e);
        }
    }

    /**
     * Reads lcn, libPath and lcnIndex from the JSON; missing string keys become empty strings and
     * a missing lcnIndex becomes -1, while malformed JSON or a failure inside PsrcUtils.create
     * yields null.
     */
    public PsrcInfo createPsrcInfo(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String lcn = jsonObject.optString("lcn");
            String libPath = jsonObject.optString("libPath");
            int lcnIndex = jsonObject.optInt("lcnIndex", -1);
            return PsrcUtils.create(libPath, lcn, lcnIndex);

        } catch (Exception e) {

        }
        return null;

    }

    public void addNativeCallBack(String nativeEventKey, String listener) {
        // Removing first makes a repeated registration replace the earlier listener instead of
        // adding a second callback for the same key.
        removeAllEventListeners(nativeEventKey);
        addEventListener(nativeEventKey, listener, null);
    }

    /**
     * @param removeListener 标明回调完之后是否把这个event key对应的callback去掉
     */
    public void fireNativeCallBack(String nativeEventKey, Object data, boolean removeListener) {
        // Nothing is sent unless the instance reports that this module has a listener registered
        // for the key.
        if (mWXSDKInstance.checkModuleEventRegistered(nativeEventKey, this)) {
            callJsBack(nativeEventKey, data);
            if (removeListener) {
                removeAllEventListeners(nativeEventKey);
            }
        }
    }

    /**
     * Each registered callback id is wrapped for this instance; ids registered as once are invoked
     * and released, and the rest are invoked and kept alive for later events.
     */
    protected void callJsBack(String nativeEventKey, Object data) {
        List<String> list = getEventCallbacks(nativeEventKey);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                SimpleJSCallback jsCallback = new SimpleJSCallback(mWXSDKInstance.getInstanceId(), list.get(i));
                if (isOnce(list.get(i))) {
                    jsCallback.invoke(data);
                } else {
                    jsCallback.invokeAndKeepAlive(data);
                }
            }
        }
    }
}
