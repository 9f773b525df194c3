/*
 * Runs one shared 60-second countdown for resending a verification code, ticking once a second
 * through a Handler message. Each tick goes either to a TextView, which is shown disabled with the
 * remaining seconds and then restored to a resend label, or to a Callback; when both are set, the
 * TextView wins. initThisPage starts from 60, pausePage removes pending ticks, resumePage
 * continues from the saved count, and cancelHandler drops both targets and any queued tick.
 */
package cn.zenrevik.ui.userinfo.utils;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;

public class PhoneCodeUtils {

	/**
	 * Seconds left. 60 also marks the idle state, so the resume methods do nothing until a
	 * countdown has ticked at least once.
	 */
	private int mSecond;
	private TextView mTvAgain;
	private static PhoneCodeUtils instance;
	private Callback mCallback;

	private static final int HANDLER_MSG_WHAT = 1;
	// 定时器
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_MSG_WHAT) {
				if (mTvAgain != null) {
					handleTextView();
				} else if (mCallback != null) {
					handleCallback();
				}
			}
		}
	};

	/**
	 * Created lazily without locking, so every caller shares one countdown and its targets.
	 */
	public static PhoneCodeUtils getInstance() {
		if (instance == null) {
			instance = new PhoneCodeUtils();
		}
		return instance;
	}

	/**
	 * 清空操作
	 */
	public void cancelHandler() {
		if (mHandler != null) {
			mTvAgain = null;
			mCallback = null;
			mHandler.removeMessages(HANDLER_MSG_WHAT);
		}
	}

	/**
	 * 初始化本页面
	 * 
	 * @param tv
	 */
	public void initThisPage(TextView tv) {
		if (tv == null)
			return;
		this.mTvAgain = tv;
		mSecond = 60;
		mHandler.sendEmptyMessage(HANDLER_MSG_WHAT);
	}

	/**
	 * 暂停本页面
	 * 
	 * @param tv
	 */
	public void pausePage(TextView tv) {
		if (tv == null)
			return;
		this.mTvAgain = tv;
		if (mHandler != null) {
			mHandler.removeMessages(HANDLER_MSG_WHAT);
		}
	}

	public void resumeBtn(TextView btnV) {
		btnV.setText("重新发送");
		DrawableUtils.setTextColor(btnV, R.color.skin_title_important_color);
		btnV.setClickable(true);
		btnV.setEnabled(true);
	}

	/**
	 * 恢复本页面
	 * 
	 * @param tv
	 */
	public void resumePage(TextView tv) {
		if (tv != null && mSecond != 60) {
			this.mTvAgain = tv;
			if (mHandler != null) {
				mHandler.sendEmptyMessage(HANDLER_MSG_WHAT);
			}
		}
	}

	public void timeCalculating(TextView btnV) {
		DrawableUtils.setTextColor(btnV, R.color.skin_desc_color);
		btnV.setClickable(false);
		btnV.setEnabled(false);
	}

	public interface Callback {
		void onSecondChanged(int second);
	}

	/**
	 * Shows the count and then decrements it, so the label runs from 60 down to 1. On the tick
	 * that shows 1, mSecond drops to 0, the button is restored in the same call, the tick just
	 * queued is removed, and the count returns to 60.
	 */
	private void handleTextView() {
		try {
			if (mSecond > 0) {
				timeCalculating(mTvAgain);
				Resources res = App.getInstance().getResources();
				String sSecond = res.getString(R.string.btn_update_notice,
						String.valueOf(mSecond));
				String sendnotice = "(" + sSecond + ")" + "重新获取";
				mTvAgain.setText(sendnotice);
				mSecond--;
				mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT, 1000);
			}
			if (mSecond == 0) {
				resumeBtn(mTvAgain);
				mHandler.removeMessages(HANDLER_MSG_WHAT);
				mSecond = 60;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化本页面
	 * 
	 * @param callback
	 */
	public void initThisPage(Callback callback) {
		if (callback == null)
			return;
		this.mCallback = callback;
		mSecond = 60;
		mHandler.sendEmptyMessage(HANDLER_MSG_WHAT);
	}

	/**
	 * 暂停本页面
	 */
	public void pausePage() {
		if (mTvAgain == null && mCallback == null)
			return;
		if (mHandler != null) {
			mHandler.removeMessages(HANDLER_MSG_WHAT);
		}
	}

	/**
	 * 恢复本页面
	 */
	public void resumePage() {
		if ((mTvAgain == null && mCallback == null) || mSecond == 60)
			return;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(HANDLER_MSG_WHAT);
		}
	}

	/**
	 * Unlike the TextView path, zero arrives on its own tick: the callback sees 60 down to 1, then
	 * 0 a second later, before the count resets to 60.
	 */
	private void handleCallback() {
		if (mSecond > 0) {
			mCallback.onSecondChanged(mSecond);
			mSecond--;
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WHAT, 1000);
		} else {
			mCallback.onSecondChanged(0);
			mHandler.removeMessages(HANDLER_MSG_WHAT);
			mSecond = 60;
		}
	}

}
