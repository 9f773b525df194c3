/*
 * Feeds BootReciever a shutdown broadcast and then a boot-completed broadcast, and checks which
 * service start each one requests.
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
public class BootRecieverTest {

    @Test
    public void bootStartsTheSubscriptionServiceAndShutdownDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        new BootReciever().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        // getNextStartedService takes the started service off the shadow's queue. The null here
        // shows that shutdown started nothing, so the next read belongs to the boot broadcast.
        assertNull(shadowOf(app).getNextStartedService());
        new BootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(MessageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
