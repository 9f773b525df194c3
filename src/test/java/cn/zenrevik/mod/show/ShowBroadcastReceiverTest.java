/*
 * Sends the show plug-in's coin and flower broadcasts through the application and checks how they
 * change the current user's UserPageInfo. A coin update applies only when its result extra is "1".
 * A flower update sets the valid count, while a non-numeric golden count leaves that field null.
 */
package cn.zenrevik.mod.show;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.mod.manager.UserManager;
import app.xc.bean.UserPageInfo;

@RunWith(RobolectricTestRunner.class)
public class ShowBroadcastReceiverTest {

    /**
     * The broadcast is delivered on the main looper, so idling it runs the receiver before the
     * caller asserts.
     */
    private static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    /** The show user's coins and flowers follow the plug-in's broadcasts; failed or bad values are dropped. */
    @Test
    public void coinsAndFlowersFollowTheShowBroadcasts() {
        UserPageInfo user = new UserPageInfo();
        // The same UserPageInfo object is read after each broadcast, so the receiver is expected
        // to update it in place.
        UserManager.getUserInfoMgr().setCurrentUserPageInfo(user);
        send(new Intent(ShowBroadcastReceiver.UPDATE_COIN_ACTION)
                .putExtra(ShowBroadcastReceiver.UPDATE_COIN_RESULT, "1").putExtra(ShowBroadcastReceiver.COIN_VALUE, "120"));
        assertEquals("120", user.getCoin());
        send(new Intent(ShowBroadcastReceiver.UPDATE_COIN_ACTION)
                .putExtra(ShowBroadcastReceiver.UPDATE_COIN_RESULT, "0").putExtra(ShowBroadcastReceiver.COIN_VALUE, "5"));
        // A result of "0" marks a failed update: the value 5 is dropped and 120 stays.
        assertEquals("120", user.getCoin());
        send(new Intent(ShowBroadcastReceiver.UPDATE_PLUMES_ACTION)
                .putExtra(ShowBroadcastReceiver.UPDATE_PLUMES_NUM, "7").putExtra(ShowBroadcastReceiver.UPDATE_GOLDEN_PLUMES_NUM, "x"));
        assertEquals("7", user.getFlowercnt());
        // The golden count "x" is not a number, so nothing is stored and the field keeps its
        // initial null.
        assertEquals(null, user.getGoldflowercnt());
    }
}
