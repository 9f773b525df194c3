/*
 * Tests the push service against the local server. ipdomain asks are counted in the config entry
 * "push"/"key_push_ipdomain_daytimes" as today's date string, a comma and a count. The tests also
 * cover how the program's start reaches PushService, and how its start command answers setting
 * intents.
 */
package cn.zenrevik.mod.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.player.ProgramStartTest;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * The push service's start asks the main host where its long connection goes; each answered
     * ask of the day is counted (toward the ten a day).
     */
    @Test
    public void ipdomainAsksAreCountedPerDay() throws Exception {
        // Uses the same formatter to build the date prefix the stored counter is compared with.
        String today = new DateFormatter().getDateString();
        // Clears the counter so the service's own start gives exactly today,1.
        ConfigStore.setString("push", "key_push_ipdomain_daytimes", "", false);
        // create alone makes the ask, with no start command.
        Robolectric.buildService(PushService.class).create();
        assertTrue(Wait.until(() -> (today + ",1").equals(ConfigStore.getString("push", "key_push_ipdomain_daytimes", ""))));
        // Seeds today's count at 4, so one direct ask must give today,5.
        ConfigStore.setString("push", "key_push_ipdomain_daytimes", today + ",4", false);
        PushServiceUtils.doIpdomainRequest(1);
        assertTrue(Wait.until(() -> (today + ",5").equals(ConfigStore.getString("push", "key_push_ipdomain_daytimes", ""))));
    }

    /** The program's start starts the push service, which then carries the push work. */
    @Test
    public void programStartRunsThePushService() {
        ProgramStartTest.startProgram();
        Intent started;
        // Drains the queue of started services until PushService's intent appears. The loop ends
        // with null if the queue runs out first.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started != null && !PushService.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull("the start starts PushService", started);
        // Runs the service with the very intent the start sent, then checks the push manager is
        // bound to this instance.
        PushService service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1).get();
        assertTrue(PushManager.getPushManager().isStarted());
        assertTrue(PushManager.getPushManager().getPushContext() == service);
    }

    @Test
    public void pushSettingSwitchesTheServiceOffAndOn() {
        // The service is only created; create by itself starts the push manager.
        PushService service = Robolectric.buildService(PushService.class).create().get();
        assertTrue(PushManager.getPushManager().isStarted());
        // "close" is stored in the push provider and stops the service for good
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("setting.close.push"), 0, 1));
        assertFalse(PushManager.getPushManager().isStarted());
        // a later start without the setting reads the stored "off" again
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent("x"), 0, 2));
        // "open" returns START_STICKY again.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent("setting.open.push"), 0, 3));
        // An intent with the PushHandler.stop extra answers START_NOT_STICKY.
        Intent stop = new Intent("x").putExtra("PushHandler.stop", true);
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(stop, 0, 4));
    }
}
