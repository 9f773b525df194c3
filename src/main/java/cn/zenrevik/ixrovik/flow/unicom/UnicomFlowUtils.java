/*
 * Keeps the Unicom flow-package state in LongPrefsStore and turns the app's HTTP proxy on or off
 * for it. saveFlowPrefence stores the phone value, user state and agent addresses according to the
 * state held by FlowManager's UnicomFlow. The start methods then take the WAP or NET agent for the
 * current APN, either from a server result or from those cached keys. With a usable agent, traffic
 * is counted by TrafficManager and an HTTP Proxy is set in HttpProxySetting and FlowUtils;
 * otherwise, and on stop, counting goes to MobileTrafficManager.
 */
package cn.zenrevik.ixrovik.flow.unicom;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.flow.FlowManager;
import cn.zenrevik.ixrovik.flow.FlowUtils;
import cn.zenrevik.ixrovik.flow.FlowUtils.ApnType;
import cn.zenrevik.ixrovik.flow.FlowUtils.SimOperator;
import cn.zenrevik.ixrovik.flow.unicom.traffic.MobileTrafficManager;
import cn.zenrevik.ixrovik.flow.unicom.traffic.TrafficManager;
import cn.zenrevik.ixrovik.flow.unicom.traffic.TrafficUtils;
import cn.zenrevik.ixrovik.http.HttpProxySetting;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.LongPrefsStore;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnicomFlowUtils {

	private static final String TAG = "UnicomFlow";

	/**
	 * Preference keys for LongPrefsStore; the public ones can be read by other classes, the
	 * private ones only through the load and save methods below.
	 */
	public static final String AGENT_NET_IP = "agentNetIp";
	public static final String AGENT_NET_PORT = "agentNetPort";
	public static final String AGENT_WAP_IP = "agentWapIp";
	public static final String AGENT_WAP_PORT = "agentWapPort";
	private static final String PHONE_NUMBER = "phoneNumber";
	private static final String USER_STATE = "userState";
	private static final String SUB_DATA = "SubData";
	private static final String UNSUB_DATA = "UnsubData";
	public static final String SUB_USER = "subUser";
	public static final String PRE_SUB_USER = "preSubUser";
	public static final String IS_SHOW_MAYBE_FAIL = "isShowMaybeFail";
	public static final String UNSUB_USER = "unSubUser";
	public static final String AGENT_LIST = "agentList";
	public static final String PHONE_NOT_SUB_USER_BUTPRE = "phoneNumberbutAD";

	/**
	 * Set true for PRE_SUB_USER with a non-empty imsi or by saveHasPreSub; clearUnicomFlowPrefence
	 * does not reset it, so once true it stays true across clears.
	 */
	private static final String IS_PRE_SUB = "isPreSub";

	private static final String IS_DISPLAY_BOTTOM_FLOW_AD = "isDisplayBottomFlowAd";


	/**
	 * 清除联通流量相关的缓存数据。
	 */
	public static void clearUnicomFlowPrefence() {
		// Keys are overwritten with "" and 0, not removed, and startUnicomFlowProxyByPrefence
		// treats "" or 0 as no agent; AGENT_LIST, UNSUB_DATA, IS_PRE_SUB and the display flags are
		// left as they are.
		LongPrefsStore.put(AGENT_NET_IP, "");
		LongPrefsStore.put(AGENT_NET_PORT, 0);
		LongPrefsStore.put(AGENT_WAP_IP, "");
		LongPrefsStore.put(AGENT_WAP_PORT, 0);
		LongPrefsStore.put(PHONE_NUMBER, "");
		LongPrefsStore.put(USER_STATE, "");
		LongPrefsStore.put(SUB_DATA, "");

		LogUtil.debug(TAG, "UnicomFlowUtils [clearUnicomFlowPrefence]");
	}

	/**
	 * 保存联通流量相关信息。
	 * 
	 * @param unicomFlowResult UnicomFlowResult
	 * @param imsi 存为手机号的值
	 */
	public static void saveFlowPrefence(UnicomFlowResult unicomFlowResult,String imsi) {
		UnicomFlow unicomFlow = FlowManager.getInstance().getUnicomFlow();
		// The branch comes from the state already held by UnicomFlow, not from unicomFlowResult,
		// so that state must be updated before this call; the result only supplies the values to
		// store.
		switch (unicomFlow.getUnicomFlowState()) {
		case NOT_SUB_USER:
			// Wipes the cache first, then records "1" only when presubstat is exactly "1", and "0"
			// for any other value, empty or null.
			clearUnicomFlowPrefence();
			if (!TextUtils.isEmpty(unicomFlowResult.getPresubstat())
					&& "1".equals(unicomFlowResult.getPresubstat())) {
				LongPrefsStore.put(PHONE_NOT_SUB_USER_BUTPRE, "1");
			} else {
				LongPrefsStore.put(PHONE_NOT_SUB_USER_BUTPRE, "0");
			}
			break;
		case SUB_USER:
			// An empty imsi keeps whatever phone value was stored before instead of blanking it.
			if (!TextUtils.isEmpty(imsi)) {
				LongPrefsStore.put(PHONE_NUMBER, imsi);
			}
			saveAgentIPAndPort(unicomFlowResult);
			LongPrefsStore.put(USER_STATE, SUB_USER);
			break;
		case PRE_SUB_USER:
			if (!TextUtils.isEmpty(imsi)) {
				LongPrefsStore.put(PHONE_NUMBER, imsi);
				LongPrefsStore.put(IS_PRE_SUB, true);
			}
			saveAgentIPAndPort(unicomFlowResult);
			LongPrefsStore.put(USER_STATE, PRE_SUB_USER);
			break;
		case UNSUB_USER:
			// Unlike SUB_USER, agent addresses are saved only when imsi is non-empty.
			if (!TextUtils.isEmpty(imsi)) {
				LongPrefsStore.put(PHONE_NUMBER, imsi);
				saveAgentIPAndPort(unicomFlowResult);
			}
			LongPrefsStore.put(USER_STATE, UNSUB_USER);

			break;

		default:
			break;
		}

		LogUtil.debug(TAG, "UnicomFlowUtils [saveFlowPrefence] ");
	}

	/**
	 * 获得联通流量界面上方字段
	 */
	public static String getTipByFlowState() {
		String tip = "";
		UnicomFlow unicomFlow = FlowManager.getInstance().getUnicomFlow();
		switch (unicomFlow.getUnicomFlowState()) {
		case NOT_SUB_USER:
			tip = "8元/月，畅享6G流量，极速开通";
			break;
		case SUB_USER:
		case PRE_SUB_USER:
		case UNSUB_USER:
			TrafficManager trafficManager = TrafficManager.getInstance();
			// The third element of the array from updateTraffic is shown in bytesFormat form as
			// the amount saved this month.
			long[] flow = trafficManager.updateTraffic(android.os.Process.myUid(), SimOperator.UNICOM);
			tip = "本月已节省" + TrafficUtils.bytesFormat(flow[2]) + "流量";
			break;
		default:
			tip = "8元/月，畅享6G流量，极速开通";
			break;
		}
		return tip;
	}

	/**
	 * 获得联通流量界面中间已开通字段
	 */
	public static String getTip2ByFlowState() {
		String tip = "";
		UnicomFlow unicomFlow = FlowManager.getInstance().getUnicomFlow();
		switch (unicomFlow.getUnicomFlowState()) {
		case NOT_SUB_USER:
		case UNSUB_USER:
			tip = "";
			break;
		case SUB_USER:
		case PRE_SUB_USER:
			tip = "(已开通)";
			break;
		default:
			tip = "";
			break;
		}
		return tip;
	}

	/**
	 * 获得联通流量界面图片
	 * 
	 * @return 退订图标或立即开通icon
	 */
	public static int getDrawableByFlowState() {
		int drawableId;
		UnicomFlow unicomFlow = FlowManager.getInstance().getUnicomFlow();
		switch (unicomFlow.getUnicomFlowState()) {
		case SUB_USER:
		case PRE_SUB_USER:
			// Subscribed and pre-subscribed users get the unsubscribe icon; every other state,
			// including an unknown one, gets the subscribe icon.
			drawableId = R.drawable.flow_unsub_icon;
			break;
		default:
			drawableId = R.drawable.flow_sub_icon;
			break;
		}
		return drawableId;
	}

	/**
	 * 存储服务器返回的代理ip和port信息
	 * 
	 * @param unicomFlowResult UnicomFlowResult
	 */
	public static void saveAgentIPAndPort(UnicomFlowResult unicomFlowResult) {
		// Each pair is written only when its IP is non-null and its port non-zero, so a result
		// with only a NET agent leaves the stored WAP pair untouched; an empty IP string still
		// passes this check.
		if (unicomFlowResult.getAgentNetIp() != null && unicomFlowResult.getAgentNetPort() != 0) {
			LongPrefsStore.put(AGENT_NET_IP, unicomFlowResult.getAgentNetIp());
			LongPrefsStore.put(AGENT_NET_PORT, unicomFlowResult.getAgentNetPort());
		}
		if (unicomFlowResult.getAgentWapIp() != null && unicomFlowResult.getAgentWapPort() != 0) {
			LongPrefsStore.put(AGENT_WAP_IP, unicomFlowResult.getAgentWapIp());
			LongPrefsStore.put(AGENT_WAP_PORT, unicomFlowResult.getAgentWapPort());
		}
	}

	/**
	 * 保存联通流量包IP端口列表
	 * 
	 * @param responseString 列表数据
	 */
	public static void saveAgentList(String responseString) {
		// Stored raw and unparsed; loadAgentList parses it each time it is called.
		LongPrefsStore.put(AGENT_LIST, responseString);
	}

	/**
	 * 加载缓存IP列表数据并返回
	 * 
	 * @return 缓存IP列表
	 */
	public static UnicomFlowResult loadAgentList() {
		UnicomFlowResult agentList = null;
		String response = LongPrefsStore.getString(AGENT_LIST);
		// Missing or empty text gives null, and any exception during parsing also gives null, so
		// one malformed entry loses the whole list.
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject root = new JSONObject(response);
				agentList = parseAgents(root);
			} catch (Exception e) {
				// 解析失败时返回null
			}
		}
		return agentList;
	}

	/**
	 * 解析agents,返回解析后的结果
	 * 
	 * @param result JSONObject
	 * @return UnicomFlowResult 联通flow实体类
	 */
	private static UnicomFlowResult parseAgents(JSONObject result) {
		JSONArray agentsJsonArray = result.optJSONArray("agents");
		if (agentsJsonArray == null) {
			return null;
		}
		UnicomFlowResult baseResult = new UnicomFlowResult();
		List<Agent> agentNetList = new ArrayList<Agent>();
		List<Agent> agentWapList = new ArrayList<Agent>();
		for (int i = 0; i < agentsJsonArray.length(); i++) {
			Object agentObject = agentsJsonArray.opt(i);
			// Comparing exact class names skips nulls, strings, numbers and nested arrays in the
			// "agents" array.
			if (agentObject != null && agentObject.getClass().getName().equals(JSONObject.class.getName())) {
				JSONObject agentJsonObject = (JSONObject) agentsJsonArray.opt(i);
				if (agentJsonObject != null) {
					Agent agentNet = parserAgent(agentJsonObject, "agentnetip");
					Agent agentWap = parserAgent(agentJsonObject, "agentwapip");
					if (agentNet != null) {
						agentNetList.add(agentNet);
					}
					if (agentWap != null) {
						agentWapList.add(agentWap);
					}
				}
			}
		}
		// Lists are set only when non-empty, so an "agents" array with no usable entries yields an
		// empty result rather than null.
		if (!agentNetList.isEmpty()) {
			baseResult.setNetAgents(agentNetList);
		}
		if (!agentWapList.isEmpty()) {
			baseResult.setWapAgents(agentWapList);
		}
		return baseResult;
	}

	/**
	 * 解析返回的jsonObject，字段值格式为"ip:port"
	 * 
	 * @return Agent
	 */
	private static Agent parserAgent(JSONObject jSONObject, String field) {
		String agent = getDefaultString(jSONObject, field, "");
		String agentInfo[] = agent.split(":");
		Agent agentElement = new Agent(agentInfo[0], Integer.parseInt(agentInfo[1]));
		return agentElement;
	}

	/**
	 * 解析jsonObject 获取其中String数据，失败后返回默认字段
	 */
	public static String getDefaultString(JSONObject jsonObject, String name, String defaultString) {
		String result;
		try {
			// A missing key makes getString throw; the exception is logged and the default
			// returned instead of propagating.
			result = jsonObject.getString(name);
		} catch (JSONException e) {
			result = defaultString;
			LogUtil.logException(e);
		}
		return result;
	}

	/**
	 * 开启联通流量代理
	 * 
	 * @param unicomFlowResult 服务器返回的flow实体类
	 */
	public static synchronized void startUnicomFlowProxy(UnicomFlowResult unicomFlowResult) {
		System.out.println("startUnicomFlowProxy woKuwoResult = " + unicomFlowResult);
		// The start and stop methods are static synchronized, so they lock the class and never run
		// at the same time.
		String ip = null;
		int port = 0;
		// Only WAP and NET pick an agent; any other APN type leaves ip null and port 0, which
		// drops into the mobile-traffic branch below.
		ApnType apnType = FlowUtils.getApnAccessPoint();
		if (apnType == ApnType.WAP) {
			ip = unicomFlowResult.getAgentWapIp();
			port = unicomFlowResult.getAgentWapPort();
		} else if (apnType == ApnType.NET) {
			ip = unicomFlowResult.getAgentNetIp();
			port = unicomFlowResult.getAgentNetPort();
		}

		if (ip != null && port != 0) {
			TrafficManager trafficManager = TrafficManager.getInstance();
			// Proxied traffic counting starts before the proxy is installed, for both FlowUtils
			// and HttpProxySetting.
			trafficManager.startTraffic(android.os.Process.myUid(), SimOperator.UNICOM);
			FlowUtils.setWoKuwoHttpProxyParameter(true, ip, port);

			HttpProxySetting.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port)));

			String message = "UnicomFlowUtils [startUnicomFlowProxy] " + ip + ":" + port;
			LogUtil.info(TAG, message);
		} else {
			MobileTrafficManager mobileTrafficManager = MobileTrafficManager.getInstance();
			mobileTrafficManager.startTraffic(android.os.Process.myUid(), SimOperator.UNICOM);

			String message = "UnicomFlowUtils [startUnicomFlowProxy] APN_SETTING_ERROR";
			LogUtil.info(TAG, message);
		}

	}

	/**
	 * 从缓存中获取联通流量IP及端口并开启代理
	 */
	public static synchronized void startUnicomFlowProxyByPrefence() {
		System.out.println("startUnicomFlowProxyByPrefence");
		String ip = null;
		int port = 0;
		ApnType apnType = FlowUtils.getApnAccessPoint();
		if (apnType == ApnType.WAP) {
			// The -1 default tells a key that was never written apart from one reset to 0 by
			// clearUnicomFlowPrefence.
			ip = LongPrefsStore.get(AGENT_WAP_IP, "");
			port = LongPrefsStore.get(AGENT_WAP_PORT, -1);
		} else if (apnType == ApnType.NET) {
			ip = LongPrefsStore.get(AGENT_NET_IP, "");
			port = LongPrefsStore.get(AGENT_NET_PORT, -1);
		}

		// Trace: never stored gives port -1 and the outer else; after a clear ip is "" and the
		// outer else runs too; an unmatched APN gives ip null and port 0, which pass here but fail
		// the inner check.
		if (!"".equals(ip) && port != -1) {
			if (ip != null && port != 0) {
				TrafficManager trafficManager = TrafficManager.getInstance();
				trafficManager.startTraffic(android.os.Process.myUid(), SimOperator.UNICOM);
				FlowUtils.setWoKuwoHttpProxyParameter(true, ip, port);

				HttpProxySetting.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port)));

				LogUtil.info(TAG, "UnicomFlowUtils [startUnicomFlowProxyByPrefence] " + ip + ":" + port);
			} else {
				MobileTrafficManager mobileTrafficManager = MobileTrafficManager.getInstance();
				mobileTrafficManager.startTraffic(android.os.Process.myUid(), SimOperator.UNICOM);
				LogUtil.warn(TAG, "UnicomFlowUtils [startUnicomFlowProxyByPrefence] APN_SETTING_ERROR");
			}
		} else {
			MobileTrafficManager mobileTrafficManager = MobileTrafficManager.getInstance();
			mobileTrafficManager.startTraffic(android.os.Process.myUid(), SimOperator.UNICOM);

			LogUtil.info(TAG, "UnicomFlowUtils [startUnicomFlowProxyByPrefence] LOCAL_CACHE_MISSING");
			// On a cache miss the bottom ad flag is reset to false, so isDisplayBottomFlowAd
			// returns true afterwards, and the remaining keys are cleared again.
			setDisplayBottomFlowAd(false);

			clearUnicomFlowPrefence();
		}
	}

	/**
	 * 停止联通流量代理
	 */
	public static synchronized void stopUnicomFlowProxy() {
		System.out.println("stopUnicomFlowProxy");
		TrafficManager trafficManager = TrafficManager.getInstance();
		// Stops proxied counting and resumes mobile counting before removing the proxy, the
		// reverse of the start order.
		trafficManager.stopTraffic(android.os.Process.myUid(), SimOperator.UNICOM);

		MobileTrafficManager mobileTrafficManager = MobileTrafficManager.getInstance();
		mobileTrafficManager.startTraffic(android.os.Process.myUid(), SimOperator.UNICOM);

		// NO_PROXY replaces the earlier Proxy, and FlowUtils gets disabled parameters with an
		// empty host and port 0.
		HttpProxySetting.setProxy(Proxy.NO_PROXY);
		FlowUtils.setWoKuwoHttpProxyParameter(false, "", 0);

		LogUtil.info(TAG, "UnicomFlowUtils [stopUnicomFlowProxy]");
	}

	/**
	 * 从缓存中获取联通流量用户状态
	 * 
	 * @return 用户的联通流量状态
	 */
	public static String loadUserStateByPrefence() {
		// Returns "" when never saved or after clearUnicomFlowPrefence; otherwise one of SUB_USER,
		// PRE_SUB_USER or UNSUB_USER as written by saveFlowPrefence.
		return LongPrefsStore.get(USER_STATE, "");
	}

	/**
	 * 从缓存中获取联通流量用户的手机号
	 * 
	 * @return 手机号
	 */
	public static String loadPhoneNumberByPrefence() {
		// Holds the imsi passed to saveFlowPrefence, despite the key name.
		return LongPrefsStore.get(PHONE_NUMBER, "");
	}

	/**
	 * 从缓存中获取联通流量用户的订购信息
	 * 
	 * @return 订购信息
	 */
	public static String loadSubDataByPrefence() {
		return LongPrefsStore.get(SUB_DATA, "");
	}

	/**
	 * 从缓存中获取联通流量用户的退订信息
	 * 
	 * @return 退订信息
	 */
	public static String loadUnsubDataByPrefence() {
		return LongPrefsStore.get(UNSUB_DATA, "");
	}

	/**
	 * 是否显示预开通按钮
	 */
	public static boolean isDisplayPreSubButtonByPrefence() {
		// Defaults to false when the key has never been written.
		return LongPrefsStore.get(IS_PRE_SUB, false);
	}

	/**
	 * 保存联通流量用户已预开通
	 */
	public static void saveHasPreSub() {
		LongPrefsStore.put(IS_PRE_SUB, true);
	}

	/**
	 * 是否显示底部流量按钮
	 */
	public static boolean isDisplayBottomFlowAd() {
		// 存储值为true表示已显示过，此时返回false
		return !LongPrefsStore.get(IS_DISPLAY_BOTTOM_FLOW_AD, false);
	}

	/**
	 * 设置是否已显示底部流量按钮
	 * 
	 * @param isDisplay 是否已显示
	 */
	public static void setDisplayBottomFlowAd(boolean isDisplay) {
		//存当前是否已显示过底部浮动、弹框
		LongPrefsStore.put(IS_DISPLAY_BOTTOM_FLOW_AD, isDisplay);

	}

	/**
	 * 标示是否可能会失败
	 * 
	 * @param isMaybeFail 是否可能失败
	 */
	public static void setShowMaybeFail(boolean isMaybeFail) {
		LongPrefsStore.put(IS_SHOW_MAYBE_FAIL, isMaybeFail);
	}

	/**
	 * 标示是否可能会失败
	 */
	public static boolean loadShowMaybeFail() {
		// Defaults to false until setShowMaybeFail has stored a value.
		return LongPrefsStore.get(IS_SHOW_MAYBE_FAIL, false);
	}

	/**
	 * 流量包弹窗是否显示
	 */
	public static boolean isShowFLow() {
		// True only when isMusicNeedJudge is set, a network is available, it is not Wi-Fi and the
		// user is NOT_SUB_USER; any failed check returns false.
		if (isMusicNeedJudge && NetworkStateUtil.isAvailable()) {
			if (!NetworkStateUtil.isWifi()) {
				UnicomFlow unicomFlow = FlowManager.getInstance().getUnicomFlow();
				if (unicomFlow.getUnicomFlowState() == UnicomFlowResult.UnicomFlowState.NOT_SUB_USER) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Public mutable static defaulting to true; setting it false makes isShowFLow always return
	 * false.
	 */
	public static boolean isMusicNeedJudge = true;
}
