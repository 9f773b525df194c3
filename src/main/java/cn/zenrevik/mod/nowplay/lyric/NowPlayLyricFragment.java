/*
 * Shows the now-playing lyric view with a small ad entrance and toggles the lyric view between
 * full and half screen. The mode is read from ConfigStore in onCreate, so onCreate must run before
 * onCreateView builds the widgets with it. A tap on the root or a click reported by the lyric view
 * goes to switchLyricState. That method first offers the event to the page listener; if the
 * listener does not consume it, the method flips the mode, stores it and notifies now-playing
 * observers. The host drives the lyric view's pause, resume, release, enabling and bottom-margin
 * animation through null-guarded methods.
 */
package cn.zenrevik.mod.nowplay.lyric;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdView;
import cn.zenrevik.mod.nowplay.listener.OnNowPlayPageUIChangeListener;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.nowplay.DrawLyricView;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.message.observers.INowPlayObserver;

public class NowPlayLyricFragment extends BaseFragment {

    private DrawLyricView mLyricView;
    private LyricSearchAdView mSmallAdView;
    private TextView mBufferTV;

    // 当前歌词状态：true为全屏，false为半屏
    private boolean isFull;

    // 当前歌词状态对应的值：(1)1:全屏，(2)2：半屏
    private int mCurrentLyricState;
    /**
     * Page listener set by the host; it may be null, and every use checks for that.
     */
    private OnNowPlayPageUIChangeListener mListener;
    /**
     * Extra bottom margin in pixels, converted once from 30dp in onCreate and scaled by the panel
     * animation methods.
     */
    private int mLyricExtraBottomMargin;

    public static NowPlayLyricFragment newInstance() {
        return new NowPlayLyricFragment();
    }

    private void switchLyricState() {
        // A listener returning true takes over the click entirely, so nothing is toggled, stored
        // or broadcast.
        boolean eventHandled = null != mListener && mListener.onLyricViewClickEvent(mCurrentLyricState);
        if (eventHandled) {
            return;
        }
        switch (mCurrentLyricState) {
            // 全屏->半屏
            case 1:
                mCurrentLyricState = 2;
                setLysicState(false);
                // onCreate reads this boolean flag back, so it must track mCurrentLyricState for
                // the next fragment to open in the same mode.
                ConfigStore.setBoolValue("nowplay", "key_lyric_fullFlag", false, false);
                break;
            // 半屏->全屏
            case 2:
                mCurrentLyricState = 1;
                setLysicState(true);
                ConfigStore.setBoolValue("nowplay", "key_lyric_fullFlag", true, false);
                break;

            // Any other value leaves the mode unchanged, but the int is still stored and observers
            // are still notified below.
            default:
                break;
        }

        ConfigStore.setIntValue("nowplay", "lyric_fullscreen", mCurrentLyricState, false);
        // Observers receive the new numeric state, 1 for full and 2 for half, after it has been
        // stored.
        ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_NOWPLAY, new ObserverCenter.ObserverCallback<INowPlayObserver>() {
            @Override
            public void call() {
                ob.INowPlayObserver_isFullScreenLyric(mCurrentLyricState);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFull = ConfigStore.getBoolValue("nowplay", "key_lyric_fullFlag", false);
        // A missing flag defaults to false, so a first run opens in half screen with state 2.
        mCurrentLyricState = isFull ? 1 : 2;

        mLyricExtraBottomMargin = DensityUtils.dipToPx(30.0F);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.nowplay_lyric_fragment, container, false);
        initWidget(root);
        return root;
    }

    private void initWidget(View root) {
        mLyricView = root.findViewById(R.id.Nowplay_fullLyricView);
        mSmallAdView = root.findViewById(R.id.Nowplay_ad_entrance);

        mSmallAdView.setOnClickAdListener(mSmallAdClickListener);

        // isFull still holds the value read in onCreate; switchLyricState updates the view and
        // mCurrentLyricState but not this field.
        mLyricView.setFullLyric(isFull);
        mLyricView.resume();
        mLyricView.setCustomClickListener(new LyricOnTouchListener());
        // A tap on empty root area toggles the mode just as a lyric-view click does.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLyricState();
            }
        });
    }

    /**
     * 处理歌词页广告View 逻辑：设置按钮、头像和两行文字
     */
    public void dealSmallAdViewLogic(Context context, LyricSearchAdInfo adInfo) {
        // Does nothing before the view is built or when there is no ad data.
        if (null == mSmallAdView || adInfo == null) {
            return;
        }
        mSmallAdView.setDelBtn("乐库->歌词页");
        mSmallAdView.setMoreBtn("乐库->歌词页", "");
        mSmallAdView.setIvLine1(getActivity(), "", "乐库->歌词页");
        // The icon and first line are set only when non-empty, so an empty value keeps what the
        // view already shows; the second line and its type are always set.
        if (!TextUtils.isEmpty(adInfo.getBaseConf().getIconUrl())) {
            mSmallAdView.setHeadImage(getActivity(), adInfo.getBaseConf().getIconUrl());
        }
        if (!TextUtils.isEmpty(adInfo.getBaseConf().getLine1())) {
            mSmallAdView.setNameLine1(adInfo.getBaseConf().getLine1());
        }
        mSmallAdView.setTypeLine2(getActivity(), adInfo.getBaseConf().getLine2Type(), adInfo.getAdType());
        mSmallAdView.setNameLine2(adInfo.getBaseConf().getLine2());

    }

    /**
     * This method and the lifecycle wrappers below do nothing until onCreateView has assigned
     * mLyricView.
     */
    public void lyricViewonPause() {
        if (mLyricView != null) {
            mLyricView.pause();
        }
    }

    public void lyricViewOnResume() {
        if (mLyricView != null) {
            mLyricView.resume();
        }
    }

    public void lyricViewOnRelease() {
        if (mLyricView != null) {
            mLyricView.release();
        }
    }

    public void lyricViewEnable(boolean b) {
        if (mLyricView != null) {
            mLyricView.setEnabled(b);
        }
    }

    public void setLysicState(boolean isFullState) {
        if (mLyricView != null) {
            mLyricView.setFullLyric(isFullState);
        }
    }

    public LyricSearchAdView getSmallAdView() {
        return mSmallAdView;
    }

    public boolean getSmallAdViewIsVisible() {
        return null != mSmallAdView && mSmallAdView.getVisibility() == View.VISIBLE;
    }

    public void setSmallAdViewGone() {
        if (null != mSmallAdView) {
            mSmallAdView.setVisibility(View.GONE);
        }
    }

    public void setSmallAdViewVisiable() {
        if (null != mSmallAdView) {
            mSmallAdView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnNowPlayPageUIChangeListener(OnNowPlayPageUIChangeListener onNowPlayPageUIChangeListener) {
        mListener = onNowPlayPageUIChangeListener;
    }

    public void setSmallAdViewClickable(boolean clickable) {
        if (null != mSmallAdView) {
            // Only the direct children change clickability; the ad view itself and deeper
            // descendants keep their setting.
            int childCount = mSmallAdView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View childAt = mSmallAdView.getChildAt(i);
                if (childAt != null) {
                    childAt.setClickable(clickable);
                }
            }
        }
    }

    /**
     * Click and delete events are forwarded to the page listener. Delete first hides the ad view,
     * and it does nothing at all if the view was never built.
     */
    private LyricSearchAdView.onClickAdListener mSmallAdClickListener = new LyricSearchAdView.onClickAdListener() {// 广告点击接口
        @Override
        public void onClick() {
            if (null != mListener) {
                mListener.doSmallAdClick();
            }
        }

        @Override
        public void onClickMore() {

        }

        @Override
        public void onClickDel() {
            if (null != mSmallAdView) {
                mSmallAdView.setVisibility(View.GONE);
                if (null != mListener) {
                    mListener.doSmallAdDelBtn();
                }
            }
        }

    };

    public void hidePlayBottomPanelAnim(float animRatio) {
        if (mLyricView != null) {
            // This cast requires the lyric view's parent to be a RelativeLayout; otherwise it
            // throws ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLyricView.getLayoutParams();
            // The margin grows with the ratio: if the extra margin is 90px, ratio 0.4 gives 36px
            // and ratio 1 gives the full 90px.
            params.bottomMargin = (int) (mLyricExtraBottomMargin * animRatio);
        }
    }

    public void showPlayBottomPanelAnim(float animRatio) {
        if (mLyricView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLyricView.getLayoutParams();
            // This is the inverse of the hide case: with 90px, ratio 0.4 gives 54px and ratio 1
            // removes the margin.
            params.bottomMargin = (int) (mLyricExtraBottomMargin * (1 - animRatio));
        }
    }

    private class LyricOnTouchListener implements DrawLyricView.OnCustomClickListener {

        @Override
        public void onTouching(boolean touching) {
            // Passes the lyric view's touching state to the page listener, if one is set.
            if (null != mListener) {
                mListener.onLyricViewTouching(touching);
            }
        }

        @Override
        public void onClickEvent(MotionEvent ev) {
            switchLyricState();
        }
    }

    /**
     * This hook and the next two each answer false to BaseFragment.
     */
    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

}
