/*
 * Checks the upload song picker. A local song backed by a temporary file is added through the
 * local music manager, and the picker is shown through FragmentNavigator. Clicking that song's row
 * must put UserUploadEditSongInfoFragment on top of FragmentControl, holding the same song.
 */
package cn.zenrevik.ui.mine.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.widget.ListView;

import app.core.mod.manager.UserManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.base.fragment.FragmentControl;

import java.io.File;
import java.io.RandomAccessFile;

import localserver.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UserUploadChooseSongTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Choosing a local song to upload lists the local songs and opens the song-info editor for the one picked. */
    @Test
    public void pickedLocalSongOpensTheUploadEditor() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        File file = folder.newFile("Singer - Own Song.mp3");
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // The file gets a length of 204800 bytes without any content written; it goes away with
        // the temporary folder.
        out.setLength(200 * 1024);
        out.close();
        Music music = new Music();
        music.name = "Own Song";
        music.artist = "Singer";
        music.filePath = file.getAbsolutePath();
        UserManager.getLocalMgr().addToLocal(music);

        UserUploadChooseSong page = UserUploadChooseSong.getInstance(false);
        FragmentNavigator.getInstance().showFragment(page);
        assertTrue(Wait.until(() -> page.getView() != null && page.getView().findViewById(R.id.choose_song_lv) != null));
        ListView list = page.getView().findViewById(R.id.choose_song_lv);
        int at = -1;
        // Rows are matched by absolute file path, and the index of the last matching row is kept.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (file.getAbsolutePath().equals(((Music) list.getAdapter().getItem(i)).filePath)) {
                at = i;
            }
        }
        list.performItemClick(null, at, at);
        // Runs the main-thread work the click posted, so the editor is on top before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        UserUploadEditSongInfoFragment editor = (UserUploadEditSongInfoFragment) FragmentControl.getInstance().getTopFragment();
        // The editor's song must be the picked one, compared by the name set above.
        assertEquals("Own Song", editor.getMusic().name);
    }
}
