/*
 * Checks the two network gates of SocialUtils with one shared counter. Both checkNetworkThenRun
 * and checkNetworkOnly are called first without an activity, then through checkNetworkThenRun with
 * an activity while offline, then both again once on Wi-Fi. Only the last pair may run the action.
 */
package app.user.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.quku.OnClickConnectListener;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest {

    /** The network check runs its action only on a live screen and online; offline it says so, without a screen it does nothing. */
    @Test
    public void networkCheckNeedsScreenAndNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the shadow ConnectivityManager report the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A one-element array lets the anonymous listener increment a count held in an effectively
        // final local.
        final int[] runs = {0};
        OnClickConnectListener action = new OnClickConnectListener() {
            @Override
            public void onClickConnect() {
                runs[0]++;
            }
        };
        // no main screen yet, offline
        SocialUtils.checkNetworkThenRun(null, action);
        SocialUtils.checkNetworkOnly(null, action);
        // Without an activity neither call runs the action; the test checks only the count, not
        // whether any message was shown.
        assertEquals(0, runs[0]);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialUtils.checkNetworkThenRun(activity, action);
        // The offline toast is shown through the main looper, so it is idled before the latest
        // toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, runs[0]);
        assertEquals(activity.getString(R.string.network_no_available), ShadowToast.getTextOfLatestToast());

        Wait.onWifi();
        SocialUtils.checkNetworkThenRun(activity, action);
        SocialUtils.checkNetworkOnly(activity, action);
        // Online, each call runs the action once, which brings the count from 0 to 2.
        assertEquals(2, runs[0]);
    }
}
