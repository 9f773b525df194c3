package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void pushSettingSwitchesTheServiceOffAndOn() {
        PushService service = Robolectric.buildService(PushService.class).create().get();
        assertTrue(PushManager.getPushManager().isStarted());
        // "close" is stored in the push provider and stops the service for good
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("setting.close.push"), 0, 1));
        assertFalse(PushManager.getPushManager().isStarted());
        // a later start without the setting reads the stored "off" again
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("x"), 0, 2));
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent("setting.open.push"), 0, 3));
        Intent stop = new Intent("x").putExtra("PushHandler.stop", true);
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(stop, 0, 4));
    }
}
