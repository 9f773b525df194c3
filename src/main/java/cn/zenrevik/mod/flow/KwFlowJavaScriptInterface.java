/*
 * Bridges a web page's JavaScript to the process-wide flow proxy, reporting its state and letting
 * the page change it. Each JavaScript-callable method first checks isOwnPage against the current
 * WebView and does nothing, or returns null, when it fails. onWebViewCreated must run before the
 * bridge calls other than onJSLoadUrl, because it captures the Context and the shared
 * KwFlowManager that they read. onJSInit and onJSGetMobileTraffic answer with JSON strings built
 * from the manager, KwFlowUtils, the traffic counters and stored location settings.
 * onJSChangeUserStat feeds a new user-state string back into the manager, which restarts the
 * proxy, and records order or unorder times.
 */
package cn.zenrevik.mod.flow;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ui.web.KwSimpleJaveScriptInterface;
import cn.zenrevik.ui.web.KwSimpleWebFragment;

import com.tencent.qmethod.pandoraex.monitor.DeviceInfoMonitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KwFlowJavaScriptInterface extends KwSimpleJaveScriptInterface {
    /**
     * Entry-point codes; the one passed to the constructor is kept in mFrom and sent back to the
     * page as the "from" field of onJSInit.
     */
    public static int FLOW_FROM_START_DIALOG = 1;
    public static int FLOW_FROM_MUSIC_DIALOG = 2;
    public static int FLOW_FROM_MV_DIALOG = 3;
    public static int FLOW_FROM_MOBILE_DIALOG = 4;
    public static int FLOW_FROM_BOTTOM_AD = 5;
    public static int FLOW_FROM_BANNER_AD = 6;
    public static int FLOW_FROM_FAILURE = 7;
    public static int FLOW_FROM_MUSIC_DOWNLOAD = 8;
    public static int FLOW_FROM_MV_DOWNLOAD = 9;
    public static int FLOW_FROM_SLIDER = 10;
    public static int FLOW_FROM_START = 11;
    public static int FLOW_FROM_MAYBE_FAILURE = 12;
    public static int FLOW_FROM_MINE_FOOTER = 13;
    public static int FLOW_FROM_TOP_MSG = 14;
    private int mFrom;
    private Context mContext;
    private KwFlowManager mFlowManager;

    public KwFlowJavaScriptInterface(KwSimpleWebFragment webFragment, String url,
            int from) {
        super(webFragment, url);
        mFrom = from;
    }

    @JavascriptInterface
    public final void onJSLoadUrl(String url, boolean z) {
        // Only a page that passes isOwnPage may navigate the fragment; z is handed to loadUrl
        // unchanged.
        if (this.mWebFragment == null || !isOwnPage(mWebView)) {
            return;
        }
        this.mWebFragment.loadUrl(url, z);
    }

    @Override
    public void onWebViewCreated(WebView webView) {
        super.onWebViewCreated(webView);
        // Both fields stay null until this runs, and the bridge methods below read them, so it
        // must come first.
        this.mContext = webView.getContext();
        this.mFlowManager = KwFlowManager.getInstance(this.mContext);
    }

    @JavascriptInterface
    public void onJSChangeUserStat(String str) {
        if (!isOwnPage(mWebView)) {
            return;
        }
        int simCard = KwFlowUtils.getSimCard(this.mContext);
        int apn = KwFlowUtils.getAccessPointName(this.mContext);
        // When KwFlow.get returns null for this SIM and string, nothing is stored and the proxy is
        // left as it was.
        KwFlow flow = KwFlow.get(simCard, str);
        if (flow == null) {
            return;
        }
        // Read before startProxy, because startProxy replaces the manager's data with flow and
        // getProxyState afterwards reports the new state.
        String proxyState = this.mFlowManager.getProxyState();
        KwFlowUtils.updateLocalProxyInfo(simCard, str, flow);
        this.mFlowManager.startProxy(apn, flow);
        // A move into SUB_USER from NOT_SUB_USER, PRE_SUB_USER or UNSUB_USER stamps the order
        // time, e.g. PRE_SUB_USER before and SUB_USER after; SUB_USER to UNSUB_USER stamps the
        // unorder time instead; any other pair stamps nothing.
        if (("NOT_SUB_USER".equals(proxyState) || "PRE_SUB_USER".equals(proxyState) || "UNSUB_USER".equals(proxyState)) && "SUB_USER".equals(this.mFlowManager.getProxyState())) {
            KwFlowUtils.updateLocalPorxyInfoOrderTime(simCard, new DateFormatter().format());
        } else if ("SUB_USER".equals(proxyState) && "UNSUB_USER".equals(this.mFlowManager.getProxyState())) {
            KwFlowUtils.updateLocalPorxyInfoUnorderTime(simCard, new DateFormatter().format());
        }
    }

    @JavascriptInterface
    public String onJSGetMobileTraffic() {
        if (!isOwnPage(mWebView)) {
            return null;
        }
        int simCard = KwFlowUtils.getSimCard(this.mContext);
        int uid = android.os.Process.myUid();
        // Slots 1, 2 and 3 hold the byte counts reported below as today, this month and total;
        // slot 0 only decides FlowSupply.
        long[] traffic = KwTrafficManager.getInstance().updateTraffic(uid, simCard, this.mFlowManager.getProxyMobile());
        HashMap map = new HashMap();
        // With slot 0 at zero the page is told there is no supply and every saving is reported as
        // zero, whatever the counters held.
        if (traffic[0] != 0) {
            map.put("FlowSupply", "1");
        } else {
            map.put("FlowSupply", "0");
            traffic[3] = 0;
            traffic[2] = 0;
            traffic[1] = 0;
        }
        // Each figure goes out twice, as formatted bytes and as the money value KwTrafficUtils
        // derives from the same byte count.
        map.put("FlowTodaySave", KwTrafficUtils.bytesFormat(traffic[1]));
        map.put("MoneyTodaySave", KwTrafficUtils.bytes2Money(traffic[1]));
        map.put("FlowMonthSave", KwTrafficUtils.bytesFormat(traffic[2]));
        map.put("MoneyMonthSave", KwTrafficUtils.bytes2Money(traffic[2]));
        map.put("FlowTotalSave", KwTrafficUtils.bytesFormat(traffic[3]));
        map.put("MoneyTotalSave", KwTrafficUtils.bytes2Money(traffic[3]));
        map.put("SubscribeTime", KwFlowUtils.getLocalProxyInfoOrderTime(simCard));
        map.put("UnsubscribeTime", KwFlowUtils.getLocalProxyInfoUnorderTime(simCard));
        return new JSONObject(map).toString();
    }

    @JavascriptInterface
    public String onJSInit() {
        if (!isOwnPage(mWebView)) {
            return null;
        }
        // Phone number, netstatus, agentip, userstat, province and city are sent as empty strings
        // when missing rather than left out.
        HashMap map = new HashMap();
        String mobile = KwFlowUtils.getMobile(this.mContext);
        String province;
        if (TextUtils.isEmpty(mobile)) {
            mobile = "";
        }
        map.put("phonenum", mobile);
        map.put("verifytype", "0");
        map.put("user", DisplayUtils.userName);
        map.put("source", AppInfo2.apkName);
        map.put("prod", AppInfo2.playerApkPrefix);
        map.put("network", KwFlowUtils.getAccessPointNameValue(this.mContext));
        String extraInfo = KwFlowUtils.getExtraInfo(this.mContext);
        if (!TextUtils.isEmpty(extraInfo)) {
            map.put("netstatus", extraInfo);
        } else {
            map.put("netstatus", "");
        }
        map.put("p2p", "1");
        String proxyAgentIp = this.mFlowManager.getProxyAgentIp();
        int proxyAgentPort = this.mFlowManager.getProxyAgentPort();
        if (TextUtils.isEmpty(proxyAgentIp) || proxyAgentPort <= 0) {
            map.put("agentip", "");
        } else {
            map.put("agentip", proxyAgentIp + ":" + Integer.toString(proxyAgentPort));
        }
        map.put("device", DeviceInfoMonitor.getModel());
        map.put("crop", "kuwo");
        map.put("imsi", KwFlowUtils.getSubscriberId(this.mContext));
        // The entry-point code from the constructor, as a decimal string.
        map.put("from", this.mFrom + "");
        String proxyState = this.mFlowManager.getProxyState();
        if (!TextUtils.isEmpty(proxyState)) {
            map.put("userstat", proxyState);
        } else {
            map.put("userstat", "");
        }
        // The manager's getters return null when it holds no proxy data; each value is passed
        // through StringUtils.nullToEmpty before going into the map.
        map.put("accessToken", StringUtils.nullToEmpty(this.mFlowManager.getProxyToken()));
        map.put("partyId", StringUtils.nullToEmpty(this.mFlowManager.getProxyPartyId()));
        map.put("ext1", StringUtils.nullToEmpty(this.mFlowManager.getProxyExt1()));
        map.put("ext2", StringUtils.nullToEmpty(this.mFlowManager.getProxyExt2()));
        // Stored province and city names are URL-encoded as UTF-8, so non-ASCII names reach the
        // page percent-encoded; an empty name or an encoding exception gives an empty string.
        String provinceName = ConfigStore.getString("location", "location_province", "");
        try {
            province = !TextUtils.isEmpty(provinceName) ? URLEncoder.encode(provinceName, "utf-8") : "";
        } catch (UnsupportedEncodingException e) {
            province = "";
        }
        map.put("province", province);
        String cityName = ConfigStore.getString("location", "location_city", "");
        String city;
        try {
            city = !TextUtils.isEmpty(cityName) ? URLEncoder.encode(cityName, "utf-8") : "";
        } catch (UnsupportedEncodingException e2) {
            city = "";
        }
        map.put("city", city);
        return new JSONObject(map).toString();
    }
}
