/*
 * Shows one native image ad as a banner placed into a caller-supplied ViewGroup instead of a
 * dialog. The constructor picks up an optional CommListenerTag from the request, inflates the
 * layout and scales the image view to the picture's aspect ratio. attacheAdView loads the image
 * and description, binds the ad, moves the view into the parent and reports the computed size to
 * the tag. The close button marks the ad as disliked and asks the long-ad manager to close it, and
 * detachAdView removes the view and releases the binding.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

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
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.mobilead.longaudio.AdLogger;
import cn.zenrevik.mod.mobilead.longaudio.LongAudioAdData;
import cn.zenrevik.mod.mobilead.longaudio.ViewOpts;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdViewBindHelper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.IAdMgrView;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.widget.RoundRectLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.comm.util.AdError;
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 weex 横幅图片广告视图
 */
public class AdHomeWeexBannerImgView implements IAdMgrView, View.OnClickListener {
    private final AdPostId mPostId;
    protected final AdWrapper<NativeUnifiedADData> mAdWrapper;
    private final ImageOptions2 mAdImgConfig;
    private AdViewBindHelper mBindAdHelper;
    @NonNull
    private final View mDialogContentView;
    //广告 可点击区域
    private final View mClickView;
    //广告 容器
    private final NativeAdContainer mAdContainer;
    //广告大图
    protected final SimpleDraweeView mMediaView;
    //广告 描述
    protected final TextView mTvDesc;
    //广告 详情按钮
    private final View mVDetail;
    //不喜欢按钮
    private final View mCloseV;
    /**
     * Set only when the request's tag is a CommListenerTag, otherwise null; every use checks for
     * null.
     */
    private final ILongAdMgr.Request.CommListenerTag listenerTag;
    /**
     * Width and height in pixels from adjustMediaViewSize, passed to onAdShow; they stay 0 when
     * the picture width is 0.
     */
    private final int[] size = new int[2];

    public AdHomeWeexBannerImgView(AdPostId postId, AdWrapper<NativeUnifiedADData> ad) {
        this.mPostId = postId;
        this.mAdWrapper = ad;
        ILongAdMgr.Request request = ad.request;
        if (request != null && request.tag instanceof ILongAdMgr.Request.CommListenerTag) {
            listenerTag = (ILongAdMgr.Request.CommListenerTag) request.tag;
        } else listenerTag = null;
        // Built with no options set, unlike the rounded icon options in the portrait video view.
        mAdImgConfig = new ImageOptions2.ImageOptionsBuilder()
                .build();

        mDialogContentView = LayoutInflater.from(MainActivity.getInstance()).inflate(getLayoutResId(), null);
        mClickView = mDialogContentView.findViewById(R.id.ll_rootView);
        mAdContainer = mDialogContentView.findViewById(R.id.long_audio_ad_container);
        mMediaView = mDialogContentView.findViewById(R.id.ad_img);
        mTvDesc = mDialogContentView.findViewById(R.id.tv_desc);
        mVDetail = mDialogContentView.findViewById(R.id.long_audio_ad_detail_btn);
        mCloseV = mDialogContentView.findViewById(R.id.v_close);
        mCloseV.setOnClickListener(this);

        // Reads the picture size from nativeAdData, so the ad data must already be present at
        // construction.
        adjustMediaViewSize();
        RoundRectLayout roundRectLayout = mDialogContentView.findViewById(R.id.long_audio_ad_round_layout);
        roundRectLayout.setCornerRadius(DensityUtils.dip2px(12.0f));
    }

    /**
     * Uses the same view options as the portrait video view, with the logo 9 dp from the
     * top-right, but binds through bindAd with no video options. The helper is kept for unbinding
     * in detachAdView.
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
        opts.adLogoParams = adLogoParams;
        mBindAdHelper = AdViewBindHelper.bindAd(MainActivity.getInstance(), mAdWrapper.nativeAdData,
                opts, mAdCallback);
    }

    //按图片宽高比例, 动态调整尺寸
    protected void adjustMediaViewSize() {
        int imgWidth = mAdWrapper.nativeAdData.getPictureWidth();
        // The width is the divisor below, so at zero the layout keeps its inflated size and size
        // stays {0, 0}.
        if (imgWidth == 0) return;
        int imgHeight = mAdWrapper.nativeAdData.getPictureHeight();
        int marginSize = DensityUtils.dip2px(getMarginSize());
        final int screenWidth = DisplayUtils.screenWidth;
        int maxWidth = screenWidth - marginSize * 2;
        // Height scales with width in integer math. For example, 1080 wide less 45 px per side
        // gives 990, and a 1280x720 picture gives 720*990/1280 = 556.
        int maxHeight = imgHeight * maxWidth / imgWidth;
        size[0] = maxWidth;
        size[1] = maxHeight;
        ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
        layoutParams.width = maxWidth;
        layoutParams.height = maxHeight;
        mMediaView.setLayoutParams(layoutParams);
    }

    /**
     * Fills and binds first, then removes the view from any earlier parent, because Android throws
     * when adding a view that already has one. It then adds the view to parent; a null parent
     * leaves it detached but still reports and logs a show.
     */
    @Override
    public void attacheAdView(@Nullable ViewGroup parent, int indexOrType) {
        setContentUI();
        renderAd();
        ViewParent tempParent = mDialogContentView.getParent();
        if (tempParent instanceof ViewGroup) {
            ((ViewGroup) tempParent).removeView(mDialogContentView);
        }
        if (null != parent)
            parent.addView(mDialogContentView);

        // Reports the size computed in the constructor, which is 0 x 0 if the picture width was 0.
        if (listenerTag != null) listenerTag.onAdShow(size[0], size[1]);

        AdLogger.logShow(AdLogger.createLogModel(mPostId, mAdWrapper));
    }

    /**
     * Mirrors attach: removes the view, then unbinds and nulls the helper so a repeat call skips
     * unbinding. The skip is logged on every call.
     */
    @Override
    public void detachAdView() {
        ViewParent tempParent = mDialogContentView.getParent();
        if (tempParent instanceof ViewGroup) {
            ((ViewGroup) tempParent).removeView(mDialogContentView);
        }
        if (null != mBindAdHelper) {
            mBindAdHelper.unBind();
            mBindAdHelper = null;
        }
        AdLogger.logSkip(AdLogger.createLogModel(mPostId, mAdWrapper));
    }

    protected List<View> getAdClickViews() {
        List<View> clickViews = new ArrayList<>();
        clickViews.add(mClickView);
        return clickViews;
    }

    /**
     * A render error closes the ad and passes the error code and message to the tag. Clicks and
     * exposures are only logged; unlike the portrait video view, a click does not close the ad.
     */
    private final AdViewBindHelper.Callback mAdCallback = new AdViewBindHelper.SimpleCallback() {
        @Override
        public void onADError(AdError error) {
            UserManager.getLongAdMgr().closeNowAd(mPostId);
            if (listenerTag != null) listenerTag.onAdLoadFail(error.getErrorCode(), error.getErrorMsg());
        }

        @Override
        public void onADClicked() {
            AdLogger.logAdClick(AdLogger.createLogModel(mPostId, mAdWrapper));
        }

        @Override
        public void onADExposed() {
            AdLogger.logExposed(AdLogger.createLogModel(mPostId, mAdWrapper));
        }
    };

    @Override
    public void onClick(View v) {
        // Marks the ad as disliked before asking the manager to close it, then tells the tag about
        // the close.
        if (v == mCloseV) {
            UserManager.getLongAdMgr().iHateThisAd(mPostId);
            UserManager.getLongAdMgr().closeNowAd(mPostId);
            if (listenerTag != null) listenerTag.onAdClose();
        }
    }

    /**
     * Returns early when contentData is null, leaving the image and description as inflated.
     * Otherwise an empty description hides its view.
     */
    protected void setContentUI() {
        LongAudioAdData data = mAdWrapper.contentData;
        if (data == null) return;
        ImageLoader.getInstance().load(mMediaView, data.getImgUrl(), mAdImgConfig);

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
     * Player and lifecycle hooks do nothing for a static image, and the getters below return 0 or
     * null.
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

    protected int getLayoutResId() {
        return R.layout.layout_ams_long_home_weex_banner;
    }

    /**
     * Margin in dp on each side, subtracted from the screen width to give the banner width.
     */
    protected int getMarginSize() {
        return 15;
    }
}
