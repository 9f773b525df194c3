/*
 * Decides, each time a chapter is about to play, whether an audio ad plays first or the content
 * starts at once. checkWhiteList fetches the album's ad config from the server when the album
 * changes or no config is loaded, and keeps the interval limit, ad count, display type, whitelist
 * flag and VIP promo text in fields. It then marks the chapter and starts content through the
 * stored PlayCallBack. playAd later reads those fields and either calls real2Play directly or asks
 * the long-ad manager to show an ad at the current ad post id, switching the player to the ad.
 * Login, logout and VIP events reset the config, so the next chapter fetches it again.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdDebugToast;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostId;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdPostIdFactory;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.AdWrapper;
import cn.zenrevik.mod.mobilead.longaudio.newcode.adpostmgr.ILongAdMgr;
import cn.zenrevik.mod.playcontrol.IPlayRemoteListener;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsWebFragment;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.VipMgrObserver;
import lib.app.feature.play.charge.ChargeBean;
import app.core.vip.charge.ChargeSwitch;

import org.json.JSONObject;

/**
 * 控制播放有声广告的逻辑
 */
public class PlayVideoAdImpl implements IPlayRemoteListener, UserInfoSource {
    /**
     * Charge info last accepted by checkWhiteList or markChapterPlayAdIfNeed; its book and first
     * chapter decide album identity, and playContent and play resume its chapter list.
     */
    private ChargeBean mPlayChargeBean;
    private String vipTitle;
    private String remarks;
    private String arUrl;
    private String imgUrl;

    /**
     * Values filled by requestAlbumConfig; -1 means not loaded, and resetConfig returns all of
     * these except isWhiteList to -1. mLimitType 1 makes mSkipValue count skipped chapters, 2
     * makes it add skipped time.
     */
    private int mLimitType = -1;
    private int mLimitValue = -1;
    private int mDisplayType = -1;
    /**
     * 1 marks the album as whitelisted; resetConfig leaves it, so it keeps the last fetched value.
     */
    private int isWhiteList;
    /**
     * Zero or less, including the reset value -1, makes playAd start content without an ad.
     */
    private int adCount = -1;
    /**
     * -1 turns skip counting off; resetSkipValue starts counting from 0.
     */
    private int mSkipValue = -1;
    private boolean isChangeNeedPlayAd;

    /**
     * Set by playNext and playPre so that the very next playAd call plays content without an ad,
     * then is cleared.
     */
    private boolean mIsFromNotify;

    /**
     * Ad slot that every long-ad manager call in this class uses; change it only through
     * setAdPostId so an ad showing at the old slot is skipped.
     */
    private AdPostId mCurAdPostId = AdPostIdFactory.get().createAMSPostId("YOUR_AMS_DEFAULT_POS_ID", "");

    private PlayCallBack mPlayCallBack;
    /**
     * Stored by markUnlockToPlay and copied onto the chapter when playAd takes the skip-limit
     * path.
     */
    private String rewardTraceId;
    private boolean isRewardAdFirst;
    /**
     * Passed as the tag of the show request so whoever handles the ad can see which book and
     * chapter it was shown for.
     */
    public static class RequestTag {
        public BookBean bookBean;
        public ChapterBean chapterBean;
    }

    /**
     * real2Play starts the real content; each playAd exit that shows no ad calls it.
     */
    public interface PlayCallBack {
        void real2Play();
    }

    /**
     * Must be paired with release, which detaches the same two observers.
     */
    @Override
    public void init() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_VIP, this.vipObserver);
    }

    @Override
    public void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, this.userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_VIP, this.vipObserver);
    }

    /**
     * The callback is stored before anything else because markChapterPlayAdIfNeed, reached on both
     * paths, needs it. Config is refetched when there is no previous charge bean, the album
     * differs, or config was never loaded (mLimitValue -1); otherwise the chapter is marked and
     * played at once.
     */
    public void checkWhiteList(ChargeBean chargeBean, PlayCallBack playCallBack) {
        this.mPlayCallBack = playCallBack;
        set(chargeBean);
        if (this.mPlayChargeBean == null || !isSameList(chargeBean) || mLimitValue == -1) {
            this.mPlayChargeBean = chargeBean;
            // Both ids stay 0 when the chapter list is empty.
            long contentId = 0;
            long columnId = 0;
            if (chargeBean.chargeChapterList != null && chargeBean.chargeChapterList.size() > 0) {
                ChapterBean chapter = chargeBean.chargeChapterList.get(0);
                contentId = chapter.chapterId;
                // 注意：这里有条业务是如果书籍没有所属专辑，专辑 id 是 0，
                // 但是我们还得走请求白名单解析。
                columnId = chapter.albumId != 0 ? chapter.albumId : chargeBean.chargeBook.bookId;
            }
            requestAlbumConfig(contentId, columnId);
        } else {
            markChapterPlayAdIfNeed(chargeBean);
        }
    }

    /**
     * Books of different type never match. For type 1 the new first chapter's albumId is compared
     * with the old bookId, otherwise the new bookId with the old first chapter's albumId; both
     * lists must be non-empty.
     */
    private boolean isSameList(ChargeBean chargeBean) {
        if (chargeBean.chargeBook.bookType != this.mPlayChargeBean.chargeBook.bookType) {
            return false;
        }
        if (chargeBean.chargeBook.bookType == 1) {
            return chargeBean.chargeChapterList.get(0).albumId == this.mPlayChargeBean.chargeBook.bookId ? true : false;
        } else {
            return chargeBean.chargeBook.bookId == this.mPlayChargeBean.chargeChapterList.get(0).albumId ? true : false;
        }
    }

    /**
     * The checks run in order and each early exit plays content directly; only the last branch can
     * show an ad.
     */
    public void playAd(ChapterBean cb, BookBean bookBean, PlayCallBack playCallBack) {
        if (cb == null) {
            return;
        }

        this.mPlayCallBack = playCallBack;
        if (mIsFromNotify) { // 通知栏切换，直接播放内容
            if (playCallBack != null) {
                playCallBack.real2Play();
            }
            mIsFromNotify = false; // 重置
            return;
        }
        // With the app in the background no ad is shown.
        if (!AppInfo2.foreground) { // 无前台
            if (playCallBack != null) {
                playCallBack.real2Play();
            }
            return;
        }
        MainActivity activity = MainActivity.getInstance();
        if (activity == null || !activity.isActive) { // 主界面不可用时直接播放内容
            if (playCallBack != null) { // <<<< 失败出口 - 1
                playCallBack.real2Play();
            }
            return;
        }

        // Display type 2 lets charged chapters play without an ad.
        if (mDisplayType == 2) {
            if (cb.isCharge) {
                if (playCallBack != null) { // <<<< 失败出口 - 2
                    playCallBack.real2Play();
                }
                return;
            }
        }
        final AdPostId adPostId = getCurAdPostId();
        //限制 停止播放广告
        if (mSkipValue != -1 && mSkipValue < mLimitValue - 1) {
            addSkipCountValue(bookBean.bookId);
            cb.setRewardTraceId(rewardTraceId);
            cb.setRewardAdFirst(isRewardAdFirst);
            AdLogger.logUnlockPlayStart(adPostId, bookBean.bookId, cb);
            if (playCallBack != null) { // <<<< 失败出口 - 4
                playCallBack.real2Play();
            }
            return;
        }
        // 没有可播放的广告次数
        if (adCount <= 0) {
            if (playCallBack != null) { // <<<< 失败出口 - 5
                playCallBack.real2Play();
            }
            return;
        }

        if (cb.isVipOnly) {
            setAdPostId(AdPostIdFactory.get().createAMSPostId("YOUR_AMS_VIP_POS_ID", ""));
        }

        AdLogger.LogModel logModel = AdLogger.createLogModel(adPostId, UserManager.getLongAdMgr().getAdData(adPostId));
        logModel.albumId = bookBean.bookId;
        logModel.musicId = cb.chapterId;
        AdLogger.log("ad_chance_after_filter", false, logModel);

        // Clears any ad still held at the current slot before a new one is requested.
        UserManager.getLongAdMgr().skipNowAd(getCurAdPostId());
        RequestTag tag = new RequestTag();
        tag.bookBean = bookBean;
        tag.chapterBean = cb;
        ILongAdMgr.Request request = new ILongAdMgr.Request(adPostId,
                0, tag);
        // When an ad is shown, content is stopped and real2Play is not called; playContent can
        // start the content later through the stored callback.
        if (UserManager.getLongAdMgr().showAd(request, null)) {
            UserManager.getPlayControl().stop();
            UserManager.getPlayControl().changeToContent(PlayDelegate.PlayContent.TME_VIDEO, false);
        } else { // 没广告
            AdDebugToast.show(adPostId, " === 无广告");
            if (playCallBack != null) { // <<<< 失败出口 - 7
                playCallBack.real2Play();
            }
        }
    }

    /**
     * Without a callback, falls back to resuming the stored charge bean's chapter list; with
     * neither it does nothing.
     */
    public void playContent() {
        if (mPlayCallBack != null) {
            mPlayCallBack.real2Play();
        } else if (mPlayChargeBean != null) {
            mPlayChargeBean.resume(mPlayChargeBean.chargeChapterList);
        }
    }

    /**
     * A successful login or logout resets the config, so the next checkWhiteList request refetches
     * it because mLimitValue is -1.
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String password, String userType) {
            if (success) {
                resetConfig();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String password, int bReload) {
            if (success) {
                resetConfig();
            }
        }

    };

    /**
     * Every VIP load, state change or update runs play.
     */
    private VipMgrObserver vipObserver = new VipMgrObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded() {
            super.IVipMgrObserver_OnLoaded();
            play();
        }

        @Override
        public void IVipMgrObserver_OnStateChanged() {
            super.IVipMgrObserver_OnStateChanged();
            play();
        }

        @Override
        public void IVipMgrObserver_update(long uid) {
            play();
        }
    };

    /**
     * If an ad is playing and the user is now VIP, the top recharge web page is closed and the
     * content resumes with a toast; the config is reset in every case.
     */
    private void play() {
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO && ChargeSwitch.isVip()) {
            //充值页面可见时，立即退出并播放
            if (FragmentNavigator.getInstance().getTopFragment() instanceof TsWebFragment) {
                FragmentNavigator.getInstance().navigateBack();
            }

            mPlayChargeBean.resume(mPlayChargeBean.chargeChapterList);
            ToastUtils.show("尊贵的VIP，已为您跳过广告");
        }
        resetConfig();
    }

    public void addSkipCountValue(long currId) {
        if (mPlayChargeBean.chargeBook.bookId != currId) {
            BitmapChecker.check(false);
        }
        // Only interval type 1 counts chapters; type 2 is counted by addSkipTimeValue.
        if (mLimitType == 1) {
            mSkipValue++;
        }
    }

    public void addSkipTimeValue(long currId, long time) {
        // Time is added only for interval type 2 and only while the same book is playing.
        if (mLimitType == 2 && mPlayChargeBean.chargeBook.bookId == currId) {
            mSkipValue += time;
        }
    }

    /**
     * Runs before the config decision: drops an ad still playing at the old slot, picks the slot
     * for the new first chapter and logs the chance before filtering. An empty or missing chapter
     * list leaves everything unchanged.
     */
    private void set(ChargeBean chargeBean) {
        if (chargeBean == null || chargeBean.chargeChapterList == null || chargeBean.chargeChapterList.size() <= 0) {
            return;
        }

        // 选中音频
        ChapterBean chapterBean = chargeBean.chargeChapterList.get(0);
        final AdPostId adPostId = getCurAdPostId();
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            UserManager.getLongAdMgr().skipNowAd(adPostId);
        }
        // 置新状态
        resetPostId(chapterBean);

        AdLogger.LogModel logModel = AdLogger.createLogModel(getCurAdPostId(), UserManager.getLongAdMgr().getAdData(getCurAdPostId()));
        logModel.albumId = getAlbumId(chargeBean);
        logModel.musicId = getChapterId(chargeBean);
        AdLogger.log("ad_chance_before_filter", false, logModel);
    }

    private void markChapterPlayAdIfNeed(ChargeBean chargeBean) {
        // Without a callback nothing is played here; otherwise real2Play is always reached. The
        // chapter list must be non-empty.
        if (mPlayCallBack == null || chargeBean == null) {
            return;
        }
        mPlayChargeBean = chargeBean;
        ChapterBean chapterBean = mPlayChargeBean.chargeChapterList.get(0);
        // A whitelisted album marks its chapter and clears the album-change ad flag; any other
        // value sets it.
        if (isWhiteList == 1) {
            chapterBean.whiteList = 1;
            isChangeNeedPlayAd = false;
        } else {
            isChangeNeedPlayAd = true;
        }
        // 开始播放
        mPlayCallBack.real2Play(); // <<<< 有效出口 - 1
    }

    public ChargeBean getPlayChargeBean() {
        return mPlayChargeBean;
    }

    // 业务本质是：确认专辑是否为白名单，如果是，播放内容不需要播广告
    public void requestAlbumConfig(long mediaId, long albumId) {
        // Resetting first keeps mLimitValue at -1 until a response arrives, so checkWhiteList
        // calls in the meantime request again.
        resetConfig();
        String url = UrlManager.getLongAdUrl(mediaId, albumId);
        SimpleNetworkUtil.request(url, new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String result) {
                // A response that arrives with no charge bean is dropped and real2Play is not
                // called.
                if (mPlayChargeBean == null) {
                    return;
                }
                try {
                    // optInt yields 0 for a missing key. An exception stops parsing where it
                    // occurs: fields assigned before it keep the new values, the rest keep their
                    // old ones.
                    JSONObject root = new JSONObject(result);
                    JSONObject data = root.optJSONObject("data");
                    mLimitType = data.optInt("intervalType");
                    mLimitValue = data.optInt("intervalCount");
                    mDisplayType = data.optInt("displayType");
                    isWhiteList = data.optInt("white");
                    adCount = data.optInt("adCount");
                    JSONObject vip = data.optJSONObject("vip");
                    vipTitle = vip.optString("title");
                    remarks = vip.optString("remarks");
                    arUrl = vip.optString("url");
                    imgUrl = vip.optString("imgUrl");
                } catch (Exception ignored) {

                }
                // The fetched flag is copied onto the book and its first chapter so code reading
                // those beans sees the whitelist.
                mPlayChargeBean.chargeBook.whiteList = isWhiteList;   /* 构造伪白名单 */
                if (mPlayChargeBean.chargeChapterList != null && mPlayChargeBean.chargeChapterList.size() > 0) {
                    mPlayChargeBean.chargeChapterList.get(0).whiteList = isWhiteList;
                }
                markChapterPlayAdIfNeed(mPlayChargeBean);
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {
                //请求失败默认开始播放
                markChapterPlayAdIfNeed(mPlayChargeBean);
            }
        });
    }


    /**
     * A VIP-only chapter always gets the VIP slot; any other chapter gets the default slot only
     * when the play page is not on top, otherwise the slot is left as it is.
     */
    public void resetPostId(ChapterBean chapterBean) {
        if (chapterBean == null) {
            return;
        }
        if (chapterBean.isVipOnly) {
            setAdPostId(AdPostIdFactory.get().createAMSPostId("YOUR_AMS_VIP_POS_ID"));
        } else if (!(FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment)) { // 默认媒体广告
            setAdPostId(AdPostIdFactory.get().createAMSPostId("YOUR_AMS_DEFAULT_POS_ID"));
        }
    }

    /**
     * 重置跳过次数和时长
     */
    public void resetSkipValue() {
        mSkipValue = 0;
    }

    /**
     * 重置广告配置
     */
    public void resetConfig() {
        mLimitValue = -1;
        mSkipValue = -1;
        mLimitType = -1;
        mDisplayType = -1;
        adCount = -1;
    }

    public boolean isChangeAlbumPlayAd() { // 是否在切换专辑时播放广告
        return isChangeNeedPlayAd;
    }

    public void setChangeAlbumPlayAd(boolean changeAlbumPlayAd) {
        isChangeNeedPlayAd = changeAlbumPlayAd;
    }

    public String getVipTitle() {
        return vipTitle;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getArUrl() {
        return arUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns 0 for a null bean or an empty chapter list.
     */
    public long getChapterId(ChargeBean chargeBean) {
        if (chargeBean != null && chargeBean.chargeChapterList != null && chargeBean.chargeChapterList.size() != 0) {
            ChapterBean chapterBean = chargeBean.chargeChapterList.get(0);
            return chapterBean.chapterId;
        } else {
            return 0;
        }
    }

    /**
     * Type 1 books take the album from the first chapter, others use the book id; e.g. a type 1
     * book with chapter albumId 42 gives 42. Returns 0 without a bean or book.
     */
    public long getAlbumId(ChargeBean chargeBean) {
        if (chargeBean != null && chargeBean.chargeBook != null) {
            if (chargeBean.chargeBook.bookType == 1 && chargeBean.chargeChapterList != null && chargeBean
                    .chargeChapterList.size() > 0) {
                ChapterBean chapterBean = chargeBean.chargeChapterList.get(0);
                return chapterBean.albumId;
            } else {
                return chargeBean.chargeBook.bookId;
            }
        } else {
            return 0l;
        }
    }

    /**
     * Returns 0 until config has loaded, even if a charge bean is stored.
     */
    public long getAlbumId() {
        if (mPlayChargeBean == null || mLimitValue == -1) {
            return 0;
        }
        long albumId = mPlayChargeBean.chargeBook.bookId;
        if (mPlayChargeBean.chargeBook.bookType == 1) {
            if (mPlayChargeBean.chargeChapterList != null && mPlayChargeBean.chargeChapterList.size() > 0) {
                ChapterBean chapterBean = mPlayChargeBean.chargeChapterList.get(0);
                albumId = chapterBean.albumId;
            }
        }
        return albumId;
    }

    /**
     * These calls act on whatever slot is current when they run.
     */
    public void stopPlay() {
        UserManager.getLongAdMgr().stopPlay(getCurAdPostId());
    }

    public void pausePlay() {
        UserManager.getLongAdMgr().pausePlay(getCurAdPostId());
    }

    public void continuePlay() {
        UserManager.getLongAdMgr().resumePlay(getCurAdPostId());
    }

    public PlayProxy.Status getStatus() {
        return UserManager.getLongAdMgr().getStatus(getCurAdPostId());
    }

    public IContent getPlayContent() {
        AdWrapper adWrapper = UserManager.getLongAdMgr().getAdData(getCurAdPostId());
        return adWrapper != null ? adWrapper.contentData : null;
    }

    public int getDuration() {
        return UserManager.getLongAdMgr().getDuration(getCurAdPostId());
    }

    public int getCurrentPos() {
        return UserManager.getLongAdMgr().getCurrentPos(getCurAdPostId());
    }

    public void playNext() {
        // The flag is set before the skip is triggered so the playAd call that follows plays
        // content directly.
        mIsFromNotify = true;
        UserManager.getPlayControl().publicPlayNext();
    }

    public void playPre() {
        mIsFromNotify = true;
        UserManager.getPlayControl().publicPlayPre();
    }

    /**
     * The player listener callbacks are not used and do nothing.
     */
    @Override
    public void onPreStart(boolean isPlayContent) {

    }

    @Override
    public void onWaitForBuffering() {

    }

    @Override
    public void onWaitForBufferingFinish() {

    }

    @Override
    public void onPlayProgress(int all, int buffering, int cur) {

    }

    @Override
    public void onRealStart(long duration) {

    }

    @Override
    public void onOnRestart() {

    }

    @Override
    public void onStop(boolean isStop, String msg, int extra) {

    }

    @Override
    public void onFailed(PlayDelegate.ErrorCode errorCode, HttpResult errorMsg) {

    }

    @Override
    public void onSeekSuccess(int pos, int duration) {

    }

    @Override
    public void onBeforeChangePlayContent() {

    }

    @Override
    public void onDownloadFinished(String path, long fileSize) {

    }

    public void setAdPostId(@NonNull AdPostId adPostId) {
        // Only a different slot with an ad currently showing causes that ad to be skipped before
        // switching.
        if (mCurAdPostId != null && !mCurAdPostId.equals(adPostId) && UserManager.getLongAdMgr().isShowing(mCurAdPostId)) {
            UserManager.getLongAdMgr().skipNowAd(mCurAdPostId);
        }
        mCurAdPostId = adPostId;
    }

    public AdPostId getCurAdPostId() {
        return mCurAdPostId;
    }

    /**
     * The reward flag is kept only in this object; the trace id is also stamped on the current
     * first chapter if there is one.
     */
    public void markUnlockToPlay(String rewardTraceId, boolean isRewardAdFirst) {
        this.rewardTraceId = rewardTraceId;
        this.isRewardAdFirst = isRewardAdFirst;
        ChargeBean playChargeBean = getPlayChargeBean();
        if (playChargeBean != null && playChargeBean.chargeChapterList != null && !playChargeBean.chargeChapterList.isEmpty()) {
            // 选中音频
            ChapterBean chapterBean = playChargeBean.chargeChapterList.get(0);
            if (chapterBean != null) {
                chapterBean.setRewardTraceId(this.rewardTraceId);
            }
        }
    }
}
