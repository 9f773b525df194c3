/*
 * Checks that starting the device SDK against the local stub server stores a 16- and a
 * 36-character id in the "appconfig" store, and that a later KWOStarRequester request is answered
 * from that stored pair without a server. The stub server is started over the bundled data folder
 * before each test and its hosts pointed at, then stopped after.
 */
package cn.zenrevik.mod.dt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zenrevik.base.config.ConfigStore;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class KWDTManagerTest {

    /**
     * Filled by the listener: index 0 takes the first id passed to onResult, index 1 the second.
     */
    private final String[] heard = new String[2];

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The device SDK starts and fetches the device ids once; later asks get the cached pair at once. */
    @Test
    public void deviceIdsAreFetchedOnceThenServedFromCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KWDTManager.initDTSdk(app);
        // The SDK fetches asynchronously, so the 36-character id is polled for; the assertion
        // fails if the wait gives up before it is stored.
        assertTrue(Wait.until(() -> !ConfigStore.getString("appconfig", "key_ostar_q36", "").isEmpty()));
        String q16 = ConfigStore.getString("appconfig", "key_ostar_q16", "");
        String q36 = ConfigStore.getString("appconfig", "key_ostar_q36", "");
        assertEquals(16, q16.length());
        assertEquals(36, q36.length());
        LocalServer.stop(); // the cached pair needs no server
        KWOStarRequester.getOStar(app, new KWOStarRequester.OnRequestListener() {
            @Override
            public void onResult(String a, String b) {
                heard[0] = a;
                heard[1] = b;
            }
        });
        // These checks run right after getOStar returns, so they pass only if the cached pair was
        // handed to the listener before getOStar returned; a deferred answer would leave heard
        // null.
        assertEquals(q16, heard[0]);
        assertEquals(q36, heard[1]);
    }
}
