/*
 * Checks NewUserManager against the stub server, which is started before and stopped after each
 * test. The first check marks the user as new and stores a flag in ConfigStore. A second check
 * reports back again, and the user stays new.
 */
package cn.zenrevik.ui.newuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrevik.base.config.ConfigStore;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class NewUserManagerTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    // The first run asks the new-user API once; the answer holds for this run and the check is not repeated
    @Test
    public void firstRunIsNewUserAndCheckRunsOnce() throws Exception {
        NewUserManager manager = NewUserManager.newInstance();
        AtomicInteger finished = new AtomicInteger();
        manager.toCheckNewUser(finished::incrementAndGet);
        // The first check answers asynchronously, so the test waits for the callback.
        assertTrue(Wait.until(() -> finished.get() == 1));
        assertTrue(manager.isNewUser());
        // "def" is only the fallback for a missing value, so reading "1" shows the check stored
        // its flag.
        assertEquals("1", ConfigStore.getString("NEW_USER", "new_user_dialog_is_show", "def"));
        manager.toCheckNewUser(finished::incrementAndGet);
        // Asserted without waiting, so the second callback has already run by the time
        // toCheckNewUser returns.
        assertEquals(2, finished.get());
        assertTrue(manager.isNewUser());
    }
}
