/*
 * Checks that a transparent message delivered to GetuiIntentService produces a start request for
 * the app's own PushService, tagged "getui" in its "from" extra.
 */
package cn.zenrevik.mod.push.getui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.mod.push.PushService;

@RunWith(RobolectricTestRunner.class)
public class GetuiIntentServiceTest {

    @Test
    public void getuiMessageWakesTheOwnPushService() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty GTTransmitMessage is enough, because the test looks only at the service started
        // and not at any payload.
        new GetuiIntentService().onReceiveMessageData(app, new GTTransmitMessage());
        // Robolectric's shadow records started services instead of running them, so the intent can
        // be inspected directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals("getui", started.getStringExtra("from"));
    }
}
