/*
 * Checks the VIP manager's download answers and its sync with the stub server while the config's
 * VIP switch is set on. Each test writes the switch itself, signs in through Wait.signIn and reads
 * permissions from UserManager.getVipManager(). tearDown releases UserManager before stopping the
 * server, and the first test depends on this because it expects NOT_LOGGED_IN before it signs in.
 */
package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.service.DownloadProxy;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class VipManagerImplTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        UserManager.releaseAll();
        LocalServer.stop();
    }

    // With the server's VIP switch on, downloads need a VIP the server never grants
    @Test
    public void vipSwitchOnRefusesDownloadsToAnyoneWithoutVip() throws Exception {
        ConfigStore.setBoolean("vip", "vip_on", true, false);
        VipManager vip = UserManager.getVipManager();
        // Before sign-in the answer is NOT_LOGGED_IN, whatever the quality asked for.
        assertEquals(VipConstants.NOT_LOGGED_IN, vip.getDownloadPermission(DownloadProxy.Quality.Q_HIGH));
        assertTrue(Wait.signIn("reader", "reader123"));
        // The refusal code depends on the quality: lossless reports the need for SVIP, while high
        // quality below reports plain NO_VIP.
        assertEquals(VipConstants.LOSSLESS_REQUIRES_SVIP, vip.getDownloadPermission(DownloadProxy.Quality.Q_LOSSLESS));
        assertEquals(VipConstants.NO_VIP, vip.getDownloadPermission(DownloadProxy.Quality.Q_HIGH));
        assertFalse(vip.isVipAvailable(true));
        // The cache limit for a user without VIP is expected to be 30.
        assertEquals(30, vip.getCacheLimit());
    }

    // A sync with the VIP server keeps the user without VIP and without download right
    @Test
    public void syncWithVipServerGrantsNothing() throws Exception {
        ConfigStore.setBoolean("vip", "vip_on", true, false);
        assertTrue(Wait.signIn("reader", "reader123"));
        VipManager vip = UserManager.getVipManager();
        // syncVipInfo returns true because the sync went through, yet the stored VIP type stays -1
        // afterwards.
        assertTrue(vip.syncVipInfo(UserManager.getUserInfoMgr()));
        assertEquals(-1, UserManager.getUserInfoMgr().getVipInfo().getVipType());
        assertEquals(VipConstants.NO_VIP, vip.getDownloadPermission(DownloadProxy.Quality.Q_HIGH));
    }
}
