package app.vip.charge;

import android.app.Activity;
import android.view.View;

import app.core.mod.manager.UserManager;
import app.core.vip.charge.ChargeSwitch;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * Charges that wait for a login, and the dialog that offers the VIP when a download needs it.
 * A waiting charge check runs as soon as the user has logged in.
 */
public final class ChargeManager {

    private static final ChargeManager INSTANCE = new ChargeManager();

    private MusicChargeData pendingData;
    private MusicChargeListener pendingListener;
    private KwDialog feeDialog;

    private final UserInfoObserver loginObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String code) {
            if (success) {
                runPendingCharge();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int logoutType) {
            clearPending();
        }
    };

    private ChargeManager() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_USERINFO, loginObserver);
    }

    public static ChargeManager getInstance() {
        return INSTANCE;
    }

    /** Keeps a charge check to run once the user has logged in. */
    public synchronized void setPendingCharge(MusicChargeData data, MusicChargeListener listener) {
        pendingData = data;
        pendingListener = listener;
    }

    /**
     * Takes over a download that needs a charge check while the user is not logged in: the
     * login opens instead. Returns false when the download can go on.
     */
    public boolean handleDownloadCharge(Music music, MusicChargeData data) {
        if (music == null || !MusicChargeUtils.isVipSwitchOn()
                || MusicChargeUtils.isFreeOrLocalCached(music, PayConstants.UsageKind.DOWNLOAD)) {
            return false;
        }
        if (!ChargeSwitch.isLoginRequired() || isLoggedIn()) {
            return false;
        }
        LoginHelper.jumpToLoginWithPsrc(UserInfo.LOGIN_SOURCE_VIP_DOWNLOAD, 9, null);
        return true;
    }

    /** Music or audiobook VIP of the logged-in user. */
    public boolean isVip() {
        return ChargeSwitch.isVip();
    }

    public boolean isShowing() {
        return feeDialog != null && feeDialog.isShowing();
    }

    public void hide() {
        if (feeDialog != null) {
            feeDialog.dismiss();
            feeDialog = null;
        }
    }

    public static boolean isDialogShowing() {
        return INSTANCE.isShowing();
    }

    /**
     * Offers the VIP for downloads (type 1) or for playing (any other type).
     *
     * @param psrc       statistics path of the page
     * @param cancelable whether a tap outside closes the dialog
     */
    public static void showFeeDialog(int type, final String psrc, boolean cancelable) {
        Activity activity = MainActivity.getInstance();
        if (activity == null || activity.isFinishing() || INSTANCE.isShowing()) {
            return;
        }
        final PayConstants.UsageKind usage = type == 1 ? PayConstants.UsageKind.DOWNLOAD : PayConstants.UsageKind.PLAY;
        KwDialog dialog = new KwDialog(activity);
        dialog.setOnlyTitle(R.string.download_play_vip_tips);
        dialog.setOkBtn(R.string.download_play_open_vip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToWebOpenVipAccFragment(PayConstants.PayAction.OPEN_VIP, usage, psrc);
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.setCanceledOnTouchOutside(cancelable);
        INSTANCE.feeDialog = dialog;
        dialog.show();
    }

    private void runPendingCharge() {
        final MusicChargeData data;
        final MusicChargeListener listener;
        synchronized (this) {
            data = pendingData;
            listener = pendingListener;
            pendingData = null;
            pendingListener = null;
        }
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        if (data == null || listener == null || mgr == null || mgr.getUserInfo() == null) {
            return;
        }
        UserInfo user = mgr.getUserInfo();
        MusicChargeTask task = new MusicChargeTask(user.getUid(), user.getAccountName(), data, listener, false);
        ThreadUtils.runTask(ThreadUtils.TaskType.IMMEDIATELY, task);
    }

    private synchronized void clearPending() {
        pendingData = null;
        pendingListener = null;
    }

    private static boolean isLoggedIn() {
        IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        return mgr != null && mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN;
    }
}
