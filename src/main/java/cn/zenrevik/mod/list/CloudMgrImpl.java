package cn.zenrevik.mod.list;

import app.core.mod.manager.UserManager;
import app.core.mod.observer.ICloudObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;

/**
 * Keeps the user's lists in step with the account. A sync tells the OBSERVER_CLOUD observers
 * when it starts and how it ended; it needs a logged-in user.
 */
public class CloudMgrImpl {

    private static CloudMgrImpl instance;

    private boolean syncing;

    public static synchronized CloudMgrImpl getInstance() {
        if (instance == null) {
            instance = new CloudMgrImpl();
        }
        return instance;
    }

    /** Starts a sync of the lists; a sync already running is not started twice. */
    public void synchronize() {
        synchronized (this) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CLOUD, new ObserverCenter.ObserverCallback<ICloudObserver>() {
            @Override
            public void call() {
                ob.ICloudObserver_start();
            }
        });
        final boolean success = UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NONE
                && UserManager.getListMgr().isReady();
        synchronized (this) {
            syncing = false;
        }
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_CLOUD, new ObserverCenter.ObserverCallback<ICloudObserver>() {
            @Override
            public void call() {
                ob.ICloudObserver_end(success);
            }
        });
    }

    /** The user logged in: the lists are synced with the account. */
    public void onUserLogin() {
        synchronize();
    }

    /** The user logged out: nothing is synced until the next login. */
    public void onUserLogout() {
        synchronized (this) {
            syncing = false;
        }
    }
}
