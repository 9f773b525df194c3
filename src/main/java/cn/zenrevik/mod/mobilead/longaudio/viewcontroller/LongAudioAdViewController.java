/*
 * Singleton that owns one landscape and one portrait ad view and routes calls by ad type: 1 goes
 * to the landscape view and 2 to the portrait view. Pause and mini bar hide go to both views.
 */
package cn.zenrevik.mod.mobilead.longaudio.viewcontroller;

import android.view.ViewGroup;

import cn.zenrevik.mod.mobilead.AdConstants;

public class LongAudioAdViewController {
	public static final int HOME_VIDEO = 0;
	public static final int MINIBAR_VIDEO = 1;
	public static final int NOWPLAY_VIDEO = 2;
	public static final int LOADING = 3;

	private LandAdView landView;
	private PortAdView portView;

	/**
	 * Placement last passed to showVideo, whichever view received it.
	 */
	private int mUiType;

	//****************************************************************
	// 单例
	//****************************************************************
	private static class Holder {
		/**
		 * Created on the first getInstance call, which also constructs and inflates both views at
		 * that moment.
		 */
		private static LongAudioAdViewController INSTANCE = new LongAudioAdViewController();
	}

	public static LongAudioAdViewController getInstance() {
		return Holder.INSTANCE;
	}

	private LongAudioAdViewController() {
		landView = new LandAdView();
		portView = new PortAdView();
	}

	/**
	 * Only types 1 and 2 map to a view; any other type returns null.
	 */
	private IAdView getView(@AdConstants.AdType int adType) {
		if (adType == 1) {
			return landView;
		} else if (adType == 2) {
			return portView;
		} else {
			return null;
		}
	}

	public void showVideo(@AdConstants.AdType int adType, ViewGroup container, int uiType) {
		// Stored before delegating, so getUiType reflects the latest request.
		mUiType = uiType;
		getView(adType).showVideo(container, uiType);
	}

	public int getUiType() {
		return mUiType;
	}

	public void playAd(@AdConstants.AdType int adType) {
		getView(adType).playAd();
	}

	public void onPause() {
		landView.onPause();
		portView.onPause();
	}

	public void onMiniBarHide() {
		landView.onMiniBarHide();
		portView.onMiniBarHide();
	}
}
