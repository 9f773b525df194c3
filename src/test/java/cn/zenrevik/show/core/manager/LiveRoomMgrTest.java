package cn.zenrevik.show.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.AnchorInfo;
import cn.zenrevik.show.base.bean.Gift;
import cn.zenrevik.show.base.bean.RoomInfo;
import cn.zenrevik.show.base.model.room.RoomDetail;
import cn.zenrevik.show.core.listener.room.RankDataListener;
import cn.zenrevik.show.core.message.ObserverCenter;
import cn.zenrevik.show.core.message.ObserverType;
import cn.zenrevik.show.mod.room.RankTypes;
import cn.zenrevik.show.ui.room.fragment.FansTabFullFragment;
import localserver.LocalServer;
import localserver.Wait;

/** A live room's detail, gift list and contribution rank, as the room pages load them. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomMgrTest {

    private final Map<String, Object> got = new ConcurrentHashMap<>();
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ObserverCenter.attach(ObserverType.OBSERVER_ROOM, new RankDataListener() {
            @Override
            public void onRoomDetailLoaded(boolean success, RoomDetail detail) {
                got.put("detail", success + ":" + detail.title);
            }

            @Override
            public void onFansRankLoaded(RankTypes.LoadResult result, RankTypes.RankTab tab, ArrayList<AnchorInfo> list) {
                List<String> rows = new ArrayList<>();
                for (int i = 0; list != null && i < list.size(); i++) {
                    rows.add(list.get(i).getRank() + " " + list.get(i).getNickname() + " " + list.get(i).getCoin());
                }
                got.put("fans", result + ":" + rows);
            }
        });
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.destroy();
        }
        LocalServer.stop();
    }

    private Object await(String key) throws Exception {
        Wait.until(() -> got.containsKey(key));
        return got.remove(key);
    }

    private static void enter(String roomId) {
        RoomInfo room = new RoomInfo();
        room.setRoomId(roomId);
        LiveManager.getRoomMgr().setCurrentRoom(room);
    }

    @Test
    public void roomDetailGiftsAndFansRank() throws Exception {
        enter("80001");
        LiveRoomMgr mgr = LiveManager.getRoomMgr();
        mgr.requestRoomDetail();
        assertEquals("true:Songs from the canal", await("detail"));
        mgr.requestFansRank(RankTypes.RankTab.CURRENT);
        assertEquals("SUCCESS:[1 Night Reader 5200, 2 Old Fan 3100, 3 Songbird 880]", await("fans"));
        mgr.loadGiftConfig(true);
        assertTrue(Wait.until(() -> LiveManager.getLiveData().getGiftList().size() == 4));
        Gift lantern = LiveManager.getLiveData().getGiftById(3);
        assertEquals("Lantern 100", lantern.getName() + " " + lantern.getCoin());
        assertEquals(Arrays.asList("Gifts", "Luxury"), LiveManager.getLiveData().getTabTitles());
        assertEquals(2, LiveManager.getLiveData().getGiftMap().get(2).size());
    }

    /** A room the server does not know: the detail and the rank fail. */
    @Test
    public void unknownRoomFails() throws Exception {
        enter("89999");
        LiveManager.getRoomMgr().requestRoomDetail();
        assertEquals("false:", await("detail"));
        LiveManager.getRoomMgr().requestFansRank(RankTypes.RankTab.CURRENT);
        assertEquals("FAILED:[]", await("fans"));
    }

    /** The current fans tab of a room the server does not know stops loading and offers the retry. */
    @Test
    public void unknownRoomFansTabOffersRetry() throws Exception {
        enter("89999");
        View tab = openCurrentFansTab();
        assertTrue(Wait.until(() -> tab.findViewById(R.id.online_error_content).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, tab.findViewById(R.id.load_content).getVisibility());
    }

    /** A guest opens the current fans tab of a room and sees its fans. */
    @Test
    public void guestSeesFansTab() throws Exception {
        enter("80001");
        View tab = openCurrentFansTab();
        assertTrue(Wait.until(() -> tab.findViewById(R.id.load_content).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.content_list).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.online_error_content).getVisibility());
    }

    private View openCurrentFansTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FansTabFullFragment tab = new FansTabFullFragment(FansTabFullFragment.TYPE_CURRENT);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab.getView();
    }
}
