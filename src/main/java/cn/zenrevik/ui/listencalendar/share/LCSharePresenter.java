/*
 * Drives the listen-calendar share screen. It loads themes through the model, builds a share
 * video, checks a chosen share target and toggles preview audio, and it sends each result to a
 * weakly held view only while that view reports itself attached. A successful share sets a flag
 * that the next onResume turns into a points request, or into a login when the user is logged out.
 * A user-info observer then requests the points after a login that came from sharing, and a points
 * success is broadcast to share observers before the view is told. attachView must run before
 * load, onResume or any points request, because it creates the model and registers the observer
 * that detachView removes.
 */
package cn.zenrevik.ui.listencalendar.share;

import android.text.TextUtils;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.thread.ThreadHelper;
import cn.zenrevik.core.mgr.MgrFactory;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.core.observers.ShareObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.stats.StatsReporter;
import cn.zenrevik.base.log.psrc.PsrcHelper;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.utils.ShareUtils;
import cn.zenrevik.ixrovik.utils.UserEventSender;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;
import cn.zenrevik.ui.listencalendar.bean.ShareWay;
import cn.zenrevik.ui.listencalendar.download.LCDownloadMgr;
import cn.zenrevik.ui.listencalendar.player.LCMediaPlayer;
import cn.zenrevik.ui.listencalendar.player.LCPlayManager;
import cn.zenrevik.ui.listencalendar.utils.VideoGenerator;

import java.lang.ref.WeakReference;
import java.util.List;

public class LCSharePresenter implements ILCShareContract.IPresenter {

    private ShareWay                mShareWay;
    private ListenCalendarTheme     mTheme;
    private CalendarItemEntity      mCalendarData;
    private PsrcInfo          mPsrcInfo;
    private LCShareModel            mModel;
    private WeakReference<ILCShareContract.IView> mView;
    /**
     * doShare is set by a share that passes its checks and is consumed by the next onResume.
     * loginFromShare marks that a login page was opened for sharing, so the following resume can
     * report a login that did not happen.
     */
    private boolean                 doShare, loginFromShare;

    public static final int CODE_SUCCESS = 200;
    public static final int CODE_DUPLICATE = 409;

    /**
     * Both outcomes hide the loading view that load() showed, then show the themes or the error
     * view. Nothing is shown once the view is gone.
     */
    private ILCShareContract.ILoadListener<List<ListenCalendarTheme>> mLoadListener = new ILCShareContract.ILoadListener<List<ListenCalendarTheme>>() {
        @Override
        public void onSuccess(List<ListenCalendarTheme> result) {
            if (isViewAttach()) {
                getView().dismissLoadingView();
                getView().showContentView(result);
            }
        }

        @Override
        public void onFailed() {
            if (isViewAttach()) {
                getView().dismissLoadingView();
                getView().showErrorView();
            }
        }
    };

    /**
     * A success broadcasts the share to observers even when the view is detached, and only then
     * shows the points added.
     */
    private ILCShareContract.ILoadListener<Integer> mAddIntegralListener = new ILCShareContract.ILoadListener<Integer>() {
        @Override
        public void onSuccess(Integer result) {
            notifyShareSuccess();
            if (isViewAttach()) {
                getView().showAddIntegralSuccess(result);
            }
        }

        @Override
        public void onFailed() {
            if (isViewAttach()) {
                ToastUtils.show("");
            }
        }
    };

    /**
     * Requests points only after a login whose recorded origin is share, which covers logins
     * started by onResume or jumpToLogin. Logins started elsewhere are ignored.
     */
    private UserInfoObserver userInfoMgrObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogin, String msg, String url) {
            if (isLogin) {
                String type = MgrFactory.userMgr().getUserInfo().getLoginFrom();
                if (UserInfo.LOGIN_FROM_SHARE.equals(type)) {
                    mModel.requestAddIntegral(mAddIntegralListener);
                }
            }
        }
    };
    /**
     * Relays generation state to the view, tagged with the share way saved by the latest
     * generateVideo call. onStart shows a progress of 0.
     */
    private VideoGenerator.IListener mVideoListener = new VideoGenerator.IListener() {
        @Override
        public void onStart() {
            Logger.debug("lcdev", "on generate start");
            if (isViewAttach()) {
                getView().showVideoCreateProgress(mShareWay, 0);
            }
        }

        @Override
        public void onFail() {
            Logger.debug("lcdev", "on generate fail");
            if (isViewAttach()) {
                getView().showVideoCreateComplete(mShareWay, false, null);
            }
        }

        @Override
        public void onSuccess(String videoPath) {
            Logger.debug("lcdev", "on generate success, path = " + videoPath);
            if (isViewAttach()) {
                getView().showVideoCreateComplete(mShareWay, true, videoPath);
            }
            // The stat path reads mTheme, which generateVideo set before it started the generator.
            StatsReporter.report(new StatsReporter.StatsEvent("")
                    .setPath(PsrcHelper.wrap(mPsrcInfo).getSrc() + "->\u4e3b\u9898\u4e0b\u8f7d->\u4e3b\u9898_" + mTheme.getId()));
        }

        @Override
        public void onProgress(int progress) {
            Logger.debug("lcdev", "on generate progress = " + progress);
            if (isViewAttach()) {
                getView().showVideoCreateProgress(mShareWay, progress);
            }
        }
    };

    public LCSharePresenter(PsrcInfo psrcInfo) {
        this.mPsrcInfo = psrcInfo;
    }

    @Override
    public void attachView(ILCShareContract.IView view) {
        // This registration pairs with the unregister in detachView. The model is created anew on
        // every attach.
        ThreadHelper.getInstance().register(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        mView = new WeakReference<>(view);
        mModel = new LCShareModel();
    }

    @Override
    public void detachView() {
        ThreadHelper.getInstance().unregister(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
        // After this, getView returns null, so callbacks from work still running no longer reach
        // the view.
        mView.clear();
        mView = null;
    }

    @Override
    public void load() {
        if (isViewAttach()) {
            getView().showLoadingView();
        }
        mModel.loadThemeList(mLoadListener);
    }

    @Override
    public void onResume() {
        // The pending-login check runs before doShare is handled, so a login started further down
        // in this same call is only judged on the next resume. The flag is cleared only when a
        // view is attached.
        if (loginFromShare) {
            // back from the login page opened for a share
            if (isViewAttach()) {
                loginFromShare = false;
                if (MgrFactory.userMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN) {
                    getView().showAddIntegralFailed();
                }
            }
        }
        if (doShare) {
            doShare = false;
            // Only the logged-out status leads to login. Any other status goes straight to the
            // points request.
            if (MgrFactory.userMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_LOGGED_OUT) {
                // points are only added for a logged-in user
                LoginHelper.login(UserInfo.LOGIN_FROM_SHARE, mPsrcInfo);
                loginFromShare = true;
            } else {
                mModel.requestAddIntegral(mAddIntegralListener);
            }
        }
    }

    @Override
    public void jumpToLogin() {
        LoginHelper.login(UserInfo.LOGIN_FROM_SHARE, mPsrcInfo);
        loginFromShare = true;
    }

    @Override
    public void generateVideo(CalendarItemEntity calendar, ListenCalendarTheme theme, ShareWay way) {
        // Each call builds a new generator. The fields keep the share way and theme of the latest
        // call for the callbacks and the stats.
        mShareWay = way;
        mCalendarData = calendar;
        mTheme = theme;
        VideoGenerator generator = new VideoGenerator();
        generator.setCalendarData(mCalendarData);
        generator.setTheme(mTheme);
        generator.setListener(mVideoListener);
        generator.generate();
    }

    @Override
    public boolean share(ShareWay way, String text) {
        String app = "";

        // Types 0 and 1 share a branch, as do 2 and 4. When the chosen target is empty, the method
        // returns false before any install check, flag or stat.
        if (1 == way.getType() || 0 == way.getType()) {
            app = "";
        } else if (2 == way.getType() || 4 == way.getType()) {
            app = "";
        } else if (3 == way.getType()) {
            app = "";
        }

        if (TextUtils.isEmpty(app)) {
            return false;
        }

        if(!ShareUtils.isInstalled(app)){
            ToastUtils.show("");
            return false;
        }

        if(!ShareUtils.isSupported(app)){
            ToastUtils.show("");
            return false;
        }

        // The flag is set only after both checks pass. The next onResume turns it into a points
        // request or a login.
        doShare = true;
        UserEventSender.send("task_calendar");

        // report the share event
        StatsReporter.report(new StatsReporter.StatsEvent("NTS_SHARE")
                .setPsrc(PsrcHelper.wrap(mPsrcInfo).getSrc() + "")
                .setType(83).setSType(way.getSTYPE())
                .setThemeId(String.valueOf(mTheme.getId()))
                .setThemeIndex(mTheme.isDefaultTheme() ? "" : mTheme.getIndex() + ""));
        return true;
    }

    @Override
    public void playOrPause(CalendarItemEntity calendar) {
        // Pauses the main player when it is playing or buffering, so the two players do not sound
        // together.
        PlayProxy.Status status1 = MgrFactory.playerMgr().getStatus();
        if (status1 == PlayProxy.Status.PLAYING || status1 == PlayProxy.Status.BUFFERING) {
            MgrFactory.playerMgr().pause("");
        }
        LCMediaPlayer.Status status = LCPlayManager.getInstance().getStatus();
        // Idle or completed starts the downloaded file mapped from the calendar's audio URL,
        // started pauses, paused resumes, and any other state does nothing.
        if (status == LCMediaPlayer.Status.IDLE || status == LCMediaPlayer.Status.COMPLETED) {
            LCPlayManager.getInstance().play(LCDownloadMgr.getInstance().getAudioPath(calendar.getAudioUrl()));
        } else if (status == LCMediaPlayer.Status.STARTED) {
            LCPlayManager.getInstance().pause();
        } else if (status == LCMediaPlayer.Status.PAUSED) {
            LCPlayManager.getInstance().resume();
        }
    }

    private void notifyShareSuccess() {
        // asyncNotify delivers onShareSuccess to each registered share observer.
        ThreadHelper.getInstance().asyncNotify(ObserverType.OBSERVER_LCSHARE, new ThreadHelper.Task<ShareObserver>() {
            @Override
            public void call() {
                ob.onShareSuccess();
            }
        });
    }

    private boolean isViewAttach() {
        // Requires both a live reference and the view's own attached flag.
        return getView() != null && getView().isViewAttach();
    }

    private ILCShareContract.IView getView() {
        return mView != null ? mView.get() : null;
    }
}
