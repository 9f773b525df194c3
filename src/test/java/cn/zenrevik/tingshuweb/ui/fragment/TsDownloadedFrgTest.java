package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.ixrovik.bean.ChapterPlaylist;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.ui.adapter.PlayListManager;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.fragment.FragmentControl;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

/**
 * A book opened by its id alone gets its name and chapter count from the server; its downloaded row shows
 * both, and opens its downloaded chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class TsDownloadedFrgTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    private static Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentControl.getInstance().getTopFragment();
    }

    /** Signs in, opens book 7003 and downloads its first chapter. */
    private static void downloadFirstChapter() throws Exception {
        assertTrue(Screen.splashGone(ProgramStartTest.startProgram()));
        assertTrue(Wait.signIn("reader", "reader123"));
        Album album = new Album();
        album.setId(7003);
        LoginHelper.openAlbum(album, null);
        Fragment page = top();
        assertTrue(String.valueOf(page), page instanceof BookPlaylistFrg);
        assertTrue(Wait.until(() -> Screen.texts(page.getView()).contains("Lamp in the Fog")));

        ChapterPlaylist list = PlayListManager.getInstance().getPlaylist();
        ChapterDataManager.getDownloadManager().addDownloadTask(list.getBook(), list.get(0), null);
        assertTrue(Wait.until(() -> UserManager.getDownloadManager().getFinishedDirs() != null && UserManager.getDownloadManager().getFinishedDirs().size() == 1));
    }

    @Test
    public void downloadedBookRowShowsNameAndChapterCount() throws Exception {
        downloadFirstChapter();
        LoginHelper.openDownloaded(null);
        Fragment downloaded = top();
        assertTrue(String.valueOf(downloaded), downloaded instanceof TsDownloadedFrg);
        assertTrue(Wait.until(() -> Screen.texts(downloaded.getView()).contains("Lamp in the Fog")
                && Screen.texts(downloaded.getView()).contains("5个节目")));
    }

    /** A book of the "my downloads" page's downloaded tab opens its downloaded chapters. */
    @Test
    public void downloadedTabOpensTheBooksChapters() throws Exception {
        downloadFirstChapter();
        FragmentNavigator.getInstance().showFragment(TsMyDownFragment.newInstance(0));
        TsDownloaded tab = (TsDownloaded) top().getChildFragmentManager().getFragments().get(0);
        String summary = "A retired inspector and a lamp that should not be burning. The first chapters are free; the rest are for VIP members.";
        assertTrue(Wait.until(() -> Screen.shown(tab.getView(), summary) != null));

        Screen.tap(Screen.shown(tab.getView(), summary));
        Fragment chapters = top();
        assertTrue(String.valueOf(chapters), chapters instanceof TsDownloadedChild);
        assertTrue(Wait.until(() -> chapters.getView() != null
                && Screen.texts(chapters.getView()).contains("Episode 1 Fog on the Pier")));
    }
}
