/*
 * Four tests of the download manager page, each opened through JumperUtils from a running
 * MainActivity. findList walks the view tree depth-first to the first ExpandableListView, and tabs
 * are found by type among the page's child fragments. Two tests build MainActivity directly with
 * no server, one also sets the acc VIP info by hand, and the tip test starts the stub server and
 * the full program inside try and stops both in finally. tearDown deletes every download task and
 * flushes the main looper so no queued task carries into the next test.
 */
package cn.zenrevik.ui.mine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.mod.manager.UserManager;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.cdmusic.DownloadCDFragment;
import cn.zenrevik.ui.mine.motor.MineAdUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.web.WebFragment;

import java.io.File;

import localserver.LocalServer;
import localserver.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KwDownloadFragmentTest {

    @After
    public void tearDown() {
        // Clears the task queued by downloadManagerListsTheQueuedSong, and any other, after every
        // test.
        UserManager.getDownloadMgr().deleteAllTasks();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first in child order, returning the first match; it returns null when there is none,
     * and the callers then throw NullPointerException.
     */
    private static ExpandableListView findList(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ExpandableListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The download manager opened from the program lists a queued song under its tab. */
    @Test
    public void downloadManagerListsTheQueuedSong() {
        // No server is started here; the song is only queued, not downloaded.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Music music = new Music();
        music.rid = 6001;
        music.name = "Queued Song";
        music.artist = "Some Artist";
        // Queues the song at low quality; it should then sit in the downloading group.
        UserManager.getDownloadMgr().addTask(music, DownloadProxy.Quality.Q_LOW, false);
        JumperUtils.JumpToDownloadWithState();
        ShadowLooper.idleMainLooper();
        KwDownloadFragment page = (KwDownloadFragment) FragmentNavigator.getInstance().getTopFragment();
        View root = page.getView();
        // Measures and lays out at 480 by 1600 so the page's lists build their rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        ShadowLooper.idleMainLooper();
        // the song tab: the downloading group holds the queued song's task
        View songTab = null;
        // Keeps the last matching tab; if none matches, songTab stays null and findList returns
        // null.
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof KwMusicDownloadFragment) {
                songTab = tab.getView();
            }
        }
        ExpandableListAdapter songs = findList(songTab).getExpandableListAdapter();
        // Group 0 is the downloading group and must hold exactly the one queued task.
        assertEquals(1, songs.getChildrenCount(0));
        assertEquals("Queued Song", ((DownloadTask) songs.getChild(0, 0)).music.name);
    }

    /** After the tip request the download manager opens with the server's tip, its open-button words coloured. */
    @Test
    public void downloadManagerOpensWithTheTip() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        try {
            ProgramStartTest.startProgram();
            // The refresh fetches the tip from the server asynchronously, so the next line waits
            // until the manager holds the info.
            MineAdUtils.requestRefreshDataByTime();
            assertTrue(Wait.until(() -> UserManager.getAccVipMgr().getAccVipInfo() != null));
            JumperUtils.JumpToDownloadWithState();
            ShadowLooper.idleMainLooper();
            Fragment top = FragmentNavigator.getInstance().getTopFragment();
            assertTrue(String.valueOf(top), top instanceof KwDownloadFragment);
            TextView tip = top.getView().findViewById(R.id.tvAccDownloadTip);
            // The whole tip text comes from the stub data.
            assertEquals("Open VIP to download faster", tip.getText().toString());
            Spanned text = (Spanned) tip.getText();
            // Takes the first TextAppearanceSpan; for "Open VIP to download faster" the coloured
            // range runs from 0 to 8, covering "Open VIP".
            TextAppearanceSpan span = text.getSpans(0, text.length(), TextAppearanceSpan.class)[0];
            assertEquals("Open VIP", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        } finally {
            ProgramStartTest.stopProgram();
            LocalServer.stop();
        }
    }

    /** A server tip that names no coloured range opens the download manager with the built-in tip. */
    @Test
    public void downloadManagerOpensWithTheBuiltInTipForATipWithoutRange() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Info with tip text but no coloured range set.
        AccVipInfo info = new AccVipInfo();
        info.setTipsText("Open VIP to download faster");
        // Sets the info directly instead of fetching it from a server.
        UserManager.getAccVipMgr().setAccVipInfo(info);
        try {
            JumperUtils.JumpToDownloadWithState();
            ShadowLooper.idleMainLooper();
            Fragment top = FragmentNavigator.getInstance().getTopFragment();
            assertTrue(String.valueOf(top), top instanceof KwDownloadFragment);
            TextView tip = top.getView().findViewById(R.id.tvAccDownloadTip);
            // Without a range the page shows its built-in string, not the server text.
            assertEquals(top.getString(R.string.vip_acc_downloading_tips), tip.getText().toString());
        } finally {
            // Clears the info so later tests see none.
            UserManager.getAccVipMgr().setAccVipInfo(null);
        }
    }

    /** The CD tab opens; with no CD downloaded, its empty view's button leads to the HiFi page. */
    @Test
    public void cdTabEmptyViewLeadsToHifi() {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        JumperUtils.JumpToCDDownloadWithState();
        ShadowLooper.idleMainLooper();
        KwDownloadFragment page = (KwDownloadFragment) FragmentNavigator.getInstance().getTopFragment();
        // Stays null if no DownloadCDFragment is found, and the next lookup then throws.
        View cdTab = null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof DownloadCDFragment) {
                cdTab = tab.getView();
            }
        }
        View empty = cdTab.findViewById(R.id.ll_download_cd_empty);
        // With no CD downloaded, the empty view is visible.
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.bt_go_hifi).performClick();
        ShadowLooper.idleMainLooper();
        // The HiFi button opens a web page on top.
        assertTrue(FragmentNavigator.getInstance().getTopFragment() instanceof WebFragment);
    }
}
