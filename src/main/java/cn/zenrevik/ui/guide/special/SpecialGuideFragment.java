/*
 * Guide page that adds a tappable image only when it is the last page (mLast). Tapping it sets the
 * static showPanContent flag and leaves for MainActivity with this fragment's intent installed on
 * the activity. On other pages onBottomCreateView returns null.
 */
package cn.zenrevik.ui.guide.special;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.guide.GuideFragment;
import cn.zenrevik.ui.guide.GuideUtils;

public class SpecialGuideFragment extends GuideFragment {

	/**
	 * Static, so it stays true for the rest of the process after the last-page image is tapped
	 * once.
	 */
	public static boolean showPanContent = false;

	@Override
	public ViewGroup onBottomCreateView(LayoutInflater inflater, ViewGroup container) {
		ViewGroup view = null;
		if(mLast) {
			view = (ViewGroup) inflater.inflate(R.layout.guide_special_last_above, container, false);
			ImageView iv = (ImageView) view.findViewById(R.id.guide_special_last_above_image);
			iv.setImageResource(R.drawable.special_jump_selector);
			iv.setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.guide_special_last_above_image:
			showPanContent = true;
			Activity activity = getActivity();
			// jump2MainActivity reads the activity's intent and does nothing if it is null, so a
			// non-null intent is set first.
			activity.setIntent(mIntent == null ? new Intent() : mIntent);
			GuideUtils.jump2MainActivity(activity);
			break;
		}
	}

}
