/*
 * Decides, per album, whether an ad video plays before a long audio chapter starts. checkWhiteList
 * stores the caller's PlayCallBack and either reuses the album's loaded config or fetches it with
 * requestAlbumConfig. The reply fills the frequency-limit, display, whitelist, ad-count and VIP
 * promo fields, and the private playAd then resumes through the callback. The public playAd runs
 * those fields through a chain of guards: a guard that matches calls real2Play at once, and only
 * when none matches is playback stopped and the ad shown. Login, logout and VIP observers,
 * attached in init and detached in release, clear the config so the next album check refetches it.
 */
package cn.zenrevik.mod.mobilead.longaudio;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.utils.LongAudioAdUrls;
import cn.zenrevik.mod.mobilead.longaudio.viewcontroller.LongAudioAdViewController;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsWebFragment;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;

import org.json.JSONObject;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.utils.DebugAssert;
import cn.zenrevik.base.uilib.ToastUtils;
import app.core.vip.charge.ChargeSwitch;
import cn.zenrevik.base.fragment.FragmentNavigator;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import app.core.mod.observer.VipMgrObserver;
import core.app.mod.observer.PlayContentObserver;
import cn.zenrevik.core.modulemgr.IModuleBase;
import lib.app.feature.play.charge.ChargeBean;

public class TmeAudioAdMgrImpl implements IModuleBase {
    private int mLimitType;//请求频控返回类型：2 要求读秒,1 跳过频率,-1 无频控配置
    private int mLimitValue;//请求返回跳过频率
    /**
     * Set by playNext and playPre so that the next public playAd call starts playback without any
     * ad checks; that call clears it again.
     */
    private boolean mIsFromNotity;
    /**
     * Callback from the latest checkWhiteList or public playAd call; calling real2Play on it is
     * how each path resumes normal playback.
     */
    private PlayCallBack mPlayCallBack;
    private ChargeBean mPlayChargeBean;
    private int mSkipValue;//已跳过的次数或秒数
    /**
     * Raw value from setVideoType; getVideoType maps it to the type passed to the long audio ad
     * manager.
     */
    private int mVideoType;
    private String vipTitle, remarks, arUrl, imgUrl;//vip刊例配置
    private int isWhiteList;//是否白名单
    private int adCount; //是否有广告
    private boolean isChangeNeedPlayAd;//用于推荐切换专辑后的续播控制。


    public ChargeBean getPlayChargeBean() {
        return mPlayChargeBean;
    }

    /**
     * Yields the album id only while a config is loaded (mLimitValue not -1); otherwise 0, also
     * when no bean is held.
     */
    public long getAlbumId() {
        return mPlayChargeBean != null && mLimitValue != -1 ? mPlayChargeBean.chargeBook.bookId : 0;
    }

    public boolean isChangeAlbumPlayAd() {
        return isChangeNeedPlayAd;
    }

    public void setChangeAlbumPlayAd(boolean changeNeedPlayAd) {
        this.isChangeNeedPlayAd = changeNeedPlayAd;
    }

    public int getVideoType() {
        if (mVideoType == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setVideoType(int type) {
        this.mVideoType = type;
    }

    private int mDisplayType = -1;//是否弹广告类型 0代表不展示,1代表标准模式,2代表非首章模式
    /**
     * -1 in each field marks "no config loaded", which getAlbumId, checkWhiteList and the skip
     * check all test for.
     */
    public TmeAudioAdMgrImpl() {
        mLimitType = -1;
        mLimitValue = -1;
        mSkipValue = -1;
        mDisplayType = -1;
        adCount = -1;
    }

    @Override
    public void init() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_VIP, vipObserver);
    }

    @Override
    public void release() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_VIP, vipObserver);
    }

    /**
     * A successful login or logout clears the ad config, so the next checkWhiteList fetches it
     * again for the new account.
     */
    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLoginSuccess, String from, String desc) {
            if (isLoginSuccess) {
                // 登录的时候,重置清空
                resetConfig();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isLogout, String from, int logoutType) {
            if (isLogout) {
                resetConfig();
            }
        }
    };

    /**
     * Every VIP load, state change or type update goes through play(), which may end a running ad
     * and always clears the config.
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
        public void IVipMgrObserver_update(long vipType) {
            play();
        }
    };

    /**
     * Sends the first chapter's album and chapter ids to the long audio ad manager, moves to the
     * next ad when an ad video is playing, recomputes the video type and logs the pre-filter ad
     * chance. videoType is read before resetVideoType runs, so the ids, nextAd and the log use the
     * earlier type. Does nothing for a null bean or an empty chapter list.
     */
    private void set(ChargeBean bean) {
        if (bean != null && bean.chargeChapterList != null && bean.chargeChapterList.size() > 0) {
            ChapterBean mChapterBean = bean.chargeChapterList.get(0);
            BookBean book = bean.chargeBook;
            int videoType = cn.zenrevik.a.b.ExtraModuleManager.getTmeAudioAdMgr().getVideoType();

            if (mChapterBean != null && book != null) {
                cn.zenrevik.a.b.ExtraModuleManager.getLongAudioAdMgr().setAlbumAndMusicId(videoType, (int) book.bookId, mChapterBean.chapterId);
            }

            //当前在播视频时切到下一条广告
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
                cn.zenrevik.a.b.ExtraModuleManager.getLongAudioAdMgr().nextAd(videoType);
            }
            //播放视频配置
            cn.zenrevik.a.b.ExtraModuleManager.getTmeAudioAdMgr().resetVideoType(mChapterBean);
            cn.zenrevik.a.b.ExtraModuleManager.getLongAudioAdMgr().logEvent(videoType, "ad_chance_before_filter", false);
        }
    }

    /**
     * 批量连播单播放打开
     *
     * @param bean
     * @param callBack
     */
    public void checkWhiteList(ChargeBean bean, PlayCallBack callBack) {
        mPlayCallBack = callBack;

        set(bean);
        // The loaded config is reused only for the same album with a config present; otherwise the
        // bean is stored and the config fetched, and the reply also ends in the private playAd.
        if (mPlayChargeBean != null && mPlayChargeBean.chargeBook.bookId == bean.chargeBook.bookId && mLimitValue != -1) {
            playAd(bean);
        } else {

            this.mPlayChargeBean = bean;
            // An empty chapter list sends chapter id 0 to the config request.
            int chapterId = mPlayChargeBean.chargeChapterList != null && mPlayChargeBean.chargeChapterList.size() > 0 ?
                    mPlayChargeBean.chargeChapterList.get(0).chapterId : 0;
            requestAlbumConfig(chapterId, (int) mPlayChargeBean.chargeBook.bookId);
        }
    }

    /**
     * Finishes an album check without ever showing an ad. It marks the first chapter whitelisted
     * when the config says so, sets isChangeNeedPlayAd to the opposite of that flag, and resumes
     * playback.
     */
    private void playAd(ChargeBean bean) {
        if (mPlayCallBack == null || bean == null) {
            return;
        }
        mPlayChargeBean = bean;

        //取值章节列表一定存在
        ChapterBean mChapterBean = bean.chargeChapterList.get(0);

        if (isWhiteList == 1) {
            mChapterBean.whiteList = 1;//从章节更新
            isChangeNeedPlayAd = false;
        } else {
            isChangeNeedPlayAd = true;
        }

        if (mPlayCallBack != null) {
            mPlayCallBack.real2Play();
        }
    }

    /**
     * @param music
     * @param book
     * @param callBack
     */
    public void playAd(ChapterBean music, BookBean book, final PlayCallBack callBack) {
        // The guards run in this order, and each one that matches resumes playback at once: a
        // notification skip, the global switch off, the app not in the foreground, display type 2
        // on a charged chapter, a frequency limit not yet reached, or no ads in the config.
        if (music == null) {
            return;
        }
        mPlayCallBack = callBack;

        if (mIsFromNotity) {
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            mIsFromNotity = false;
            return;
        }

        if (!cn.zenrevik.base.utils.AppSwitches.longAudioAdEnabled) {
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            return;
        }

        MainActivity act = MainActivity.getInstance();
        if (act == null || !act.resumed) {//是否在前台
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            return;
        }

        /**
         * 广告类型等于2 且非首章
         */
        if (mDisplayType == 2 && music.isCharge) {
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            return;
        }

        //有频控
        if (mSkipValue != -1 && mSkipValue < mLimitValue - 1) {
            addSkipCountValue(book.bookId);
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            return;
        }

        // 没有广告
        if (adCount <= 0) {
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            return;
        }

        // setVideoType(1) makes getVideoType return 2 for the log, the hasAd check and the ad
        // start below.
        if (music.copyrighted) {//版权内容横屏
            setVideoType(1);
        }

        cn.zenrevik.a.b.ExtraModuleManager.getLongAudioAdMgr().logEvent(getVideoType(), "ad_chance_after_filter", false);
        if (!cn.zenrevik.a.b.ExtraModuleManager.getLongAudioAdMgr().hasAd(getVideoType())) {//无广告，回调播放
            if (mPlayCallBack != null) {
                mPlayCallBack.real2Play();
            }
            return;
        }

        // Audio playback and any running ad video are stopped before the ad starts; real2Play is
        // not called on this path.
        UserManager.getPlayControl().stop();
        cn.zenrevik.a.b.ExtraModuleManager.getLongAudioAdMgr().stopVideo(getVideoType());

        LongAudioAdViewController.getInstance().playAd(getVideoType());
    }

    /**
     * Implemented by callers to start the playback they held back while the ad decision was
     * pending.
     */
    public interface PlayCallBack {

        void real2Play();
    }

    public void requestAlbumConfig(int chapterId, int albumId) {
        // Clearing first leaves mLimitValue at -1 until the reply arrives, so a checkWhiteList
        // call made in the meantime also refetches.
        resetConfig();
        SimpleNetworkUtil.request(LongAudioAdUrls.getAlbumConfigUrl(chapterId, albumId), new SimpleNetworkUtil.SimpleNetworkListener() {
            @Override
            public void onSuccess(String data) {
                if (mPlayChargeBean == null) {
                    return;
                }
                // Parse errors are swallowed. A missing data or vip object throws, which leaves
                // the fields read so far set and the rest at their reset value. isWhiteList and
                // the VIP strings are not cleared by resetConfig, so they can keep an earlier
                // album's values.
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONObject dataObj = obj.optJSONObject("data");
                    mLimitType = dataObj.optInt("intervalType");
                    mLimitValue = dataObj.optInt("intervalCount");
                    mDisplayType = dataObj.optInt("displayType"); //是否弹广告类型 0代表不展示,1代表标准模式,2代表非首章模式

                    isWhiteList = dataObj.optInt("white"); //是否白名单. 0代表不是,1代表是
                    adCount = dataObj.optInt("adCount"); //是否有广告. 0代表没有,1代表有

                    JSONObject vipObj = dataObj.optJSONObject("vip");
                    vipTitle = vipObj.optString("title");
                    remarks = vipObj.optString("remarks");
                    arUrl = vipObj.optString("url");
                    imgUrl = vipObj.optString("imgUrl");
                } catch (Exception e) {
                }

                // The whitelist flag is copied onto the book and its first chapter before the
                // private playAd resumes playback.
                mPlayChargeBean.chargeBook.whiteList = isWhiteList;
                if (mPlayChargeBean.chargeChapterList != null && mPlayChargeBean.chargeChapterList.size() > 0) {
                    mPlayChargeBean.chargeChapterList.get(0).whiteList = isWhiteList;
                }
                playAd(mPlayChargeBean);
            }

            @Override
            public void onFail(SimpleNetworkUtil.FailState state) {
                // A failed request still resumes playback, with the config left at its reset
                // values of -1.
                playAd(mPlayChargeBean);
            }
        });
    }

    /**
     * With a callback, the held playback resumes; without one, the stored bean's chapter list is
     * resumed instead.
     */
    public void playContent() {
        if (mPlayCallBack != null) {
            mPlayCallBack.real2Play();
        } else {
            //重置标准
            if (mPlayChargeBean != null) {
                mPlayChargeBean.resume(mPlayChargeBean.chargeChapterList);
            }
        }
    }

    /**
     * 非会员，跳过秒数，开启
     *
     * @param bookId
     * @param time
     */
    public void addSkipTimeValue(int bookId, long time) {
        // Counts only for type 2 (seconds) and the current album; the compound assignment narrows
        // the long time to int.
        if (mLimitType == 2 && mPlayChargeBean.chargeBook.bookId == bookId) {
            mSkipValue += time;
        }
    }

    /**
     * 跳过次数，关闭
     *
     * @param bookId
     */
    public void addSkipCountValue(long bookId) {
        // An album mismatch only trips the debug assertion; counting still goes on.
        if (mPlayChargeBean.chargeBook.bookId != bookId) {
            DebugAssert.assertTrue(false);
        }
        if (mLimitType == 1) {
            mSkipValue++;
        }
    }

    /**
     * 用户等级变化和跳过章节或者退出登陆，重置频控要求
     */
    public void resetConfig() {
        // The whitelist flag, the VIP strings and isChangeNeedPlayAd are left as they are.
        mLimitValue = -1;
        mSkipValue = -1;
        mLimitType = -1;
        mDisplayType = -1;
        adCount = -1;
    }

    /**
     * Setting 0 is what turns on the skip check in the public playAd, since -1 turns it off.
     */
    public void resetSkipValue() {
        mSkipValue = 0;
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
     * 设置广告类型
     */
    public void resetVideoType(ChapterBean mChapterBean) {
        //视频类型
        if (mChapterBean.copyrighted) {
            cn.zenrevik.a.b.ExtraModuleManager.getTmeAudioAdMgr().setVideoType(1);
        } else {
            //首次为长音频,后续导到书籍详情页,再次返回播放页切换正常普通视频流
            Fragment fmt = FragmentNavigator.getInstance().getTopFragment();
            if (!(fmt instanceof PlayPageFragment)) {
                cn.zenrevik.a.b.ExtraModuleManager.getTmeAudioAdMgr().setVideoType(0);
            }
        }
        // Observers are told asynchronously, with the current content type and true, after the
        // type has changed.
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, new ObserverCenter.ObserverCallback<PlayContentObserver>() {
            @Override
            public void call() {
                this.ob.IPlayContentChangedObservice_OnChanged(UserManager.getPlayControl().getContentType(), true);
            }
        });
    }

    private void play() {
        PlayDelegate.PlayContent playContent = UserManager.getPlayControl().getContentType();
        // Only while an ad video plays and the user is VIP: an open web page on top is closed, the
        // held chapters resume and a toast confirms the skipped ad. The config is reset in every
        // case.
        if (playContent == PlayDelegate.PlayContent.TME_VIDEO) {
            if (ChargeSwitch.isVip()) {
                Fragment fmt = FragmentNavigator.getInstance().getTopFragment();
                //vip生效时先关闭网页
                if (fmt != null && fmt instanceof TsWebFragment) {
                    FragmentNavigator.getInstance().closeFragment();
                }

                mPlayChargeBean.resume(mPlayChargeBean.chargeChapterList);
                ToastUtils.show("尊贵的VIP，已为您跳过广告");
            }
        }
        resetConfig();
    }

    public void playNext() {
        // The flag makes the public playAd triggered by this track change start without an ad.
        mIsFromNotity = true;
        UserManager.getPlayControl().publicPlayNext();
    }

    public void playPre() {
        // Same as playNext, for the previous track.
        mIsFromNotity = true;
        UserManager.getPlayControl().publicPlayPre();
    }
}
