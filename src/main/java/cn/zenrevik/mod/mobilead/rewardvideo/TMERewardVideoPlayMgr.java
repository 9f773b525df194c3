/*
 * Runs a reward-video flow that unlocks one chargeable chapter after the user watches a configured
 * number of ads in a row. The public playAd stores the charge bridge and ad config, pauses
 * playback and either shows a loaded ad with a tip overlay or shows a loading dialog while an ad
 * loads. Ad events reach videoAdObserver, which is attached in init and detached in release. Those
 * events count shown ads in mPlayCount, swap the overlay between playing and continue states, and
 * after the last ad send a signed server request whose success sets isReward. Closing or skipping
 * then either broadcasts the unlock or clears all state through reset.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.SpanUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.crypto.DigestUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ui.common.KwDialog;

import app.ixrovik.charge.JsBridge;
import lib.app.tingshu.ui.PlaybackLauncher;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;
import core.base.framework.observers.ITMEVideoUnlockObserver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONObject;

public class TMERewardVideoPlayMgr implements UserInfoSource, View.OnClickListener {
    /**
     * Set by playAd and cleared by reset; a non-null value is what marks a reward flow as active
     * (see isPlayRewardVideo).
     */
    JsBridge chargeBean;
    RewardVideoInfo mInfo;
    /**
     * Starts at 1 and grows by one on each ad show, so after n shows it is n + 1; comparisons
     * against advertNum rely on this offset.
     */
    int mPlayCount = 1;
    /**
     * Written from the background thread in notifyService when the server answers code 200, and
     * read when the ad is closed or skipped.
     */
    boolean isReward;

    /**
     * Loading dialog shown while an ad loads; its dismiss listener nulls this field again.
     */
    KwDialog mDialog;
    View mRootView;
    View mTvSkip;
    TextView tvTip;
    View btnPlay;

    /**
     * Only the first chapter of the charge list is used, and null is returned whenever there is no
     * bridge or the list is null or empty, so callers must null-check.
     */
    private ChapterBean getChapterBean() {
        if (chargeBean != null && chargeBean.getChargeChapterList() != null && !chargeBean.getChargeChapterList().isEmpty()) {
            return chargeBean.getChargeChapterList().get(0);

        }
        return null;
    }

    private void notifyPlay() {
        ChapterBean bean = getChapterBean();
        if (bean != null) {
            UserManager.getPlayNotifier().notifyPlay(bean, null);
        }
    }

    /**
     * Drives the whole flow, and only receives events after init has attached it.
     */
    private ITMERewardVideoAdObserver videoAdObserver = new ITMERewardVideoAdObserver() {
        @Override
        public void onADShow() {
            // Each show advances the count used by setTip, the exit dialog and the last-video
            // checks.
            mPlayCount++;
        }

        @Override
        public void onADClose() {
            // Events that arrive after reset has cleared mInfo are ignored.
            if (mInfo == null) {
                return;
            }
            if (isReward) {
                closeSuccess();
            } else {
                // Not rewarded yet and all configured ads shown, e.g. advertNum 2 with mPlayCount
                // 3, means the unlock failed, so state is cleared; with fewer shows the continue
                // overlay stays up.
                if (mInfo.advertNum < mPlayCount) {
                    ToastUtils.show("解锁未完成");
                    reset();
                }
            }
        }

        @Override
        public void onADSkip() {
            // Unlike close, any skip without a confirmed reward ends the flow at once.
            if (isReward) {
                closeSuccess();
            } else {
                ToastUtils.show("解锁未完成");
                reset();
            }
        }

        @Override
        public void onError(int code) {
            // Only acts while the loading dialog exists; isOkClick is set before hideLoading so
            // the loading dialog's dismiss listener does not reset the state the retry dialog
            // still needs.
            if (mDialog != null) {
                mDialog.isOkClick = true;
                showErrorDialog();
                hideLoading();
            }
        }

        @Override
        public void onVideoCached() {
            if (mDialog != null && mInfo != null) {
                // Marking isOkClick keeps the loading dialog's dismiss from resetting; the
                // previous ad is closed and playAd runs again now that one is cached.
                mDialog.isOkClick = true;
                hideLoading();
                UserManager.getRewardVideoMgr().closeAd(false);
                playAd();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mInfo == null) {
                return;
            }
            // For advertNum 2, the first completion sees mPlayCount 2 and shows the continue
            // overlay, while the second sees 3 and keeps the playing layout.
            if (mInfo.advertNum >= mPlayCount) {
                setNextVideoTipUI();
            } else {
                setPlayingUI();
            }
        }

        @Override
        public void onReward() {
            if (mInfo == null) {
                return;
            }
            ChapterBean bean = getChapterBean();
            if (bean != null) {
                // The trace id is stored on the chapter on every reward, but the server is only
                // notified once the last configured ad has been shown.
                bean.setRewardTraceId(UserManager.getRewardVideoMgr().getRewardAdTraceId());
            }
            if (mInfo.advertNum < mPlayCount) {
                notifyService();
            }
        }
    };


    /**
     * True from playAd until reset clears chargeBean.
     */
    public boolean isPlayRewardVideo() {
        return chargeBean != null;
    }

    private void showErrorDialog(){
        Activity activity;
        // The dialog is attached to the ad's activity while an ad is on screen, otherwise to the
        // main activity; without a usable activity the flow is reset.
        if (UserManager.getRewardVideoMgr().isAdPlaying()) {
            activity = UserManager.getRewardVideoMgr().getActivity();
        } else {
            activity = MainActivity.getInstance();
        }
        if (activity == null || activity.isFinishing()) {
            reset();
            return;
        }
        KwDialog dialog = new KwDialog(activity, R.style.AlertDialog);
        dialog.setShowType(1);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.reward_video_dialog, null);
        dialog.setCircleBgContentView(contentView);
        dialog.setMarginHorzontal(DensityUtils.dip2px(48f));
        TextView tvMsg = contentView.findViewById(R.id.tv_msg);
        TextView leftBtn = contentView.findViewById(R.id.btn_cancel);
        TextView rightBtn = contentView.findViewById(R.id.btn_ok);
        tvMsg.setText("视频播放失败，是否重试？");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                // Cancel or a back dismissal ends the flow; retry sets isOkClick first so its own
                // dismiss does not clear state before playAd runs.
                if (!dialog.isOkClick) {
                    reset();
                }
            }
        });
        leftBtn.setText("取消");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rightBtn.setText("重试");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.isOkClick = true;
                dialog.dismiss();
                // A stale ad still on screen is closed before a new one is requested.
                if (UserManager.getRewardVideoMgr().isAdPlaying()) {
                    UserManager.getRewardVideoMgr().closeAd(false);
                }
                playAd();
            }
        });
        dialog.show();
    }


    private void closeSuccess() {
        // Delivered to unlock observers; getChapterBean and chargeBean are read inside call before
        // reset runs there, because reset nulls chargeBean and would otherwise hide the chapter.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TME_VIDEO_UNLOCK_SUCCESS, new ObserverCenter.ObserverCallback<ITMEVideoUnlockObserver>() {
            @Override
            public void call() {
                ToastUtils.show("已成功解锁1集");
                ChapterBean bean = getChapterBean();
                if (bean != null) {
                    int price = chargeBean.getPrice();
                    UserManager.getRewardVideoMgr().logGetRewardSuccessEvent(bean, price);
                    ob.onVideoUnlockSuccess(bean.chapterId);
                }
                reset();
            }
        });

    }

    /**
     * Runs showRetryDialog through the observer center's async runner.
     */
    private void closeFail() {
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Runner() {
            @Override
            public void call() {
                showRetryDialog();
            }
        });
    }

    /**
     * Each character first picks one of three classes with equal odds, then a value inside that
     * class, so digits come up about a third of the time; number 0 or less yields an empty string.
     */
    public static String getRandomString2(int number) {
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < number; i++) {
            int result = random.nextInt(3);
            // 0：大写字母，1：小写字母，2：数字
            switch (result) {
                case 0:
                    // 生成的大写字母
                    // random.nextInt(26)随机生成0-25之间的一个数字。后面的加上A,保证生成的内容在A-Z
                    sb.append(String.valueOf((char) (random.nextInt(26) + 65)));
                    break;
                case 1:
                    // 生成的小写字母
                    sb.append(String.valueOf((char) (random.nextInt(26) + 97)));
                    break;
                case 2:
                    // 生成0-9之间的数字
                    sb.append(String.valueOf(random.nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }
    /**
     * Sent as advertId in the URL and also part of the signed text; APP_KEY is only part of the
     * signed text and never appears in the URL.
     */
    private final String APP_ID = "YOUR_ADVERT_ID";
    private final String APP_KEY = "YOUR_SIGN_KEY";

    /**
     * Does nothing without config, a notify URL or a chapter; on success it only sets isReward,
     * and the unlock itself happens later when the ad is closed or skipped.
     */
    private void notifyService() {
        if (mInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(mInfo.notifyUrl)) {
            return;
        }
        ChapterBean chapterBean = getChapterBean();
        if(chapterBean == null) {
            return;
        }
        final int uid = UserManager.getUserInfoMgr().getCurrentUserId();//	string	是	用户uid
        String sid = UserManager.getUserInfoMgr().getUserInfo().getSessionId();//	string	是	用户登陆态
        String source = AppInfo2.apkName;//	string	是	源应用渠道
        String bksource = AppInfo2.bookApkName;// string	是	听书应用渠道
        String appuid = AppInfo2.getAppUid();//	string	是	听书生成的用户appuid
        String rawExtra = mInfo.extra;
        String extra = "";
        String transId = "";
        // The URL carries encoded extra and transId, while the signature below uses the raw
        // transId; if encoding fails, extra falls back to the raw text and transId is sent empty.
        try {
            extra = URLEncoder.encode(rawExtra,"UTF-8");
            transId = chapterBean.getTransId();
            transId = URLEncoder.encode(transId,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            extra = rawExtra;
            transId = "";
        }
        String advertId = APP_ID;//	string	是	广告系统分配给的 appid
        String transId2 = chapterBean.getTransId();//	string	是	订单ID / 打赏唯一ID
        int advertNum = mInfo.advertNum;//	string	是	观看广告次数,从1计数
        long timestamp = System.currentTimeMillis();//	string	是	unix时间戳
        String nonceStr = getRandomString2(6);//	string	是	随机字符串
        StringBuilder buffer = new StringBuilder();
        buffer.append(uid)
                .append(advertId)
                .append(transId2)
                .append(advertNum)
                .append(timestamp)
                .append(nonceStr)
                .append(APP_KEY);
        // 签名：loginUid + advertId + transId + watchNum + timestamp + nonceStr + 密钥
        String encodedSign = DigestUtils.encode(buffer.toString());
        // The signature is the MD5 of DigestUtils.encode applied to the concatenated fields, so
        // the order of the appends must match what the server checks.
        String signature = StringUtils.md5(encodedSign);
        StringBuilder requestUrl = new StringBuilder(mInfo.notifyUrl)
                .append("?")
                .append("loginUid=").append(uid)
                .append("&loginSid=").append(sid)
                .append("&source=").append(source)
                .append("&bksource=").append(bksource)
                .append("&appuid=").append(appuid)
                .append("&extra=").append(extra)
                .append("&advertId=").append(advertId)
                .append("&transId=").append(transId)
                .append("&watchNum=").append(advertNum)
                .append("&timestamp=").append(timestamp)
                .append("&nonceStr=").append(nonceStr)
                .append("&signature=").append(signature);
        // 当前url
        final String u = requestUrl.toString();
        // The request runs off the calling thread; a failed request, a body that is not JSON or
        // any code other than 200 leaves isReward unchanged.
        ThreadUtils.runInThread(() -> {
            HttpRequest r = new HttpRequest();
            // The header holds a second digest built from the URL signature plus a fixed key.
            r.addHeader("signature", StringUtils.md5(DigestUtils.encode(signature + "YOUR_SIGN_KEY")));
            HttpResult httpResult = r.get(u);
            if (httpResult.isSuccess()) {
                try {
                    String a = httpResult.getContent();
                    JSONObject jsonObject = new JSONObject(a);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // 可领取奖励
                        isReward = true;
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Dismissing the dialog in any way resets the flow, while retry sends the notify request again
     * without closing the dialog.
     */
    private void showRetryDialog() {
        if (mInfo == null) {
            reset();
            return;
        }
        Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            reset();
            return;
        }
        KwDialog dialog = new KwDialog(activity, R.style.AlertDialog);
        dialog.setShowType(1);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.reward_video_dialog, null);
        dialog.setCircleBgContentView(contentView);
        dialog.setMarginHorzontal(DensityUtils.dip2px(48f));
        TextView tvMsg = contentView.findViewById(R.id.tv_msg);
        TextView leftBtn = contentView.findViewById(R.id.btn_cancel);
        TextView rightBtn = contentView.findViewById(R.id.btn_ok);
        tvMsg.setText("网络异常，未能播放音频内容，是否重试播放？");
        leftBtn.setText("取消");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                reset();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rightBtn.setText("重试");
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyService();
            }
        });
        dialog.show();

    }


    @Override
    public void init() {
        // Must run before playAd, or no ad event reaches this object.
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, videoAdObserver);
    }

    public void playAd(JsBridge bean, RewardVideoInfo info) {
        // Clears any earlier flow first, so chapter reward data and counters from a previous run
        // do not leak into this one.
        reset();
        chargeBean = bean;
        mInfo = info;
        UserManager.getPlayControl().pause("QT");
        playAd();
    }

    @Override
    public void release() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, videoAdObserver);
    }

    public void reset() {
        ChapterBean bean = getChapterBean();
        if (bean != null) {
            bean.setRewardData(null);
            bean.setRewarding(false);
        }
        chargeBean = null;
        mPlayCount = 1;
        mInfo = null;
        isReward = false;
    }


    /**
     * Also used to replay after a cache or retry, so it reads chargeBean and mInfo as they already
     * stand.
     */
    private void playAd() {
        UserManager.getPlayControl().pause("NBQH");
        initView();
        // Android refuses to add a view that still has a parent, so the overlay is detached from
        // the previous ad before it is handed to showAd again.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        if (UserManager.getRewardVideoMgr().hasAd()) {
            PlaybackLauncher.prepareForAd();
            UserManager.getRewardVideoMgr().showAd(MainActivity.getInstance(), mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            notifyPlay();
        } else {
            // With no ad ready, the flow continues in onVideoCached once loading finishes, or in
            // onError.
            showLoading(MainActivity.getInstance());
            UserManager.getRewardVideoMgr().loadAd();
        }
        setTip();
        setPlayingUI();
    }

    private void setTip() {
        if (mInfo == null) {
            return;
        }
        if (mInfo.advertNum > 1) {
            String[] texts = mInfo.videoUnmetVideoTipsText;
            // Configured tips are indexed by mPlayCount, 1-based; text from the first "(" onward
            // is highlighted, so "(1/2)" would be drawn in #ff5400.
            if (texts != null && mPlayCount <= texts.length) {
                String text = texts[mPlayCount - 1];
                int index = text.indexOf("(");
                if (index != -1) {
                    String gray = text.substring(index);
                    CharSequence str = SpanUtils.highlight(text, gray, Color.parseColor("#ff5400"));
                    tvTip.setText(str);
                } else {
                    tvTip.setText(text);
                }
                return;
            }
            //广告后台配置不符合预期效果，自己设置
            String str1 = "看" + mInfo.advertNum + "段视频解锁本集24小时";
            String gray = "(" + mPlayCount + "/" + mInfo.advertNum + ")";
            CharSequence str = SpanUtils.highlight(str1 + gray, gray, Color.parseColor("#ff5400"));
            tvTip.setText(str);
        } else {
            // A single-ad flow uses the one configured text with no progress counter.
            tvTip.setText(mInfo.videoUnmetVideoTipsTextCt);
        }

    }


    private void playNext() {
        // Reuses a cached ad at once; otherwise loading is shown over the ad's activity and the
        // loaded ad is played from onVideoCached.
        if (UserManager.getRewardVideoMgr().hasAd()) {
            UserManager.getRewardVideoMgr().closeAd(false);
            playAd();
        } else {
            showLoading(UserManager.getRewardVideoMgr().getActivity());
            UserManager.getRewardVideoMgr().loadAd();
        }
        UserManager.getRewardVideoMgr().logEvent("ad_continue_button_click", true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The skip button asks for confirmation, and the continue button goes straight to the next
        // ad.
        if (id == R.id.long_audio_ad_skip_btn) {
            showExitDialog();
        } else if (id == R.id.tv_btn) {
            playNext();
        }
    }

    private void showExitDialog() {
        if (mInfo == null) {
            return;
        }
        Activity activity = UserManager.getRewardVideoMgr().getActivity();
        if (activity == null || activity.isFinishing()) {
            reset();
            return;
        }
        KwDialog dialog = new KwDialog(activity, R.style.AlertDialog);
        dialog.setShowType(1);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.reward_video_dialog, null);
        dialog.setCircleBgContentView(contentView);
        dialog.setMarginHorzontal(DensityUtils.dip2px(48f));
        TextView tvMsg = contentView.findViewById(R.id.tv_msg);
        TextView leftBtn = contentView.findViewById(R.id.btn_cancel);
        TextView rightBtn = contentView.findViewById(R.id.btn_ok);
        if (mInfo.advertNum > 0) {
            // Remaining ads are advertNum - mPlayCount + 1, e.g. advertNum 3 and mPlayCount 2 show
            // 2; advertNum 0 or less uses the configured text.
            tvMsg.setText("再播放" + (mInfo.advertNum - mPlayCount + 1) + "段视频即可解锁成功哦~");
        } else {
            tvMsg.setText(mInfo.videoDialogText);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving up closes the ad with true, logs the close and clears all reward state.
                dialog.dismiss();
                UserManager.getRewardVideoMgr().closeAd(true);
                ToastUtils.show("解锁未完成");
                UserManager.getRewardVideoMgr().logEvent("ad_continue_guide_close", true);
                reset();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                playNext();
            }
        });
        dialog.show();

    }


    private void initView() {
        // The overlay is inflated once and then reused for every ad; it stays null while the main
        // activity is unavailable.
        if (mRootView == null && MainActivity.getInstance() != null) {
            mRootView = LayoutInflater.from(MainActivity.getInstance()).inflate(R.layout.reward_video_top_layout, null);
            mTvSkip = mRootView.findViewById(R.id.long_audio_ad_skip_btn);
            tvTip = mRootView.findViewById(R.id.tv_tip);
            btnPlay = mRootView.findViewById(R.id.tv_btn);
            btnPlay.setOnClickListener(this);
            mTvSkip.setOnClickListener(this);
        }
    }


    private void setPlayingUI() {
        // Layout while an ad plays: transparent overlay, skip and continue buttons hidden, tip
        // pushed down 60dp.
        mRootView.setBackgroundColor(Color.TRANSPARENT);
        mTvSkip.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTip.getLayoutParams();
        if (params != null) {
            params.topMargin = DensityUtils.dip2px(60f);
            tvTip.setLayoutParams(params);
        }
        btnPlay.setVisibility(View.GONE);
    }


    private void setNextVideoTipUI() {
        // Layout between ads: dark background, skip and continue shown, tip moved up to 15dp, plus
        // a log of the guide appearing.
        mRootView.setBackgroundColor(Color.parseColor("#373536"));
        mTvSkip.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvTip.getLayoutParams();
        if (params != null) {
            params.topMargin = DensityUtils.dip2px(15f);
            tvTip.setLayoutParams(params);
        }
        btnPlay.setVisibility(View.VISIBLE);
        UserManager.getRewardVideoMgr().logEvent("ad_continue_guide_appear", true);
    }

    private void hideLoading() {
        // Dismissing triggers the listener set in showLoading, which also nulls mDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();

        }
    }

    private void showLoading(Activity activity) {
        // Without a usable activity no dialog is made, and mDialog keeps whatever it held before.
        if (activity != null && !activity.isFinishing()) {
            mDialog = new KwDialog(activity, R.style.AlertDialog);
            mDialog.setShowType(1);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.reward_video_loading_layout, null);
            mDialog.setCircleBgContentView(contentView);
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // The margin centres a 90dp-wide box, e.g. a 1080px screen at density 3 gives (1080 -
            // 270) / 2 = 405px on each side.
            mDialog.setHorzontalMargin((dm.widthPixels - DensityUtils.dip2px(90f)) / 2);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // A user dismissal while no ad is playing ends the flow; dismissals made by
                    // onVideoCached or onError set isOkClick first to keep state.
                    if (!UserManager.getRewardVideoMgr().isAdPlaying()) {
                        if (!mDialog.isOkClick) {
                            reset();
                        }
                    }
                    mDialog = null;
                }
            });
            mDialog.show();
        }
    }
}
