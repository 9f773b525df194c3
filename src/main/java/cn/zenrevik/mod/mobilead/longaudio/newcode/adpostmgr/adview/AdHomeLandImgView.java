/*
 * Shows a native ad as a dialog that cannot be cancelled. The constructor inflates the layout,
 * finds the views, wires the six close buttons and sizes the media view. attacheAdView then fills
 * in text and images, binds the ad data through AdViewBindHelper, shows the dialog and starts a
 * countdown. A click on the ad or on the one visible close button asks the long-ad manager to
 * close the current ad, and the countdown does the same after about five seconds. detachAdView
 * dismisses the dialog, unbinds, cancels the countdown and logs a skip, while subclasses change
 * layout, margin, media aspect and content through the protected hooks.
 */
package cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.adview;

import android.graphics.Color;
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
import com.qq.e.tg.nativ.NativeUnifiedADData;
import com.qq.e.tg.nativ.widget.NativeAdContainer;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 首页横屏的图片广告
 */
public class AdHomeLandImgView implements IAdMgrView, View.OnClickListener {

    private final AdPostId mPostId;
    protected final AdWrapper<NativeUnifiedADData> mAdWrapper;
    /**
     * Set by renderAd and released in closeMe by unBind and then null, so it is non-null only
     * while an ad is bound.
     */
    private AdViewBindHelper mBindAdHelper;

    private final ImageOptions2 mAdIconConfig;
    private final ImageOptions2 mAdImgConfig;

    /**
     * Handed to AdViewBindHelper as the ad's only click area by getAdClickViews; it is not
     * registered with onClick.
     */
    private final View mClickView; // 广告的点击区域

    //UI
    @NonNull
    private final View mDialogContentView;
    protected final TextView mTvTitle;
    protected final TextView mTvDesc;
    protected final SimpleDraweeView mSdvIcon;
    protected final SimpleDraweeView mMediaView;
    private final View mVDetail;
    private final TextView mTvDetail;
    /**
     * randomCloseV leaves exactly one of these visible, and every one of them is registered with
     * onClick.
     */
    private final View[] mCloseV; // 6个随机的关闭按钮
    private final NativeAdContainer mAdContainer; //广告容器

    /**
     * Created on each attacheAdView and set to null by closeMe, so a second closeMe does not
     * dismiss twice.
     */
    @Nullable
    private KwDialog mDialog;

    public AdHomeLandImgView(AdPostId postId, AdWrapper<NativeUnifiedADData> adWrapper) {
        mPostId = postId;
        mAdWrapper = adWrapper;
        mAdIconConfig = new ImageOptions2.ImageOptionsBuilder()
                .placeholderImage(R.drawable.ixrovik_default_square_img)
                .failureImage(R.drawable.ixrovik_default_square_img)
                .roundBorder( // 添加边框
                        DensityUtils.dip2px(6), 1, Color.parseColor("#e5e5e5")
                ).build();
        mAdImgConfig = new ImageOptions2.ImageOptionsBuilder().build();

        // getLayoutResId, getMarginSize, randomCloseV and adjustMediaViewSize run from this
        // constructor, so subclass overrides run before the subclass's own fields are set and may
        // only use state from this class.
        final LayoutInflater inflater = LayoutInflater.from(MainActivity.getInstance());
        mDialogContentView = inflater.inflate(getLayoutResId(), null);
        mClickView = mDialogContentView.findViewById(R.id.ll_rootView);
        mAdContainer = mDialogContentView.findViewById(R.id.long_audio_ad_container);
        mMediaView = mDialogContentView.findViewById(R.id.ad_img);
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

        // 设置随机的关闭
        for (View closeV : mCloseV) {
            closeV.setOnClickListener(this);
        }
        randomCloseV();
        adjustMediaViewSize();
        // 为子View设置圆角
        RoundRectLayout roundRectLayout = mDialogContentView.findViewById(R.id.long_audio_ad_round_layout);
        roundRectLayout.setCornerRadius(DensityUtils.dip2px(12));
    }

    /**
     * Each step checks for null and then clears its reference, so repeated calls do the work once.
     * When HomeInterceptor has no ad config, this also sets KwWxToolModule.sCanShowWxDialog back
     * to true.
     */
    private void closeMe() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mBindAdHelper != null) {
            mBindAdHelper.unBind();
            mBindAdHelper = null;
        }
        if (!HomeInterceptor.getInstance().haveAdConfig()) {
            KwWxToolModule.sCanShowWxDialog = true;
        }
    }

    /**
     * Builds the binding options from the inflated views. The SDK ad logo goes top-right with 9dp
     * top and right margins, and its width is set to 0 after the WRAP_CONTENT construction.
     */
    private void renderAd() {
        final ViewOpts opts = new ViewOpts();
        opts.nativeAdContainer = mAdContainer;
        opts.mediaView = mMediaView;
        opts.clickViews = getAdClickViews(); // 广告的点击View
        opts.customView = mDialogContentView; // 广告自定义视图
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = DensityUtils.dip2px(9);
        params.rightMargin = DensityUtils.dip2px(9);
        params.width = 0;
        opts.adLogoParams = params;

        // The helper is kept so that closeMe can unbind it.
        mBindAdHelper = AdViewBindHelper.bindAd(MainActivity.getInstance(), mAdWrapper.nativeAdData, opts, mAdCallback);
    }

    /**
     * Only clicks and exposures are handled. A click logs and then closes through the same manager
     * call that the close buttons use.
     */
    private final AdViewBindHelper.Callback mAdCallback =  new AdViewBindHelper.SimpleVideoCallback() {
        @Override
        public void onADClicked() {
            AdLogger.logAdClick(AdLogger.createLogModel(mPostId, mAdWrapper));
            UserManager.getLongAdMgr().closeNowAd(mPostId);
        }

        @Override
        public void onADExposed() {
            AdLogger.logExposed(AdLogger.createLogModel(mPostId, mAdWrapper));
        }
    };


    /**
     * Fits a 1000:560 box into the screen width minus both margins. For example, a 1080px screen
     * at density 3 with a 15dp margin gives w = 1080 - 90 = 990 and h = 990*560/1000 = 554.4,
     * truncated to 554.
     */
    protected void adjustMediaViewSize() {
        // 预设素材，宽高比 1000:560
        final int w_source = 1000; // px 设置原图宽度值
        final int h_source = 560;  // px 设置原图高度值，可能与实际数值不符，只为匹配比例
        final int marginSize = getMarginSize();
        int w = DisplayUtils.screenWidth - (DensityUtils.dip2px(marginSize) * 2); // 宽(px)
        int h = (int) (w * h_source * 1.0f / w_source); // 计算高(px)
        final int phoneH = DisplayUtils.screenHeight;
        final int closeBtnSpace = DensityUtils.dip2px(150); // 预留足够空间放关闭按钮
        // If that height would eat into the reserved 150dp, height is capped and width is
        // recomputed from it, so the ratio holds and the image gets narrower rather than taller.
        if (h >= phoneH - closeBtnSpace) {
            h = phoneH - closeBtnSpace;
            w = (int) (h * w_source * 1.0f / h_source);
        }

        final ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mMediaView.setLayoutParams(layoutParams);
    }

    @Override
    public void attacheAdView(@Nullable ViewGroup parent, int disapperTime) {
        // Content and binding are set up before show, so the dialog opens already filled. With
        // back and outside touches disabled, it closes only by a click, the countdown or
        // detachAdView.
        setContentUI();
        renderAd();
        mDialog = new KwDialog(MainActivity.getInstance(), R.style.AlertDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setSuperContentView(mDialogContentView);
        mDialog.setMarginHorzontal(DensityUtils.dip2px(getMarginSize()));
        mDialog.show();
        // Each attach starts a fresh countdown, which detachAdView cancels.
        mSkipTask = new SkipTask();
        mSkipTask.start();

        if (mAdWrapper != null) {
            HomeInterceptor.getInstance().showed(mAdWrapper.request);
            // 数据上报
            AdLogger.logShow(AdLogger.createLogModel(mPostId, mAdWrapper));
        }
    }

    @Override
    public void detachAdView() {
        closeMe();
        if (mSkipTask != null) {
            mSkipTask.cancel();
        }
        // A skip is logged on every detach, whatever caused it.
        AdLogger.logSkip(AdLogger.createLogModel(mPostId, mAdWrapper));
    }

    // 子类可覆写，自定义广告的点击View
    protected List<View> getAdClickViews() {
        final List<View> map = new ArrayList<>();
        map.add(mClickView);
        return map;
    }

    @Override
    public int getUIType() {
        return 0;
    }

    /**
     * The lifecycle and playback callbacks below need no work for a static image, and position and
     * duration report 0.
     */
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

    //图片广告无视频播放
    @Override
    public PlayProxy.Status getStatus() {
        return null;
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
    public void pausePlay() {

    }

    @Override
    public void resumePlay() {

    }

    @Override
    public void startPlay() {

    }

    @Override
    public void stopPlay() {

    }

    @Override
    public void onClick(View v) {
        // Only the close buttons are acted on; any other view passed in is ignored.
        for (View view : mCloseV) {
            if (view == v) {
                UserManager.getLongAdMgr().closeNowAd(mPostId);
                break;
            }
        }
    }

    /**
     * 随机取一个View显示
     */
    protected void randomCloseV() {
        // nextInt(6) yields 0 to 5, one index per close button. The bound is fixed at 6 and must
        // match the length of mCloseV.
        final int randomResult = new Random().nextInt(6);
        for (int i = 0; i < mCloseV.length; i++) {
            if (i == randomResult) {
                mCloseV[i].setVisibility(View.VISIBLE);
            } else {
                mCloseV[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置广告内容信息
     */
    protected void setContentUI() {
        final LongAudioAdData adData = mAdWrapper.contentData;
        // With no content data, the layout defaults stay as they are and the dialog is still
        // shown.
        if (adData == null) {
            return;
        }

        ImageLoader.getInstance().display(mSdvIcon, adData.getIconUrl(), mAdIconConfig);
        ImageLoader.getInstance().display(mMediaView, adData.getImgUrl(), mAdImgConfig);
        mTvTitle.setText(adData.getTitle());
        String btnText = adData.getButtonText();
        // An empty or null button text falls back to the default label.
        if (TextUtils.isEmpty(btnText)) {
            btnText = "了解详情";
        }
        mTvDetail.setText(btnText);

        String desc = adData.getDesc();
        // The description uses GONE rather than INVISIBLE, so the layout closes up the gap.
        if (TextUtils.isEmpty(desc)) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(desc);
        }
    }

    /**
     * 子类覆写以设置不同的布局
     */
    protected int getLayoutResId() {
        return R.layout.layout_ams_long_home_img_land;
    }

    /**
     * Used both for the media width in adjustMediaViewSize and for the dialog's horizontal margin
     * in attacheAdView, so the two stay matched.
     */
    protected int getMarginSize() {
        return 15;
    }

    /**
     * Created in attacheAdView and null until the first attach, hence the null check in
     * detachAdView.
     */
    private SkipTask mSkipTask;

    //弹窗延迟关闭task
    public class SkipTask implements Runnable {
        /**
         * start ticks once at once, so the value goes 4000, 3000, 2000, 1000, 0 and then -1000 at
         * one-second steps. It drops below 0 about five seconds after start.
         */
        private int time2Skip=5*1000;
        private boolean cancel;
        public void run() {
            // The flag is checked on each tick, so a callback that is already posted does nothing
            // after cancel.
            if (cancel) return;
            time2Skip-=1000;
            boolean canContinue=checkAutoClose();
            if(canContinue){
                // Reposts itself on the content view's handler once a second until checkAutoClose
                // returns false.
                mDialogContentView.postDelayed(this, 1000);
            }

        }

        public void start() {
            run();
        }
        public void cancel() {
            cancel=true;
        }
        private boolean checkAutoClose(){
            if(time2Skip<0){
                cancel();
                // The click reaches onClick, which matches mCloseV[0] and calls closeNowAd, the
                // same path a user's tap on a close button takes.
                mCloseV[0].performClick();//自动关闭
                return false;
            }
            return true;
        }
    }

}
