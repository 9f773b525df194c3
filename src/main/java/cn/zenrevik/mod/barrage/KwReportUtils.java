/*
 * Lets the user report a target. showReportTypeDialog lists four reasons as buttons. A tap either
 * sends the chosen reason text directly, or, for the "other" choice, opens a text dialog whose
 * input is prefixed with the title and then sent. sendReportToServer builds the report URL from
 * the current user id, the attach type, the target id and the reason, then issues an async GET. A
 * toast thanks the user only when the request finishes; a failed request shows nothing.
 */
package cn.zenrevik.mod.barrage;

import android.content.Context;
import android.view.View;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.sing.ui.widget.FillReasonDialog;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class KwReportUtils {
	public static final String OTHER_TITLE = "其他原因";
	public static final String AD_TITLE = "广告、垃圾虚假信息";
	public static final String SB_TITLE = "人身攻击、辱骂行为";
	public static final String UP18_TITLE = "政治、色情、暴力、血腥";
	/**
	 * Each code is stored as a button tag, and the click handler reads it back to choose the
	 * reason, so the four values must stay distinct.
	 */
	private static final int REPORT_UP18 = 1;
	private static final int REPORT_SB = 2;
	private static final int REPORT_AD = 3;
	private static final int REPORT_OTHER = 4;

	private static void sendReportToServer(String attachType, String tagId,
			String reason) {
		// The reason is either a bare title or, from the fill-in dialog, the title, a colon and
		// the typed text.
		String url = UrlManager.getReportUrl(UserManager.getUserInfoMgr().getCurrentUserId(), attachType, tagId,
				reason);
		AppLogger.logToDebugFile("sendReportToServer", attachType + ":" + tagId
				+ ":" + reason + "---" + url);
		new HttpRequest().asyncGet(url, new HttpNotifyListener() {
			@Override
			public void IHttpNotifyFinish(HttpRequest request, HttpResult result) {
				ToastUtils.show("感谢你的举报！我们会尽快审核处理！");
			}

			@Override
			public void IHttpNotifyFailed(HttpRequest request, HttpResult result) {
			}

			@Override
			public void IHttpNotifyProgress(HttpRequest request, int all, int progress, byte[] data, int addLength) {
			}

			@Override
			public void IHttpNotifyStart(HttpRequest request,
					int responseCode, HttpResult result) {
			}
		});
	}

	private static void showFillReasonDialog(final Context context,
			final String title, final String tagId, final String attachType) {
		final FillReasonDialog dlg = new FillReasonDialog(context);
		dlg.setListener(new FillReasonDialog.OnOkClickListener() {
			@Override
			public void onOkClick(String s) {
				if (dlg != null) {
					dlg.hideKeyBoard();
				}
				// The keyboard is hidden before the report is sent, and the typed text is appended
				// after the title and a colon.
				sendReportToServer(attachType, tagId, title + ":" + s);
			}
		});
		dlg.show();
		// The keyboard is raised 300 after the dialog is shown, so that it opens once the dialog
		// is on screen.
		ObserverCenter.getInstance().runDelayed(300, new ObserverCenter.Task2() {
			@Override
			public void call() {
				if (dlg != null) {
					dlg.showKeyBoard();
				}
			}
		});
	}

	public static void showReportTypeDialog(final Context context,
			final String tagId, final String attachType) {
		final KwDialog mReportDialog = new KwDialog(context);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReportDialog != null) {
					// The choice dialog is cancelled before acting, so the fill-in dialog for the
					// "other" choice appears by itself.
					mReportDialog.cancel();
				}
				// Expects the clicked view's tag to be an Integer. A value that matches no case
				// does nothing beyond closing the dialog.
				int tag = ((Integer) v.getTag()).intValue();
				switch (tag) {
				case REPORT_UP18:
					sendReportToServer(attachType, tagId, UP18_TITLE);
					break;
				case REPORT_AD:
					sendReportToServer(attachType, tagId, AD_TITLE);
					break;
				case REPORT_OTHER:
					showFillReasonDialog(context, OTHER_TITLE, tagId,
							attachType);
					break;
				case REPORT_SB:
					sendReportToServer(attachType, tagId, SB_TITLE);
					break;
				}
			}
		};
		mReportDialog.setTitleBarVisibility(View.GONE);
		// The buttons are added in this order, each with the same listener and its reason code as
		// the tag.
		List<DialogButtonInfo> btns = new ArrayList<DialogButtonInfo>();
		btns.add(new DialogButtonInfo(UP18_TITLE, listener, REPORT_UP18));
		btns.add(new DialogButtonInfo(SB_TITLE, listener, REPORT_SB));
		btns.add(new DialogButtonInfo(AD_TITLE, listener, REPORT_AD));
		btns.add(new DialogButtonInfo(OTHER_TITLE, listener, REPORT_OTHER));
		mReportDialog.setupBottomVerticalButtons(btns);
		mReportDialog.show();
	}
}
