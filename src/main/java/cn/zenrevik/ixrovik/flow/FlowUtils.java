/*
 * Static helpers that classify the SIM operator by IMSI prefix, classify the active connection by
 * its APN extra info, read the phone number, and hold proxy settings and page URLs in mutable
 * static fields. Every operator or network answer is recomputed on each call from TelephonyManager
 * or ConnectivityManager obtained through App.getInstance(), so nothing is cached. FlowManager
 * builds on these results, while setWoKuwoHttpProxyParameter and FlowManager.setRemoteProxy write
 * the proxy fields.
 */
package cn.zenrevik.ixrovik.flow;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.zenrevik.ixrovik.App;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用这个工具类获取国内运营商
 * 
 */
public class FlowUtils {
	// 数据来源标签
	public static final int RADIO = 4;//调到电台界面
	public static final int BANNER = 3;//调到BANNER页面
	public static final int FLOW = 2;//调到流量专区
	public static final int START = 1;//从启动页过来的
	public static final int MINETAB = 0;//从我的标签过来的
	public static final int DOWNAPP = 5;//调到第三方app
	public static final int UNKNOW = -1;

	// 聚合流量专区
	public static String FLOW_PAGE_MAIN_URL = "http://dataplan.example/UnicomFlow/audiobooks/ar/index.html";

	// 流量服务器域名
	public static String FLOW_URL = "http://dataplan.example/UnicomFlow/flow/";

	// 是否使用代理
	public static volatile boolean useWoProxy = false;

	// 代理ip
	public static volatile String agentIp = "";

	// 代理port
	public static volatile int agentPort = 0;

	/**
	 * 手机运营商的缩写，不是全称
	 */
	public enum SimOperator {
		/** 联通 */
		UNICOM,
		/** 移动 */
		MOBILE,
		/** 电信 */
		TELECOM,
		/** 铁通 */
		TIETONG,
		/** 其他 */
		OTHER,
		/** 未获取到imsi */
		UNKNOW
	}

	/**
	 * APN类型
	 */
	public enum ApnType {
		/**
		 * MOBILE and TELECOM are returned for the operator-named APNs before the generic WAP and
		 * NET checks. UNKNOW means no active network, empty extra info, or a name containing
		 * neither "wap" nor "net".
		 */
		WAP, NET, UNKNOW, MOBILE, TELECOM
	}

	/**
	 * 获取运营商
	 * 
	 * @return
	 */
	public static SimOperator getSimOperator() {
		// Classification uses the first five IMSI characters. For example "460011234567890" starts
		// with "46001" and gives UNICOM. A null or empty IMSI, including when getSubscriberId
		// caught an exception, gives UNKNOW. Any unlisted prefix, such as a foreign IMSI, gives
		// OTHER.
		SimOperator operator = SimOperator.UNKNOW;
		String imsi = getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			operator = SimOperator.UNKNOW;
		} else {
			if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				operator = SimOperator.UNICOM;
			} else if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				operator = SimOperator.MOBILE;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				operator = SimOperator.TELECOM;
			} else if (imsi.startsWith("46020")) {
				operator = SimOperator.TIETONG;
			} else {
				operator = SimOperator.OTHER;
			}
		}
		return operator;
	}

	/**
	 * 通过SIM卡获取运营商的缩写
	 */
	public static String getProviderType() {
		SimOperator operator = getSimOperator();
		String providerType = "";
		// TIETONG and OTHER share "OTHER". The default branch only guards against enum values
		// added later.
		switch (operator) {
		case UNICOM:
			providerType = "CUCC";
			break;
		case MOBILE:
			providerType = "CMCC";
			break;
		case TELECOM:
			providerType = "CTCC";
			break;
		case TIETONG:
		case OTHER:
			providerType = "OTHER";
			break;
		case UNKNOW:
			providerType = "UNKNOW";
			break;
		default:
			providerType = "UNKNOW";
			break;
		}
		return providerType;
	}

	/**
	 * 获取imsi，为空时返回提示文字
	 * 
	 * @return
	 */
	public static String getRingImsi() {
		String imsi = getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			// On a missing IMSI a descriptive sentence is returned instead of null or "", so
			// callers get a non-empty string either way.
			imsi = new String("subscriberId is empty");
		} else {
		}
		return imsi;
	}

	/**
	 * 获取日志用打印信息
	 * 
	 * @return
	 */
	public static String getImsiLogInfo() {
		String logInfo = "";
		String imsi = getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			logInfo = "subscriberId is empty";
		} else {
			SimOperator operator = SimOperator.UNKNOW;
			// This repeats the prefix table of getSimOperator, so a prefix change must be made in
			// both places. A Unicom IMSI yields, for example, "460011234567890_UNICOM".
			if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
				operator = SimOperator.UNICOM;
			} else if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007")) {
				operator = SimOperator.MOBILE;
			} else if (imsi.startsWith("46003") || imsi.startsWith("46005")) {
				operator = SimOperator.TELECOM;
			} else if (imsi.startsWith("46020")) {
				operator = SimOperator.TIETONG;
			} else {
				operator = SimOperator.OTHER;
			}
			logInfo = imsi + "_" + operator.name();
		}
		return logInfo;
	}

	/**
	 * 直接获取SIM卡上的imsi（国际移动用户识别码，就是大家常说的手机卡的ID）
	 */
	public static String getSubscriberId() {
		String subscriberId = null;
		// Any exception is printed and swallowed, for example a SecurityException when the
		// phone-state permission is missing, so the method returns null and callers must treat
		// null as "no SIM data".
		try {
			Object telephonyService = (TelephonyManager) App.getInstance()
					.getSystemService(Context.TELEPHONY_SERVICE);
			TelephonyManager telephonyManager = (TelephonyManager) telephonyService;
			subscriberId = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subscriberId;
	}

	/**
	 * 判断是否是联通的手机号
	 * 
	 * @param phoneNumber
	 *            手机号
	 * @return boolean
	 */
	public static boolean isChinaUnicomPhoneNum(String phoneNumber) {
		// Requires exactly 11 digits: "1", then one of 3, 4, 5, 7 or 8, then one of 0, 1, 2, 5 or
		// 6. For example "15612345678" matches and "13912345678" does not. The pattern is compiled
		// again on every call.
		String regExp = "^1[34578][01256]\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/**
	 * 获取手机号码
	 */
	public static String getMobilePhone() {
		// Unlike getSubscriberId, this read is not wrapped in a try block, so exceptions from
		// TelephonyManager reach the caller.
		Object telephonyService = (TelephonyManager) App.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) telephonyService;
		String mobilePhone = telephonyManager.getLine1Number();
		if (!TextUtils.isEmpty(mobilePhone)) {
			// A country prefix is stripped wherever it appears, so "+8615612345678" becomes
			// "15612345678". Null or empty becomes "".
			if (mobilePhone.contains("+86")) {
				mobilePhone = mobilePhone.replace("+86", "");
			}
		} else {
			mobilePhone = "";
		}
		return mobilePhone;
	}

	public static String replaceInvalidSymbol(String strUrl) {
		// Removes tabs, carriage returns, line feeds and plain spaces anywhere in the string, so "
		// a b\tc\n" becomes "abc".
		final String regEx = "\t|\r|\n| ";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strUrl);
		return m.replaceAll("");
	}

	public static String getNetStatus() {
		// Only WAP maps to "wap". NET, MOBILE, TELECOM and UNKNOW, including no network, all
		// report "net".
		String netStatusTem = getApnAccessPoint() == ApnType.WAP ? "wap"
				: "net";
		return netStatusTem;
	}

	/**
	 * 获取网络类型名称
	 */
	public static String getNetworkTypeName() {
		// "wifi" stands for any connection that is not mobile. On mobile, operator-named or
		// unmatched APNs leave the value as "unknow", and so does an unavailable network.
		String networkTypeTem = "unknow";
		if (NetworkStateUtil.isAvailable()) {
			if (isMobileNetwork()) {
				ApnType apnType = getApnAccessPoint();
				if (apnType == ApnType.WAP) {
					networkTypeTem = "wap";
				} else if (apnType == ApnType.NET) {
					networkTypeTem = "net";
				}
			} else {
				networkTypeTem = "wifi";
			}
		}
		return networkTypeTem;
	}

	/**
	 * 根据当前网络的APN判断接入点类型
	 * 
	 * @return
	 */
	public static ApnType getApnAccessPoint() {
		ApnType apn = ApnType.UNKNOW;
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
		if (activeNetworkInfo != null) {
			String currentApn = activeNetworkInfo.getExtraInfo();
			if (!TextUtils.isEmpty(currentApn)) {
				// Order matters because "cmwap" and "ctwap" also contain "wap". Checking the exact
				// names first classifies them as MOBILE and TELECOM, while "3gwap" falls through
				// to WAP and "3gnet" to NET. The comparison is case-insensitive.
				if (currentApn.toLowerCase().equals("cmnet")
						|| currentApn.toLowerCase().equals("cmwap")) {
					apn = ApnType.MOBILE;
				} else if (currentApn.toLowerCase().equals("ctnet")
						|| currentApn.toLowerCase().equals("ctwap")) {
					apn = ApnType.TELECOM;
				} else if (currentApn.toLowerCase().contains("wap")) {
					apn = ApnType.WAP;
				} else if (currentApn.toLowerCase().contains("net")) {
					apn = ApnType.NET;
				}
			}
		}
		return apn;
	}

	/**
	 * 获取当前的APN名称
	 * 
	 * @return
	 */
	public static String getApnAccessPointName() {
		// Returns diagnostic text instead of null when there is no active network or no extra
		// info, so the result suits logs rather than comparisons.
		String apnName = "";
		NetworkInfo activeNetworkInfo = getActiveNetworkInfo();
		if (activeNetworkInfo == null) {
			apnName = "activeNetworkInfo is null";
		} else {
			apnName = activeNetworkInfo.getExtraInfo();
			if (TextUtils.isEmpty(apnName)) {
				apnName = "extraInfo isEmpty";
			}
		}
		return apnName;
	}

	/**
	 * Failures are logged and turned into null, which every caller here treats as "no active
	 * network info".
	 */
	private static NetworkInfo getActiveNetworkInfo() {
		NetworkInfo activeNetworkInfo = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) App.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			activeNetworkInfo = cm.getActiveNetworkInfo();
		} catch (Exception e) {
			LogUtil.error(e);
		}
		return activeNetworkInfo;
	}

	/**
	 * 判断当前网络是否是移动类型的网络
	 * 
	 * @return true代表移动网络。false代表wifi网络
	 * 
	 */
	public static boolean isMobileNetwork() {
		boolean isMoblie = false;
		NetworkInfo netinfo = getActiveNetworkInfo();
		// When no network info is available but NetworkStateUtil reports the network as usable,
		// the connection is treated as mobile. So isSendLog leans toward not sending for flow
		// users.
		if (netinfo == null) {
			// 获取不到网络信息但网络可用时按移动网络处理
			if (NetworkStateUtil.isAvailable()) {
				if (getActiveNetworkInfo() == null) {
				}
				isMoblie = true;
			}
		} else {
			// Only TYPE_MOBILE counts as mobile; WiFi, ethernet and any other type count as
			// non-mobile.
			isMoblie = netinfo.getType() == ConnectivityManager.TYPE_MOBILE;
		}
		return isMoblie;
	}

	/**
	 * 非移动网络或非流量卡用户时允许发送日志
	 * 
	 * @return
	 */
	public static boolean isSendLog() {
		// Logs are sent on any non-mobile connection. On mobile they are sent only for users who
		// are not flow users.
		return !isMobileNetwork() || !FlowManager.getInstance().isFlowUser();
	}

	/**
	 * 设置代理参数
	 * 
	 * @param isMobileNetwork
	 * @param woServerIp
	 * @param woServerPort
	 */
	public static void setWoKuwoHttpProxyParameter(boolean isMobileNetwork,
			String woServerIp, int woServerPort) {
		// The first argument is stored as the proxy on/off flag, despite its name.
		LogUtil.info("MVCache", "set proxy info useProxy=" + isMobileNetwork
				+ " ip=" + woServerIp + " port=" + woServerPort);
		// The three volatile writes are separate, so a reader on another thread may see the new
		// address before the flag changes.
		FlowUtils.agentIp = woServerIp;
		FlowUtils.agentPort = woServerPort;
		FlowUtils.useWoProxy = isMobileNetwork;
	}
}
