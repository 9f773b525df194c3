/*
 * init starts the CloudLogSender worker and registers a user observer; release undoes both,
 * stopping the sender after a 200 ms delay. A successful login with a nonzero user id and an
 * available network runs handleLoginSync, which compares the current id with the id stored at the
 * previous login and then stores the current one. Logout clears the syncing flag and resets the
 * record source. showMergeDialog lets the user either upload local records or drop them. The
 * "key_cloud_is_show_elect" flag it and handleLoginSync write is the same one
 * RecentCloudRecordSource.postParams checks before any upload is queued.
 */
package cn.zenrevik.tingshuweb.control.cloud;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;

import app.log.AppLogger;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.manager.UserInfoSource;
import app.core.mod.manager.UserManager;

/**
 * Picks the sync path on login and asks whether to merge. All flags live in the "ixrovik_setting"
 * config.
 */
public class CloudSyncController implements UserInfoSource {

    /**
     * dialogShowing is set after show and cleared by the dismiss listener, so a second
     * showMergeDialog call while a dialog is open returns at once.
     */
    private boolean syncing = false, dialogShowing = false;

    private final UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String message, String code) {
            if (success) {
                onLogin();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String message, int logoutType) {
            onLogout();
        }
    };

    /**
     * Three paths: first login on this install (key_cloud_first defaults to true) runs
     * syncFirstLogin and then clears that flag; the same account as last time only pulls cloud
     * records and leaves the upload flag alone; a different account turns uploads on and merges.
     * The upload flag is set before the record source is called, so uploads it queues pass
     * postParams.
     */
    private void handleLoginSync(final int userId, int lastUid) {
        boolean isFirst = ConfigStore.getBoolean("ixrovik_setting", "key_cloud_first", true);
        AppLogger.logMessage("cloudLog", " isFirst=" + isFirst);

        if (isFirst) {
            setConfigFlag("key_cloud_is_show_elect", true);
            RecentCloudRecordSource.getInstance().syncFirstLogin();
            setConfigFlag("key_cloud_first", false);
        } else {
            if (userId == lastUid) { // 同一个账号再次登录
                RecentCloudRecordSource.getInstance().pullCloudRecords();

            } else {
                // 换账号登录
                setConfigFlag("key_cloud_is_show_elect", true);
                RecentCloudRecordSource.getInstance().mergeRecords();
            }
        }
    }

    static void setConfigFlag(String key, boolean val) {
        ConfigStore.setBoolean("ixrovik_setting", key, val, false);
    }

    private void uploadLocalRecords() {
        RecentCloudRecordSource.getInstance().uploadLocalRecords();
    }

    private void clearLocalRecords() {
        RecentCloudRecordSource.getInstance().clearLocal();
    }

    private void refreshLocalRecords() {
        RecentCloudRecordSource.getInstance().refreshLocalRecords();
    }

    public void onLogin() {
        int userId = UserManager.getUserInfoMgr().getCurrentUserId();
        if (userId == 0) {
            return;
        }
        if (!NetworkStateUtil.isAvailable()) {
            return;
        }
        if (RecentCloudRecordSource.getInstance().isSyncEnabled()) {
            // Defaults to userId, so with no stored value the login counts as the same account:
            // user 42 with nothing saved gives lastUid 42 and takes the pull path.
            int lastUid = ConfigStore.getInt("ixrovik_setting", "key_cloud_last_uid",
                    userId);
            // The id is written only after handleLoginSync, so the comparison always sees the
            // previous login's id.
            syncing = true;
            handleLoginSync(userId, lastUid);
            // 更新用户id
            ConfigStore.setInt("ixrovik_setting", "key_cloud_last_uid", userId, false);
        }
    }

    public void onLogout() {
        syncing = false;
        RecentCloudRecordSource.getInstance().resetSyncState();
    }

    /**
     * Posted through ObserverCenter, so the dialog is built there rather than in the caller.
     * Uploads are off while the dialog is up, because the flag is cleared before showing; either
     * button turns it back on.
     */
    public void showMergeDialog() {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                // 不重复显示
                if (dialogShowing) {
                    return;
                }
                setConfigFlag("key_cloud_is_show_elect", false);
                String userId = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
                if (UserInfo.DEFAULT_UID.equals(userId)) {
                    return;
                }
                MainActivity activity = MainActivity.getInstance();
                View view = LayoutInflater.from(activity).inflate(R.layout.tingshuweb_cloud_dialog, null);
                KwDialog dialog = new KwDialog(activity, view);
                dialog.setMessage("亲，是否将云端记录与本地记录合并呢？");
                dialog.setPushType(1);

                dialog.setOkBtn("同步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag must be true before uploadLocalRecords, or postParams drops the
                        // upload.
                        setConfigFlag("key_cloud_is_show_elect", true);
                        uploadLocalRecords();
                        refreshLocalRecords();
                    }
                });
                dialog.setCancelBtn("不同步", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setConfigFlag("key_cloud_is_show_elect", true);
                        clearLocalRecords();
                        refreshLocalRecords();
                    }
                });
                dialog.setDiaConDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogShowing = false;
                    }
                });
                dialog.show();
                dialogShowing = true;
            }
        });
    }

    @Override
    public void init() {
        CloudLogSender.getInstance().start2();
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void release() {
        ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
        onLogout();
        // stop runs 200 ms after onLogout has reset the record source.
        ObserverCenter.getInstance().postDelayed(200, new ObserverCenter.Task2() {
            @Override
            public void call() {
                CloudLogSender.getInstance().stop();
            }
        });
    }
}
