/*
 * Checks what the VIP record manager reports for the signed-in user, against a local stub server.
 * One test signs in and has a fresh record fetched; the other writes the cached VIP fields
 * straight into ConfigStore and reloads them. setUp starts the server, points the hosts at it and
 * clears any record. tearDown clears records, releases the user managers and stops the server.
 * Together they make each test start signed out, with no record.
 */
package cn.zenrevik.mod.vipreal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class VipInfoMgrTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // Clearing here as well as in tearDown keeps a record left by an earlier test from making
        // getCurVipInfo non-null.
        VipInfoUtil.clearInfos();
    }

    @After
    public void tearDown() {
        VipInfoUtil.clearInfos();
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /**
     * Writes the three cached fields that loadVipInfo reads back: owner user id, expiry and type.
     * The expiry is in seconds, as the callers build it from currentTimeMillis / 1000.
     */
    private static void cache(long uid, long end, int type) {
        ConfigStore.setLong("", "key_vip_cur_user_id", uid, false);
        ConfigStore.setLong("", "key_vip_expire_time", end, false);
        ConfigStore.setInt("", "key_vip_type", type, false);
    }

    // The VIP record fetched for a signed-in user holds no VIP
    @Test
    public void fetchedRecordOfSignedInUserIsNoVip() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        VipInfoUtil.updateVipInfo();
        // the worker sets the record, then caches its user: wait for both
        assertTrue(Wait.until(() -> VipInfoMgr.getInstance().getCurVipInfo() != null
                && ConfigStore.getLong("", "key_vip_cur_user_id", 0) == 90001));
        // The stub server's record for this account has state 0, and isWhateverVipUser then
        // reports false.
        assertEquals(0, VipInfoMgr.getInstance().getCurVipInfo().getState());
        assertFalse(VipInfoUtil.isWhateverVipUser());
    }

    // An expired cached record, another user's record, or no sign-in never counts as VIP
    @Test
    public void expiredForeignOrSignedOutRecordsAreNoVip() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // No one is signed in yet, so even a record for 90001 that is valid for another hour loads
        // as no record.
        cache(90001, now + 3600, 1);
        VipInfoUtil.loadVipInfo();
        assertNull(VipInfoMgr.getInstance().getCurVipInfo());
        assertFalse(VipInfoUtil.isVipUser());

        assertTrue(Wait.signIn("reader", "reader123"));
        // Same user, now signed in, but expired one minute ago: the local type still reads 2 while
        // isVipUser stays false.
        cache(90001, now - 60, 1);
        VipInfoUtil.loadVipInfo();
        assertEquals(2, VipInfoUtil.getLocalRealVipType());
        assertFalse(VipInfoUtil.isVipUser());

        // A record owned by 90002 while 90001 is signed in is dropped, and the cached owner id is
        // reset to -1.
        cache(90002, now + 3600, 1);
        VipInfoUtil.loadVipInfo();
        assertNull(VipInfoMgr.getInstance().getCurVipInfo());
        assertEquals(-1, ConfigStore.getLong("", "key_vip_cur_user_id", 0));
    }
}
