/*
 * Tests the picture-flow manager against the local server. The observer registered in setUp turns
 * each manager callback into an entry in one shared list, in arrival order. await(n) blocks until
 * the n-th entry exists and returns it, so a test's await indexes count every event since its
 * first request. Before any request, each test sets the active network type on the shadow
 * ConnectivityManager, because the answers expected differ between Wi-Fi and mobile data.
 */
package cn.zenrevik.mod.picflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.picflow.PicFlowRoot;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.adapters.PicFlowObserver;
import localserver.LocalServer;
import localserver.Wait;

/** The picture posts of a song, liked and deleted through the program's picture-flow module. */
@RunWith(RobolectricTestRunner.class)
public class PicFlowMgrImplTest {

    /**
     * Holds every recorded event in arrival order. JUnit builds a new instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Records list successes as the PicFlowRoot object itself, for the test to cast and inspect.
     * It records every other callback as a short string, so a test can check both the kind of
     * event and its id or code with one assertEquals.
     */
    private final PicFlowObserver recorder = new PicFlowObserver() {
        @Override
        public void onLoadMusicPicFlowListSuccess(PicFlowRoot root) {
            events.add(root);
        }

        @Override
        public void onLoadMusicPicFlowListError(int errorCode) {
            events.add("list error " + errorCode);
        }

        @Override
        public void onLikeSuccess(String id, boolean liked) {
            events.add("liked " + id + " " + liked);
        }

        @Override
        public void onDeleteSuccess(String id) {
            events.add("deleted " + id);
        }

        @Override
        public void onDeleteError(int code) {
            events.add("delete error " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // Registration must come before the first request, or an answer that arrives quickly would
        // never reach the list and await would time out.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PICFLOW, recorder);
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /**
     * Replaces the active network with a connected one of the given ConnectivityManager type. Both
     * tests call it first, since the mobile case expects list error 201 while Wi-Fi lists the
     * posts.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds a fresh song with rid 5001, the id whose posts the server data holds. The same rid is
     * passed to the like and delete calls.
     */
    private static Music song() {
        Music m = new Music();
        m.rid = 5001;
        m.name = "Morning on the Canal";
        m.artist = "Lin Qingyu";
        return m;
    }

    /** The last event, after waiting for n events. */
    private Object await(int n) throws Exception {
        // The failure message prints the whole event list, which shows which answer came instead
        // of the expected one.
        assertTrue(String.valueOf(events), Wait.until(() -> events.size() >= n));
        // Returns the n-th event, not the newest one. For example, await(3) returns events.get(2)
        // even if a fourth event has already arrived.
        return events.get(n - 1);
    }

    @Test
    public void songPostsAreListedLikedAndDeletedOnlyByThePoster() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        IPicFlowMgr mgr = AppCoreManager.getPicFlowMgr();
        mgr.requestPicFlowByMusic(song(), 3, 0, 0, 0, true);
        PicFlowRoot root = (PicFlowRoot) await(1);
        assertEquals(2, root.getInfos().size());
        assertEquals("pf7002", root.getInfos().get(0).id);
        assertEquals("Stone bridge, grey boats", root.getInfos().get(0).content);

        // A like by user 90003 comes back as the string "liked pf7002 true", which is event 2.
        mgr.requestLike(90003, 5001, "pf7002", true);
        assertEquals("liked pf7002 true", await(2));
        mgr.requestDelete(90003, "pf7002", 5001);
        // The same user's delete is refused with code 4. Only the delete by 90002, which the test
        // treats as the post's poster, succeeds.
        assertEquals("delete error 4", await(3));
        mgr.requestDelete(90002, "pf7002", 5001);
        assertEquals("deleted pf7002", await(4));

        // After the delete, listing the song again with 90003 in the fourth argument returns only
        // pf7001.
        mgr.requestPicFlowByMusic(song(), 3, 0, 90003, 0, true);
        root = (PicFlowRoot) await(5);
        assertEquals(1, root.getInfos().size());
        assertEquals("pf7001", root.getInfos().get(0).id);
    }

    @Test
    public void mobileDataAndNoSongAreRefusedWithoutARequest() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        AppCoreManager.getPicFlowMgr().requestPicFlowByMusic(song(), 3, 0, 0, 0, true);
        // The refusal comes back as a list error event even though no request is made.
        assertEquals("list error 201", await(1));
        AppCoreManager.getPicFlowMgr().requestPicFlowByMusic(null, 3, 0, 0, 0, true);
        // A null song gives a different code, 208, which is event 2.
        assertEquals("list error 208", await(2));
    }
}
