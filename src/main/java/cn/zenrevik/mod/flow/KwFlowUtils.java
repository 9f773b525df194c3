/*
 * Static helpers for the carrier data-plan feature: classifying the SIM and the active access
 * point, building page and info URLs, and persisting per-carrier proxy info and order times in
 * ConfigStore. CTCC uses its own keys, while CUCC, UNKNOWN and OTHER share the cucc keys, so those
 * three types read and write the same values. Usage events go to a fixed log URL on a network
 * thread, with the action code formed by OR-ing a show or click bit with the SIM type. The nested
 * SimCard class holds the integer type codes and the raw detection, and most outer methods wrap
 * it.
 */
package cn.zenrevik.mod.flow;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpUrlBuilder;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.PackageUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import com.tencent.qmethod.pandoraex.monitor.NetworkMonitor;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KwFlowUtils {

	/**
	 * Runs log on the NET task pool instead of the caller's thread, because log issues a network
	 * request.
	 */
	public static void asyncLog(final Context context, final int action,
			final int type) {
		ThreadUtils.execute(ThreadUtils.TaskType.NET, new Runnable() {

			@Override
			public void run() {
				log(context, action, type);
			}

		});

	}

	/**
	 * Checks run in order: package enabled, then the stored register-receiver flag, then SIM type.
	 * A CUCC SIM qualifies at once, a CTCC SIM only when the manager's proxy info is a KwFlowCTCC,
	 * and any other SIM gives false.
	 */
	public static boolean canOrderFlow(Context context) {
		if (!PackageUtils.isEnabled(context, false)) {
			return false;
		}
		if (!getSupportRegisterReceiver(context)) {
			return false;
		}
		if (isSimCardType(context, SimCard.TYPE_CUCC) == true) {
			return true;
		}
		if (isSimCardType(context, SimCard.TYPE_CTCC) == true) {
			KwFlowManager manager = KwFlowManager.getInstance(context);
			KwFlow flow = manager.getProxyInfo();
			if (flow instanceof KwFlowCTCC) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the lowercase APN name to an expected carrier: cmnet or cmwap means CMCC, ctnet,
	 * ctwap or ctlte means CTCC, and any other name containing net or wap means CUCC. Returns
	 * TYPE_CHECK_OK when networkType matches and TYPE_CHECK_ERROR_APN_MATCH when it does not. A
	 * missing or unrecognised APN gives TYPE_CHECK_ERROR_APN.
	 */
	public static int checkAccessPointName(Context context, int networkType) {
		String extraInfo = getExtraInfo(context);
		if (TextUtils.isEmpty(extraInfo)) {
			return TYPE_CHECK_ERROR_APN;
		}
		String apn = extraInfo.toLowerCase();
		int ret = TYPE_CHECK_ERROR_APN;
		// The exact names must be tested before the generic contains check, or cmnet would fall
		// into the CUCC branch. For example, "3gnet" with networkType TYPE_CUCC gives
		// TYPE_CHECK_OK.
		if (apn.equals("cmnet") || apn.equals("cmwap")) {
			ret = (networkType == SimCard.TYPE_CMCC) ? TYPE_CHECK_OK
					: TYPE_CHECK_ERROR_APN_MATCH;
		} else if (apn.equals("ctnet") || apn.equals("ctwap")
				|| apn.equals("ctlte")) {
			ret = (networkType == SimCard.TYPE_CTCC) ? TYPE_CHECK_OK
					: TYPE_CHECK_ERROR_APN_MATCH;
		} else if (apn.contains("net") || apn.contains("wap")) {
			ret = (networkType == SimCard.TYPE_CUCC) ? TYPE_CHECK_OK
					: TYPE_CHECK_ERROR_APN_MATCH;
		}
		return ret;
	}
	
	/**
	 * 检查是否是异网包
	 * @param productId
	 * @return true-是同网包或直接返回true，无异网包<br/>
	 * 		false-是异网包
	 */
	public static boolean filterFlowPack(String productId) {
		// Any product other than 72 or 73 passes straight through. 72 passes only on a CUCC SIM
		// and 73 only on a CTCC SIM.
		if(!"72".equals(productId) && !"73".equals(productId)){
			return true;
		}
		
		App app = App.getInstance();
		String simType = getSimCardValue(app);
		
		if("72".equals(productId) && "CUCC".equals(simType)){
			return true;
		}
		
		if("73".equals(productId) && "CTCC".equals(simType)){
			return true;
		}
		return false;
	}

	public static int getAccessPointName(Context context) {
		return SimCard.getAccessPointName(context);
	}

	public static String getAccessPointNameValue(Context context) {
		return SimCard.type2Value(getAccessPointName(context));
	}

	/**
	 * Concatenates the five parts in this fixed order with no separator, MD5-hashes the UTF-8
	 * bytes and returns 32 lowercase hex digits. A null part is appended as the text "null", and
	 * the result is null only if MD5 is unavailable.
	 */
	public static String getCTCCToken(String time, String productType,
			String mobile, String accountId, String md5) {
		StringBuilder sb = new StringBuilder();
		sb.append(time);
		sb.append(productType);
		sb.append(mobile);
		sb.append(accountId);
		sb.append(md5);

		byte[] bytes = sb.toString().getBytes(Charset.forName("utf-8"));
		byte[] token = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			token = digest.digest();
		} catch (NoSuchAlgorithmException e) {
		}
		if (token == null) {
			return null;
		}

		sb.delete(0, sb.length());
		for (byte b : token) {
			// Masking turns the signed byte into 0–255, and the padding keeps two digits per byte:
			// byte -1 gives 255 and "ff", and byte 10 gives "0a" instead of "a".
			int i = b & 0xFF;
			if (i < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(i));
		}
		return sb.toString();
	}

	public static String getExtraInfo(Context context) {
		return SimCard.getExtraInfo(context);
	}

	/**
	 * CTCC and CUCC each get a path under FLOW_URL. Every other type returns null, which
	 * KwFlowTask treats as no request.
	 */
	public static String getInfoUrl(int type) {
		if (type == SimCard.TYPE_CTCC) {
			return UrlConfig.UrlKeys.FLOW_URL.getUrl() + "ctcc/getinfo";
		} else if (type == SimCard.TYPE_CUCC) {
			return UrlConfig.UrlKeys.FLOW_URL.getUrl() + "flow/getagents";
		}
		return null;
	}

	/**
	 * Reads the stored proxy text for the carrier, with CUCC, UNKNOWN and OTHER sharing the cucc
	 * key. CMCC or any other type passes an empty string to KwFlow.get.
	 */
	public static KwFlow getLocalProxyInfo(int type) {
		String proxyInfo = "";
		if (type == SimCard.TYPE_CTCC) {
			proxyInfo = ConfigStore.getString("",
					"key.pref.proxy.info.ctcc", "");
		} else if (type == SimCard.TYPE_CUCC
				|| type == SimCard.TYPE_UNKNOWN
				|| type == SimCard.TYPE_OTHER) {
			proxyInfo = ConfigStore.getString("",
					"key.pref.proxy.info.cucc", "");
		}
		return KwFlow.get(type, proxyInfo);
	}

	/**
	 * Uses the same key mapping as getLocalProxyInfo, and returns an empty string for CMCC or when
	 * nothing is stored; getLocalProxyInfoUnorderTime below works the same way.
	 */
	public static String getLocalProxyInfoOrderTime(int type) {
		String orderTime = "";
		if (type == SimCard.TYPE_CTCC) {
			orderTime = ConfigStore.getString("",
					"key.pref.proxy.info.ctcc.orderTime", "");
		} else if (type == SimCard.TYPE_CUCC
				|| type == SimCard.TYPE_UNKNOWN
				|| type == SimCard.TYPE_OTHER) {
			orderTime = ConfigStore.getString("",
					"key.pref.proxy.info.cucc.orderTime", "");
		}
		return orderTime;
	}

	public static String getLocalProxyInfoUnorderTime(int type) {
		String unorderTime = "";
		if (type == SimCard.TYPE_CTCC) {
			unorderTime = ConfigStore.getString("",
					"key.pref.proxy.info.ctcc.unorderTime", "");
		} else if (type == SimCard.TYPE_CUCC
				|| type == SimCard.TYPE_UNKNOWN
				|| type == SimCard.TYPE_OTHER) {
			unorderTime = ConfigStore.getString("",
					"key.pref.proxy.info.cucc.unorderTime", "");
		}
		return unorderTime;
	}

	/**
	 * Prefers the number held by KwFlowManager and asks SimCard only when that is empty.
	 */
	public static String getMobile(Context context) {
		KwFlowManager manager = KwFlowManager.getInstance(context);
		String mobile = manager.getProxyMobile();
		if (!TextUtils.isEmpty(mobile)) {
			return mobile;
		}
		return SimCard.getMobile(context);
	}

	public static String getOperator(Context context) {
		return SimCard.type2ValueForOperator(getSimCard(context));
	}

	/**
	 * UNKNOWN and OTHER share the unicom title with CUCC, and CMCC gets an empty string.
	 */
	public static String getPageTitle(Context context) {
		int simcard = getSimCard(context);
		if ((simcard == KwFlowUtils.SimCard.TYPE_CUCC)
				|| (simcard == KwFlowUtils.SimCard.TYPE_UNKNOWN)
				|| (simcard == KwFlowUtils.SimCard.TYPE_OTHER)) {
			return context.getResources().getString(R.string.tv_flow_unicom);
		} else if (simcard == KwFlowUtils.SimCard.TYPE_CTCC) {
			return context.getResources().getString(R.string.tv_flow_telecom);
		}
		return "";
	}

	/**
	 * Missing proxy info counts as NOT_SUB_USER. For CUCC-like SIMs the state picks the page:
	 * NOT_SUB_USER gives sub.html, UNSUB_USER gives query.html, and any other state gives
	 * unsub.html. CTCC always gets its index page, and CMCC gets null.
	 */
	public static String getPageUrl(Context context) {
		int simCard = getSimCard(context);
		KwFlowManager manager = KwFlowManager.getInstance(context);
		KwFlow flow = manager.getProxyInfo();
		String state = (flow != null) ? flow.getState()
				: "NOT_SUB_USER";

		if ((simCard == KwFlowUtils.SimCard.TYPE_CUCC)
				|| (simCard == KwFlowUtils.SimCard.TYPE_UNKNOWN)
				|| (simCard == KwFlowUtils.SimCard.TYPE_OTHER)) {
			if ("NOT_SUB_USER".equals(state)) {
				return UrlConfig.UrlKeys.FLOW_URL.getUrl()
						+ "client/ar/sub.html";
			} else if ("UNSUB_USER".equals(state)) {
				return UrlConfig.UrlKeys.FLOW_URL.getUrl()
						+ "client/ar/query.html";
			} else {
				return UrlConfig.UrlKeys.FLOW_URL.getUrl()
						+ "client/ar/unsub.html";
			}
		} else if (simCard == KwFlowUtils.SimCard.TYPE_CTCC) {
			return UrlConfig.UrlKeys.FLOW_URL.getUrl()
					+ "client/ar/ctcc/index.html";
		}
		return null;
	}

	public static int getSimCard(Context context) {
		return SimCard.getSimCard(context);
	}

	public static String getSimCardValue(Context context) {
		return SimCard.type2Value(getSimCard(context));
	}

	public static String getSubscriberId(Context context) {
		return SimCard.getSubscriberId(context);
	}

	/**
	 * Defaults to true both when the preferences object is null and when the key was never
	 * written. MODE_MULTI_PROCESS lets the app's other processes see values written by
	 * setSupportRegisterReceiver.
	 */
	public static boolean getSupportRegisterReceiver(Context context) {
		SharedPreferences settings = context.getSharedPreferences("flow",
				Context.MODE_MULTI_PROCESS);
		if (settings == null) {
			return true;
		}
		return settings.getBoolean(
				"key.pref.flow.support.register.receiver", true);
	}

	public static boolean isAccessPointNameType(Context context, int type) {
		return (getAccessPointName(context) == type);
	}

	public static boolean isAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return false;
		}
		return info.isAvailable();
	}

	/**
	 * Needs an available active network of TYPE_MOBILE; no active network gives false, as in
	 * isWifi and isAvailable.
	 */
	public static boolean isMobile(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return false;
		}
		return info.isAvailable()
				&& NetworkMonitor.getType(info) == ConnectivityManager.TYPE_MOBILE;
	}

	public static boolean isSimCardType(Context context, int type) {
		return (getSimCard(context) == type);
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null) {
			return false;
		}
		return info.isAvailable()
				&& NetworkMonitor.getType(info) == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Returns an empty map for an object with no keys and null when the content is not valid JSON.
	 * Values are read with getString, so numbers and booleans come back as their text.
	 */
	public static Map<String, String> json2Map(String content) {
		try {
			JSONObject json = new JSONObject(content);
			JSONArray names = json.names();
			if (names == null) {
				return new HashMap<String, String>();
			}
			Map<String, String> map = new HashMap<String, String>(names.length());
			for(int i = 0; i < names.length(); ++i) {
				String name = names.getString(i);
				String value = json.getString(name);
				map.put(name, value);
			}
			return map;
		} catch (JSONException e) {
		}
		return null;
	}
	
	
	/**
	 * Only CUCC and CTCC SIMs are logged, and the SIM type is OR-ed into the action. For example,
	 * LOG_ACTION_CLICK (32) on a CTCC SIM (2) gives 34, which getLogAction maps to
	 * FLOW_CLICK_TELECOM.
	 */
	public static void log(Context context, int action, int type) {
		if ((isSimCardType(context, SimCard.TYPE_CUCC) == true)
				|| (isSimCardType(context, SimCard.TYPE_CTCC) == true)) {
			log(getSubscriberId(context), action | getSimCard(context), type);
		}
	}

	public static void setSupportRegisterReceiver(Context context,
			boolean support) {
		SharedPreferences settings = context.getSharedPreferences("flow",
				Context.MODE_MULTI_PROCESS);
		if (settings == null) {
			return;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("key.pref.flow.support.register.receiver",
				support);
		// apply, which writes asynchronously, exists from API 9 on; older systems fall back to the
		// synchronous commit.
		if (Build.VERSION.SDK_INT >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public static String type2Value(int type) {
		return SimCard.type2Value(type);
	}
	
	/**
	 * Recording an order time also clears the unorder time in the same key group, so a new order
	 * always leaves the unorder time empty. Types outside the CTCC and CUCC groups write nothing.
	 */
	public static void updateLocalPorxyInfoOrderTime(int type,
			String orderTime) {
		if (type == SimCard.TYPE_CTCC) {
			ConfigStore.putString("",
					"key.pref.proxy.info.ctcc.orderTime", orderTime, false);
			updateLocalPorxyInfoUnorderTime(type, "");
		} else if (type == SimCard.TYPE_CUCC
				|| type == SimCard.TYPE_UNKNOWN
				|| type == SimCard.TYPE_OTHER) {
			ConfigStore.putString("",
					"key.pref.proxy.info.cucc.orderTime", orderTime, false);
			updateLocalPorxyInfoUnorderTime(type, "");
		}
	}

	public static void updateLocalPorxyInfoUnorderTime(int type,
			String unorderTime) {
		if (type == SimCard.TYPE_CTCC) {
			ConfigStore.putString("",
					"key.pref.proxy.info.ctcc.unorderTime",
					unorderTime, false);
		} else if (type == SimCard.TYPE_CUCC
				|| type == SimCard.TYPE_UNKNOWN
				|| type == SimCard.TYPE_OTHER) {
			ConfigStore.putString("",
					"key.pref.proxy.info.cucc.unorderTime",
					unorderTime, false);
		}
	}

	/**
	 * Writes content only when flow is that carrier's subclass, or when flow is null and content
	 * is empty, which clears the entry. A non-matching flow, or a null flow with non-empty
	 * content, leaves the stored value unchanged, and CMCC is never stored.
	 */
	public static void updateLocalProxyInfo(int type, String content,
			KwFlow flow) {
		if (type == SimCard.TYPE_CTCC) {
			if ((flow != null) && (flow instanceof KwFlowCTCC)) {
				ConfigStore.putString("",
						"key.pref.proxy.info.ctcc", content, false);
			} else if ((flow == null) && TextUtils.isEmpty(content)) {
				ConfigStore.putString("",
						"key.pref.proxy.info.ctcc", content, false);
			}
		} else if (type == SimCard.TYPE_CUCC
				|| type == SimCard.TYPE_UNKNOWN
				|| type == SimCard.TYPE_OTHER) {
			if ((flow != null) && (flow instanceof KwFlowCUCC)) {
				ConfigStore.putString("",
						"key.pref.proxy.info.cucc", content, false);
			} else if ((flow == null) && TextUtils.isEmpty(content)) {
				ConfigStore.putString("",
						"key.pref.proxy.info.cucc", content, false);
			}
		}
	}

	/**
	 * Builds the log URL from the current time in milliseconds, the device id and the mapped type
	 * and action names, then sends it with a new HttpRequest. Codes with no mapping are sent as
	 * empty strings.
	 */
	private static void log(String imsi, int action, int type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("logtime", Long.toString(System.currentTimeMillis()));
		params.put("device_id", DisplayUtils.deviceId);
		params.put("flow_type", getLogType(type));
		params.put("act", getLogAction(action));
		params.put("flag", "flow");
		params.put("version", AppInfo2.apkName);
		String url = HttpUrlBuilder.build("http://log.example/g.real",
				params);

		HttpRequest request = new HttpRequest();
		request.send(url);
	}

	/**
	 * Returns null when the service is missing or the lookup throws, and each caller treats null
	 * as no network.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context application) {
		ConnectivityManager manager = (ConnectivityManager) application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null == manager) {
			return null;
		}

		try {
			return manager.getActiveNetworkInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Knows only the four combined show and click codes for CUCC and CTCC. Because TYPE_CUCC is 0,
	 * a bare LOG_ACTION_SHOW (16) equals LOG_ACTION_CUCC_SHOW.
	 */
	private static String getLogAction(int action) {
		switch (action) {
		case LOG_ACTION_CUCC_SHOW:
			return "FLOW_SHOW_UNICOM";
		case LOG_ACTION_CUCC_CLICK:
			return "FLOW_CLICK_UNICOM";
		case LOG_ACTION_CTCC_SHOW:
			return "FLOW_SHOW_TELECOM";
		case LOG_ACTION_CTCC_CLICK:
			return "FLOW_CLICK_TELECOM";
		}
		return "";
	}

	/**
	 * LOG_TYPE_MINE_FOOTER through LOG_TYPE_BURN (10–13) have no case and map to an empty string.
	 */
	private static String getLogType(int type) {
		switch (type) {
		case LOG_TYPE_START:
			return "START";
		case LOG_TYPE_BANNER:
			return "BANNER";
		case LOG_TYPE_CEBIANLAN:
			return "CEBIANLAN";
		case LOG_TYPE_TIP:
			return "TIP";
		case LOG_TYPE_FAILURE:
			return "FAILURE";
		case LOG_TYPE_PLAY_MUSIC:
			return "PLAY_MUSIC";
		case LOG_TYPE_DOWNLOAD_MUSIC:
			return "DOWNLOAD_MUSIC";
		case LOG_TYPE_PLAY_MV:
			return "PLAY_MV";
		case LOG_TYPE_DOWNLOAD_MV:
			return "DOWNLOAD_MV";
		case LOG_TYPE_OPEN:
			return "OPEN";
		}
		return "";
	}

	/**
	 * SIM carriers (0–4) and access-point kinds (5–8) share one numbering, so type2Value can name
	 * either; note that TYPE_WIFI is 7 and TYPE_CTLTE is 8.
	 */
	public static class SimCard {

		public static final int TYPE_CUCC = 0;
		public static final int TYPE_CMCC = 1;
		public static final int TYPE_CTCC = 2;
		public static final int TYPE_OTHER = 3;
		public static final int TYPE_UNKNOWN = 4;
		public static final int TYPE_NET = 5;
		public static final int TYPE_WAP = 6;
		public static final int TYPE_CTLTE = 8;
		public static final int TYPE_WIFI = 7;

		/**
		 * No network or no extra info gives TYPE_UNKNOWN, even on Wi-Fi. Otherwise Wi-Fi gives
		 * TYPE_WIFI, and the lowercase APN is tested for net, then wap, then exactly ctlte, with
		 * anything else giving TYPE_OTHER. So "ctnet" yields TYPE_NET, and only a name without net
		 * or wap reaches the ctlte test.
		 */
		static int getAccessPointName(Context context) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null) {
				return SimCard.TYPE_UNKNOWN;
			}
			String apn = info.getExtraInfo();
			if (TextUtils.isEmpty(apn)) {
				return SimCard.TYPE_UNKNOWN;
			}
			apn = apn.toLowerCase();
			int type = NetworkMonitor.getType(info);
			if (ConnectivityManager.TYPE_WIFI == type) {
				return TYPE_WIFI;
			}
			if (apn.contains("net")) {
				return TYPE_NET;
			} else if (apn.contains("wap")) {
				return TYPE_WAP;
			} else if (apn.equalsIgnoreCase("ctlte")) {
				return TYPE_CTLTE;
			}
			return TYPE_OTHER;
		}

		static String getExtraInfo(Context context) {
			NetworkInfo info = KwFlowUtils.getActiveNetworkInfo(context);
			if (info == null) {
				return null;
			}
			return info.getExtraInfo();
		}

		/**
		 * Accepts only a 15-digit IMSI that is not all zeros, and otherwise returns TYPE_UNKNOWN.
		 * The first five digits then pick CMCC, CUCC or CTCC from the listed prefixes, and any
		 * other valid IMSI is TYPE_OTHER.
		 */
		static int getSimCard(Context context) {
			String imsi = getSubscriberId(context);
			if (TextUtils.isEmpty(imsi) || !TextUtils.isDigitsOnly(imsi)
					|| imsi.length() != 15
					|| imsi.equals("000000000000000")) {
				return SimCard.TYPE_UNKNOWN;
			}
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				return SimCard.TYPE_CMCC;
			} else if (imsi.startsWith("46001") || imsi.startsWith("46006")
					|| imsi.startsWith("46009")) {
				return SimCard.TYPE_CUCC;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")
					|| imsi.startsWith("46011")) {
				return SimCard.TYPE_CTCC;
			} else {
				return SimCard.TYPE_OTHER;
			}
		}

		static String getMobile(Context context) {
			return "";
		}

		static String getSubscriberId(Context context) {
			return "";
		}

		/**
		 * Names both SIM and access-point codes; TYPE_UNKNOWN and any unlisted code become
		 * "unknown".
		 */
		static String type2Value(int type) {
			if (type == SimCard.TYPE_CMCC) {
				return "CMCC";
			} else if (type == SimCard.TYPE_CUCC) {
				return "CUCC";
			} else if (type == SimCard.TYPE_CTCC) {
				return "CTCC";
			} else if (type == SimCard.TYPE_NET) {
				return "net";
			} else if (type == SimCard.TYPE_WAP) {
				return "wap";
			} else if (type == SimCard.TYPE_WIFI) {
				return "wifi";
			} else if (type == SimCard.TYPE_CTLTE) {
				return "ctlte";
			} else if (type == SimCard.TYPE_OTHER) {
				return "other";
			}
			return "unknown";
		}

		/**
		 * Collapses everything except the three carriers, UNKNOWN included, to OTHER.
		 */
		static String type2ValueForOperator(int type) {
			if (type == SimCard.TYPE_CMCC) {
				return "CMCC";
			} else if (type == SimCard.TYPE_CUCC) {
				return "CUCC";
			} else if (type == SimCard.TYPE_CTCC) {
				return "CTCC";
			}
			return "OTHER";
		}

	}

	/**
	 * Show and click sit at bits 4 and 5, above every SimCard code, so OR-ing in a SIM type keeps
	 * both parts apart: CUCC show is 16, CTCC show 18, CUCC click 32 and CTCC click 34.
	 */
	public static final int LOG_ACTION_SHOW = (1 << 4);
	public static final int LOG_ACTION_CLICK = (1 << 5);
	private static final int LOG_ACTION_CUCC_SHOW = LOG_ACTION_SHOW
			| SimCard.TYPE_CUCC;
	private static final int LOG_ACTION_CUCC_CLICK = LOG_ACTION_CLICK
			| SimCard.TYPE_CUCC;
	private static final int LOG_ACTION_CTCC_SHOW = LOG_ACTION_SHOW
			| SimCard.TYPE_CTCC;
	private static final int LOG_ACTION_CTCC_CLICK = LOG_ACTION_CLICK
			| SimCard.TYPE_CTCC;

	public static final int LOG_TYPE_START = 0;
	public static final int LOG_TYPE_BANNER = 1;
	public static final int LOG_TYPE_CEBIANLAN = 2;
	public static final int LOG_TYPE_TIP = 3;
	public static final int LOG_TYPE_FAILURE = 4;
	public static final int LOG_TYPE_PLAY_MUSIC = 5;
	public static final int LOG_TYPE_DOWNLOAD_MUSIC = 6;
	public static final int LOG_TYPE_PLAY_MV = 7;
	public static final int LOG_TYPE_DOWNLOAD_MV = 8;
	public static final int LOG_TYPE_OPEN = 9;
	public static final int LOG_TYPE_MINE_FOOTER = 10;
	public static final int LOG_TYPE_TOP_MSG = 11;
	public static final int LOG_TYPE_PERSONAL_DIALOG = 12;
	public static final int LOG_TYPE_BURN = 13;

	/**
	 * Result codes returned by checkAccessPointName.
	 */
	public static int TYPE_CHECK_OK = 0;
	public static int TYPE_CHECK_ERROR_APN_MATCH = 1;
	public static int TYPE_CHECK_ERROR_APN = 2;

}
