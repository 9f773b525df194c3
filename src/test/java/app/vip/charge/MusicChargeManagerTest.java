/*
 * Checks the charge manager's VIP lookup and a play-rights charge task against the stub server,
 * and gathers every callback's output in the one heard list. The VIP test reads it by position, so
 * the order in which the callbacks add items is part of what is checked. The charge test adds
 * marker strings and waits for "ok" before it reads the auth info written onto the songs.
 */
package app.vip.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.service.DownloadProxy;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class MusicChargeManagerTest {

    /** What a fetch reported: "nologin", or success, uid, hasVip, expire. */
    private final List<Object> heard = new ArrayList<>();

    /**
     * onResult adds four items in a fixed order, so indices 0 to 3 of heard are success, user id,
     * hasVip and expiry; the adds are synchronized because the callback may arrive on another
     * thread.
     */
    private final MusicChargeManager.VipInfoCallback callback = new MusicChargeManager.VipInfoCallback() {
        @Override
        public void onResult(boolean success, long userId, boolean hasVip, long vipExpireTime) {
            synchronized (heard) {
                heard.add(success);
                heard.add(userId);
                heard.add(hasVip);
                heard.add(vipExpireTime);
            }
        }

        @Override
        public void onNoLogin() {
            synchronized (heard) {
                heard.add("nologin");
            }
        }
    };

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

    // The charge server's VIP record of a signed-in user says no VIP; signed out, nothing is asked
    @Test
    public void vipRecordOfSignedInUserSaysNoVip() throws Exception {
        MusicChargeManager.getInstance().fetchVipInfo(callback, false);
        // heard is read with no wait, so the signed-out answer is expected to arrive during the
        // fetchVipInfo call itself.
        assertEquals("nologin", heard.get(0));
        // Clearing heard makes the signed-in result start again at index 0.
        heard.clear();
        assertTrue(Wait.signIn("reader", "reader123"));
        MusicChargeManager.getInstance().fetchVipInfo(callback, false);
        // Waits until all four items of one onResult are in before any of them is read.
        assertTrue(Wait.until(() -> heard.size() == 4));
        assertEquals(true, heard.get(0));
        assertEquals(90001L, heard.get(1));
        assertEquals(false, heard.get(2));
        // No VIP is reported with an expiry of 0.
        assertEquals(0L, heard.get(3));
    }

    // A song's play rights come from the charge server; a free song is the listener's, and an unknown id gets none
    @Test
    public void songRightsComeFromTheChargeServer() throws Exception {
        Music free = new Music();
        free.rid = 5001;
        Music unknown = new Music();
        unknown.rid = 999999;
        // One single-listen charge at Q_AUTO covers both songs in the same request.
        MusicChargeData data = new MusicChargeData(MusicChargeTask.PLAY_TYPE, PayConstants.OperationKind.SINGLE_LISTEN,
                DownloadProxy.Quality.Q_AUTO, new ArrayList<>(Arrays.asList(free, unknown)));
        // run() is called on the test thread, and the listener adds "ok" or "failed" to the same
        // heard list as the VIP callback.
        new MusicChargeTask(-1, null, data, new MusicChargeListener() {
            public void onStart(MusicChargeData chargeData, MusicChargeTask task) {
            }

            public void onCancel() {
            }

            public void onFailure(MusicChargeData chargeData) {
                heard.add("failed");
            }

            public void onSuccess(MusicChargeData chargeData, List<VipUserInfo> vipUserInfos) {
                heard.add("ok");
            }
        }, false).run();
        // If the task failed, "ok" would never appear and Wait.until would return false, failing
        // here.
        assertTrue(Wait.until(() -> heard.contains("ok")));
        // The rights are read back from the same Music objects that were passed into the charge
        // data.
        assertEquals(PayConstants.FeeState.FREE, free.authInfo.getPlayFeeState(DownloadProxy.Quality.Q_AUTO));
        // An unknown id passes whether it got no auth info at all or got a fee state other than
        // FREE.
        assertTrue(unknown.authInfo == null || unknown.authInfo.getPlayFeeState(DownloadProxy.Quality.Q_AUTO)
                != PayConstants.FeeState.FREE);
    }
}
