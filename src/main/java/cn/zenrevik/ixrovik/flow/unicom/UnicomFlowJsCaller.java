/*
 * Serves as the JavaScript bridge for a flow-service web page shown in a WebWindow: the page calls
 * these @JavascriptInterface methods to navigate, read setup data and traffic figures, and report
 * a changed subscription state. onJSInitData and onJSGetMobileTraffic return flat JSON objects of
 * strings built from FlowManager, FlowUtils, AppConfig and TrafficManager. onJSChangeUserStat
 * parses the page's result, updates and saves the UnicomFlow state, may restart the proxy, and
 * then notifies playlist observers. The mFrom value given to the constructor is passed back to the
 * page as "from".
 */
package cn.zenrevik.ixrovik.flow.unicom;

import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils;
import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowCode;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.ixrovik.flow.unicom.traffic.TrafficManager;
import cn.zenrevik.ixrovik.flow.unicom.traffic.TrafficUtils;
import cn.zenrevik.ixrovik.observer.ObserverCallback;
import cn.zenrevik.ixrovik.observer.ObserverEvent;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.ixrovik.playlist.PlaylistController;
import cn.zenrevik.ixrovik.util.AppConfig;
import cn.zenrevik.ixrovik.util.DateHelper;
import cn.zenrevik.ixrovik.util.LongPrefsStore;
import cn.zenrevik.base.uilib.WebWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UnicomFlowJsCaller {
    private FlowManager mFlowManager;
    private int mFrom = 0;
    private WebWindow webWindow;

    /**
     * Records each URL the page asks to load together with its isBack flag, in call order; entries
     * are appended on the WebView's thread inside onJSLoadUrl.
     */
    public List urlMapList = Collections.synchronizedList(new ArrayList());

    public UnicomFlowJsCaller(WebWindow window, int from) {
        this.webWindow = window;
        this.mFrom = from;
        this.mFlowManager = FlowManager.getInstance();
        urlMapList.clear();
    }

    @JavascriptInterface
    final public void onJSLoadUrl(final String url, final boolean isBack) {
        System.out.println("onJSLoadUrl url = " + url + ", isBack = " + isBack);
        // Without a window or WebView there is nothing to load, so the request is dropped and not
        // recorded.
        if (webWindow == null || webWindow.getWebView() == null) {
            return;
        }
        final WebView view = webWindow.getWebView();
        // JavaScript bridge calls arrive off the UI thread, while WebView methods such as loadUrl
        // must run on the view's own thread, so both the record and the load are posted.
        view.post(new Runnable() {
            @Override
            public void run() {
                Map urlMap = new HashMap();
                urlMap.put("url", url);
                urlMap.put("isBack", isBack);
                urlMapList.add(urlMap);
                view.loadUrl(url);
            }
        });
    }

    @JavascriptInterface
    public String onJSInitData() {
        System.out.println("onJSInitData ..........");
        Map<String, String> param = new HashMap<String, String>();
        param.put("from", mFrom + "");
        param.put("productType", "audiobooks");

        param.put("providerType", FlowUtils.getProviderType());
        param.put("phonenum", mFlowManager.getUnicomPhoneNumber());
        param.put("verifytype", "0");
        param.put("user", AppConfig.DEVICE_ID);
        param.put("source", AppConfig.INSTALL_SOURCE);
        param.put("prod", AppConfig.VERSION_NAME);
        param.put("netstatus", FlowUtils.getApnAccessPointName());
        param.put("p2p", "1");
        // Combined into one "ip:port" string from FlowUtils' static agent fields.
        param.put("agentip", FlowUtils.agentIp + ":" + FlowUtils.agentPort);
        param.put("network", FlowUtils.getNetworkTypeName());
        param.put("device", Build.MODEL);
        param.put("crop", "kuwo");

        param.put("imsi", FlowUtils.getSubscriberId());

        String userStat = "";
        // Any state not listed here leaves userstat as an empty string.
        switch (mFlowManager.getUnicomFlow().getUnicomFlowState()) {
        case UNSUB_USER:
            userStat = "UNSUB_USER";
            break;
        case SUB_USER:
            userStat = "SUB_USER";
            break;
        case PRE_SUB_USER:
            userStat = "PRE_SUB_USER";
            break;
        case NOT_SUB_USER:
            userStat = "NOT_SUB_USER";
        default:
            break;
        }
        param.put("presubstat", mFlowManager.getUnicomFlow().getPresubstat());
        param.put("userstat", userStat);

        System.out.println("onJSInitData param = " + new JSONObject(param).toString());
        return new JSONObject(param).toString();
    }

    @JavascriptInterface
    public void onJSChangeUserStat(String result) {
        System.out.println("onJSChangeUserStat json = " + result);
        mFlowManager.getFlowImpl();
        UnicomFlow unicomFlowImpl = mFlowManager.getUnicomFlow();

        UnicomFlowParser parser = new UnicomFlowParser();
        // The page's result string is parsed under the "tsgetagents" key, and nothing changes
        // unless the parsed code is SUCCESS.
        UnicomFlowResult unicomFlowResult = parser.parse("tsgetagents", result);
        if (unicomFlowResult.getUnicomFlowCode() == UnicomFlowCode.SUCCESS) {
            // 修正流量服务的相关状态信息
            unicomFlowImpl.setPhoneNumber(unicomFlowResult.getPhoneNum());
            unicomFlowImpl.setUnicomFlowState(unicomFlowResult.getUnicomFlowState());
            unicomFlowImpl.setPresubstat(unicomFlowResult.getPresubstat());
            // 保存用户状态信息
            UnicomFlowUtils.saveFlowPrefence(unicomFlowResult, unicomFlowImpl.getPhoneNumber());
            // 修正代理IP端口信息
            if (UnicomFlowState.SUB_USER == unicomFlowImpl.getUnicomFlowState()) {
                // Subscribing stores the current time under SubData; the proxy is started from the
                // agents in the parsed result, and only on a mobile network.
                LongPrefsStore.put("SubData", new DateHelper().getCurrentTime());
                if (FlowUtils.isMobileNetwork()) {
                    UnicomFlowUtils.startUnicomFlowProxy(unicomFlowResult);
                }
            } else if (UnicomFlowState.UNSUB_USER.equals(unicomFlowImpl.getUnicomFlowState())) {
                // Unsubscribed users restart the proxy from the agent saved in preferences rather
                // than from the parsed result.
                LongPrefsStore.put("UnsubData", new DateHelper().getCurrentTime());
                if (FlowUtils.isMobileNetwork()) {
                    UnicomFlowUtils.startUnicomFlowProxyByPrefence();
                }
            } else if (UnicomFlowState.PRE_SUB_USER.equals(unicomFlowImpl.getUnicomFlowState())) {
                if (FlowUtils.isMobileNetwork()) {
                    // Pre-subscribed users get the proxy from the parsed result like subscribed
                    // ones, but no time is stored.
                    UnicomFlowUtils.startUnicomFlowProxy(unicomFlowResult);
                }
            }
        }

        // Runs whether or not parsing succeeded, so playlist observers receive onChanged(128)
        // after every report from the page.
        ObserverManager.getInstance().notifyObservers(ObserverEvent.OBSERVER_PLAYLIST, new ObserverCallback() {

            @Override
            public void call() {
                PlaylistController playListController = (PlaylistController) ob;
                playListController.onChanged(128);
            }
        });
    }

    @JavascriptInterface
    public String onJSGetMobileTraffic() {
        System.out.println("onJSGetMobileTraffic .......... ");
        long[] trafficArrays = TrafficManager.getInstance().updateTraffic(android.os.Process.myUid(),
                SimOperator.UNICOM);

        Map<String, String> param = new HashMap<String, String>();
        // Index 0 decides whether the flow service is reported as supplied; when it is zero, the
        // day, month and accumulated counts at indexes 1 to 3 are zeroed, so the page shows no
        // usage.
        if (trafficArrays[0] != 0) {
            param.put("FlowSupply", "1");
        } else {
            param.put("FlowSupply", "0");
            trafficArrays[1] = 0;
            trafficArrays[2] = 0;
            trafficArrays[3] = 0;
        }
        // Each period is sent twice, as formatted bytes and as a money string derived from the
        // same byte count.
        param.put("dayBytes", TrafficUtils.bytesFormat(trafficArrays[1]));
        param.put("dayMoney", TrafficUtils.bytes2Money(trafficArrays[1]));
        param.put("monthBytes", TrafficUtils.bytesFormat(trafficArrays[2]));
        param.put("monthMoney", TrafficUtils.bytes2Money(trafficArrays[2]));
        param.put("acclumateBytes", TrafficUtils.bytesFormat(trafficArrays[3]));
        param.put("acclumateMoney", TrafficUtils.bytes2Money(trafficArrays[3]));
        param.put("SubscribeTime", UnicomFlowUtils.loadSubDataByPrefence());
        param.put("UnsubscribeTime", UnicomFlowUtils.loadUnsubDataByPrefence());

        return new JSONObject(param).toString();
    }
}
