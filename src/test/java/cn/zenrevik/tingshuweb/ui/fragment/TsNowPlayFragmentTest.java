/*
 * Plays a two-chapter book through PlaybackRig and opens the playing page. It checks that the
 * page's title follows the current chapter and that its next button moves playback to chapter 2.
 * setUp starts the rig and builds MainActivity before each test, and tearDown stops the rig; this
 * test uses no LocalServer. The play page is found through FragmentNavigator's top fragment once
 * that fragment is a PlayPageFragment whose view holds playing_title_tv.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.base.PlayPageFragment;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.List;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TsNowPlayFragmentTest {

    /**
     * The control that PlaybackRig.start returns; it starts playback and is read for the current
     * chapter.
     */
    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
        // The activity is built and not kept; the test reaches its pages only through
        // FragmentNavigator.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /** The playing page shows the playing chapter and its next button moves to the next one. */
    @Test
    public void playingPageShowsTheChapterAndPlaysTheNext() throws Exception {
        BookBean book = new BookBean();
        book.bookId = 7001;
        book.name = "The Old Capital";
        List<ChapterBean> chapters = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            ChapterBean c = new ChapterBean();
            // The ids come out as 700101 and 700102 (700100 + i for i = 1 and 2), and rid is set
            // to the same value.
            c.id = 700100 + i;
            c.rid = c.id;
            c.bookId = 7001;
            c.name = "Chapter " + i;
            c.duration = 70;
            chapters.add(c);
        }
        control.play(book, chapters, 0, 0, true);
        // Waiting for PLAYING before the page opens means the page first binds to a chapter that
        // is already playing.
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        LoginHelper.openPlayingPage(false);
        // the play page hosts this page as its play panel
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment
                && FragmentNavigator.getInstance().getTopFragment().getView().findViewById(R.id.playing_title_tv) != null));
        final View page = FragmentNavigator.getInstance().getTopFragment().getView();
        final TextView title = page.findViewById(R.id.playing_title_tv);
        // The title is polled because the page may fill it in after it is shown.
        assertTrue(Wait.until(() -> "Chapter 1".equals(title.getText().toString())));
        page.findViewById(R.id.playing_next).performClick();
        // After the click, the status can still read PLAYING from chapter 1, so the final wait
        // requires the control's chapter id to be 700102 and the title to read "Chapter 2" in the
        // same poll.
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        assertTrue(Wait.until(() -> control.getCurChapter().id == 700102 && "Chapter 2".equals(title.getText().toString())));
    }
}
