/*
 * Eagerly created singleton that holds the one FlowImpl used for UI callbacks and fronts the
 * Unicom data-plan logic. It reads the SIM operator from FlowUtils, hands Unicom-only work to the
 * UnicomFlow singleton, and reads or writes the proxy flag kept in FlowUtils.
 */
package cn.zenrevik.ixrovik.flow;

import android.text.TextUtils;

import cn.zenrevik.ixrovik.flow.unicom.UnicomFlow;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult.UnicomFlowState;
import cn.zenrevik.ixrovik.util.LogUtil;

/**
 * 管理流量卡业务，现在只支持联通业务
 * 
 */
public class FlowManager {
	private static final String TAG = "FlowManager";
	// 实例
	private static FlowManager mInstance = new FlowManager();

	private FlowImpl mFlow;

	private FlowManager() {
		mFlow = new FlowImpl();// 通知UI层刷新用实例
	}

	public static FlowManager getInstance() {
		return mInstance;
	}

	public FlowImpl getFlowImpl() {
		return mFlow;
	}

	/**
	 * 联通流量包业务类对象
	 * 
	 * @return
	 */
	public final UnicomFlow getUnicomFlow() {
		return UnicomFlow.getInstance();
	}

	/**
	 * 获取联通的手机号码
	 * 
	 * @return
	 */
	public final String getUnicomPhoneNumber() {
		String phoneNum = getUnicomFlow().getPhoneNumber();
		// Null and empty both become "", so callers never receive null.
		if (TextUtils.isEmpty(phoneNum)) {
			phoneNum = "";
		}
		return phoneNum;
	}

	/**
	 * 是否是流量卡用户
	 * 
	 * @return 联通、未知或其他运营商的SIM卡，且不是未订购用户时返回true
	 */
	public final boolean isFlowUser() {
		boolean isFlowUser = false;
		FlowUtils.SimOperator operator = FlowUtils.getSimOperator();
		// MOBILE, TELECOM and TIETONG always give false. A missing IMSI (UNKNOW) or a foreign one
		// (OTHER) is still treated like Unicom, so the subscription state alone decides.
		switch (operator) {
		case UNICOM:
		case UNKNOW:
		case OTHER:
			if (getUnicomFlow().getUnicomFlowState() != UnicomFlowState.NOT_SUB_USER) {
				isFlowUser = true;
			}
			break;
		default:
			break;
		}
		return isFlowUser;
	}

	/**
	 * 是否使用联通代理
	 * 
	 * @return
	 */
	public final synchronized boolean isProxying() {
		// The flag is a volatile static in FlowUtils, which setWoKuwoHttpProxyParameter also
		// writes directly, outside this lock.
		return FlowUtils.useWoProxy;
	}

	public final synchronized void setRemoteProxy(boolean useWoKuwoHttpProxy) {
		FlowUtils.useWoProxy = useWoKuwoHttpProxy;
	}

	/**
	 * 按运营商查询并管理代理，现在只处理联通
	 * 
	 */
	public final void queryAndManagerProxy(String phoneNum) {
		FlowUtils.SimOperator operator = FlowUtils.getSimOperator();
		LogUtil.debug(TAG, "FlowManager [queryAndManagerProxy] operator is "
				+ operator.name());
		// Only a Unicom SIM triggers a proxy query; every other operator returns without changing
		// the proxy fields.
		switch (operator) {
		case UNICOM:
			getUnicomFlow().queryAndManagerProxy(phoneNum);
			break;
		default:
			break;
		}
	}
}
