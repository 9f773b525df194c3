/*
 * Gives Weex JS pages navigation methods, each run on the UI thread. They open native pages,
 * router targets, app schemes, the browser, web views and new or refreshed Weex pages, and pop the
 * fragment stack. Most take a JSON string, hand the work to bridge or helper classes, and report
 * to JS through a one-shot callback. Parse failures are swallowed or only printed, so JS may
 * receive no reply at all. The refresh methods act on the WxLoadFragment found through the base
 * class lookup.
 */
package cn.zenrevik.mod.weex.moudle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.dialog.DialogListManager;
import cn.zenrevik.mod.weex.moudle.constants.KwWxConstants;
import cn.zenrevik.mod.weex.utils.WxCallBackUtils;
import cn.zenrevik.mod.weex.utils.WxDataUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.web.bean.WebFragmentInitParam;
import cn.zenrevik.ui.weex.bean.WxPageInitParaBean;
import cn.zenrevik.ui.weex.fragment.WxLoadFragment;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import app.image.WxIxrovikBridge;

import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import cn.zenrevik.ixrovik.util.JsonUtil;

import org.json.JSONObject;

public class KwWxJumpModule extends KwBaseModule {
    /**
     * 打开native页面
     */

    @JSMethod(uiThread = true)
    public void jumpNative(String param, JSCallback callback) {
        // The whole JSON object and the callback go to WxIxrovikBridge, which picks the target
        // from it; bad JSON is only printed and JS gets no reply.
        try {
            JSONObject jsonObject = new JSONObject(param);
            WxIxrovikBridge.navigateByType(jsonObject, callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }


    @JSMethod(uiThread = true)
    public void back(String params, final JSCallback callBack) {
        // length is the number of pages to drop; missing or bad input leaves 0. Example with
        // WxFragmentNum at 3: length 1 pops one fragment, 2 gives jumpNum 1 and pops to tag
        // WX_TAG+1 with flag false, 3 gives 0 and pops to WX_TAG+1 with flag true, 5 gives -2 and
        // pops one fragment, and 0 pops to WX_TAG+3.
        int deleteCount = 0;
        try {
            JSONObject jsonObject = new JSONObject(params);
            deleteCount = jsonObject.optInt("length");
        } catch (Exception e) {

        }
        if (deleteCount == 1) {
            FragmentNavigator.getInstance().popFragment();
        } else {
            int jumpNum = KwWxConstants.WxFragmentNum - deleteCount;
            if (jumpNum > 0) {
                FragmentNavigator.getInstance().popToFragment(KwWxConstants.WX_TAG + jumpNum,
                        false);
            } else if (jumpNum == 0) {
                FragmentNavigator.getInstance().popToFragment(KwWxConstants.WX_TAG + 1,
                        true);
            } else {
                FragmentNavigator.getInstance().popFragment();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void open(String param, final JSCallback callBack) {
        // A null bean from an unparsable param ends the call with no JS reply.
        WxPageInitParaBean wxPageInitParaBean = WxDataUtil.buildWxInitInfo(param);
        if (wxPageInitParaBean == null) {
            return;
        }

        // A POP-type page is refused while a command dialog is showing and JS gets "0"; otherwise
        // the page opens with the PsrcInfo built from the same param and JS gets "1".
        if ("POP".equals(wxPageInitParaBean.getType()) && DialogListManager.getInstance().isCommandDialogShow()) {
            WxCallBackUtils.openCallBackOneTime(callBack, "0");
        } else {
            LoginHelper.openWxPage(createPsrcInfo(param), wxPageInitParaBean, true);
            WxCallBackUtils.openCallBackOneTime(callBack, "1");
        }


    }

    @JSMethod(uiThread = true)
    public void openBrowser(String url) {
        // Uses whatever activity MainActivity reports as current and passes the url through
        // unchanged.
        Activity activity = MainActivity.getCurrentActivity();
        JumperUtils.JumpToDefaultWeb(activity, url);
    }

    @JSMethod(uiThread = true)
    public void jumpRouter(String param, final JSCallback jsCallback) {
        try {
            JSONObject json = new JSONObject(param);
            String url = json.optString("url");
            // The boolean from openRouter picks the success or failure JSON; the callback is
            // optional, and bad JSON gives no reply.
            boolean res = PlayLauncher.openRouter(url, false);
            if (jsCallback != null) {
                if (res) {
                    jsCallback.invoke(WxDataUtil.buildNormalSuccessJsJson());
                } else {
                    jsCallback.invoke(WxDataUtil.buildNormalFailedJsJson());
                }
            }
        } catch (Exception e) {
        }
    }

    @JSMethod(uiThread = true)
    public void openPayDialog(String param, JSCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Forwards the parsed JSON and the callback to WxIxrovikBridge.openH5Page, which
            // decides what opens; bad JSON is only printed.
            WxIxrovikBridge.openH5Page(jsonObject, callback);
        } catch (Exception e) {
            exception4Debug(e);
        }
    }

    @JSMethod(uiThread = true)
    public void toWebView(String params) {
        WebFragmentInitParam param = null;
        try {
            // On a parse failure param stays null and nothing opens.
            param = JsonUtil.fromJson(params, WebFragmentInitParam.class);
        } catch (Exception e) {
        }
        if (param != null) {
            // The url is rewritten through the SDK instance with type web before opening, and the
            // target's pSrc is chained after this page's own through addPSrc.
            String rewriteUlr = mWXSDKInstance.rewriteUri(Uri.parse(param.getUrl()), "web").toString();
            LoginHelper.openWebPage(rewriteUlr, param.getTitle(), "", addPSrc(param.getPsrc()));
        }
    }


    @JSMethod(uiThread = true)
    public void refresh() {
        // Does nothing when no WxLoadFragment is stored on the instance.
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (wxLoadFragment != null) {
            wxLoadFragment.refresh(null);
        }
    }

    /**
     * 刷新h5并打开一个子页面
     */
    @JSMethod(uiThread = true)
    public void refreshOpen(String param, final JSCallback callback) {
        // psrcInfo is assigned before refresh is called with the new page bean; if either the
        // fragment or the bean is missing, nothing happens and JS gets no reply.
        WxPageInitParaBean wxPageInitParaBean = WxDataUtil.buildWxInitInfo(param);
        WxLoadFragment wxLoadFragment = getCurrentWxFragment();
        if (wxLoadFragment != null && wxPageInitParaBean != null) {
            wxLoadFragment.psrcInfo = createPsrcInfo(param);
            wxLoadFragment.refresh(wxPageInitParaBean);
            WxCallBackUtils.callBackCallSuccessOneTime(callback);
        }
    }

    @JSMethod(uiThread = true)
    public void openScheme(String param, final JSCallback callback) {
        // Only strings starting with kwapp are launched, as an ACTION_VIEW intent with
        // FLAG_ACTIVITY_NEW_TASK started from App.getInstance(); any other input gets no reply.
        if (!TextUtils.isEmpty(param) && param.startsWith("kwapp")) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.parse(param);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getInstance().startActivity(intent);
            WxCallBackUtils.callBackCallSuccessOneTime(callback);
        }

    }
}
