package localserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.userinfo.IUserInfoMgr;

/** Bounded waits for the program's background work, a sign-in through the program's session manager, and Wi-Fi. */
public final class Wait {

    private Wait() {
    }

    /**
     * Waits up to 15 s (CI runs several test JVMs on two cores) for cond, running the main looper meanwhile;
     * returns cond's last value.
     */
    public static boolean until(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return cond.call();
    }

    /** Puts the device on a connected Wi-Fi network (some of the program's requests go out on Wi-Fi only). */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Signs in through UserManager.getUserInfoMgr() with name and password; true when signed in. */
    public static boolean signIn(String name, String password) throws Exception {
        final IUserInfoMgr mgr = UserManager.getUserInfoMgr();
        mgr.doLogin(new UserInfo(name, password), null);
        return until(() -> mgr.getLoginStatus() == UserInfo.STATUS_LOGGED_IN);
    }

    /** Runs an action the test expects to fail and returns the failure toast it shows (null: none in 15 s). */
    public static String toastOf(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
