/*
 * Checks that scanning a folder through the local music manager adds only the one qualifying audio
 * file, takes artist and title from its "Artist - Title" file name, and adds nothing on a second
 * scan. Test files are created with set lengths and no written content in a per-test temporary
 * folder.
 */
package cn.zenrevik.mod.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.mod.manager.UserManager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

import localserver.Wait;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalMgrImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates a file of size bytes at path under the temporary root, making its parent folders
     * first; only its name, extension and length matter to the scan.
     */
    private File file(String path, int size) throws Exception {
        File f = new File(folder.getRoot(), path);
        f.getParentFile().mkdirs();
        RandomAccessFile out = new RandomAccessFile(f, "rw");
        out.setLength(size);
        out.close();
        return f;
    }

    @Test
    public void scanAddsAudioFilesOnceAndSkipsShortHiddenAndOtherFiles() throws Exception {
        File song = file("music/Artist A - Song One.MP3", 200 * 1024);
        // At 10 KiB this mp3 is the short file that is skipped; the .txt is skipped by type and
        // the mp3 under .hidden by its hidden folder, though both are 200 KiB.
        file("music/ring.mp3", 10 * 1024);
        file("music/notes.txt", 200 * 1024);
        file("music/.hidden/Other - Song.mp3", 200 * 1024);
        ILocalMgr local = UserManager.getLocalMgr();
        // The first pass must report one new song and the second zero, showing a rescan does not
        // add the same file again.
        for (int pass = 0; pass < 2; pass++) {
            local.scan(Collections.singletonList(folder.getRoot().getPath()), true, false);
            assertTrue(Wait.until(() -> !local.isScaning()));
            assertEquals(pass == 0 ? 1 : 0, local.getNewScanMusicNum());
        }
        MusicList all = local.getAllMusics();
        int found = 0;
        for (Music m : all.toList()) {
            // Only songs under this test's folder are counted, since the library may also hold
            // others; exactly one must be found.
            if (m.filePath != null && m.filePath.startsWith(folder.getRoot().getPath())) {
                found++;
                assertEquals(song.getAbsolutePath(), m.filePath);
                assertEquals("Artist A", m.artist);
                assertEquals("Song One", m.name);
                assertTrue(m.isLocalMusic());
            }
        }
        assertEquals(1, found);
    }
}
