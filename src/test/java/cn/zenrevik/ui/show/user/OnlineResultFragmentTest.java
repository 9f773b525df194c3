/*
 * Checks that the followed-singers list stays open after a follow broadcast. setUp starts the stub
 * server, points hosts at it and calls Wait.onWifi, so every test here runs after those steps. The
 * test shows the fragment, sends a follow broadcast of type 1 for target "301" with no message
 * extra, and checks that the fragment is still added and still has its view.
 */
package cn.zenrevik.ui.show.user;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.show.ShowBroadcastReceiver;
import cn.zenrevik.player.ProgramStartTest;
import localserver.LocalServer;
import localserver.Wait;

/** The followed singers list of the live show. */
@RunWith(RobolectricTestRunner.class)
public class OnlineResultFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Wait.onWifi();
    }

    @After
    public void tearDown() {
        // The program is stopped before the server, the reverse of the start order.
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** A follow the show reports done, with no message, leaves the open list standing. */
    @Test
    public void followReportedWithoutMessageKeepsListOpen() {
        ProgramStartTest.startProgram();
        OnlineResultFragment list = new OnlineResultFragment();
        FragmentNavigator.getInstance().showFragment(list);
        // The show transaction is committed before the broadcast, so the fragment is already in
        // place when the broadcast arrives.
        ShadowLooper.idleMainLooper();
        // Under Robolectric the broadcast is delivered through the main looper, which is why the
        // looper is idled before the check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ShowBroadcastReceiver.FOLLOW_BR_ACTION)
                .putExtra(ShowBroadcastReceiver.FOLLOW_BR_PARMS_TYPE, 1)
                .putExtra(ShowBroadcastReceiver.FOLLOW_BR_PARMS_TID, "301"));
        ShadowLooper.idleMainLooper();
        // Both conditions must hold: the fragment is still attached and its view has not been
        // destroyed.
        assertTrue(list.isAdded() && list.getView() != null);
    }
}
