/*
 * Fragment that shows a two-page splash guide, one normal page and then a last page, in a
 * horizontal pager with a circle indicator. It adds a fade-and-depth page transition on SDK 11 and
 * above. playGuideMusic keeps at most one MediaPlayer alive, releasing the old one before creating
 * the next. The static mUseVoice decides whether that player is heard or muted. If the views or
 * the adapter cannot be set up, the user goes straight to MainActivity.
 */
package cn.zenrevik.ui.guide.special;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.image.ImageUtils;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.guide.GuideUtils;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

public class SpecialGuideFragmentControl extends Fragment {

	private ViewPager mPager;

	private SpecialGuidePagerAdapter mAdapter;

	private CirclePageIndicator mIndicator;

	private Intent mIntent;

	private MediaPlayer mMediaPlayer;
	/**
	 * Static, so the mute choice holds for every instance and every later call to playGuideMusic.
	 */
	public static boolean mUseVoice = true;

	public static SpecialGuideFragmentControl newInstance(Intent intent) {
		SpecialGuideFragmentControl f = new SpecialGuideFragmentControl();
		f.mIntent = intent;
		return f;
	}

	// 释放上一个播放器后播放引导音乐，音量随 mUseVoice 而定
	private void playGuideMusic(int musicResId, int pageIndex) {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		// MediaPlayer.create returns null when the resource cannot be prepared, hence the null
		// check before the volume is set.
		mMediaPlayer = MediaPlayer.create(getActivity().getApplicationContext(), musicResId);
		if (mMediaPlayer != null) {
			if (mUseVoice) {
				mMediaPlayer.setVolume(1.0f, 1.0f);
			} else {
				// A muted player still starts and plays, only at zero volume.
				mMediaPlayer.setVolume(0.0f, 0.0f);
			}
			mMediaPlayer.start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guide, container, false);
		try {
			mPager = (ViewPager) view.findViewById(R.id.guide_pager);
			mAdapter = new SpecialGuidePagerAdapter(getFragmentManager(), mIntent);
			mIndicator = (CirclePageIndicator) view.findViewById(R.id.guide_indicator);
		} catch (Exception e) {
			BitmapChecker.report(false, e);
		}
		if (null == mPager || null == mIndicator || null == mAdapter) {
			GuideUtils.jump2MainActivity(getActivity());
			return view;
		}

		mAdapter.addNormalItem(R.drawable.splash_01);
		mAdapter.addLastItem(R.drawable.splash_02);
		// Checks the page count after both adds; the pager is still set up below.
		if (mAdapter.getCount() == 0) {
			GuideUtils.jump2MainActivity(getActivity());
		}

		mPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mPager);
		// setPageTransformer and the View alpha and translation calls it relies on exist only from
		// SDK 11.
		if (ImageUtils.isSdkAtLeast11()) {
			mPager.setPageTransformer(true, new DepthPageTransformer());
		}

		return view;
	}

	@TargetApi(11)
	public static class DepthPageTransformer implements ViewPager.PageTransformer {
		private static float MIN_SCALE = 0.75f;

		@Override
		@SuppressLint("NewApi")
		public void transformPage(View view, float position) {
			int pageWidth = view.getWidth();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 0) { // [-1,0]
				// Use the default slide transition when moving to the left
				// page
				view.setAlpha(1);
				// The page on the left or in the centre slides normally, at full opacity.
				view.setTranslationX(0);

			} else if (position <= 1) { // (0,1]
				// Fade the page out.
				view.setAlpha(1 - position);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

}
