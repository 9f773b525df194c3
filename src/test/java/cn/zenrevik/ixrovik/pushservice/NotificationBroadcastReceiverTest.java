/*
 * Sends the notification receiver a click intent and then a cancel intent, and checks that only
 * the click starts an activity.
 */
package cn.zenrevik.ixrovik.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void clickOpensTheAppWithThePushExtrasAndDismissOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent click = new Intent(PushIntentService.ACTION_NOTIFICATION_CLICKED)
                .putExtra("type", 3).putExtra("data", "book:42")
                .putExtra(NotificationBroadcastReceiver.NOTICE_EXTRA_KEY, 7);
        new NotificationBroadcastReceiver().onReceive(app, click);
        // The click's type and data extras must reach the started EntryActivity unchanged. The
        // notice id extra is sent but not checked.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.zenrevik.player.activities.EntryActivity", opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("type", -1));
        assertEquals("book:42", opened.getStringExtra("data"));
        new NotificationBroadcastReceiver().onReceive(app, new Intent(PushIntentService.ACTION_NOTIFICATION_CANCELLED));
        // The click's activity was already taken off the queue above, so null here means the
        // cancel started nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
