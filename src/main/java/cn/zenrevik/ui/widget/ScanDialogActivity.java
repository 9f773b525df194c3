/*
 * Shows a dialog-styled screen with a scan button and a cancel button. Scan opens EntryActivity
 * when MainActivity.getInstance() returns null, otherwise MainActivity, then closes this screen.
 * Cancel only closes it. Pause and resume are reported to ActivityLifecycleStats.
 */
package cn.zenrevik.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.base.uilib.kwactivity.KwActivity;
import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;

/**
 * 扫描弹出框Activity，以Activity形式呈现dialog效果。
 */
public class ScanDialogActivity extends KwActivity {
	private ImageView scanBtn, scanCancelBtn;
	/**
	 * 是否是从扫描弹出框activity启动app
	 */
	public static boolean isStartFromScanDialog = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_dialog);

		// These lookups depend on setContentView having run first; otherwise they return null and
		// the listener calls below throw.
		scanBtn = (ImageView) findViewById(R.id.btn_widget_scan);
		scanCancelBtn = (ImageView) findViewById(R.id.btn_widget_scan_cancel);
		scanBtn.setOnClickListener(mOnClickListener);
		scanCancelBtn.setOnClickListener(mOnClickListener);
	}

	protected void onPause() {
		super.onPause();
		ActivityLifecycleStats.onActivityPaused(this);
	}

	protected void onResume() {
		super.onResume();
		ActivityLifecycleStats.onActivityResumed(this);
	}

	/**
	 * Field initializers run before onCreate, so this listener is already non-null when the
	 * buttons are bound.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 扫描按钮
			case R.id.btn_widget_scan:
				Intent intent = null;
				// A null instance is taken to mean the app is not running, so the full startup
				// path is used.
				if (MainActivity.getInstance() == null) { // 如果未启动app，则打开启动页面
					intent = new Intent(ScanDialogActivity.this, EntryActivity.class);
				} else { // 如果已启动app，则打开MainActivity
					intent = new Intent(ScanDialogActivity.this, MainActivity.class);
				}
				// 作个标志，表示从意图过来的
				intent.putExtra("cn.zenrevik.ixrovik.JUMP_ACTION", true);
				startActivity(intent);
				// Finishing after startActivity keeps this dialog from staying behind the screen
				// it launched.
				ScanDialogActivity.this.finish();
				
				break;
			// 取消按钮
			case R.id.btn_widget_scan_cancel:
				ScanDialogActivity.this.finish();
				break;

			default:
				break;
			}
		}
	};

}
