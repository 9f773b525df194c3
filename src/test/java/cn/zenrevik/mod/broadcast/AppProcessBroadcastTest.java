/*
 * Drives the app's foreground state through AppInfo2.setAppForegroundState and the broadcast that
 * follows. The app observer's callbacks are recorded as a string of F and B letters. Each call is
 * followed by idling the main looper, so the broadcast and the notification it causes are
 * delivered before the next assertion.
 */
package cn.zenrevik.mod.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.CrashHandler;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.ext.AppObserver;

@RunWith(RobolectricTestRunner.class)
public class AppProcessBroadcastTest {

    private final StringBuilder events = new StringBuilder();

    @Test
    public void foregroundChangesReachAppObservers() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_APP, new AppObserver() {
            @Override
            public void IAppObserver_OnForground() {
                events.append("F");
            }

            @Override
            public void IAppObserver_OnBackground() {
                events.append("B");
            }
        });
        CrashHandler.crashed = false; // a thread of an earlier test in this process may have died
        // Resetting this first makes the first call a real change from background to foreground,
        // producing exactly one F.
        AppInfo2.foreground = false;
        AppInfo2.setAppForegroundState(true);
        ShadowLooper.idleMainLooper();
        assertTrue(AppInfo2.foreground);
        AppInfo2.setAppForegroundState(true); // no change: no broadcast
        ShadowLooper.idleMainLooper();
        assertEquals("F", events.toString());
        // after a crash the app only ever reports the background
        CrashHandler.crashed = true;
        AppInfo2.setAppForegroundState(true);
        ShadowLooper.idleMainLooper();
        // With the crash flag set, a request for the foreground leaves foreground false and
        // appends a B, so the event string reads FB.
        assertFalse(AppInfo2.foreground);
        assertEquals("FB", events.toString());
        // a broadcast without its type is ignored
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AppProcessBroadcast.FORE_ACTION)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AppProcessBroadcast.class)));
        ShadowLooper.idleMainLooper();
        assertEquals("FB", events.toString());
        // Restores the shared static so that later tests in the same process do not start in the
        // crashed state.
        CrashHandler.crashed = false;
    }
}
