package cn.zenrevik.ixrovik.ui.playpage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.DanmakuFragment;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.TsNowPlayFragment;

import java.util.Collections;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayPageFragmentTest {

    private IPlayControl control;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /** The panel the play page shows now. */
    private static Fragment panel(PlayPageFragment page) {
        return page.getChildFragmentManager().getFragments().isEmpty() ? null
                : page.getChildFragmentManager().getFragments().get(0);
    }

    /** B10: the play page's danmaku button opens the danmaku panel of the playing chapter. */
    @Test
    public void danmakuButtonOpensTheDanmakuPanel() throws Exception {
        BookBean book = new BookBean();
        book.bookId = 7001;
        book.name = "The Old Capital";
        ChapterBean chapter = new ChapterBean();
        chapter.id = 700101;
        chapter.rid = 700101;
        chapter.bookId = 7001;
        chapter.name = "Chapter 1";
        chapter.duration = 70;
        control.play(book, Collections.singletonList(chapter), 0, 0, true);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        LoginHelper.openPlayingPage(false);
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof PlayPageFragment));
        final PlayPageFragment page = (PlayPageFragment) FragmentNavigator.getInstance().getTopFragment();
        assertTrue(Wait.until(() -> panel(page) instanceof TsNowPlayFragment && panel(page).getView() != null));
        panel(page).getView().findViewById(R.id.danmaku_iv).performClick();
        // the danmaku panel draws frame after frame for ever: it is brought up without running the looper
        page.getChildFragmentManager().executePendingTransactions();
        assertTrue(panel(page) instanceof DanmakuFragment && panel(page).getView() != null);
        assertEquals(PlayPageBase.PANEL_DANMAKU, page.getScreenMode());
    }
}
