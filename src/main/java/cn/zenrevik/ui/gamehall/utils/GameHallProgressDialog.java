/*
 * A progress dialog that swaps in its own loading layout, takes its spinning drawable from the
 * skin loader, and shows a tip text only when one was set before the dialog was first created.
 * setMessage keeps a copy of the text so that onCreate can put it into the custom text view.
 */
package cn.zenrevik.ui.gamehall.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

import com.kuwo.skin.loader.SkinLoader;

public class GameHallProgressDialog extends ProgressDialog {
	private Context mContext;
	private ProgressBar progressDialog;

	public GameHallProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public GameHallProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replacing the content view after super.onCreate means the parent's own message view is
		// not the one on screen, so the tip must be set on tv_progress_tips.
		this.setContentView(R.layout.loading_toast);
		progressDialog = (ProgressBar) findViewById(R.id.pb_progress);
		Drawable drawable = SkinLoader.getInstance().getDrawable(R.drawable.loading);
		progressDialog.setIndeterminateDrawable(drawable);
		progressDialog.setIndeterminate(true);
		TextView progressTips = (TextView) findViewById(R.id.tv_progress_tips);
		// messageText is read only here, so a setMessage call made after onCreate reaches the
		// parent but not the visible tip.
		if (!TextUtils.isEmpty(messageText)) {
			progressTips.setText(messageText);
		}
	}

	private CharSequence messageText;

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		messageText = message;
	}
}
