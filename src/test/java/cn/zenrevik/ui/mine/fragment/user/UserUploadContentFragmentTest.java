/*
 * End-to-end test of uploading a local song through the "my uploads" page against the stub server.
 * Setup starts the server and then the program, and teardown stops them in reverse order. The test
 * signs in and adds a local song backed by a temporary file. It then opens the uploads page and
 * goes through the upload menu, the song picker and the song-info editor. Finally it waits on the
 * upload manager and the page. uploadedListShows is the condition polled at the end, both while
 * the page is still open and after it is opened anew.
 */
package cn.zenrevik.ui.mine.fragment.user;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserUploadContentFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        ProgramStartTest.startProgram();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * True only when the navigator's top fragment is the uploads page and one of its child
     * UserUploadedMusicListFragment pages, with a view, lists an item with this name; every item
     * is cast to MusicInfo. In any other case it returns false, so it can be polled until the page
     * is ready.
     */
    private static boolean uploadedListShows(long uid, String name) {
        Fragment top = FragmentNavigator.getInstance().getTopFragment();
        if (!(top instanceof UserUploadContentFragment)) {
            return false;
        }
        for (Fragment f : top.getChildFragmentManager().getFragments()) {
            ListView list = f instanceof UserUploadedMusicListFragment && f.getView() != null
                    ? (ListView) f.getView().findViewById(R.id.online_content_listview_v3) : null;
            // The loop condition stops at once while there is no list or no adapter yet, instead
            // of throwing.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (name.equals(((MusicInfo) list.getAdapter().getItem(i)).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * "my uploads" shows the user's head; there the user picks a local song through the page's upload menu and uploads it;
     * the server checks it, takes the file and lists it among the user's uploaded songs, which the
     * page shows (again when opened anew, from the server's list).
     */
    @Test
    public void uploadedLocalSongShowsInMyUploads() throws Exception {
        assertTrue(Wait.signIn("songbird", "songbird123"));
        // The uid of the signed-in account, used to open that user's uploads page.
        long uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        File file = folder.newFile("Songbird - Morning Hum.mp3");
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // Sets a length of 65536 bytes without writing any content.
        out.setLength(64 * 1024);
        out.close();
        Music music = new Music();
        music.name = "Morning Hum";
        music.artist = "Songbird";
        music.album = "Home Tapes";
        music.filePath = file.getAbsolutePath();
        UserManager.getLocalMgr().addToLocal(music);

        JumperUtils.jumpToUserUploadContentFragment("个人中心", "Songbird", uid);
        ShadowLooper.idleMainLooper();
        Fragment uploads = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(String.valueOf(uploads), uploads instanceof UserUploadContentFragment);
        // the head (laid out in its RelativeLayout) shows the user the server describes
        assertTrue(Wait.until(() -> uploads.getView().findViewById(R.id.user_name) != null
                && "Songbird".equals(((TextView) uploads.getView().findViewById(R.id.user_name)).getText().toString())));
        // Screen.shown finds the shown view with that text; clicking it opens the upload menu,
        // read back as the latest dialog.
        Screen.shown(uploads.getView(), "上传").performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.show_upload_song_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Wait.until(() -> FragmentControl.getInstance().getTopFragment() instanceof UserUploadChooseSong
                && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.choose_song_lv) != null));
        ListView songs = FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.choose_song_lv);
        // Every row whose file path is the temporary file gets clicked.
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            if (file.getAbsolutePath().equals(((Music) songs.getAdapter().getItem(i)).filePath)) {
                songs.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();

        assertTrue(Wait.until(() -> FragmentControl.getInstance().getTopFragment().getView() != null
                && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.song_info_agree_check) != null));
        View editor = FragmentControl.getInstance().getTopFragment().getView();
        ((CheckBox) editor.findViewById(R.id.song_info_agree_check)).setChecked(true);
        editor.findViewById(R.id.song_info_upload).performClick();
        // All three must hold at once: nothing left in the uploading list for 0, the navigator
        // back on the uploads page, and the song listed there.
        assertTrue(Wait.until(() -> UserManager.getUGCMgr().getUGCUploadingList(0).isEmpty()
                && FragmentNavigator.getInstance().getTopFragment() instanceof UserUploadContentFragment
                && uploadedListShows(uid, "Morning Hum")));

        // Leaving and opening the page again means its list is loaded afresh, so the song must
        // come from the server's list.
        FragmentNavigator.getInstance().back();
        ShadowLooper.idleMainLooper();
        JumperUtils.jumpToUserUploadContentFragment("个人中心", "Songbird", uid);
        assertTrue(Wait.until(() -> uploadedListShows(uid, "Morning Hum")));
    }
}
