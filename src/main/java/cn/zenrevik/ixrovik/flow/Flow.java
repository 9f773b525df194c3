package cn.zenrevik.ixrovik.flow;

import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowDialogUtils.UnicomFlowDialogType;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult;

/**
 * 对UI层展示联通流量卡相关的接口
 * 
 */
public interface Flow {
	/**
	 * 刷新流量卡相关UI
	 * 
	 */
	void unicomFlowUIRefresh(String netAccessPointName);

	/**
	 * 更新联通流量卡用户UI，Async类型的异步回调UI更新，在主线程运行
	 * 
	 */
	void unicomAsyncLoadEnd(String netAccessPointName, String serverNum,
			UnicomFlowResult unicomFlowResult, Flow mInstance);

	/**
	 * 显示联通流量卡某种状态的对话框，在主线程运行
	 * 
	 * @param type
	 */
	void showUnicomFlowDialog(UnicomFlowDialogType type,
			Flow mInstance);
}
