package cn.zenrevik.ixrovik.utils.scheme;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.fragment.BookPlaylistFrg;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.PlayProxy;

import java.time.Duration;

import localserver.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own book links, routed in the app. */
@RunWith(RobolectricTestRunner.class)
public class PlayLauncherTest {

    private IPlayControl control;

    @After
    public void tearDown() {
        if (control != null) {
            control.setTSPlayMode(1);
        }
        ProgramStartTest.stopProgram();
        PlaybackRig.stop();
    }

    /** In list-loop mode the end of a book's last chapter plays the book again from its first chapter. */
    @Test
    public void listLoopPlaysTheBookAgainAtItsEnd() throws Exception {
        control = PlaybackRig.start();
        control.setTSPlayMode(2);
        // the last chapter of book 7001, 3 s before the end of its (48 s) media
        assertTrue(PlayLauncher.launch("kwbook://play?module=album&index=4&startPos=45000&id=7001", null));
        assertTrue("chapter " + chapterId(), playing(700105));
        assertTrue("chapter " + chapterId() + ", status " + control.getStatus(), playing(700101));
    }

    /** "open" shows the book's page; a link of another module opens nothing. */
    @Test
    public void openLinkShowsTheBooksPage() throws Exception {
        ProgramStartTest.startProgram();
        assertTrue(PlayLauncher.launch("kwbook://open?module=album&id=7002", null));
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof BookPlaylistFrg));
        assertFalse(PlayLauncher.launch(PlayLauncher.buildScheme(null), null));
    }

    private boolean playing(long chapterId) throws Exception {
        return Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return chapterId() == chapterId && control.getStatus() == PlayProxy.Status.PLAYING;
        });
    }

    private long chapterId() {
        ChapterBean chapter = control.getCurChapter();
        return chapter == null ? 0 : chapter.id;
    }
}
