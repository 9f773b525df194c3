/*
 * Lets the user pick a daily push-message time window with four cyclic numeric wheels (start hour,
 * start minute, end hour, end minute) shown inside a KwDialog. showPushTimeDialog inflates the
 * wheels and seeds them from the stored start and end strings. As the wheels move, the listeners
 * keep startTime and endTime in "HH:mm" form. On confirm the window must start strictly before it
 * ends; it is then written both to AppConfigStore and to the push content provider, and the
 * caller's callback receives "start-end". One shared instance is kept, tied to the MainActivity
 * instance present when it was first created.
 */
package cn.zenrevik.ui.settings;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.settings.wheel.NumericWheelAdapter;
import cn.zenrevik.ui.settings.wheel.OnWheelChangedListener;
import cn.zenrevik.ui.settings.wheel.OnWheelScrollListener;
import cn.zenrevik.ui.settings.wheel.WheelView;

import app.log.AppLogger;

//推送时间控制器，
public class PushMsgController {
	/**
	 * Created lazily by getInstance with no locking.
	 */
	private static PushMsgController instance = null;
	private static final String TAG = "PushMsgFragment";
	private LinearLayout mLinearLayout;
	private WheelView mOneWheelView; //开始时间小时      
	private WheelView mTwoWheelView; //开始时间分钟
	private WheelView mThreeWheelView; //结束时间小时      
	private WheelView mFourWheelView; //结束时间分钟  
	private Activity mActivity = null;
	private String startTime = null;
	private String endTime = null;
	/**
	 * Pads single digits with a leading zero; used by formatNum and also handed to every wheel
	 * adapter.
	 */
	private String format = "0%d";

	private PushMsgController() {
		mActivity = MainActivity.getInstance();
	}

	/**
	 * Gives two-digit text for wheel values: 7 becomes "07" through the format, while 23 stays
	 * "23".
	 */
	private String formatNum(int num) {
		if (num < 10) {
			return String.format(format, num);
		}
		else {
			return Integer.toString(num);
		}
	}

	public static PushMsgController getInstance() {
		if (instance == null) {
			instance = new PushMsgController();
		}
		return instance;
	}

	/**
	 * Recomputes the time strings on single-step changes but not mid-scroll; during a scroll the
	 * scroll listener recomputes once, when scrolling finishes.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!wheelScrolled) {
				updateStatus();
			}
		}
	};
	
	
	/**
	 * True between onScrollingStarted and onScrollingFinished, so changedListener skips updates
	 * while a wheel is spinning.
	 */
	private boolean wheelScrolled = false;
	
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			updateStatus();
		}
	};
	
	
	/**
	 * 初化始化滚动列表
	 * @param wheel 控件实例
	 * @param limit  控件最大值
	 * @param current 默认值
	 */
	private void initWheel(WheelView wheel,int limit,int current){
		// limit is 23 for hours and 59 for minutes; current comes from the parsed stored time and
		// should fall inside that range.
		wheel.setAdapter(new NumericWheelAdapter(0, limit,format));
		wheel.setCurrentItem(current);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);                        
		// Cyclic, so scrolling past the top value wraps back to 0.
		wheel.setCyclic(true);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	
	/**
	 * 保存设置时间到本地
	 * @param key 关键字
	 * @param value 时间
	 */
	private void saveString(String key, String value) {
		ContentResolver resolver = App.getInstance().getApplicationContext()
				.getContentResolver();
		// Removes any row for this key first, so after the insert the table holds one row per key;
		// a failed delete is only logged and the insert is still attempted.
		try {
			resolver.delete(PushProviderMetaData.NoteTableMetaData.CONTENT_URI,
					"key= '" + key + "'", null);
		} catch (Exception ex) {
			AppLogger.logThrowable("PushHandler", ex);
		}
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("stringvalue", value);
		// Insert failures are logged here instead of being thrown to the dialog's click handler.
		try {
			Uri uri = resolver.insert(
					PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
			Log.i("PushHandler", "Save " + key + " uri =" + uri.toString());
		} catch (Exception ex) {
			AppLogger.logThrowable("PushHandler", ex);
		}
	}


	
	/**
	 * 每次滚轮滚动时更新时间
	 */
	private void updateStatus() {
		// Builds "HH:mm" from the wheel positions; for example hour 7 and minute 5 give "07:05".
		startTime = formatNum(mOneWheelView.getCurrentItem())+":"+formatNum(mTwoWheelView.getCurrentItem());
		endTime = formatNum(mThreeWheelView.getCurrentItem())+":"+formatNum(mFourWheelView.getCurrentItem());
	}
	
	/**
	 * 显示设置推送时间对话框
	 */
	public void showPushTimeDialog(final SettingsFragment.PushTimeSettingCallBack mPushTimeSettingCallBack, final boolean isNeedClose){
		// Inflates a fresh layout on each call, so the four wheel fields always refer to the views
		// of the latest dialog.
		mLinearLayout = (LinearLayout) mActivity.getLayoutInflater().inflate(R.layout.pushmsg, null);
		mOneWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_1);
		mTwoWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_2);
		mThreeWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_3);
		mFourWheelView = (WheelView) mLinearLayout.findViewById(R.id.passw_4);
		String result = AppConfigStore.getString(App.getInstance().getApplicationContext(),"push_msg_start_time",
                "07:30");
		// The default "07:30" splits into "07" and "30", which parse to 7 and 30 for the start
		// wheels.
		String[] time = result.split(":");
        initWheel(mOneWheelView,23,Integer.parseInt(time[0]));
        initWheel(mTwoWheelView,59,Integer.parseInt(time[1]));
		result = AppConfigStore.getString(App.getInstance().getApplicationContext(),"push_msg_end_time ",
				"23:00");
		time = result.split(":");
		initWheel(mThreeWheelView,23,Integer.parseInt(time[0]));
		initWheel(mFourWheelView,59,Integer.parseInt(time[1]));
		// Fills startTime and endTime before any wheel moves, so confirming without scrolling
		// saves the values that were loaded.
		updateStatus();
        // Without an activity no dialog is shown and nothing is saved.
        if(mActivity!= null) {
            KwDialog dialog = new KwDialog(mActivity);
            dialog.setTitle(R.string.set_push_time_title);
            dialog.setContentView(mLinearLayout);
            dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rejects a reversed or empty window. Start 22:00 with end 07:00 fails on the
                    // hours, and 08:30 to 08:30 fails on the minutes because >= is used. When
                    // isNeedClose is set, the callback turns push off.
                    if(mOneWheelView.getCurrentItem() > mThreeWheelView.getCurrentItem()
                            || (mOneWheelView.getCurrentItem() == mThreeWheelView.getCurrentItem()&&mTwoWheelView.getCurrentItem()>=mFourWheelView.getCurrentItem())){
                        ToastUtils.showToast("设置的起始时间要小于终止时间哦");
                        if(isNeedClose)
                            mPushTimeSettingCallBack.setPushClosed();
                        return;
                    }
                    // Uses the same keys for preferences and the provider, so both stores hold the
                    // same window after a valid confirm.
                    AppConfigStore.putString(App.getInstance().getApplicationContext(),"push_msg_start_time",startTime);
                    AppConfigStore.putString(App.getInstance().getApplicationContext(),"push_msg_end_time ",endTime);
                    mPushTimeSettingCallBack.refreshPushTime(startTime+"-"+endTime);
                    saveString("push_msg_start_time",startTime);
                    saveString("push_msg_end_time ",endTime);

                }
            });
            // Cancel saves nothing and only turns push off when the caller asked for that.
            dialog.setCancelBtn(R.string.alert_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isNeedClose)
                        mPushTimeSettingCallBack.setPushClosed();
                }
            });
            dialog.show();
        }
	}
	
	

}
