package cn.zenrevik.ixrovik.ui.playpage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    /** v is shown with a size and lies whole within the window. */
    public static boolean inWindow(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.isShown() && v.getWidth() > 1 && v.getHeight() > 1 && at[0] >= 0 && at[1] >= 0
                && at[0] + v.getWidth() <= v.getRootView().getWidth() && at[1] + v.getHeight() <= v.getRootView().getHeight();
    }

    /** Taps v where it is laid out, as a finger would: a press and a release at its centre, sent to the window. */
    public static void tapWhereShown(View v) {
        assertTrue(v.getResources().getResourceEntryName(v.getId()) + " lies within the window", inWindow(v));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * B9: the play page's controls lie within the window, labelled; a tap on Next plays the next chapter, and
     * More opens its menu.
     */
    @Test
    public void controlsLieInTheWindowAndNextPlaysTheNextChapter() throws Exception {
        BookBean book = new BookBean();
        book.bookId = 7001;
        book.name = "The Old Capital";
        ChapterBean[] chapters = new ChapterBean[2];
        for (int i = 0; i < 2; i++) {
            chapters[i] = new ChapterBean();
            chapters[i].id = chapters[i].rid = 700101 + i;
            chapters[i].bookId = 7001;
            chapters[i].name = "Chapter " + (i + 1);
            chapters[i].duration = 70;
        }
        control.play(book, Arrays.asList(chapters), 0, 0, true);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        LoginHelper.openPlayingPage(false);
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Fragment top = FragmentNavigator.getInstance().getTopFragment();
            return top instanceof PlayPageFragment && panel((PlayPageFragment) top) instanceof TsNowPlayFragment
                    && panel((PlayPageFragment) top).getView().getHeight() > 0;
        }));
        View panel = panel((PlayPageFragment) FragmentNavigator.getInstance().getTopFragment()).getView();
        for (int id : new int[] {R.id.playing_pre, R.id.playing_play, R.id.playing_list_btn, R.id.playing_more_btn}) {
            TextView v = panel.findViewById(id);
            assertTrue(v.getResources().getResourceEntryName(id), inWindow(v) && v.getText().length() > 0);
        }
        tapWhereShown(panel.findViewById(R.id.playing_next));
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return control.getCurChapter() != null && control.getCurChapter().rid == 700102
                    && control.getStatus() == PlayProxy.Status.PLAYING;
        }));
        // the more menu opens as a dialog that can be closed
        tapWhereShown(panel.findViewById(R.id.playing_more_btn));
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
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
        // back to the controls, so that no panel is left drawing for the tests after this one
        page.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        page.getChildFragmentManager().executePendingTransactions();
    }
}
