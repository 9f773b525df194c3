/*
 * Drives the now-playing screen: a two-page pager (lyrics at index 0, similar songs at index 1)
 * over a blurred background, with a seek bar, playback buttons, menus, ad views and hint bubbles.
 * Two presenters are created in onCreate and call back into the view methods here. Every click
 * goes through one shared listener into onViewClick, which calls the presenters. A RefreshTimer
 * started in Resume drives onTimer, which refreshes progress and counts idle ticks to slide the
 * control panel away during full-screen lyrics. Pager scrolls and page transforms feed
 * onScrolledChangeView and resetViewState, which fade controls and switch their clickability
 * between the two pages.
 */
package cn.zenrevik.mod.nowplay.main;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.QualityUtils;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.MoreMenu;
import cn.zenrevik.base.utils.AnimUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.mod.mobilead.IAdMgr;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;
import cn.zenrevik.mod.mobilead.lyricsearchad.SimpleOnClickAdListener;
import cn.zenrevik.mod.nowplay.anim.NowPlayViewPageTransformer;
import cn.zenrevik.mod.nowplay.listener.OnNowPlayPageUIChangeListener;
import cn.zenrevik.mod.nowplay.lyric.NowPlayLyricFragment;
import cn.zenrevik.mod.nowplay.similar.NowPlaySimilarSongFragment;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.common.likeView.LikeView;
import cn.zenrevik.ui.dialog.personal.IBusinessDialog;
import cn.zenrevik.ui.dialog.personal.PersonalDialogController;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.nowplay.CurListDialog;
import cn.zenrevik.ui.nowplay.LyricAdjustDialog;
import cn.zenrevik.ui.nowplay.LyricFontDialog;
import cn.zenrevik.ui.nowplay.MenuItem;
import cn.zenrevik.ui.nowplay.NowPlaySettingMenu;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.base.feature.Feature;
import core.framework.common.feature.FeatureManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import app.core.mod.observer.CarControlObserver;
import app.user.social.ProfileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NowPlayFragment extends BaseFragment implements INowPlayContract.AdView, INowPlayContract.MainView, IBusinessDialog, RefreshTimer.TimerCallback,
        OnNowPlayPageUIChangeListener, NowPlayViewPageTransformer.IPageTransformerListener {

    public static final String TAG = "NowPlayFragment";
    /**
     * How many consecutive idle ticks onTimer allows before hiding the bottom panel. The check is
     * count >= limit, and the count only goes up on ticks below the limit, so with 31 the panel
     * hides on the 32nd idle tick and the count restarts at 0.
     */
    private final static int IDLE_LIMIT_TIMES = 31;

    /**
     * One listener is shared by the screen's buttons, the popup bubbles and the setting menu. It
     * forwards to onViewClick, which dispatches by view id, so a new button needs a case there as
     * well as registration with this listener.
     */
    private SimpleOnClickListener mOnClickListener = new SimpleOnClickListener() {
        @Override
        public void onSimpleClick(View v) {
            onViewClick(v);
        }
    };

    /**
     * Created in onCreate, started in Resume, stopped in Pause and in onDestroy; each tick calls
     * onTimer.
     */
    private RefreshTimer mTimer;

    private View mRootView;
    private Music mMusic;
    /**
     * Mirrors the config flag KEY_LYRIC_FULLFLAG. onTimer counts idle ticks and auto-hides the
     * panel only while this is true.
     */
    private boolean isFullScreen;
    /**
     * Idle tick counter for onTimer; set back to 0 by every click, by seek-bar touches and by
     * lyric touches or taps.
     */
    private int mIdleCountTimes;

    private View mTopPaneLayout;
    private View mMusicBottomPanelLayout;
    private View mMusicQualityLayout;
    private View mSimilarBottomLayout;
    private View mShadeView;
    private SeekBar mSeekBar;
    private NowPlayBlurView mBlurIV;
    private TextView mTitleTV;
    private TextView mNameTV;
    private TextView mStartTimeTV;
    private TextView mEndTimeTV;

    private ImageView mSettingIV;
    private ImageView mLikeIV;
    private ImageView mDeleteIV;
    private ImageView mShareIV;
    private ImageView mPlayIV;
    private ImageView mPlayModeIV;
    private ImageView mPlayPreIV;
    private ImageView mCurListIV;
    private ImageView mDownloadIV;
    private ImageView mMoreIV;
    private TextView mCommentCountTV;
    private View mCommentLayout;
    private ImageView mCommentIV;
    private TextView mAudioEffectButton;
    private TextView mMusicQualityButtoon;
    private View mSimilarArtistEntranceLayout;
    private View mSimilarBatchOptLayout;
    private ImageView mRadioFavIV;
    private ImageView mRecRadioIV;
    private ImageView mAddIV;

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private NowPlaySimilarSongFragment mSimilarFragment;
    private NowPlayLyricFragment mLyricFragment;

    //广告相关
    private SimpleDraweeView mBigAdView;
    /**
     * Transparent overlay above the big ad image; it receives the ad tap and is hidden at once
     * when the ad starts fading, so the fading image takes no clicks.
     */
    private View mBigAdClickView;
    /**
     * Fade-out started by disappearBigAdByAnim; it is cancelled before a new fade starts and also
     * in hideBothAdView.
     */
    private ValueAnimator mBigAdHideAnimator;


    //动画相关
    private boolean isPlayPanelHideing;//播放按钮布局
    /**
     * Set when scrollViewPagerToLysicPage jumps back to the lyric page programmatically;
     * resetViewState reads it and clears it once the pager settles.
     */
    private boolean isSetCurrentItem;
    /**
     * Created lazily, reused for every show, released in onDestroy.
     */
    private ValueAnimator mBottomLayoutShowAnimator;
    private ValueAnimator mBottomLayoutHideAnimator;
    /**
     * Last transform position reported to handleMainPageToTransparent; 1 means the lyric page is
     * fully in place.
     */
    private float mLastAnimPos;

    //seekbar相关
    private boolean isDragingSeekBar;
    private boolean isTouchingLyric;
    /**
     * Target bottom margin for hiding, captured as the negative panel height when the hide starts.
     */
    private int mBottomMargin;

    private NowPlaySettingMenu mSettingMenu;
    private MoreMenu mMoreMenu;

    /**
     * Built by refreshView through the presenter for the current song; showMoreMenu needs it, and
     * updateMenuFavorite edits its entry at index 1.
     */
    private List<MenuItem> mMenuItemList;

    //广告相关配置和数据
    private PopupWindow mLikePopWindow;
    private PopupWindow mQualityPopWindow;
    /**
     * Rid of the song whose quality bubble was last shown, 0 while none has been shown. It stops a
     * repeat bubble for the same song and lets the delayed tasks check whether their bubble still
     * belongs to the current song.
     */
    private long mShowPopRid;

    private NowPlayMainPresenter mMainPresenter;
    private NowPlayAdPresenter mAdPresenter;

    //ViewPager切换界面
    private ViewPager.OnPageChangeListener creatOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            // Per-drag latch: set when a drag starts, cleared once the blur has been triggered or
            // the scroll goes idle, so the blur starts at most once per drag.
            private boolean isViewPagerDragging;
            // Starts at -1 so that a first callback reporting 0 pixels already counts as moving
            // forward.
            private int mLastpositionOffset = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // True when the pixel offset grew since the last callback, i.e. the lyric page is
                // sliding toward the similar page. For example, 120 after 80 gives 80 - 120 < 0.
                boolean left = mLastpositionOffset - positionOffsetPixels < 0;
                // Acts only during a user drag and only after the drag has passed 10% of the page
                // width.
                if (left && isViewPagerDragging && positionOffset > 0.1F) {
                    mBlurIV.startBlur();
                    mSimilarBottomLayout.setVisibility(View.VISIBLE);
                    isViewPagerDragging = false;
                }
                mLastpositionOffset = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                // Coming back to the lyrics brings back a panel that the idle timer had hidden.
                if (position == LYRIC_PAGE) {
                    if (isPlayPanelHideing) {
                        showPlayBottomPanelAnim();
                    }
                } else if (position == SIMILAR_PAGE) {
                    hideBigAdView();
                }
                // Both bubbles are anchored to lyric-page controls, so any page change dismisses
                // them.
                dismissLikePop();
                dismissQualityPop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // Once the pager settles, resetViewState sets lyric playback and clickability
                    // for whichever page ended up current.
                    case ViewPager.SCROLL_STATE_IDLE:
                        resetViewState();
                        isViewPagerDragging = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isViewPagerDragging = true;
                        break;
                }
            }
        };
    }

    private SeekBar.OnSeekBarChangeListener creatOnSeekBarChangeListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Ignores callbacks that arrive after the activity is finishing or the fragment
                // has been detached.
                if (seekbar == null || !isFragmentAlive()) {
                    return;
                }
                // Programmatic setProgress calls from refreshSeekBarProgress report fromUser
                // false, so only a finger drag updates the time labels here.
                if (fromUser) {
                    setDurationWhenChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                mIdleCountTimes = 0;
                // While this flag is set, refreshSeekBarProgress leaves the bar alone, so timer
                // ticks do not pull the thumb away from the finger.
                isDragingSeekBar = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                mIdleCountTimes = 0;
                isDragingSeekBar = false;
                // The player seeks only once, on release, using the bar's final progress.
                seekToWhenStopTracking(seekbar);
            }
        };
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the scroll tip is visible. Returning false in every other
        // case leaves the key to the host.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return clearScrollTip();
            default:
                break;
        }
        return false;
    }

    /**
     * Cancels the hand animation, hides the tip and clears isShowingScroll, so quality bubbles may
     * appear again. It returns whether a visible tip was actually dismissed.
     */
    private boolean clearScrollTip() {
        if (mScrollTipView != null && mScrollTipView.getVisibility() == View.VISIBLE) {
            if (mScrollTipAnimator != null) {
                mScrollTipAnimator.cancel();
            }
            if (mScrollTipHand != null) {
                mScrollTipHand.clearAnimation();
            }
            mScrollTipView.setVisibility(View.GONE);
            isShowingScroll = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    /**
     * Passes the adapter item id rather than the position, so actions stay tied to the ids given
     * in each MenuItem whatever order the menu shows them in.
     */
    private class MenuItemClickListener implements AdapterView.OnItemClickListener {

        public MenuItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            onMenuItemClick((int) id);
        }
    }

    // 更多菜单项点击，id 为菜单项的标识
    private void onMenuItemClick(int id) {
        switch (id) {
            case 0:
                mMainPresenter.doShareMusic();
                break;
            case 1:
                mMainPresenter.showAddToPlayList();
                break;
            case 2:
                mMainPresenter.doPlayMv();
                break;
            case 3:
                mMainPresenter.jumpToSimilarLikeFragment();
                break;
            case 4:
                mMainPresenter.getArtistInfo();
                break;
            case 5:
                mMainPresenter.getAlbumInfo();
                break;
            case 6:
                mMainPresenter.doLikeMusic(3);
                break;
            case 7:
                mMainPresenter.doDownLoadMusic();
                break;
            case 9:
                mMainPresenter.requestNetSongInfo();
                break;
            case 10:
                mMainPresenter.getLocalSongInfo();
                break;
            case 11:
                mMainPresenter.jumpToCaiLingFragment();
                break;
            case 13:
                mMainPresenter.jumpToArtistPicFragment();
                break;
            default:
                break;
        }
        // Every selection closes the menu, including ids without an action.
        if (mMoreMenu != null) {
            mMoreMenu.dismiss();
        }
    }


    /**
     * Does nothing until refreshView has built the item list. A new MoreMenu is created on each
     * opening with the song playing at that moment.
     */
    private void showMoreMenu() {
        if (mMenuItemList == null)
            return;
        Music music = UserManager.getPlayer().getNowPlayingMusic();
        mMoreMenu = new MoreMenu(this, mMenuItemList, new MenuItemClickListener(), true, music);
        mMoreMenu.show(true);
    }

    /**
     * Assumes showSettingMenu has already created the menu; there is no null check here.
     */
    private void hideSettingMenu() {
        mSettingMenu.hideMenu();
    }

    /**
     * Without a playing song the menu is not shown. The menu object is created once, but its
     * enable flags are recomputed on every opening so they reflect the current lyrics and config.
     */
    private void showSettingMenu() {

        Music music = UserManager.getPlayer().getNowPlayingMusic();
        if (music == null) {
            return;
        }
        if (mSettingMenu == null) {
            mSettingMenu = new NowPlaySettingMenu(this, mOnClickListener);
        }
        // Lyric adjustment is offered only when external lyrics are loaded for the current song.
        mSettingMenu.setAdjustEnabled(UserManager.getLyricManager().getExtLyrics() != null);
        boolean bLyricFull = ConfigStore.getBoolean("nowplay", "key_lyric_fullFlag", false);
        mSettingMenu.setLyricFontEnabled(bLyricFull);
        // A stored artist-picture preference wins; the feature flag only supplies the default when
        // nothing is stored.
        boolean bSkinEnabled = ConfigStore.getBoolean("", "artist_big_picture_enable", FeatureManager.isEnabled(Feature.ARTIST_PICTURE));
        mSettingMenu.setSkinEnabled(bSkinEnabled);
        mSettingMenu.showMenu(mMoreIV);
    }

    /**
     * *************************************VIEW动画相关*****************************************
     */

    //---------------------啵泡动画------------------------
    private static final int LYRIC_PAGE = 0;
    private static final int SIMILAR_PAGE = 1;
    private ImageView mScrollTipHand;
    private ValueAnimator mScrollTipAnimator;
    private View mScrollTipView;
    private boolean isShowingScroll;

    /**
     * Slides the playback panel down out of view and fades the indicator, setting button and
     * quality row over 500. The factor runs from 0 to 1 and the margin goes from 0 to -height.
     * Example: with a 180 px panel, factor 0.25 gives a margin of -45. Returns early if a hide is
     * already under way.
     */
    private void hidePlayBottomPanelAnim() {
        if (isPlayPanelHideing) {
            return;
        }
        if (mMusicBottomPanelLayout == null) {
            return;
        }
        isPlayPanelHideing = true;
        // The target is captured once, so the whole animation slides by the height measured at its
        // start.
        mBottomMargin = -mMusicBottomPanelLayout.getHeight();
        if (mBottomLayoutHideAnimator == null) {
            mBottomLayoutHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500L);
        }
        // Clearing old listeners keeps a reused animator from driving several copies of the update
        // code.
        mBottomLayoutHideAnimator.removeAllUpdateListeners();
        mBottomLayoutHideAnimator.start();
        mBottomLayoutHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                mIndicator.setAlpha(1 - factor);
                mSettingIV.setAlpha(1 - factor);
                mMusicQualityLayout.setAlpha(1 - factor);
                mLyricFragment.hidePlayBottomPanelAnim(factor);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicBottomPanelLayout.getLayoutParams();
                layoutParams.bottomMargin = (int) (mBottomMargin * factor);
                mMusicBottomPanelLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Reverses the hide: fades the controls back in and pulls the panel margin up to 0. There is
     * no guard, so it may run while the panel is already shown.
     */
    private void showPlayBottomPanelAnim() {
        if (mMusicBottomPanelLayout == null) {
            return;
        }
        isPlayPanelHideing = false;
        if (mBottomLayoutShowAnimator == null) {
            mBottomLayoutShowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500L);
        }
        mBottomLayoutShowAnimator.removeAllUpdateListeners();
        mBottomLayoutShowAnimator.start();
        mBottomLayoutShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                mIndicator.setAlpha(factor);
                mSettingIV.setAlpha(factor);
                mMusicQualityLayout.setAlpha(factor);
                mLyricFragment.showPlayBottomPanelAnim(factor);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicBottomPanelLayout.getLayoutParams();
                int bottomMargin = layoutParams.bottomMargin;
                // Each frame adds the fraction "factor" of the remaining distance. Example: from
                // -180 at factor 0.5 the margin becomes -90; at factor 0.75 it becomes -90 + 67 =
                // -23. At factor 1 it reaches 0, and the clamp keeps it from going positive.
                layoutParams.bottomMargin += (int) (-bottomMargin * factor);
                if (layoutParams.bottomMargin > 0)
                    layoutParams.bottomMargin = 0;
                mMusicBottomPanelLayout.setLayoutParams(layoutParams);
            }
        });
    }

    //对歌词部分进行相应的变化
    private void onScrolledChangeView(float factor) {
        mAudioEffectButton.setAlpha(factor);
        mMusicQualityButtoon.setAlpha(factor);
        mSettingIV.setAlpha(factor);
        mNameTV.setAlpha(factor);
        // The indicator stays visible on both pages even if the hide animation had faded it.
        mIndicator.setAlpha(1);
        mBlurIV.setBlurAlpha(1 - factor);
        mMusicBottomPanelLayout.setAlpha(factor);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMusicBottomPanelLayout.getLayoutParams();
        layoutParams.bottomMargin = (int) (-mMusicBottomPanelLayout.getHeight() * (1 - factor));
        mMusicBottomPanelLayout.setLayoutParams(layoutParams);
        mSimilarBottomLayout.setAlpha(1 - factor);
        ViewCompat.setTranslationY(mSimilarBottomLayout, mSimilarBottomLayout.getHeight() * factor);
    }

    //------------------------------------------------------------
    //seekbar相关

    private void setDurationWhenChanged(int progress) {
        int duration = UserManager.getPlayer().getDuration();
        int durationPos = (int) (progress * 1.0 / 1000.0 * duration);
        int ss = durationPos / 1000 % 60;
        int mm = durationPos / (1000 * 60);
        int dss = duration / 1000 % 60;
        int dmm = duration / (1000 * 60);
        mStartTimeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
        mEndTimeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", dmm, dss));
    }


    /**
     * Converts the released thumb position into milliseconds and seeks. Nothing happens while the
     * duration is 0. Example: progress 500 of a 200000 ms song seeks to 100000.
     */
    private void seekToWhenStopTracking(View seekBar) {
        int duration = UserManager.getPlayer().getDuration();
        if (duration == 0) {
            return;
        }
        int progress = 0;
        if (seekBar instanceof SeekBar) {
            SeekBar sb = (SeekBar) seekBar;
            progress = sb.getProgress();
        }
        final int pos = (int) ((progress * 1.0 / 1000.0) * duration);
        UserManager.getPlayer().seek(pos);
        final int bufferPos = UserManager.getPlayer().getBufferingPos();
        // Car-control observers are told about the seek only when the target lies inside the
        // buffered range. A negative buffer position, or a target beyond it, sends nothing.
        if (bufferPos >= 0 && pos <= bufferPos) {
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_CARCONTROL, new ObserverCenter.ObserverCallback<CarControlObserver>() {
                @Override
                public void call() {
                    ob.ICarControlObserver_Seek(pos);
                }
            });
        }
    }

    /**
     * True only while an activity is attached and not finishing, and the fragment is not detached.
     */
    private boolean isFragmentAlive() {
        Activity activity = getActivity();
        return (activity != null && !activity.isFinishing() && !isDetached());
    }

    /**
     * Widens the seek bar's touch area by 25 dp above and below. Touches on the surrounding layout
     * are turned into touches on the bar itself.
     */
    private void expandSeekbarRange(View root) {
        final View directParent = root.findViewById(R.id.nowplay_seekbar_layout);
        final int seekBarExpandRange = DensityUtils.dp(25);
        final View progressLayout = root.findViewById(R.id.nowplay_progress_layout);
        progressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect seekbarRect = new Rect();
                mSeekBar.getHitRect(seekbarRect);
                // Touches outside the widened band, or outside the bar parent's left and right
                // edges, return false and are left to other handlers.
                if ((event.getY() < seekbarRect.top - seekBarExpandRange) ||
                        (event.getY() > seekbarRect.bottom + seekBarExpandRange) ||
                        (event.getX() < directParent.getLeft())
                        || (event.getX() > directParent.getRight())) {
                    return false;
                }
                // Every accepted touch is moved to the bar's vertical center. Its x is measured
                // from the parent's left edge and clamped to the range 0 to bar width, so a touch
                // at the far right lands on the maximum.
                float offsetedY = seekbarRect.top + seekbarRect.height() / 2;
                float offsetedX = event.getX() - directParent.getLeft();
                offsetedX = offsetedX < 0 ? 0 : offsetedX;
                offsetedX = offsetedX > seekbarRect.width() ? seekbarRect.width() : offsetedX;
                // The synthetic event keeps the original down time, event time and action, so a
                // down/move/up sequence stays consistent for the bar.
                MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), offsetedX, offsetedY, event.getMetaState());
                return mSeekBar.onTouchEvent(newEvent);
            }
        });
    }

    /**
     * Toggles full-screen lyrics and stores the new value under the key that onCreate reads. The
     * setting menu is updated only if it has been created.
     */
    private void setFullScreenLyric() {
        isFullScreen = !isFullScreen;
        ConfigStore.setBoolean("", "KEY_LYRIC_FULLFLAG", isFullScreen, false);
        if (mSettingMenu != null) {
            mSettingMenu.setFullScreenEnabled(isFullScreen);
        }
    }

    /**
     * Called when the pager settles. On the lyric page it resumes the lyric view and makes the
     * controls clickable; on the similar page it pauses lyrics and disables those controls, so
     * taps on the faded-out lyric controls do nothing.
     */
    private void resetViewState() {
        if (mViewPager.getCurrentItem() == LYRIC_PAGE) {
            // After a programmatic return to the lyrics whose last transform stopped below 0.999,
            // the first page is snapped back to x 0 and the controls are restored to full opacity.
            if (isSetCurrentItem && mLastAnimPos < 0.999f) {
                mViewPager.getChildAt(0).setX(0);
                onScrolledChangeView(1);
                isSetCurrentItem = false;
            }
            mBlurIV.stopBlur();
            mLyricFragment.lyricViewOnResume();
            mLyricFragment.lyricViewEnable(true);
            mLyricFragment.setSmallAdViewClickable(true);
            mSimilarBottomLayout.setVisibility(View.GONE);
            mSettingIV.setClickable(true);
            mLikeIV.setClickable(true);
            mAddIV.setClickable(true);
            mCommentLayout.setClickable(true);
            mDownloadIV.setClickable(true);
            mMoreIV.setClickable(true);
            mSeekBar.setClickable(true);
            mMusicQualityButtoon.setClickable(true);
            mAudioEffectButton.setClickable(true);

        } else {
            mLyricFragment.lyricViewonPause();
            mLyricFragment.lyricViewEnable(false);
            mLyricFragment.setSmallAdViewClickable(false);
            mSimilarBottomLayout.setVisibility(View.VISIBLE);
            mSettingIV.setClickable(false);
            mLikeIV.setClickable(false);
            mAddIV.setClickable(false);
            mCommentLayout.setClickable(false);
            mDownloadIV.setClickable(false);
            mMoreIV.setClickable(false);
            mSeekBar.setClickable(false);
            mMusicQualityButtoon.setClickable(false);
            mAudioEffectButton.setClickable(false);
        }
    }

    /**
     * *************************************VIEW绘制相关*****************************************
     */

    private void initView(View view) {
        initWidget(view);
        if (mMusic == null) {
            mMainPresenter.setDefaultBackGround();
        } else {
            // Full-screen lyrics get a darker shade (0.6) than normal (0.2); these are the same
            // values onLyricViewClickEvent uses for states 2 and 1.
            boolean bLyricFull = ConfigStore.getBoolean("nowplay", "key_lyric_fullFlag", false);
            if (bLyricFull) {
                mShadeView.setAlpha(0.6f);
            } else {
                mShadeView.setAlpha(0.2f);
            }
        }
        // Without a song at creation time the quality and effect buttons are hidden. That also
        // blocks showQualityPop, which requires the quality button to be visible.
        mMusicQualityButtoon.setVisibility(mMusic == null ? View.GONE : View.VISIBLE);
        mAudioEffectButton.setVisibility(mMusic == null ? View.GONE : View.VISIBLE);
        expandSeekbarRange(view);
        initViewPager();
        resetRadioOrMusicView();
        setMusicQualityText();
        setAudioEffectText();
        setPlayModeStatus(UserManager.getPlayer().getPlayMode());
        setPlayStateBtn();
        refreshView();
    }

    /**
     * The lyric fragment is added first, so it sits at index 0 (LYRIC_PAGE). Both child fragments
     * report UI changes back to this fragment. The page-change listener is registered through the
     * indicator rather than directly on the pager.
     */
    private void initViewPager() {
        List<Fragment> lists = new ArrayList<Fragment>(2);
        mSimilarFragment = NowPlaySimilarSongFragment.newInstance();
        mLyricFragment = NowPlayLyricFragment.newInstance();
        mSimilarFragment.setOnNowPlayPageUIChangeListener(this);
        mLyricFragment.setOnNowPlayPageUIChangeListener(this);
        lists.add(mLyricFragment);
        lists.add(mSimilarFragment);
        NowPlayPageAdapter pagerAdapter = new NowPlayPageAdapter(getChildFragmentManager(), lists);
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.setPageTransformer(true, new NowPlayViewPageTransformer(this));
        mIndicator.setViewPager(mViewPager);
        mIndicator.setOnPageChangeListener(creatOnPageChangeListener());
        mIndicator.setCurrentItem(0);
    }

    /**
     * Caches the views from the layout and attaches the shared click listener and the seek-bar
     * listener. Buttons inside the bubbles are wired later, when those bubbles are built.
     */
    private void initWidget(View v) {
        mBigAdView = (SimpleDraweeView) v.findViewById(R.id.nowplay_ad_image);
        mBigAdClickView = v.findViewById(R.id.nowplay_ad_click_view);
        mMusicQualityButtoon = (TextView) v.findViewById(R.id.nowplay_quality_btn);
        mAudioEffectButton = (TextView) v.findViewById(R.id.nowplay_audioeffect_btn);
        mMusicQualityLayout = v.findViewById(R.id.nowpaly_audio_effect_layout);
        mSimilarBottomLayout = v.findViewById(R.id.nowplay_similar_bottom_layout);
        mSimilarArtistEntranceLayout = v.findViewById(R.id.nowpaly_goto_artist_home_layout);
        mSimilarBatchOptLayout = v.findViewById(R.id.nowplay_similar_opt_layout);
        mSettingIV = (ImageView) v.findViewById(R.id.nowplay_setting_btn);
        mTopPaneLayout = v.findViewById(R.id.nowplay_top_layout);
        mMusicBottomPanelLayout = v.findViewById(R.id.nowplay_music_opt_layout);
        mShadeView = v.findViewById(R.id.nowplay_shade);
        mSeekBar = (SeekBar) v.findViewById(R.id.nowplay_seekbar);
        mBlurIV = (NowPlayBlurView) v.findViewById(R.id.nowplay_blur_background_image);
        mTitleTV = (TextView) v.findViewById(R.id.Nowplay_Title);
        mNameTV = (TextView) v.findViewById(R.id.NowPlay_Name);
        mStartTimeTV = (TextView) v.findViewById(R.id.nowplay_start_time_text);
        mEndTimeTV = (TextView) v.findViewById(R.id.nowplay_end_time_text);
        mMoreIV = (ImageView) v.findViewById(R.id.Nowplay_BtnMore);
        mLikeIV = (ImageView) v.findViewById(R.id.Nowplay_BtnLike);
        mAddIV = (ImageView) v.findViewById(R.id.nowplay_rec_add);
        mPlayModeIV = (ImageView) v.findViewById(R.id.Nowplay_BtnPlayMode);
        mPlayIV = (ImageView) v.findViewById(R.id.Nowplay_BtnPlay);
        mCurListIV = (ImageView) v.findViewById(R.id.Nowplay_BtnCurList);
        mPlayPreIV = (ImageView) v.findViewById(R.id.Nowplay_BtnPre);
        mDownloadIV = (ImageView) v.findViewById(R.id.Nowplay_BtnDownLoad);
        mCommentIV = (ImageView) v.findViewById(R.id.Nowplay_BtnComment);
        mCommentCountTV = (TextView) v.findViewById(R.id.Nowplay_BtnComment_Count);
        mCommentLayout = v.findViewById(R.id.nowplay_comment_rl);
        mShareIV = (ImageView) v.findViewById(R.id.Nowplay_BtnShare);
        mDeleteIV = (ImageView) v.findViewById(R.id.nowplay_delete);
        mRadioFavIV = (ImageView) v.findViewById(R.id.nowplay_radio_fav);
        mRecRadioIV = (ImageView) v.findViewById(R.id.nowplay_rec_radio);
        mViewPager = (ViewPager) v.findViewById(R.id.nowplay_lyric_viewpager);
        mIndicator = (CirclePageIndicator) v.findViewById(R.id.nowplay_indicator);
        mOnClickListener.setDeltaTime(500);
        v.findViewById(R.id.Nowplay_BtnNext).setOnClickListener(mOnClickListener);
        v.findViewById(R.id.Nowplay_BtnReturn).setOnClickListener(mOnClickListener);
        v.findViewById(R.id.nowplay_similar_next_play_btn).setOnClickListener(mOnClickListener);
        v.findViewById(R.id.nowplay_music_opt_next_download_btn).setOnClickListener(mOnClickListener);
        mCommentLayout.setOnClickListener(mOnClickListener);
        mSettingIV.setOnClickListener(mOnClickListener);
        mAddIV.setOnClickListener(mOnClickListener);
        mPlayIV.setOnClickListener(mOnClickListener);
        mCurListIV.setOnClickListener(mOnClickListener);
        mPlayPreIV.setOnClickListener(mOnClickListener);
        mDownloadIV.setOnClickListener(mOnClickListener);
        mTitleTV.setOnClickListener(mOnClickListener);
        mNameTV.setOnClickListener(mOnClickListener);
        mPlayModeIV.setOnClickListener(mOnClickListener);
        mShareIV.setOnClickListener(mOnClickListener);
        mLikeIV.setOnClickListener(mOnClickListener);
        mDeleteIV.setOnClickListener(mOnClickListener);
        mRadioFavIV.setOnClickListener(mOnClickListener);
        mRecRadioIV.setOnClickListener(mOnClickListener);
        mMoreIV.setOnClickListener(mOnClickListener);
        mSimilarArtistEntranceLayout.setOnClickListener(mOnClickListener);
        mAudioEffectButton.setOnClickListener(mOnClickListener);
        mMusicQualityButtoon.setOnClickListener(mOnClickListener);
        mSeekBar.setOnSeekBarChangeListener(creatOnSeekBarChangeListener());
    }

    /**
     * *************************************Presenter接口*****************************************
     */
    @Override
    public boolean onLyricViewClickEvent(int state) {
        int currentItem = mViewPager.getCurrentItem();
        if (currentItem != LYRIC_PAGE) {
            return false;
        }
        mIdleCountTimes = 0;
        if (isPlayPanelHideing) {
            showPlayBottomPanelAnim();
            return true;
        }
        if (state == 1) {
            mShadeView.setAlpha(0.2f);
        } else if (state == 2) {
            mShadeView.setAlpha(0.6f);
        }
        return false;
    }

    @Override
    public void onLyricViewTouching(boolean touching) {
        mIdleCountTimes = 0;
        isTouchingLyric = touching;
    }

    @Override
    public void handleMainPageToTransparent(float animPos) {
        mLastAnimPos = animPos;
        onScrolledChangeView(animPos);
    }

    @Override
    public void refreshLikeButton() {
        MusicList dailyRecomMusicList = UserManager.getMusicListManager().getList("我喜欢听");
        Music nowPlayingMusic = UserManager.getPlayer().getNowPlayingMusic();
        if (nowPlayingMusic != null && dailyRecomMusicList != null && dailyRecomMusicList.indexOfEx(nowPlayingMusic) != -1) {
            setLikeMusicButton();
        } else {
            setUnLikeMusicButton();
            mAdPresenter.showLikePop();
        }
    }

    @Override
    public void scrollRecycleViewToPosition(int position) {
        mSimilarFragment.scrollRecycleView(position);
    }

    @Override
    public void scrollViewPagerToLysicPage() {
        isSetCurrentItem = true;
        mBlurIV.stopBlur();
        mViewPager.setCurrentItem(LYRIC_PAGE, true);
    }

    @Override
    public void refreshSeekBarProgress() {
        if (isDragingSeekBar) {
            return;
        }
        int duration = UserManager.getPlayer().getDuration();
        int position = UserManager.getPlayer().getCurrentPos();
        int ss = position / 1000 % 60;
        int mm = position / (1000 * 60);
        int dss = duration / 1000 % 60;
        int dmm = duration / (1000 * 60);
        mStartTimeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
        mEndTimeTV.setText(String.format(Locale.getDefault(), "%02d:%02d", dmm, dss));
        if (duration != 0) {
            int bufferPosition = UserManager.getPlayer().getBufferingPos();
            int progress = (int) (1000 * (position * 1.0 / duration));
            int secondProgress = (int) (1000 * (bufferPosition * 1.0 / duration));
            // With a known duration, the bar is moved only while it is visible.
            if (mSeekBar.getVisibility() == View.VISIBLE) {
                mSeekBar.setProgress(progress);
                mSeekBar.setSecondaryProgress(secondProgress);
            }
        } else {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void resetRadioOrMusicView() {
        MusicList curMusicList = UserManager.getPlayer().getNowPlayingList();
        if (curMusicList != null && curMusicList.getType() == ListType.LIST_RADIO) {
            mDeleteIV.setVisibility(View.VISIBLE);
            mRadioFavIV.setVisibility(View.VISIBLE);
            mRecRadioIV.setVisibility(View.VISIBLE);
            mAddIV.setVisibility(View.VISIBLE);
            mPlayModeIV.setVisibility(View.GONE);
            mPlayPreIV.setVisibility(View.GONE);
            mLikeIV.setVisibility(View.GONE);
            mCurListIV.setVisibility(View.GONE);
        } else {
            mDeleteIV.setVisibility(View.GONE);
            mRadioFavIV.setVisibility(View.GONE);
            mRecRadioIV.setVisibility(View.GONE);
            mAddIV.setVisibility(View.GONE);
            mPlayModeIV.setVisibility(View.VISIBLE);
            mPlayPreIV.setVisibility(View.VISIBLE);
            mLikeIV.setVisibility(View.VISIBLE);
            mCurListIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBigAd(final LyricSearchAdInfo needShowAd, final SimpleOnClickAdListener listener) {
        int position = mViewPager.getCurrentItem();
        if (position != LYRIC_PAGE)
            return;
        mBigAdView.setVisibility(View.VISIBLE);
        mBigAdClickView.setVisibility(View.VISIBLE);
        int widthPxs = DisplayUtils.width;
        int heightPxs = DisplayUtils.height;
        ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder()
                .width(widthPxs)
                .height(heightPxs)
                .build();
        ImageLoader.getInstance().display(mBigAdView, needShowAd.getBaseConf().getIconUrl(), options);

        mBigAdClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }


    @Override
    public void showSmallAdView(LyricSearchAdInfo ad, int scene, int showOrClose, int screentype, boolean postStatic) {
        if (mLyricFragment.getSmallAdView() != null) {
            if (mQualityPopWindow == null || !mQualityPopWindow.isShowing()) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLyricFragment.getSmallAdView()
                        .getLayoutParams();
                if (scene == 2) {
                    // 更改广告位置
                    if (screentype == 0) {
                        // Passing 0 to addRule removes that rule, so the top pinning left from an
                        // earlier placement does not fight the new one.
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ABOVE, R.id.Nowplay_fullLyricView);
                        lp.setMargins(0, 0, 0, DensityUtils.dp(10));
                    } else if (screentype == 1) {
                        lp.addRule(RelativeLayout.ABOVE, 0);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        lp.setMargins(0, DensityUtils.dpOffset(33), 0, 0);
                    }
                    mLyricFragment.setSmallAdViewVisiable();
                    // 发送 广告 展示
                    if (postStatic) {
                        UserManager.getStatistics().sendLyricAndSearchAdStatic(ad.getAdIDShow());
                    }
                } else if (scene == 1) {
                    if (showOrClose == 0) {
                        mLyricFragment.setSmallAdViewGone();
                    } else if (showOrClose == 1) {
                        mLyricFragment.setSmallAdViewVisiable();
                        // 发送 广告 展示
                        if (postStatic) {
                            UserManager.getStatistics().sendLyricAndSearchAdStatic(ad.getAdIDShow());
                        }
                    }
                    // Scene 1 always ends at top-right with a 33 dp top offset, whether the view
                    // was shown or hidden.
                    lp.addRule(RelativeLayout.ABOVE, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    lp.setMargins(0, DensityUtils.dpOffset(33), 0, 0);
                }
                // The fragment's own ad handling runs for every scene once the guards have passed.
                mLyricFragment.dealSmallAdViewLogic(getActivity(), ad);
            }
        }
    }

    @Override
    public void disappearBigAdByAnim() {
        mBigAdClickView.setVisibility(View.GONE);
        if (mBigAdHideAnimator != null && mBigAdHideAnimator.isRunning()) {
            mBigAdHideAnimator.cancel();
        }
        mBigAdHideAnimator = AnimUtils.fadeOut(mBigAdView, 500);
    }

    @Override
    public void disappearSmallAd() {
        mLyricFragment.setSmallAdViewGone();
    }

    @Override
    public void doSmallAdClick() {
        if (mAdPresenter != null) {
            mAdPresenter.doClickSmallAd();
        }
    }

    @Override
    public void doSmallAdDelBtn() {
        if (mAdPresenter != null) {
            mAdPresenter.doClickSmallAdDelteBtn();
        }
    }

    /**
     * Hides the big ad immediately, without a fade.
     */
    private void hideBigAdView() {
        mBigAdClickView.setVisibility(View.GONE);
        mBigAdView.setVisibility(View.GONE);
    }

    @Override
    public void hideBothAdView() {
        mLyricFragment.setSmallAdViewGone();
        hideBigAdView();
        if (mBigAdHideAnimator != null && mBigAdHideAnimator.isRunning()) {
            mBigAdHideAnimator.cancel();
        }
    }

    @Override
    public void updateMenuFavorite() {
        if (mMenuItemList != null) {
            mMenuItemList.remove(1);
            Music nowPlayingMusic = UserManager.getPlayer().getNowPlayingMusic();
            MusicList dailyRecomMusicList = UserManager.getMusicListManager().getList("我喜欢听");
            if (nowPlayingMusic != null && dailyRecomMusicList != null
                    && dailyRecomMusicList.indexOfEx(nowPlayingMusic) != -1) {
                mMenuItemList.add(1, new MenuItem(R.drawable.play_like_big_after_selector, "喜欢", 6L));
            } else {
                mMenuItemList.add(1, new MenuItem(R.drawable.play_like_big_selector, "喜欢", 6L));
            }
        }
    }

    @Override
    public void refreshView() {
        Music music = UserManager.getPlayer().getNowPlayingMusic();
        mMoreIV.setEnabled(music != null);
        mLikeIV.setEnabled(music != null);
        mShareIV.setEnabled(music != null);

        if (music != null && music.isAvailable()) {
            mCommentIV.setEnabled(true);
            mCommentLayout.setEnabled(true);
            mDownloadIV.setEnabled(true);
        } else {
            mCommentCountTV.setVisibility(View.GONE);
            mCommentIV.setImageResource(R.drawable.music_comment_selector);
            mCommentIV.setEnabled(false);
            mCommentLayout.setEnabled(false);
            mDownloadIV.setEnabled(false);
        }
        if (music == null) {
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            mStartTimeTV.setText("00:00");
            mEndTimeTV.setText("00:00");
            mTitleTV.setText("好音质 用乐听");
            mNameTV.setText("");
            mNameTV.setVisibility(View.GONE);
        } else {
            // The absolute-size span covers the whole name, in pixels (dip is false), taken from
            // the title dimension resource.
            int textSize = MainActivity.getMainActivity().getResources().getDimensionPixelSize(R.dimen.nowplay_title_big_textsize);
            SpannableString ss = new SpannableString(music.name);
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(textSize, false);
            ss.setSpan(ass, 0, music.name.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mTitleTV.setText(ss);
            if (!TextUtils.isEmpty(music.artist)) {
                // The artist text is passed through ProfileUtils.ellipsizeWithSuffix with a limit
                // of 28; an empty artist hides the row.
                String artist = ProfileUtils.ellipsizeWithSuffix(music.artist, null, 28);
                mNameTV.setText(artist);
                mNameTV.setVisibility(View.VISIBLE);
            } else {
                mNameTV.setText("");
                mNameTV.setVisibility(View.GONE);
            }
        }
        if (UserManager.getDownloadMgr().getDownloadingQuality(music) != null) {
            mDownloadIV.setImageResource(R.drawable.nowplaydown_already);
        } else {
            mDownloadIV.setImageResource(R.drawable.nowplay_down_selector);
        }
        refreshLikeButton();
        dismissLikePop();
        dismissQualityPop();
        // Rebuilding the list here keeps showMoreMenu and updateMenuFavorite working on the
        // current song's items.
        mMenuItemList = mMainPresenter.getMenuItemList(music);
    }

    /**
     * Any click resets the idle count before dispatching by view id. Ids from the setting menu
     * close the menu first; ids from the bubbles also send statistics and record bubble times.
     */
    private void onViewClick(View v) {
        mIdleCountTimes = 0;
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.Nowplay_BtnMore:
                showMoreMenu();
                mMainPresenter.showMoreOperation();
                break;
            case R.id.Nowplay_BtnReturn:
                closeFragment();
                break;
            case R.id.Nowplay_BtnPlay:
                mMainPresenter.doPlay();
                break;
            case R.id.Nowplay_BtnNext:
                mMainPresenter.doPlayNext();
                break;
            case R.id.Nowplay_BtnPre:
                mMainPresenter.doPlayPre();
                break;
            case R.id.Nowplay_BtnPlayMode:
                mMainPresenter.doPlayMode();
                break;
            case R.id.Nowplay_BtnLike:
            // The radio favourite and the like button do the same thing.
            case R.id.nowplay_radio_fav:
                mMainPresenter.doLikeMusic(1);
                break;
            case R.id.nowplay_rec_add:
                mMainPresenter.showAddToPlayList();
                break;
            case R.id.Nowplay_BtnShare:
                mMainPresenter.doShareMusic();
                break;
            case R.id.nowplay_comment_rl:
                mMainPresenter.jumpToCommentFragment();
                break;
            case R.id.Nowplay_BtnDownLoad:
                mMainPresenter.doDownLoadMusic();
                break;
            case R.id.Nowplay_BtnCurList:
                CurListDialog.popUp(0, false);
                break;
            case R.id.Nowplay_BtnSearchLyric:
                hideSettingMenu();
                mMainPresenter.showSearchMusicLyricDialog();
                break;
            case R.id.Nowplay_BtnLyricAdjust:
                hideSettingMenu();
                LyricAdjustDialog.popUp();
                break;
            case R.id.Nowplay_BtnLyricFont:
                hideSettingMenu();
                LyricFontDialog.popUp();
                break;
            case R.id.nowplay_setting_btn:
                showSettingMenu();
                break;
            case R.id.nowplay_delete:
                mMainPresenter.doDeleteMusic();
                break;
            case R.id.nowplay_rec_radio:
                mMainPresenter.showSimilarRadio();
                break;
            case R.id.Nowplay_BtnBkPic:
                mMainPresenter.openOrCloseBackGround();
                break;
            case R.id.Nowplay_auto_fullscreen:
                setFullScreenLyric();
                break;
            case R.id.nowplay_similar_next_play_btn:
                mSimilarFragment.batchOptNextPlay();
                break;
            case R.id.nowplay_music_opt_next_download_btn:
                mSimilarFragment.batchOptDownload();
                break;
            case R.id.Nowplay_BtnSearchImage:
                hideSettingMenu();
                mMainPresenter.showSearchMusicImageDialog();
                break;
            case R.id.nowpaly_goto_artist_home_layout:
                mMainPresenter.getArtistInfo();
                break;
            case R.id.nowplay_quality_btn:
                mMainPresenter.setMusicQuality();
                break;
            case R.id.nowplay_audioeffect_btn:

                mMainPresenter.jumpToMusic3D();
                break;
            case R.id.Nowplay_BtnSkin:
                hideSettingMenu();
                mMainPresenter.setAritistBackgroundPic();
                break;
            // A tap on the like bubble sends statistics, dismisses it (its dismiss listener also
            // shows the icon again), likes the song and records the bubble time so the ad
            // presenter can space out later bubbles.
            case R.id.lv_like_view:
            case R.id.ll_like_all:
                UserManager.getStatistics().sendNewStatistics(IAdMgr.StatisticsType.CLICK, "text_ad_5229");
                dismissLikePop();
                mLikeIV.setVisibility(View.VISIBLE);
                mMainPresenter.doLikeMusic(1);
                mAdPresenter.saveLikePopTime();
                break;
            case R.id.iv_pop_close: {
                // The tag is set by showQualityPop before this listener is attached. Casting it to
                // int unboxes the stored Integer, so a missing tag would throw.
                int qualityPopType = (int) v.getTag(R.id.tag_quality_pop);
                dismissQualityPop();
                UserManager.getStatistics().sendNewStatistics(IAdMgr.StatisticsType.CLOSE, "text_ad_5129");
                mAdPresenter.saveQualityPopTime(qualityPopType);
                break;
            }
            // 品质气泡文字点击
            case R.id.tv_pop_text:
                int qualityPopTypeOK = (int) v.getTag(R.id.tag_quality_pop);
                mMainPresenter.setMusicQuality();
                dismissQualityPop();
                UserManager.getStatistics().sendNewStatistics(IAdMgr.StatisticsType.CLICK, "text_ad_5129");
                mAdPresenter.saveQualityPopTime(qualityPopTypeOK);
                break;
            default:
                break;
        }
    }

    private void closeFragment() {
        // Leaves the screen by sliding out the root view.
        UIUtils.slideOut(mRootView);
    }

    //收藏气泡形式
    private void dismissLikePop() {
        if (mLikePopWindow != null && mLikePopWindow.isShowing()) {
            mLikePopWindow.dismiss();
        }
    }

    //品质气泡形式
    private void dismissQualityPop() {
        if (mQualityPopWindow != null && mQualityPopWindow.isShowing()) {
            mQualityPopWindow.dismiss();
        }
    }


    @Override
    public void showDialog(int type) {
        // Passes the type straight to the shared controller; onStart uses 2.
        PersonalDialogController.getInstance().createPersonalDialog(type);
    }

    @Override
    public void setBackGround(Bitmap map) {
        mBlurIV.setOriginImg(map);
    }

    @Override
    public void setMusicQualityText() {
        Music nowPlayingMusic = UserManager.getPlayer().getNowPlayingMusic();
        int quality = QualityUtils.getQuality(nowPlayingMusic);
        switch (quality) {
            case 1:
                mMusicQualityButtoon.setText("流畅");
                mAdPresenter.showQualityPop(nowPlayingMusic);
                break;
            case 0:
                mMusicQualityButtoon.setText("自动");
                mAdPresenter.showQualityPop(nowPlayingMusic);
                break;
            case 2:
                mMusicQualityButtoon.setText("高品");
                mAdPresenter.showQualityPop(nowPlayingMusic);
                break;
            case 3:
                mMusicQualityButtoon.setText("超品");
                break;
            case 4:
                mMusicQualityButtoon.setText("无损");
                break;
            default:
                break;
        }
    }

    @Override
    public void setAudioEffectText() {
        // A stored surround setting containing the character '1' takes priority over the effect
        // type, and the method returns before the switch.
        String tempSetting = ConfigStore.getString("audioeffect", "sourroundtype", "");
        if (!TextUtils.isEmpty(tempSetting) && tempSetting.indexOf('1') != -1) {
            mAudioEffectButton.setText("全景");
            return;
        }
        switch (UserManager.getAudioEffect().getEffectType()) {
            case 5:
                // Type 5 shows the name of the current equalizer preset instead of a fixed label;
                // unknown types leave the text unchanged.
                mAudioEffectButton.setText(UserManager.getAudioEffect().getEqName(UserManager.getAudioEffect().getEqualizer()));
                break;
            case 3:
                mAudioEffectButton.setText("人声");
                break;
            case 4:
                mAudioEffectButton.setText("现场");
                break;
            case 2:
                mAudioEffectButton.setText("低音");
                break;
            case 1:
                mAudioEffectButton.setText("3D");
                break;
            case 0:
                mAudioEffectButton.setText("音效");
                break;
            default:
                break;
        }
    }

    @Override
    public void setCommentCount(long count) {
        if (count <= 0) {
            mCommentCountTV.setVisibility(View.GONE);
            mCommentIV.setImageResource(R.drawable.music_comment_selector);
        } else {
            mCommentIV.setEnabled(true);
            mCommentLayout.setEnabled(true);
            mCommentIV.setImageResource(R.drawable.comment_number_selector);
            mCommentCountTV.setVisibility(View.VISIBLE);
            if (count > 999) {
                mCommentCountTV.setText("999+");
            } else {
                mCommentCountTV.setText(String.valueOf(count));
            }
        }
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        View rootView = mRootView;
        if (mRootView != null) {
            rootView.setKeepScreenOn(keepScreenOn);
        }
    }

    @Override
    public void setLikeMusicButton() {
        if (mLikeIV.getVisibility() == View.VISIBLE) {
            mLikeIV.setImageResource(R.drawable.floatview_nolike_selector);
        } else if (mRadioFavIV.getVisibility() == View.VISIBLE) {
            mRadioFavIV.setImageResource(R.drawable.nowplay_radio_fav_select);
        }
    }

    @Override
    public void setUnLikeMusicButton() {
        if (mLikeIV.getVisibility() == View.VISIBLE) {
            mLikeIV.setImageResource(R.drawable.floatview_like_selector);
        } else if (mRadioFavIV.getVisibility() == View.VISIBLE) {
            mRadioFavIV.setImageResource(R.drawable.nowplay_radio_fav);
        }
    }

    @Override
    public void setPlayModeStatus(int mode) {
        switch (mode) {
            case 2:
                mPlayModeIV.setImageResource(R.drawable.modecircle_selector);
                break;
            case 1:
                mPlayModeIV.setImageResource(R.drawable.modeorder_selector);
                break;
            case 3:
                mPlayModeIV.setImageResource(R.drawable.moderandom_selector);
                break;
            case 0:
                mPlayModeIV.setImageResource(R.drawable.modesingle_selector);
                break;
        }
    }

    @Override
    public void setPlayStateBtn() {
        if (UserManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING) {
            mPlayIV.setImageResource(R.drawable.nowplay_pause_selector);
        } else {
            mPlayIV.setImageResource(R.drawable.nowplay_play_selector);
        }
    }

    @Override
    public void setVolumn(int volume) {
        if (mMoreMenu != null && !mMoreMenu.isShowing())
            mMoreMenu.setVolume(volume);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mTopPaneLayout != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addViewPaddingTop(mTopPaneLayout);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        try {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (anim == null) {
            return null;
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        return anim;
    }

    /**
     * *************************************Fragment生命周期方法*****************************************
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to full screen when nothing is stored.
        isFullScreen = ConfigStore.getBoolean("", "KEY_LYRIC_FULLFLAG", true);
        mTimer = new RefreshTimer(this);
        // Creation-time snapshot; initView and the comment and ad requests in onCreateView use it,
        // while later refreshes read the player directly.
        this.mMusic = UserManager.getPlayer().getNowPlayingMusic();
        initPresenter();
    }

    private void initPresenter() {
        // Each presenter is attached to this view before its onCreate runs; onDestroy reverses
        // this by detaching before onDestroy.
        mMainPresenter = new NowPlayMainPresenter();
        mMainPresenter.attachView(this);
        mMainPresenter.onCreate();
        mAdPresenter = new NowPlayAdPresenter();
        mAdPresenter.attachView(this);
        mAdPresenter.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.nowplay_main_fragment, container, false);
        mRootView = v;
        initView(v);
        // While AppInfo2.isPaused is set, the panel is hidden and the seek bar's bottom is set to
        // 5.
        if (AppInfo2.isPaused) {
            mMusicBottomPanelLayout.setVisibility(View.GONE);
            mSeekBar.setBottom(5);
        }
        // Comment count and ads are requested for the song captured in onCreate.
        mMainPresenter.requestCommentCountByMusic(mMusic);
        mAdPresenter.requestAdByMusic(mMusic);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        showDialog(2);
    }

    @Override
    public void Pause() {
        if (mMainPresenter != null) {
            mMainPresenter.onPause();
        }
        mTimer.stop();
        CrashHandler.isActive = false;
        if (mLyricFragment != null) {
            mLyricFragment.lyricViewonPause();
        }
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_OnNowplayingShow(false);
            }
        });
        dismissQualityPop();
        dismissLikePop();
    }

    @Override
    public void Resume() {
        super.Resume();
        if (mMainPresenter != null) {
            mMainPresenter.onResume();
        }
        mTimer.start(500);
        CrashHandler.isActive = true;
        if (UserManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING
                || UserManager.getPlayer().getStatus() == PlayProxy.Status.BUFFERING) {
            setKeepScreenOn(true);
        } else {
            setKeepScreenOn(false);
        }
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_APP, new ObserverCenter.ObserverCallback<AppObserver>() {
            @Override
            public void call() {
                ob.IAppObserver_OnNowplayingShow(true);
            }
        });
        refreshSeekBarProgress();
        if (mLyricFragment != null) {
            mLyricFragment.lyricViewOnResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears keep-screen-on while the root view is still set.
        setKeepScreenOn(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.stop();
        }
        mTimer = null;
        if (mBottomLayoutShowAnimator != null) {
            mBottomLayoutShowAnimator.removeAllUpdateListeners();
            mBottomLayoutShowAnimator = null;
        }
        if (mBottomLayoutHideAnimator != null) {
            mBottomLayoutHideAnimator.removeAllUpdateListeners();
            mBottomLayoutHideAnimator = null;
        }
        if (mScrollTipAnimator != null) {
            mScrollTipAnimator.cancel();
        }
        if (mLyricFragment != null) {
            mLyricFragment.lyricViewOnRelease();
        }
        // 释放presenter的引用
        if (mMainPresenter != null) {
            mMainPresenter.detachView();
            mMainPresenter.onDestroy();
        }
        if (mAdPresenter != null) {
            mAdPresenter.detachView();
            mAdPresenter.onDestroy();
        }
    }

    @Override
    public void onTimer(RefreshTimer t) {
        refreshSeekBarProgress();
        if (isFullScreen && !isPlayPanelHideing && mViewPager.getCurrentItem() == 0 && !isTouchingLyric) {
            if (mIdleCountTimes >= IDLE_LIMIT_TIMES) {
                mIdleCountTimes = 0;
                //这里再判断一下如果是在播放中那就隐藏
                if (UserManager.getPlayer().getStatus() == PlayProxy.Status.PLAYING) {
                    hidePlayBottomPanelAnim();
                    dismissQualityPop();
                    dismissLikePop();
                }
            } else {
                mIdleCountTimes++;
            }
        }
    }

    @Override
    public void showSimilarLikePopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.similar_enterby_like, null);
        final int ACTION_BAR_HEIGHT = MainActivity.getMainActivity().getResources().getDimensionPixelSize(R.dimen.nav_toppanel_height);
        final PopupWindow pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ACTION_BAR_HEIGHT);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                mMainPresenter.jumpToSimilarLikeFragment();
            }
        });
        if (!pop.isShowing()) {
            pop.showAsDropDown(MainActivity.getMainActivity().findViewById(R.id.main_home_search));
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pop.dismiss();
                }
            }, 2000);
        }
    }


    @Override
    public void showSimilarArtistEntranceLayout() {

        Music music = UserManager.getPlayer().getNowPlayingMusic();
        if (music != null && music.artistId > 0) {
            mSimilarArtistEntranceLayout.setVisibility(View.VISIBLE);
        } else {
            mSimilarArtistEntranceLayout.setVisibility(View.GONE);
        }
        mSimilarBatchOptLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSimilarBatchOptLayout() {
        mSimilarArtistEntranceLayout.setVisibility(View.GONE);
        mSimilarBatchOptLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSettingMenuAdjustEnabled(boolean enabled) {
        if (mSettingMenu != null) {
            mSettingMenu.setAdjustEnabled(enabled);
        }
    }

    @Override
    public void setSettingMenuBackGroundEnabled(boolean enabled) {
        mSettingMenu.setOpenOrCloseBackGround(enabled);
        mSettingMenu.setSkinEnabled(enabled);
    }

    /**
     * ********************************收藏红点****************************
     */
    @Override
    public void showLikePop() {
        if (mLikeIV.getVisibility() != View.VISIBLE)
            return;
        ObserverCenter.getInstance().postDelayed(1000, new ObserverCenter.Task2() {
            private LinearLayout likeAllLayout;

            @Override
            public void call() {
                if (mViewPager.getCurrentItem() != LYRIC_PAGE || isPlayPanelHideing) {
                    return;
                }
                try {
                    LayoutInflater mInflater = LayoutInflater.from(getContext());
                    View v = mInflater.inflate(R.layout.pop_like_hint, null);
                    // An existing window is reused and closed first if it is open; a window is
                    // created only on the first call.
                    if (mLikePopWindow != null) {
                        if (mLikePopWindow.isShowing())
                            mLikePopWindow.dismiss();
                    } else {
                        mLikePopWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    final LikeView likeView = (LikeView) v.findViewById(R.id.lv_like_view);
                    likeAllLayout = (LinearLayout) v.findViewById(R.id.ll_like_all);
                    TextView likeText = (TextView) v.findViewById(R.id.tv_like_text);
                    likeText.setText(Html.fromHtml("喜欢就<font color='#e53a42'>点亮</font>我吧~"));
                    likeAllLayout.setOnClickListener(mOnClickListener);
                    likeView.setOnClickListener(mOnClickListener);
                    // Measuring with 0 specs (unspecified) gives the bubble's natural size before
                    // it is placed.
                    v.measure(0, 0);
                    int[] location = new int[2];
                    mLikeIV.getLocationOnScreen(location);
                    likeView.measure(0, 0);
                    int popWith = v.getMeasuredWidth();
                    int popHeight = v.getMeasuredHeight();
                    int likeViewHeight = likeView.getMeasuredHeight();
                    // No bubble is shown while the like icon's screen x is 0. Otherwise the bubble
                    // is centered horizontally on the icon, and its bottom edge sits half a
                    // like-view height below the icon's center.
                    if (location[0] != 0) {
                        mLikePopWindow.showAtLocation(mLikeIV, Gravity.NO_GRAVITY,
                                location[0] + mLikeIV.getWidth() / 2 - popWith / 2,
                                location[1] + mLikeIV.getHeight() / 2 - (popHeight - likeViewHeight / 2));
                        // The real icon stays hidden while the bubble is up; the dismiss listener
                        // shows it again however the bubble closes.
                        mLikeIV.setVisibility(View.INVISIBLE);
                        mLikePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mLikeIV.setVisibility(View.VISIBLE);
                            }
                        });
                        // Static flag on the ad presenter recording that a like bubble has been
                        // shown.
                        NowPlayAdPresenter.hasShowLike = true;
                        // 发送 收藏 展示统计
                        UserManager.getStatistics().sendNewStatistics(IAdMgr.StatisticsType.SHOW,
                                "text_ad_5239");
                        // 3秒气泡未处理，写入保护记录时间
                        ObserverCenter.getInstance().postDelayed(3 * 1000, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                if (mLikePopWindow != null && mLikePopWindow.isShowing()) {
                                    mAdPresenter.saveLikePopTime();
                                }
                            }
                        });
                        // 10秒后未处理，强制消失
                        ObserverCenter.getInstance().postDelayed(10 * 1000, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                dismissLikePop();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ********************************品质弹框****************************
     */
    @Override
    public void showQualityPop(final int quilty, final long rid) {
        // 品质按钮不可见，或者广告位存在，拦截！
        if (mMusicQualityButtoon == null || mMusicQualityButtoon.getVisibility() != View.VISIBLE
                || (mLyricFragment != null && mLyricFragment.getSmallAdViewIsVisible()) || isShowingScroll) {
            return;
        }
        // 延时1.2秒，等待广告显示
        ObserverCenter.getInstance().postDelayed(1200, new ObserverCenter.Task2() {
            @Override
            public void call() {
                // Checked again after the delay: the pager may have moved, or the scroll tip may
                // have appeared, in the meantime.
                if (mViewPager.getCurrentItem() != LYRIC_PAGE || (mScrollTipView != null && mScrollTipView.getVisibility() == View.VISIBLE)) {
                    return;
                }
                try {
                    LayoutInflater mInflater = LayoutInflater.from(getContext());
                    View v = mInflater.inflate(R.layout.pop_quality_change_hint, null);
                    if (mQualityPopWindow != null) {
                        if (mQualityPopWindow.isShowing())
                            mQualityPopWindow.dismiss();
                    } else {
                        mQualityPopWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // The freshly inflated view is set as content, so the tags, listeners and text
                    // below are the ones on screen.
                    mQualityPopWindow.setContentView(v);
                    ImageView closeButton = (ImageView) v.findViewById(R.id.iv_pop_close);
                    TextView textView = (TextView) v.findViewById(R.id.tv_pop_text);
                    closeButton.setTag(R.id.tag_quality_pop, quilty);
                    textView.setTag(R.id.tag_quality_pop, quilty);
                    closeButton.setOnClickListener(mOnClickListener);
                    textView.setOnClickListener(mOnClickListener);
                    // Quality code 1 gets the first message; every other code gets the second.
                    textView.setText(1 == quilty ? getResources().getString(R.string.now_play_qulity_first)
                            : getResources().getString(R.string.now_play_qulity_second));
                    // 测量气泡
                    v.measure(0, 0);
                    // 中心偏移量
                    int offWidth = DensityUtils.dp(50) / 2 - DensityUtils.dp(200) / 2;
                    // 下拉高度偏移量
                    int offHeight = DensityUtils.dp(10);
                    int[] location = new int[2];
                    mMusicQualityButtoon.getLocationOnScreen(location);
                    if (location[0] != 0) {
                        // 同一首歌的气泡已经显示过
                        if (mShowPopRid != 0 && mShowPopRid == rid) {
                            return;
                        }
                        // 气泡显示在 清晰度 下面
                        mQualityPopWindow.showAsDropDown(mMusicQualityButtoon, offWidth, offHeight);
                        mShowPopRid = rid;
                        // 发送 广告位展示统计
                        UserManager.getStatistics().sendNewStatistics(IAdMgr.StatisticsType.SHOW,
                                "text_ad_5240");
                        // 越过3秒气泡未处理，写入保护记录时间
                        ObserverCenter.getInstance().postDelayed(3 * 1000, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                // 仍是同一首歌的气泡
                                if (mQualityPopWindow != null && mQualityPopWindow.isShowing() && rid == mShowPopRid) {
                                    mAdPresenter.saveQualityPopTime(quilty);
                                }
                            }
                        });
                        // 10秒后未处理，强制消失
                        ObserverCenter.getInstance().postDelayed(10 * 1000, new ObserverCenter.Task2() {
                            @Override
                            public void call() {
                                // The 10-second auto-dismiss skips when a newer song's bubble has
                                // replaced this one.
                                if (rid == mShowPopRid) {
                                    dismissQualityPop();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showScrollTipViewStub() {
        ViewStub viewStub = (ViewStub) mRootView.findViewById(R.id.nowplay_scroll_tip);
        if (viewStub != null) {
            // ViewStub.inflate replaces the stub in the hierarchy, so later calls find no stub and
            // keep using the view already stored.
            mScrollTipView = viewStub.inflate();
        }
        if (mScrollTipView == null) {
            return;
        }
        if (mScrollTipAnimator != null) {
            mScrollTipAnimator.cancel();
        }
        mScrollTipHand = (ImageView) mScrollTipView.findViewById(R.id.hand);
        // Slides the hand 150 px to the left over 1200 ms and restarts endlessly until
        // clearScrollTip cancels it.
        mScrollTipAnimator = ObjectAnimator.ofFloat(mScrollTipHand, "translationX", 0.0F, -150.0F);
        mScrollTipAnimator.setDuration(1200);
        mScrollTipAnimator.setRepeatMode(ValueAnimator.RESTART);
        mScrollTipAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScrollTipAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollTipAnimator.start();
        mScrollTipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearScrollTip();
                return true;
            }
        });
        // While this flag is set, showQualityPop refuses to show a bubble over the tip.
        isShowingScroll = true;
    }

}
