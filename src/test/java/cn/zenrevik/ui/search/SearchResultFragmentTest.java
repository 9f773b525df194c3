package cn.zenrevik.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/** The search page opened with a word, as the top search bar opens it, lists the server's songs. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The song names of the grouped result list under view. */
    private static List<String> songs(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() != null) {
            ExpandableListAdapter a = ((ExpandableListView) view).getExpandableListAdapter();
            for (int i = 0; i < a.getGroupCount(); i++) {
                out.add(((SearchResultData) a.getGroup(i)).getItem().getName());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(songs(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void searchListsTheServersSongs() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        JumperUtils.JumpToSearchResult("harbour");
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment top = FragmentControl.getInstance().getTopFragment();
        assertTrue(String.valueOf(top), top instanceof SearchResultFragment);
        assertTrue(Wait.until(() -> songs(top.getView()).contains("Harbour Lights")));
    }

    /** The shown result row of song on the search page, or null. */
    private static View row(String song) {
        View row = Screen.shown(FragmentControl.getInstance().getTopFragment().getView(), song);
        while (row != null && !(row.getParent() instanceof ExpandableListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Long-presses the result row of song on the search page and taps "下载" in the song's menu that opens. */
    private static void download(String song) throws Exception {
        assertTrue(Wait.until(() -> row(song) != null));
        row(song).performLongClick();
        Screen.tapMenuRow("下载");
    }

    /**
     * A song found by the music search, downloaded from its row's menu. The rows of the three
     * songs found stand whole in the window. Signed out, the sign-in opens and no quality dialog; signed
     * in, the dialog lists the qualities the server offers with their sizes, and the picked one is the
     * file fetched.
     */
    @Test
    public void songFoundDownloadsThePickedQuality() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        PlaybackRig.bindServices();
        Wait.onWifi(); // on mobile data a download asks first
        ProgramStartTest.startProgram();
        try {
            JumperUtils.JumpToSearchResult("lantern");
            for (String song : Arrays.asList("Paper Boats", "Harbour Lights", "Lantern Festival")) {
                assertTrue(song, Wait.until(() -> row(song) != null && Screen.whole(row(song))));
            }
            download("Paper Boats");
            assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof LoginEntranceFragment));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            FragmentNavigator.getInstance().back();
            assertTrue(Wait.signIn("reader", "reader123"));
            download("Paper Boats");
            assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog().isShowing()));
            // Paper Boats: 40 s of 8-bit mono WAV at 64, 192 and 320 kbit/s
            assertEquals(Arrays.asList("Perfect quality [1.53Mb/320kbps]", "High quality [0.92Mb/192kbps]",
                    "*Standard quality [0.31Mb/64kbps]"), Screen.pickQualityAndDownload("High quality"));
            assertTrue(Wait.until(() -> UserManager.getDownloadMgr().getFinishedList().size() == 1));
            Music done = UserManager.getDownloadMgr().getFinishedList().get(0);
            assertEquals(DownloadProxy.Quality.Q_HIGH, done.downQuality);
            assertEquals(44 + 192 / 8 * 1000 * 40, new File(done.filePath).length());
        } finally {
            UserManager.getUserInfoMgr().doLogout(0);
            Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
            UserManager.getDownloadMgr().deleteAllTasks();
            ProgramStartTest.stopProgram();
        }
    }
}
