/*
 * Builds and drives the landscape video ad view for ad type 1. The constructor inflates one layout
 * a single time, and showVideo moves that same view into whichever container it is given, pausing
 * and resuming the ad manager around the move. setUI picks which controls are visible for the
 * home, mini bar, now-playing or loading placement, and only the now-playing placement fills in
 * the icon, title, skip and VIP parts. playAd hands the views to the ad manager through
 * showAdView, or plays content instead when no video is cached. mAdCallback relays playback events
 * to the notification manager and to video-play observers and goes back to content on skip, error
 * or completion. isAdPlaying records whether leaving the screen should be logged.
 */
package cn.zenrevik.mod.mobilead.longaudio.viewcontroller;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdCallback;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.TmeAudioAdMgrImpl;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.tingshuweb.ui.fragment.X5WebFragment;
import cn.zenrevik.ui.fragment.MiniPlayController;
import cn.zenrevik.ui.widget.IconCheckBox;
import cn.zenrevik.ui.widget.IconView;
import cn.zenrevik.ui.widget.RoundRectLayout;
import cn.zenrevik.ui.widget.VideoContainerLayout;
import cn.zenrevik.video.widget.DouYinLoadingView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StringUtils;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.TmeVideoPlayObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.image.options.ImageOptions;
import lib.app.feature.play.charge.ChargeBean;
import cn.zenrevik.base.log.StatReporter;

class LandAdView implements View.OnClickListener, IAdView {
	/**
	 * Passed to the ad manager in showAdView as the native container and the video surface.
	 */
	public NativeAdContainer mAdContainer;
	public MediaView mMediaView;
	private View view;
	private SimpleDraweeView mSdvIcon, mVipIcon;
	private TextView mTvTitle, mTvSkip, mTvDetail, mVipText;
	private View mBtnSkip, mVipBtn, mDetailBtn, mLoadingContainer;
	private View mBottomContainer;
	/**
	 * Overlay shown only in the home and mini bar placements; tapping it resumes the ad video and
	 * then opens the playing page.
	 */
	private View clickView;
	private RoundRectLayout roundRectLayout;
	private IconCheckBox mMuteBtn;
	private IconView mAdView;
	private DouYinLoadingView mLoadingView;
	private ImageOptions2 mImageConfig;
	/**
	 * Set when showAdView runs or the video resumes. Cleared on pause, on mini bar hide and on
	 * every return to content. onPause logs only while it is true.
	 */
	private boolean isAdPlaying;
	/**
	 * Ad type passed to every ad manager call here; the controller maps this same value to this
	 * view.
	 */
	private static final int AD_TYPE = 1;
	/**
	 * Placement last given to showVideo; dismissLoading restores it after the loading layout.
	 */
	private int type;
	/**
	 * Length of the detail button background fade-in, in milliseconds.
	 */
	private static final int ANIM_DURATION = 600;
	private VideoContainerLayout containerLayout;

	LandAdView() {
		init();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void init() {
		// Inflated with no parent so showVideo can attach it to any container; the context comes
		// from the activity singleton at construction time.
		view = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.layout_long_audio_ad_land, null);
		mImageConfig = ImageOptions.create(10);
		mAdContainer = view.findViewById(R.id.long_audio_ad_container);
		mMediaView = view.findViewById(R.id.long_audio_ad_media_view);
		mSdvIcon = view.findViewById(R.id.long_audio_ad_icon);
		mTvTitle = view.findViewById(R.id.long_audio_ad_title);
		mTvSkip = view.findViewById(R.id.long_audio_ad_skip_text);
		mBtnSkip = view.findViewById(R.id.long_audio_ad_skip_btn);
		mVipBtn = view.findViewById(R.id.long_audio_ad_vip_btn);
		mTvDetail = view.findViewById(R.id.long_audio_ad_detail_btn_text);
		mDetailBtn = view.findViewById(R.id.long_audio_ad_detail_btn);
		mAdView = view.findViewById(R.id.long_audio_ad_arrow);
		mMuteBtn = view.findViewById(R.id.long_audio_ad_mute_btn);
		mLoadingContainer = view.findViewById(R.id.long_audio_ad_loading_container);
		mLoadingView = view.findViewById(R.id.long_audio_ad_douyin_loading);
		// Skip and VIP clicks go to onClick below; the overlay and the mute box get their own
		// listeners.
		mBtnSkip.setOnClickListener(this);
		mVipBtn.setOnClickListener(this);
		mBottomContainer = view.findViewById(R.id.long_audio_ad_bottom_container);
		roundRectLayout = view.findViewById(R.id.long_audio_ad_round_layout);
		clickView = view.findViewById(R.id.v_click);

		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resumes the ad before the playing page opens, so the video continues there.
				ExtraModuleManager.getLongAudioAdMgr().resumeVideo(AD_TYPE);
				MiniPlayController.openPlayingFragment();
			}
		});

		mMuteBtn.setOnCheckedChangeListener(new IconCheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(IconCheckBox view, boolean isChecked) {
				// Checked means muted; showAdView sets the box back to unchecked for each new ad.
				ExtraModuleManager.getLongAudioAdMgr().setVideoMute(AD_TYPE, isChecked);
			}
		});

		// Found through library resource ids; setNowPlayView fills them with the VIP title and
		// image.
		mVipIcon = view.findViewById(cn.zenrevik.lib.R.id.iv_icon);
		mVipText = view.findViewById(cn.zenrevik.ex.lib.R.id.tv_title);
		containerLayout = view.findViewById(R.id.vcl_layout);
	}

	@Override
	public void onPause() {
		// Logs leaving the screen only while an ad is playing, then clears the flag in either
		// case.
		if (isAdPlaying) {
			ExtraModuleManager.getLongAudioAdMgr().logEvent(AD_TYPE, "rest_screen_during_ad", true);
		}
		isAdPlaying = false;
	}

	@Override
	public void onMiniBarHide() {
		isAdPlaying = false;
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void showVideo(ViewGroup container, int uiType) {
		// A view can have only one parent, so the single ad view is detached from its old
		// container and the ad paused before it is moved.
		ViewParent parent = view.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
			ExtraModuleManager.getLongAudioAdMgr().pause(AD_TYPE);
		}
		// Empties the target so the ad view is its only child.
		container.removeAllViews();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		container.addView(view, params);

		// Resumes after reattaching, whether or not the ad was paused above.
		ExtraModuleManager.getLongAudioAdMgr().resume(AD_TYPE);
		// Stored so dismissLoading can return to this placement.
		type = uiType;
		setUI(uiType);
	}

	private void setUI(int uiType) {
		// Only the now-playing placement turns this flag back on.
		containerLayout.setNeed(false);
		switch (uiType) {
			case LongAudioAdViewController.HOME_VIDEO:
				// Home uses a raw radius of 90 and the mini bar 15, while now-playing converts
				// 14dp to pixels.
				roundRectLayout.setCornerRadius(90);
				mBtnSkip.setVisibility(View.GONE);
				mVipBtn.setVisibility(View.GONE);
				mMuteBtn.setVisibility(View.GONE);
				mBottomContainer.setVisibility(View.GONE);
				clickView.setVisibility(View.VISIBLE);
				mLoadingContainer.setVisibility(View.GONE);
				break;
			case LongAudioAdViewController.MINIBAR_VIDEO:
				roundRectLayout.setCornerRadius(15);
				mBtnSkip.setVisibility(View.GONE);
				mVipBtn.setVisibility(View.GONE);
				mMuteBtn.setVisibility(View.GONE);
				mBottomContainer.setVisibility(View.GONE);
				clickView.setVisibility(View.VISIBLE);
				mLoadingContainer.setVisibility(View.GONE);
				break;
			case LongAudioAdViewController.NOWPLAY_VIDEO:
				containerLayout.setNeed(true);
				roundRectLayout.setCornerRadius(DensityUtils.dip2px(14.0F));
				mBtnSkip.setVisibility(View.VISIBLE);
				mVipBtn.setVisibility(View.VISIBLE);
				mMuteBtn.setVisibility(View.VISIBLE);
				mBottomContainer.setVisibility(View.VISIBLE);
				clickView.setVisibility(View.GONE);
				mLoadingContainer.setVisibility(View.GONE);
				setNowPlayView();
				sendExpLog();
				break;
			// Loading leaves the corner radius as the previous placement set it and hides every
			// control except the spinner container.
			case LongAudioAdViewController.LOADING:
				mVipBtn.setVisibility(View.GONE);
				mBtnSkip.setVisibility(View.GONE);
				mMuteBtn.setVisibility(View.GONE);
				mBottomContainer.setVisibility(View.GONE);
				clickView.setVisibility(View.GONE);
				mLoadingContainer.setVisibility(View.VISIBLE);
				break;
			// Unknown values only clear the container flag and leave visibility as it was.
			default:
				break;
		}
	}

	private void setNowPlayView() {
		// Without ad data the icon, title, skip and detail parts keep their old state, but the VIP
		// part below is still filled.
		LongAudioAdData adData = ExtraModuleManager.getLongAudioAdMgr().getAdData(AD_TYPE);
		if (adData != null) {
			ImageLoader.getInstance().load(mSdvIcon, adData.getIconUrl(), mImageConfig);
			mTvTitle.setText(adData.getTitle());
			// When the config forbids skipping, the countdown is hidden and the button disabled.
			// Otherwise the button follows the current skippable state, and refreshSkipBtn updates
			// it on each progress event.
			if (!ExtraModuleManager.getLongAudioAdMgr().isConfigSkippable(AD_TYPE)) {
				mTvSkip.setVisibility(View.GONE);
				mBtnSkip.setEnabled(false);
			} else {
				mTvSkip.setVisibility(View.VISIBLE);
				mBtnSkip.setEnabled(ExtraModuleManager.getLongAudioAdMgr().isSkippable(AD_TYPE));
			}

			// Resets the detail button to the plain style each time, so the delayed highlight
			// always starts from the same look.
			int color = MainActivity.getInstance().getResources().getColor(cn.zenrevik.lib.R.color.kw_common_cl_white_alpha_80);
			mTvDetail.setTextColor(color);
			mAdView.setTextColor(color);
			mDetailBtn.setBackground(null);
			if (adData.isAppAd()) {
				mTvDetail.setText("");
			} else {
				mTvDetail.setText("");
			}
			// After a delay, switch the detail button to its highlighted style with a fade-in background
			mTvDetail.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked when the 3000 ms delay ends, so the highlight is skipped if playback
					// has moved off video content in the meantime.
					if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
						mTvDetail.setTextColor(com.kuwo.skin.loader.SkinManager.getInstance().getColor(cn.zenrevik.ex.lib.R.color.black));
						mAdView.setTextColor(com.kuwo.skin.loader.SkinManager.getInstance().getColor(cn.zenrevik.ex.lib.R.color.black));
						Drawable drawable = com.kuwo.skin.loader.SkinLoader.getInstance()
								.getDrawable(R.drawable.long_audio_ad_detail_btn_background);
						mDetailBtn.setBackground(drawable);
						// Fades the new background in by animating its alpha from 0 to 255 over
						// 600 ms.
						ValueAnimator animator = ValueAnimator.ofInt(0, 255);
						animator.setDuration(ANIM_DURATION);
						animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(ValueAnimator valueAnimator) {
								Object value = valueAnimator.getAnimatedValue();
								if (value instanceof Integer) {
									drawable.setAlpha((int) value);
								}
							}
						});
						animator.start();
					}
				}
			}, 3000);
		}

		// VIP title and image are applied only when both are non-empty; otherwise the VIP part
		// keeps whatever it showed before.
		TmeAudioAdMgrImpl helper = ExtraModuleManager.getTmeAudioAdMgr();
		String vipTitle = helper.getVipTitle();
		String imgUrl = helper.getImgUrl();
		if (!TextUtils.isEmpty(vipTitle) && !TextUtils.isEmpty(imgUrl)) {
			ImageLoader.getInstance().load(mVipIcon, imgUrl, mImageConfig);
			mVipText.setText(vipTitle);
		}
	}

	@Override
	public void playAd() {
		// Shown first so a cached ad can appear; hidden again below when no video is cached.
		containerLayout.setVisibility(View.VISIBLE);
		// With no cached video, the failure is logged, the ad area hidden, content playback
		// started and the playing flag cleared.
		if (ExtraModuleManager.getLongAudioAdMgr().isAdVideoCached(AD_TYPE)) {
			// Reapplies the stored placement's layout before the ad is bound.
			dismissLoading();
			showAdView();
		} else {
			ExtraModuleManager.getLongAudioAdMgr().logEvent(AD_TYPE, "ad_show_fail", false);
			if (containerLayout != null) {
				containerLayout.setVisibility(View.GONE);
			}
			ExtraModuleManager.getTmeAudioAdMgr().playContent();
			isAdPlaying = false;
		}
	}

	/**
	 * Switches to the loading layout without changing type, so dismissLoading goes back to the
	 * earlier placement.
	 */
	private void showLoading() {
		setUI(LongAudioAdViewController.LOADING);
		mLoadingView.startLoading();
	}

	private void dismissLoading() {
		setUI(type);
		mLoadingView.stopLoading();
	}

	/**
	 * Playback events from the ad manager, registered in showAdView. Start, resume, pause and
	 * progress refresh the notification. Skip, video error, ad error and completion return to
	 * content.
	 */
	public LongAudioAdCallback mAdCallback = new LongAudioAdCallback() {
		@Override
		public void onAdExposed() {
		}

		@Override
		public void onVideoProgress(boolean skippable, long totalTime, long currentTime, int total) {
			// Every progress event updates the countdown. While the manager reports the ad as
			// skippable, each event also resets the skip value and refreshes the notification.
			refreshSkipBtn(skippable, currentTime, total);
			if (ExtraModuleManager.getLongAudioAdMgr().isSkippable(AD_TYPE)) {
				ExtraModuleManager.getTmeAudioAdMgr().resetSkipValue();
				UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
			}
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					// Times are cast from long to int for the observer, and the last argument is
					// always 0.
					ob.IPlayProgress((int) totalTime, (int) currentTime, 0);
				}
			});
		}

		@Override
		public void onAdSkip() {
			// Skipping goes straight back to content playback.
			ExtraModuleManager.getTmeAudioAdMgr().playContent();
			isAdPlaying = false;
		}

		@Override
		public void onVideoStart(long currentTime) {
			// getNowContent builds a new content object for each notification.
			UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					ob.IPlayVideo_Start();
				}
			});
		}

		@Override
		public void onVideoResume() {

			UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					ob.IPlayContinue();
				}
			});
			// Of start and resume, only resume sets the flag.
			isAdPlaying = true;
		}

		@Override
		public void onVideoPause() {
			UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					ob.IPlayPause();
				}
			});
		}

		@Override
		public void onVideoError() {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					ob.IPlayFailed();
				}
			});
			ExtraModuleManager.getTmeAudioAdMgr().playContent();
			isAdPlaying = false;
		}

		@Override
		public void onVideoComplete() {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					// Reports progress at the full duration before the end event, so observers see
					// playback reach its end.
					int duration = ExtraModuleManager.getLongAudioAdMgr().getVideoDuration(AD_TYPE);
					ob.IPlayProgress(duration, duration, 0);
				}
			});
			ExtraModuleManager.getTmeAudioAdMgr().resetSkipValue();
			UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					ob.IPlayVideo_End();
				}
			});
			// Content starts only after observers have received the end event.
			ExtraModuleManager.getTmeAudioAdMgr().playContent();
			isAdPlaying = false;
		}

		@Override
		public void onAdError() {
			ObserverCenter.getInstance().syncNotify(ObserverType.OBSERVER_TME_VEDEO_PLAY, new ObserverCenter.ObserverCallback<TmeVideoPlayObserver>() {
				@Override
				public void call() {
					ob.IPlayFailed();
				}
			});
			ExtraModuleManager.getTmeAudioAdMgr().playContent();
			isAdPlaying = false;
		}

		@Override
		public void onPause() {
			UserManager.getNotificationMgr().notifyPlay(getNowContent(), null);
		}

		@Override
		public void onAdClicked() {
		}
	};

	private void showAdView() {
		// The container and the bottom bar are registered as click areas, and the container and
		// media view are given as the ad surfaces.
		ViewOpts viewOpts = new ViewOpts();
		viewOpts.nativeAdContainer = mAdContainer;
		viewOpts.mediaView = mMediaView;
		List<View> viewList = new ArrayList<>();
		viewList.add(mAdContainer);
		viewList.add(mBottomContainer);
		viewOpts.clickViews = viewList;
		FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The ad logo sits bottom-right, raised 48dp from the bottom edge.
		adLogoParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		adLogoParams.bottomMargin = DensityUtils.dip2px(48.0F);
		viewOpts.adLogoParams = adLogoParams;

		ExtraModuleManager.getLongAudioAdMgr().showAd(MainActivity.getInstance(), AD_TYPE, viewOpts, null, mAdCallback);

		// Each new ad starts with the mute box unchecked.
		mMuteBtn.setChecked(false);

		// Opens the playing page only when the pending-open flag is set, then clears it so this
		// happens once.
		openPlayPage();

		// Marked as playing right after the ad is bound, before any resume event arrives.
		isAdPlaying = true;
	}

	private void openPlayPage() {
		if (MiniPlayController.isIsOpenPlayPage()) {
			MiniPlayController.openPlayingFragment(false);
			MiniPlayController.setIsOpenPlayPage(false);
		}
	}

	/**
	 * Returns early if the skip views are missing; otherwise the button's enabled state follows
	 * the skippable value.
	 */
	private void refreshSkipBtn(boolean skippable, long currentPosition, int total) {
		if (mBtnSkip == null || mTvSkip == null) {
			return;
		}
		mBtnSkip.setEnabled(skippable);

		// Whole seconds left, using integer division. For example, total 15 and position 4200 ms
		// give 15 - 4 = 11, so the countdown shows 11. At 15000 ms the result is 0 and the text is
		// cleared.
		int time = total - (int) (currentPosition / 1000);
		if (time <= 0) {
			mTvSkip.setText("");
		} else {
			String skipStr = time + "";
			skipStr = skipStr + "";
			CharSequence newValue = StringUtils.highlightKeyword(time + "", skipStr, Color.parseColor(""));
			mTvSkip.setText(newValue);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.long_audio_ad_vip_btn:
				// Opens a web page at the URL from the ad manager with a fixed background colour.
				// It then reports a stat when a charge book is known.
				X5WebFragment.WebParams builder = cn.zenrevik.tingshuweb.helper.login.LoginHelper.createWebParams(ExtraModuleManager.getTmeAudioAdMgr().getArUrl(), "", "", "");
				builder.backgroundRes = R.color.search_result_bg;
				cn.zenrevik.tingshuweb.helper.login.LoginHelper.openWeb(builder);
				ChargeBean bean = ExtraModuleManager.getTmeAudioAdMgr().getPlayChargeBean();
				// The stat carries the book's id and name, so it is sent only when a charge book
				// exists.
				if (bean != null && bean.chargeBook != null) {
					StatReporter.report(new StatReporter.Builder("NTS_OPENVIP").setPage(String.valueOf(13))
							.setBookId(bean.chargeBook.bookId).setBookName(bean.chargeBook.name).put("ORDER_ID", "-1").put("TYPE", "null")
							.put("", "-1").put("PAYTYPE", "null"));
				}
				break;
			case R.id.long_audio_ad_skip_btn:
				// The ad manager does the skip; the resulting skip or progress events come back
				// through mAdCallback.
				ExtraModuleManager.getLongAudioAdMgr().skipVideo(AD_TYPE);
				break;
		}
	}

	/**
	 * Exposure report for the VIP entry, sent each time the now-playing placement is set up. It
	 * returns without reporting when there is no charge book, and any exception is caught and
	 * printed.
	 */
	public static void sendExpLog() {
		try {
			ChargeBean bean = ExtraModuleManager.getTmeAudioAdMgr().getPlayChargeBean();
			if (bean == null || bean.chargeBook == null) {
				return;
			}
			JSONArray exp = new JSONArray();
			JSONObject expObj = new JSONObject();
			expObj.put("", 0);
			expObj.put("DTYPE", -1);
			expObj.put("", bean.chargeBook.bookId);
			expObj.put("NAME", "\u5f00\u901a\u4f1a\u5458\u514d\u5e7f\u544a");
			exp.put(expObj);

			StatReporter.report(new StatReporter.Builder("").setPos(-1).setPsrc("").setName("").put("EXP", exp.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call returns a new object whose name is read from the current ad data whenever it is
	 * asked for, or is empty if there is none. Info and singer are always empty.
	 */
	private IContent getNowContent() {
		return new IContent() {
			@Override
			public String getName() {
				LongAudioAdData adData = ExtraModuleManager.getLongAudioAdMgr().getAdData(AD_TYPE);
				return adData != null ? adData.getName() : "";
			}

			@Override
			public String getInfo() {
				return "";
			}

			@Override
			public String getSonger() {
				return "";
			}
		};
	}
}
