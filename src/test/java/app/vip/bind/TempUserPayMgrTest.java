/*
 * Checks that asking the pay manager's singleton for a temporary payer fails against the stub
 * server. The callback records which branch ran along with the extra string it was given, and the
 * test waits for that record before it checks that no payer uid was stored in the config.
 */
package app.vip.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import cn.zenrevik.base.config.ConfigStore;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class TempUserPayMgrTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    // The pay server gives out no temporary payer, so nothing is stored to merge
    @Test
    public void temporaryPayerIsRefusedAndNothingStored() throws Exception {
        // An AtomicReference holds the answer because the callback may run on another thread while
        // Wait.until polls from the test thread.
        final AtomicReference<String> heard = new AtomicReference<>();
        TempUserPayMgr.getInstance().fetchTempUser(new TempUserPayMgr.TempUserCallback() {
            @Override
            public void onFail(String extra) {
                heard.set("fail:" + extra);
            }

            @Override
            public void onSuccess(String extra) {
                heard.set("succ:" + extra);
            }
        }, "pay-page");
        assertTrue(Wait.until(() -> heard.get() != null));
        // The extra "pay-page" given to fetchTempUser comes back unchanged to onFail.
        assertEquals("fail:pay-page", heard.get());
        // With a default of 0, a stored payer uid would read as nonzero here.
        assertEquals(0, ConfigStore.getInt("", "temporary_pay_uid", 0));
    }
}
