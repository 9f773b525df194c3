/*
 * Shows a pop-up menu over an activity with favorite, play-mode, previous-song and cancel entries.
 * The layout is inflated on the first showDialog call and reused until dismiss clears it. Every
 * entry routes its click through onClick, which closes the dialog and then passes the clicked view
 * on, so the listener tells entries apart by view id. setFavoriteState and setPlaymode change the
 * icons and text of views that exist only after showDialog has built the dialog.
 */
package cn.zenrevik.ui.lockscreen;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;

public class LockScreenDialog implements View.OnClickListener {
	private KwDialog mKwDialog;
	private Activity activity;
	private TextView favoriteTv, modeTv;
	private View.OnClickListener listener;

	public LockScreenDialog(Activity activity, View.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@SuppressWarnings("deprecation")
	private void setLeftDrawable(final TextView tv, final int rid) {
		if (tv == null || rid <= 0)
			return;
		Drawable drawable = activity.getResources().getDrawable(rid);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	public void dismiss() {
		if (mKwDialog != null && mKwDialog.isShowing()) {
			mKwDialog.dismiss();
			// Clearing the reference makes the next showDialog inflate a new layout and rebind
			// favoriteTv and modeTv; a dialog that is not showing is kept.
			mKwDialog = null;
		}
	}

	public boolean isShowing() {
		if (mKwDialog != null) {
			return mKwDialog.isShowing();
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener != null)
			listener.onClick(v);
	}

	public void setFavoriteState(boolean favorite) {
		if (favoriteTv != null) {
			int rid = favorite ? R.drawable.floatview_nolike_normal : R.drawable.floatview_like_normal;
			setLeftDrawable(favoriteTv, rid);
			favoriteTv.setText(favorite ? R.string.cacel_favorite : R.string.favorite);
		}
	}

	public void setPlaymode(int playmode) {
		int rid = R.drawable.modeorder_normal;
		int strid = R.string.plamode_all_order;
		// Mode 2 gives all-circle, 0 gives single and 3 gives random; any other value, 1 included,
		// keeps the defaults set above.
		switch (playmode) {
		case 2:
			rid = R.drawable.modecircle_normal;
			strid = R.string.playmode_all_circle;
			break;
		case 0:
			rid = R.drawable.modesingle_normal;
			strid = R.string.playmode_single_circle;
			break;
		case 3:
			rid = R.drawable.moderandom_normal;
			strid = R.string.playmode_random;
			break;
		}
		setLeftDrawable(modeTv, rid);
		modeTv.setText(strid);
	}

	public void showDialog() {
		if (activity == null)
			return;
		if (mKwDialog == null) {
			View v = LayoutInflater.from(activity).inflate(R.layout.popmenu_lockscreen, null);
			favoriteTv = (TextView) v.findViewById(R.id.tv_popmenu_favorite);
			modeTv = (TextView) v.findViewById(R.id.tv_popmenu_playmode);
			TextView prevTv = (TextView) v.findViewById(R.id.tv_popmenu_prev_song);
			View cancel = v.findViewById(R.id.tv_cancle_pop);
			favoriteTv.setOnClickListener(this);
			modeTv.setOnClickListener(this);
			prevTv.setOnClickListener(this);
			cancel.setOnClickListener(this);
			mKwDialog = new KwDialog(activity);
			mKwDialog.setContentView(v);
			mKwDialog.setNoTitleBar();
		}
		mKwDialog.show();
	}
}
