/*
 * An Android service that hosts the app's local binder interface and keeps the device awake while
 * music plays. onCreate runs init, which starts the SDK and app, clears notifications, registers
 * the lock-screen and notification receivers, and attaches a play-control observer. That observer
 * acquires a wake lock on play or continue and releases it on pause, stop or failure. onBind makes
 * sure the remote connection and ServiceMgr are connected before returning the shared interface.
 * onDestroy detaches, releases and unregisters what init set up.
 */
package cn.zenrevik.service.local;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;

import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.car.CarPlayControlImpl;
import cn.zenrevik.mod.lockscreen.LockScreenReceiver;
import cn.zenrevik.mod.notification.NotificationReceiver;
import cn.zenrevik.mod.notification.manager.KwNotificationManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.AppInitializer;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.service.connection.RemoteConnection;
import cn.zenrevik.service.remote.AIDLRemoteInterface;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

public class LocalService extends Service {
    private static final String TAG = "MainService";
    /**
     * Static, so it is built by the first init and reused by later service instances.
     */
    private static AIDLLocalInterfaceImpl localInterface;
    private BroadcastReceiver mNotificationReceiver;
    /**
     * Set by the observer so that onDestroy can release a lock that is still held.
     */
    private PowerManager.WakeLock mPlayWakeLock;
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        private PowerManager.WakeLock mWakelock;

        // The lock is created once and is not reference counted, so one release undoes any number
        // of acquires. On failure the field stays null, and both callers check for that.
        private void createWakeLock() {
            if (this.mWakelock == null) {
                try {
                    this.mWakelock = ((PowerManager) LocalService.this.getSystemService("power")).newWakeLock(1, getClass().getName());
                    this.mWakelock.setReferenceCounted(false);
                    LocalService.this.mPlayWakeLock = this.mWakelock;
                } catch (Throwable th) {
                    this.mWakelock = null;
                    BitmapChecker.checkWithThrowable(false, th);
                }
            }
        }

        private void getToWork() {
            AppLogger.logToDebugFile(LocalService.TAG, "getToWork");
            createWakeLock();
            if (this.mWakelock != null && !this.mWakelock.isHeld()) {
                try {
                    this.mWakelock.acquire();
                } catch (Throwable th) {
                    BitmapChecker.checkWithThrowable(false, th);
                }
            }
        }

        private void haveARest() {
            AppLogger.logToDebugFile(LocalService.TAG, "haveARest");
            createWakeLock();
            if (this.mWakelock != null && this.mWakelock.isHeld()) {
                try {
                    // While DisplayUtils.keepWakeLock is true, the lock stays held until a later
                    // pause or onDestroy.
                    if (!DisplayUtils.keepWakeLock) {
                        this.mWakelock.release();
                    }
                } catch (Throwable th) {
                    BitmapChecker.checkWithThrowable(false, th);
                }
            }
        }

        @Override
        public void IPlayControlObserver_Continue() {
            getToWork();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            haveARest();
        }

        @Override
        public void IPlayControlObserver_Play() {
            getToWork();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            haveARest();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean stopped) {
            haveARest();
        }
    };

    /**
     * Runs from onCreate, so the static interface exists before onBind returns it.
     */
    private void init() {
        App.getInstance().initSdk(null, true, "LocalService", null);
        AppInitializer.initOnLaunch(null);
        UserManager.getNotificationMgr().clearAllNotification();
        LockScreenReceiver.register(getApplicationContext());
        registerNotificationReceiver();
        ObserverCenter.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
        if (localInterface == null) {
            localInterface = new AIDLLocalInterfaceImpl();
        }
    }

    /**
     * These actions reach NotificationReceiver, which is unregistered in onDestroy.
     */
    private void registerNotificationReceiver() {
        this.mNotificationReceiver = new NotificationReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kuwo.ixrovik.desklrc.lock");
        intentFilter.addAction("kuwo.ixrovik.desklrc.enable");
        intentFilter.addAction("kuwo.ixrovik.play.next");
        intentFilter.addAction("kuwo.ixrovik.play.pre");
        intentFilter.addAction("kuwo.ixrovik.play.playing");
        intentFilter.addAction("kuwo.ixrovik.app.exit");
        registerReceiver(this.mNotificationReceiver, intentFilter);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // If the remote interface already exists, it is told about the connection unless the
        // intent says the bind came from the local side; otherwise a remote connection is started.
        AIDLRemoteInterface remoteInterface = RemoteConnection.getInstance().getInterface();
        if (remoteInterface != null) {
            if (!intent.getBooleanExtra("fromlocal", false)) {
                try {
                    remoteInterface.onConnect();
                } catch (Throwable th) {
                    AppLogger.logThrowable(TAG, th);
                }
            }
        } else {
            RemoteConnection.getInstance().connect(null);
        }
        if (!ServiceMgr.isConnected()) {
            ServiceMgr.connect(null);
        }
        return localInterface;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        KwNotificationManager.onConfigurationChanged(configuration);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public final void onDestroy() {
        ObserverCenter.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
        if (this.mPlayWakeLock != null && this.mPlayWakeLock.isHeld()) {
            this.mPlayWakeLock.release();
        }
        RemoteConnection.getInstance().disconnect();
        unregisterReceiver(this.mNotificationReceiver);
        LockScreenReceiver.unregister(getApplicationContext());
        // Removes the service notification that onStartCommand posts.
        stopForeground(true);
        UserManager.getNotificationMgr().clearAllNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start request posts the service notification again.
        UserManager.getNotificationMgr().startServiceNotify(this);
        return 1;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        CarPlayControlImpl.getInstance().unBindService(this);
    }
}
