/*
 * Runs TsRedPointMgrImpl against a local stub server and records every red-point change sent to
 * observers as "type:show". The test expects the first init to show the recent-active dot and a
 * clean to hide it. A second init with the same server data must keep the dot hidden.
 */
package cn.zenrevik.mod.redpoint;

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
import java.util.List;

import app.core.base.observers.RedPointObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class TsRedPointMgrImplTest {

    /**
     * Filled from the observer callback. Wait.until polls it, so each assertion waits for a count
     * before reading the list.
     */
    private final List<String> changes = new ArrayList<>();
    private final RedPointObserver observer = new RedPointObserver() {
        @Override
        public void onRedPointChanged(int type, boolean show) {
            changes.add(type + ":" + show);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The server is started before the observer is attached and before init, so the first
        // request already has something to answer it.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_RED_POINT, observer);
    }

    @After
    public void tearDown() {
        // ObserverCenter is reached through getInstance, so the observer is detached here to keep
        // other tests' changes out of this list.
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_RED_POINT, observer);
        LocalServer.stop();
    }

    @Test
    public void newBookShowsTheDotAndAClearedDotStaysCleared() throws Exception {
        ITsRedPointMgr mgr = TsRedPointMgrImpl.getInstance();
        mgr.init();
        assertTrue(Wait.until(() -> changes.size() >= 1));
        // nobody has heard the latest updated book yet
        assertEquals("[3001:true]", changes.toString());
        assertTrue(mgr.getRedPointState(ITsRedPointMgr.TYPE_RECENT_ACTIVE));
        mgr.cleanRedPoint(ITsRedPointMgr.TYPE_RECENT_ACTIVE);
        // Waits for the second change, the one the clean produces, before the state is read.
        assertTrue(Wait.until(() -> changes.size() >= 2));
        assertFalse(mgr.getRedPointState(ITsRedPointMgr.TYPE_RECENT_ACTIVE));
        // the server still offers the same book: the user's clearing wins
        mgr.init();
        assertTrue(Wait.until(() -> changes.size() >= 3));
        // The third entry is a second false, not true: the re-init reports on the dot but keeps
        // the user's clearing.
        assertEquals("[3001:true, 3001:false, 3001:false]", changes.toString());
        // The manager comes from getInstance, so it is released at the end rather than left for
        // other tests.
        mgr.release();
    }
}
