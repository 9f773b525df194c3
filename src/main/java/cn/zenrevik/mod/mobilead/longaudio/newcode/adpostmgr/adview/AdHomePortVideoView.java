/*
 * Shows one native video ad as a modal portrait dialog over the main activity. The constructor
 * inflates the layout, finds its views, shows one close button picked at random and sizes the
 * media view to 9:16. attacheAdView then fills the icon and text from contentData, binds the ad
 * data to the views through AdViewBindHelper and opens the dialog. Close clicks, ad clicks and
 * video completion all ask the long-ad manager to close the ad for mPostId, while detachAdView
 * tears down through closeMe. mDialog and mBindAdHelper are set by attacheAdView and cleared by
 * closeMe, so a repeated closeMe skips dismissing and unbinding.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.VideoOpts;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.interceptors.HomeInterceptor;
import cn.zenrevik.mod.weex.moudle.KwWxToolModule;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.tg.nativ.MediaView;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdHomePortVideoView implements IAdMgrView, View.OnClickListener {
    private final AdPostId mPostId;
    private final AdWrapper<NativeUnifiedADData> mAdWrapper;
    /**
     * Icon options from createAdIconConfig, built once in the constructor and reused by
     * setContentUI.
     */
    private final ImageOptions2 mImageConfig;
    private AdViewBindHelper mBindAdHelper;
    //弹窗
    @Nullable
    private KwDialog mDialog;
    @NonNull
    private final View mDialogContentView;
    //广告 可点击区域
    private final View mClickV;
    //广告 容器
    private final NativeAdContainer mAdContainer;
    //广告 视频
    protected final MediaView mMediaView;
    //广告 icon
    private final SimpleDraweeView mSdvIcon;
    //广告 描述
    protected final TextView mTvDesc;
    //广告 标题
    private final TextView mTvTitle;
    //广告 详情按钮
    private final View mVDetail;
    private final TextView mTvDetail;
    /**
     * Six candidate close buttons, three at the top and three at the bottom; randomCloseV leaves
     * exactly one visible, and onClick checks clicks against all six.
     */
    private final View[] mCloseV;

    /**
     * The layout is inflated with a null root, so the content view has no parent until the dialog
     * takes it in attacheAdView.
     */
    public AdHomePortVideoView(AdPostId postId, @NonNull AdWrapper<NativeUnifiedADData> ad) {
        this.mPostId = postId;
        this.mAdWrapper = ad;
        mImageConfig = createAdIconConfig();

        mDialogContentView = LayoutInflater.from(MainActivity.getInstance()).inflate(getLayoutResId(), null);
        mClickV = mDialogContentView.findViewById(R.id.ll_root);
        mAdContainer = mDialogContentView.findViewById(R.id.long_audio_ad_container);
        mMediaView = mDialogContentView.findViewById(R.id.long_audio_ad_media_view);
        mSdvIcon = mDialogContentView.findViewById(R.id.long_audio_ad_icon);
        mTvDesc = mDialogContentView.findViewById(R.id.tv_desc);
        mTvTitle = mDialogContentView.findViewById(R.id.long_audio_ad_title);
        mVDetail = mDialogContentView.findViewById(R.id.long_audio_ad_detail_btn);
        mTvDetail = mDialogContentView.findViewById(R.id.long_audio_ad_detail_btn_text);
        mCloseV = new View[6];
        mCloseV[0] = mDialogContentView.findViewById(R.id.v_close_top1);
        mCloseV[1] = mDialogContentView.findViewById(R.id.v_close_top2);
        mCloseV[2] = mDialogContentView.findViewById(R.id.v_close_top3);
        mCloseV[3] = mDialogContentView.findViewById(R.id.v_close_bom1);
        mCloseV[4] = mDialogContentView.findViewById(R.id.v_close_bom2);
        mCloseV[5] = mDialogContentView.findViewById(R.id.v_close_bom3);
        // Every close view shares this listener, and onClick tells them apart by identity.
        for (View temp : mCloseV) {
            temp.setOnClickListener(this);
        }
        randomCloseV();
        // Sizing runs before any dialog exists and depends only on the screen size and
        // getMarginSize.
        adjustMediaViewSize();
        RoundRectLayout roundRectLayout = mDialogContentView.findViewById(R.id.long_audio_ad_round_layout);
        roundRectLayout.setCornerRadius(DensityUtils.dip2px(12.0f));
    }

    /**
     * Tears down in order: dismiss the dialog, release the ad binding, then log the skip. Both
     * fields are nulled, so a second call skips the first two steps but logs again.
     */
    private void closeMe() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (null != mBindAdHelper) {
            mBindAdHelper.unBind();
            mBindAdHelper = null;
        }
        AdLogger.logSkip(AdLogger.createLogModel(mPostId, mAdWrapper));

        if(!HomeInterceptor.getInstance().haveAdConfig()) {
            //没有首页广告配置时, 允许显示公众号弹窗
            KwWxToolModule.sCanShowWxDialog = true;
        }
    }

    /**
     * Puts the container, media view, click area and inflated root into ViewOpts and pins the ad
     * logo 9 dp from the top-right corner. It then binds with muted autoplay and calls
     * bindMediaView on the returned helper; mAdCallback receives click, exposure and completion
     * events.
     */
    private void renderAd() {
        ViewOpts opts = new ViewOpts();
        opts.nativeAdContainer = mAdContainer;
        opts.mediaView = mMediaView;
        opts.clickViews = getAdClickViews();
        opts.customView = mDialogContentView;
        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        adLogoParams.gravity = Gravity.TOP | Gravity.RIGHT;
        adLogoParams.topMargin = DensityUtils.dip2px(9.0f);
        adLogoParams.rightMargin = DensityUtils.dip2px(9.0f);
        // This keeps the WRAP_CONTENT width set in the constructor, so the logo params size the
        // logo to its content.
        adLogoParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        opts.adLogoParams = adLogoParams;

        VideoOpts videoOpts = new VideoOpts();
        videoOpts.autoPlayMuted = true;
        // The helper is kept so that closeMe can unbind it.
        mBindAdHelper = AdViewBindHelper.bindVideoAd(MainActivity.getInstance(), mAdWrapper.nativeAdData,
                opts, videoOpts, mAdCallback);
        mBindAdHelper.bindMediaView();
    }

    //竖屏视频 9:16 的尺寸, 动态调整
    protected void adjustMediaViewSize() {
        // Width fills the screen less the margin on both sides, and height follows 1280/720.
        // Example at 3 px per dp on 1080x1920: margin 150, width 780, height 780*1280/720 = 1386,
        // which is below the cap 1920 - 450 = 1470, so it stays.
        int marginSize = DensityUtils.dip2px(getMarginSize());
        final int w = DisplayUtils.screenWidth;
        int maxWith = w - marginSize * 2;
        int maxHeight = (int) (maxWith * 1280 * 1.0f / 720.0f);

        final int maxDialogHeight = DisplayUtils.screenHeight;
        final int maxHeightMin = maxDialogHeight - DensityUtils.dip2px(150.0f);
        // If the height reaches the screen height minus 150 dp, height is capped there and width
        // is recomputed at 720/1280. For example, a cap of 1150 gives width 1150*720/1280 = 646
        // after truncation.
        if (maxHeight >= maxHeightMin) {
            maxHeight = maxHeightMin;
            maxWith = (int) (maxHeight * 720 * 1.0f / 1280.0f);
        }

        ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
        layoutParams.width = maxWith;
        layoutParams.height = maxHeight;
        mMediaView.setLayoutParams(layoutParams);
    }

    /**
     * Ignores parent and indexOrType, because the view is always shown in its own dialog. Content
     * and binding are set before show, so the dialog opens already filled.
     */
    @Override
    public void attacheAdView(@Nullable ViewGroup parent, int indexOrType) {
        setContentUI();
        renderAd();
        mDialog = new KwDialog(MainActivity.getInstance(), R.style.AlertDialog);
        // Neither back nor an outside touch cancels the dialog, so the dismiss in closeMe is what
        // ends it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setSuperContentView(mDialogContentView);
        // Uses the same getMarginSize as adjustMediaViewSize, so the uncapped media width equals
        // the space left inside the dialog.
        mDialog.setMarginHorzontal(DensityUtils.dip2px(getMarginSize()));
        mDialog.show();

        AdLogger.logShow(AdLogger.createLogModel(mPostId, mAdWrapper));
        // Reports the show to HomeInterceptor along with the request that produced this ad.
        HomeInterceptor.getInstance().showed(mAdWrapper.request);
    }

    protected ImageOptions2 createAdIconConfig() {
        return new ImageOptions2.ImageOptionsBuilder()
                .setPlaceholderImage(R.drawable.ixrovik_default_square_img)
                .setFailureImage(R.drawable.ixrovik_default_square_img)
                .setRoundingRadius(DensityUtils.dip2px(6.0f))
                .build();
    }

    @Override
    public void detachAdView() {
        closeMe();
    }

    /**
     * Only the root area is registered as the ad click target; subclasses can override to add
     * views.
     */
    protected List<View> getAdClickViews() {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mClickV);
        return clickViews;
    }

    /**
     * Both an ad click and the end of the video close the ad through the manager, while exposure
     * is only logged.
     */
    private final AdViewBindHelper.VideoCallback mAdCallback = new AdViewBindHelper.SimpleVideoCallback() {
        @Override
        public void onADClicked() {
            AdLogger.logAdClick(AdLogger.createLogModel(mPostId, mAdWrapper));
            UserManager.getLongAdMgr().closeNowAd(mPostId);
        }

        @Override
        public void onADExposed() {
            AdLogger.logExposed(AdLogger.createLogModel(mPostId, mAdWrapper));
        }

        @Override
        public void onVideoCompleted() {
            UserManager.getLongAdMgr().closeNowAd(mPostId);
        }
    };

    @Override
    public void onClick(View v) {
        // Matching is by identity, so a click from any other view does nothing.
        for (View temp : mCloseV) {
            if (temp == v) {
                UserManager.getLongAdMgr().closeNowAd(mPostId);
                break;
            }
        }
    }

    //随机显示一个关闭按钮
    protected void randomCloseV() {
        // nextInt(6) yields 0 to 5, one value per entry in mCloseV.
        Random random = new Random();
        int index = random.nextInt(6);
        for (int i = 0; i < mCloseV.length; i++) {
            if (i == index) {
                mCloseV[i].setVisibility(View.VISIBLE);
            } else {
                mCloseV[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the icon and title from contentData. An empty button text falls back to a fixed label,
     * and an empty description hides its view instead of leaving a blank line.
     */
    protected void setContentUI() {
        LongAudioAdData data = mAdWrapper.contentData;
        ImageLoader.getInstance().load(mSdvIcon, data.getIconUrl(), mImageConfig);
        mTvTitle.setText(data.getTitle());

        String detailText = data.getButtonText();
        if (TextUtils.isEmpty(detailText)) {
            detailText = "了解详情";
        }
        mTvDetail.setText(detailText);

        String desc = data.getDesc();
        if (TextUtils.isEmpty(desc)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(desc);
        }
    }

    @Override
    public int getUIType() {
        return 0;
    }

    /**
     * Playback and lifecycle hooks do nothing here, because the video is started by the binding
     * with muted autoplay. The position, duration and status getters below return 0 or null.
     */
    @Override
    public void startPlay() {

    }

    @Override
    public void onStart() {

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
    public void stopPlay() {

    }

    @Override
    public void pausePlay() {

    }

    @Override
    public void resumePlay() {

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
        return null;
    }

    /**
     * Subclasses may swap the layout, but it must contain every id looked up in the constructor.
     */
    protected int getLayoutResId() {
        return R.layout.layout_ams_long_home_video_port;
    }

    /**
     * Margin in dp, used for both the media sizing and the dialog's horizontal margin.
     */
    protected int getMarginSize() {
        return 50;
    }
}
