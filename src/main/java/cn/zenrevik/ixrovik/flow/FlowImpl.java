/*
 * Implements the Flow callbacks that drive the data-plan UI around one shared loading
 * DialogFragment. When a request begins the dialog is shown. When it ends, a Task posted through
 * ObserverManager dismisses the dialog and then reacts to the result code. Showing and dismissing
 * both skip the "getverifycode" tag, so that request runs without a loading dialog. Result
 * handling calls back through the Flow instance passed in, not through this object, and each UI
 * step first looks up MainActivity.Instance.
 */
package cn.zenrevik.ixrovik.flow;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowDialogUtils.UnicomFlowDialogType;
import cn.zenrevik.ixrovik.flow.unicom.UnicomFlowResult;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.ixrovik.observer.Task;
import cn.zenrevik.ixrovik.util.LogUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;
import cn.zenrevik.ixrovik.view.MainActivity;

/**
 * 流量卡业务的UI层接口的实现
 * 
 */
public class FlowImpl implements Flow {
	/**
	 * Log tag shared by every debug line in this class, so all of its output can be filtered
	 * together.
	 */
	private static final String TAG_UNICOM = "UnicomFlow";

	// 流量卡的等待对话框
	private FlowLoadingDialog mFlowLoadingDialog = FlowLoadingDialog
			.newInstance();

	/**
	 * 流量卡业务的异步请求开始时显示Loading
	 * 
	 * @param tag
	 *            区分业务用的标签
	 */
	public void unicomAsyncLoadBegin(String tag) {
		// One dialog instance is reused for every request, so starting a second request while one
		// is showing calls show on the same fragment again.
		showLoadingDialog(tag);
	}

	@Override
	public void unicomAsyncLoadEnd(final String tag, String serverNum,
			final UnicomFlowResult unicomFlowResult, final Flow mInstance) {
		LogUtil.debug(TAG_UNICOM, "FlowImpl [unicomAsyncLoadEnd] " + tag);
		// The activity is read once before posting and captured by the Task. When
		// MainActivity.Instance is null nothing is posted, so neither the dismiss nor the result
		// handling runs.
		final MainActivity activity = getMainActivity();
		if (activity != null) {
			ObserverManager.getInstance().post(new Task() {
				@Override
				public void call() {
					// The loading dialog is removed before the result is handled.
					dismissLoadingDialog(tag);
					updateUnicomFlowUI(tag, unicomFlowResult, mInstance,
							activity);
				}
			});
		}
	}

	/**
	 * 通知刷新流量卡相关UI
	 * 
	 * @param tag
	 */
	@Override
	public void unicomFlowUIRefresh(String tag) {
		LogUtil.debug(TAG_UNICOM, "FlowImpl [unicomFlowUIRefresh] " + tag);
		ObserverManager.getInstance().post(new Task() {
			@Override
			public void call() {
				MainActivity activity = getMainActivity();
				if (activity != null) {
				}
			}
		});
	}

	@Override
	public void showUnicomFlowDialog(final UnicomFlowDialogType type,
			Flow mInstance) {
		LogUtil.debug(TAG_UNICOM, "FlowImpl [showUnicomFlowDialog] "
				+ type.name());
		if (getMainActivity() != null) {
			ObserverManager.getInstance().post(new Task() {
				@Override
				public void call() {
					switch (type) {
					case APN_SETTING_ERROR:
						break;
					case LOCAL_CACHE_MISSING:
						break;
					case START_DIALOG:
						break;
					case UNICOM_FLOW_FAILURE:
						break;
					case FLOW_TIP_DIALOG:
						break;
					case UNICOM_FLOW_MAYBE_FAILURE:
						break;
					default:
						break;
					}
				}
			});
		}
	}

	/**
	 * 获取主页面
	 * 
	 * @return 主页面实例
	 */
	final MainActivity getMainActivity() {
		return MainActivity.Instance;
	}

	/**
	 * 根据联通流量卡请求结果更新UI
	 * 
	 */
	final void updateUnicomFlowUI(String tag,
			UnicomFlowResult unicomFlowResult, Flow mInstance,
			MainActivity activity) {
		// Only the "tsgetagents" tag triggers a refresh or the maybe-failure dialog.
		// SERVER_NOT_RESPONSE shows a toast for every other tag; for example "getverifycode"
		// toasts while "tsgetagents" stays silent.
		switch (unicomFlowResult.getUnicomFlowCode()) {
		case SUCCESS:
			if ("tsgetagents".equals(tag)) {
				mInstance.unicomFlowUIRefresh(tag);
			}
			break;
		case FAIL:
			if ("tsgetagents".equals(tag)) {
				mInstance
						.showUnicomFlowDialog(
								UnicomFlowDialogType.UNICOM_FLOW_MAYBE_FAILURE,
								mInstance);
			}
			break;
		case SERVER_NOT_RESPONSE:
			if (!"tsgetagents".equals(tag)) {
				ToastUtil.show(activity.getString(R.string.server_rsp_eror));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 显示加载对话框，获取验证码时不显示
	 * 
	 * @param tag
	 */
	private void showLoadingDialog(String tag) {
		// Mirrors dismissLoadingDialog: the "getverifycode" tag never shows the dialog, so the two
		// checks must keep using the same tag.
		if (!"getverifycode".equals(tag)) {
			MainActivity mainActivity = getMainActivity();
			if (mainActivity != null) {
				mFlowLoadingDialog.show(mainActivity.getSupportFragmentManager(),
						"FlowDialog");
			}
		}
	}

	/**
	 * 隐藏加载时用的Dialog
	 * 
	 */
	final void dismissLoadingDialog(String tag) {
		// 获取验证码时没有显示加载对话框
		if ("getverifycode".equals(tag)) {
		} else {
			// The isVisible check makes a dismiss with no dialog on screen, such as a second end
			// callback, a no-op.
			if (mFlowLoadingDialog != null && mFlowLoadingDialog.isVisible()) {
				// The state-loss variant avoids the exception FragmentManager throws when
				// dismissing after the activity has saved its state.
				mFlowLoadingDialog.dismissAllowingStateLoss();
			}
		}

	}

	/**
	 * 流量卡业务请求时的加载对话框
	 */
	public static class FlowLoadingDialog extends DialogFragment {
		static FlowLoadingDialog newInstance() {
			FlowLoadingDialog f = new FlowLoadingDialog();
			// No title bar, with the look taken from flow_dialog_style.
			f.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.flow_dialog_style);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.layout_flow_loading, container,
					false);
			// Touches outside the dialog do not close it, so it stays until dismissLoadingDialog
			// runs.
			getDialog().setCanceledOnTouchOutside(false);
			return v;
		}
	}
}
