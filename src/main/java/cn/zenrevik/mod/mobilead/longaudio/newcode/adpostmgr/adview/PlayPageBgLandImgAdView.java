/*
 * Shows a native image ad on the play page: a landscape picture, an icon, a title, a detail button
 * and a skip button with a countdown. `attacheAdView` stores the UI type, sizes and styles the
 * views, fills them from the ad's content data, binds the ad and starts a countdown, adds the view
 * to the container and sends a show event through `ObserverCenter`. After about five seconds the
 * countdown clicks the skip button itself, which asks the ad manager to skip this post's ad.
 * `detachAdView` stops the countdown, sends the hide event, removes the view and unbinds it. Being
 * a static image, the playback methods do nothing and the status is always `PLAYING`.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.SpannableUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.AdEvent2;

import java.util.ArrayList;
import java.util.List;

public class PlayPageBgLandImgAdView implements IAdMgrView, View.OnClickListener {

    @NonNull
    protected final AdWrapper<NativeUnifiedADData> mAdWrapper;
    protected View view;
    public NativeAdContainer mAdContainer; // 需要绑定
    public SimpleDraweeView mMediaView; // 需要绑定
    private SimpleDraweeView mSdvIcon;
    private TextView mTvTitle;
    private TextView mTvSkip;
    private TextView mTvDetail;
    private View mBtnSkip;
    private AdViewBindHelper mAdBindHelper;
    private ImageOptions2 mAdImgConfig;
    private ImageOptions2 mAdIconConfig;
    private View mBottomContainer;
    private SkipTask mSkipTask;
    private RoundRectLayout roundRectLayout;

    private final AdPostId mPostId;

    /**
     * The UI type from the last `attacheAdView`; it is 0 before the first attach.
     */
    private int mType;

    public PlayPageBgLandImgAdView(AdPostId postId, AdWrapper<NativeUnifiedADData> data) {
        mPostId = postId;
        mAdWrapper = data;

        initView();
    }

    /**
     * Only type 3 changes the size: height 155 dp and width scaled by 1.7857143, e.g. 465 px high
     * gives round(830.36) = 830 px wide. Other types reapply the existing params unchanged.
     */
    private void adjustSize() {
        ViewGroup.LayoutParams lp = mMediaView.getLayoutParams();
        if (mType == 3) {
            int height = DensityUtils.dp2px(155.0F);
            lp.height = height;
            lp.width = Math.round(height * 1.7857143F);
        }
        mMediaView.setLayoutParams(lp);
    }

    /**
     * Applied the same way for every UI type.
     */
    private void adjustUIType() {
        roundRectLayout.setCornerRadius(DensityUtils.dp2px(15.0F));
        mBtnSkip.setVisibility(View.VISIBLE);
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    private void bindAdView() {

        ViewOpts viewOpts = new ViewOpts();
        viewOpts.nativeAdContainer = mAdContainer;
        viewOpts.mediaView = mMediaView;
        // The container, bottom bar and rounded frame are all clickable; the skip button is left
        // out so it keeps its own listener.
        viewOpts.clickViews = getAdClickViews();
        viewOpts.customView = view;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // The ad logo sits bottom-right, lifted 45 dp from the bottom edge.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.bottomMargin = DensityUtils.dp2px(45.0F);
        viewOpts.adLogoParams = layoutParams;
        mAdBindHelper = AdViewBindHelper.bindAd(MainActivity.getInstance(), mAdWrapper.nativeAdData, viewOpts, new AdViewBindHelper.SimpleCallback() {
            @Override
            public void onADClicked() {
                AdLogger.logAdClick(getLogModel());
            }

            @Override
            public void onADExposed() {
                AdLogger.logExposed(getLogModel());
            }

        });
    }

    private List<View> getAdClickViews() {
        List<View> view = new ArrayList<>();
        view.add(mAdContainer);
        view.add(mBottomContainer);
        view.add(roundRectLayout);
        return view;
    }

    private AdLogger.LogModel getLogModel() {
        // Chapter and book ids are added only when both a current book and a current chapter
        // exist; otherwise the base model is returned as is.
        AdLogger.LogModel logModel = AdLogger.createLogModel(mPostId, mAdWrapper);
        BookBean bookBean = UserManager.getPlayManager().getCurBook();
        ChapterBean chapterBean = UserManager.getPlayManager().getCurChapter();
        if (bookBean != null && chapterBean != null) {
            logModel.musicId = chapterBean.chapterId;
            logModel.albumId = chapterBean.bookId;
        }
        return logModel;
    }

    private void initView() {
        Context context = MainActivity.getInstance();
        view = LayoutInflater.from(context).inflate(R.layout.layout_long_audio_ad_bg_img_land, null);
        // The icon uses a placeholder image for loading and error, with 6 dp rounded corners; the
        // main image uses default options.
        mAdIconConfig = new ImageOptions2.ImageOptionsBuilder()
                .setLoadingResId(R.drawable.ixrovik_default_square_img)
                .setErrorResId(R.drawable.ixrovik_default_square_img)
                .setRadius(DensityUtils.dp2px(6.0F))
                .build();
        mAdImgConfig = new ImageOptions2.ImageOptionsBuilder().build();
        mAdContainer = view.findViewById(R.id.long_audio_ad_container);
        mMediaView = view.findViewById(R.id.long_audio_ad_media_view);
        mSdvIcon = view.findViewById(R.id.long_audio_ad_icon);
        mTvTitle = view.findViewById(R.id.long_audio_ad_title);
        mTvSkip = view.findViewById(R.id.long_audio_ad_skip_text);
        mBtnSkip = view.findViewById(R.id.long_audio_ad_skip_btn);
        mTvDetail = view.findViewById(R.id.long_audio_ad_detail_btn_text);
        mBottomContainer = view.findViewById(R.id.long_audio_ad_bottom_container);
        roundRectLayout = view.findViewById(R.id.long_audio_ad_round_layout);

        // `SkipTask` triggers this same listener when its countdown reaches zero.
        mBtnSkip.setOnClickListener(this);
    }

    private void setLocalUI() {
        LongAudioAdData contentData = mAdWrapper.contentData;
        // Without content data the views keep their previous contents, but the skip button state
        // is then also left as it was.
        if (contentData == null) return;

        // icon
        ImageLoader.getInstance().displayImage(mSdvIcon, contentData.getIconUrl(), mAdIconConfig);
        // ad img
        ImageLoader.getInstance().displayImage(mMediaView, contentData.getImgUrl(), mAdImgConfig);
        // title
        mTvTitle.setText(contentData.getTitle());

        // Disabled until the countdown finishes, so a tap cannot skip early.
        mBtnSkip.setEnabled(false);
        mBtnSkip.setVisibility(View.VISIBLE);
        mTvSkip.setVisibility(View.VISIBLE);

        String buttonText = contentData.getButtonText();
        // Falls back to a fixed label when the ad gives no button text.
        if (TextUtils.isEmpty(buttonText)) buttonText = "了解详情";
        mTvDetail.setText(buttonText);
    }

    @Override
    public void onClick(View v) {
        if (mBtnSkip == v) {
            // Reached by a user tap once the button is enabled, or by the countdown's
            // `performClick`.
            UserManager.getAdManager().skipNowAd(mPostId);
        }
    }

    @Override
    public int getUIType() {
        return mType;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void startPlay() {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void stopPlay() {

    }

    @Override
    public int getCurrentPos() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public PlayProxy.Status getStatus() {
        // A static image has no playback, so it always reports `PLAYING`.
        return PlayProxy.Status.PLAYING;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void attacheAdView(@Nullable ViewGroup adViewContainer, int uiType) {
        // Stored before `adjustSize` so the size reflects this attach's type.
        mType = uiType;

        // 先从父容器移除
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        adjustSize();

        adjustUIType();

        setLocalUI();

        // Binding and the countdown happen only when no binding exists, i.e. on the first attach
        // or after a detach. A repeated attach without a detach keeps the running countdown.
        if (mAdBindHelper == null) {
            bindAdView();

            if (mSkipTask != null) {
                // Any earlier task is marked cancelled so two countdowns never click the button.
                mSkipTask.cancel();

            }

            mSkipTask = new SkipTask();
            mSkipTask.start();
        }

        if (adViewContainer != null) {
            adViewContainer.addView(view);
        }

        // Registers a callback under `OBSERVER_PLAY_PAGE_BG_AD` whose `call()` invokes
        // `onPlayPageBgAdShow` on `ob`, once for every attach.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PLAY_PAGE_BG_AD, new ObserverCenter.ObserverCallback<AdEvent2>() {
            @Override
            public void call() {
                ob.onPlayPageBgAdShow();
            }
        });
    }

    @Override
    public void detachAdView() {
        if (mSkipTask != null) {
            // Cancelling first stops a pending run from clicking skip after the view is gone.
            mSkipTask.cancel();
            mSkipTask = null;
        }

        // Mirrors the show callback from attach, invoking `onPlayPageBgAdHide`.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PLAY_PAGE_BG_AD, new ObserverCenter.ObserverCallback<AdEvent2>() {
            @Override
            public void call() {
                ob.onPlayPageBgAdHide();
            }
        });

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        if (mAdBindHelper != null) {
            mAdBindHelper.unBind();
            mAdBindHelper = null;
        }
    }

    /**
     * Counts down in one-second steps on the view's message queue. Runs show 5s, 4s, 3s, 2s and
     * 1s; the sixth run, about five seconds after `start`, finds zero seconds and skips.
     */
    public class SkipTask implements Runnable {
        private int time2Skip = 5000;
        private boolean cancel;

        private void refreshSkipBtn() {
            if (mBtnSkip == null || mTvSkip == null) return;
            // Integer division: 5000 ms shows "5s", and 0 ms triggers the skip.
            int seconds = time2Skip / 1000;
            if (seconds <= 0) {
                mBtnSkip.setEnabled(true);
                // Cancelled before the click, so the runnable posted by the current run stops on
                // its next pass.
                cancel();

                mBtnSkip.performClick();

            } else {
                String s = seconds + "s";
                // Only the number part of the text is colored.
                CharSequence charSequence = SpannableUtils.colorKeyword(s + "后跳过", s, Color.parseColor("#ff5400"));
                mTvSkip.setText(charSequence);
            }
        }

        public void cancel() {
            // Only sets the flag; a run already posted still fires once and then returns without
            // doing anything.
            cancel = true;
        }

        @Override
        public void run() {
            if (cancel) return;

            if (view == null){
                return;
            }

            refreshSkipBtn();
            time2Skip -= 1000;
            // The next run is posted even after `refreshSkipBtn` cancels, and that run ends at the
            // cancel check.
            view.postDelayed(this, 1000);
        }

        public void start() {
            // The first run happens right away on the calling thread, so "5s" shows at once.
            mBtnSkip.setEnabled(false);
            run();
        }
    }
}
