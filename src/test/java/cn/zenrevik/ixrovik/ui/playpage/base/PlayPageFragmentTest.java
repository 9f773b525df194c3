package cn.zenrevik.ixrovik.ui.playpage.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.DanmakuFragment;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.barrage.chat.IChatItemView;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.ui.fragment.TsNowPlayFragment;
import cn.zenrevik.ui.nowplay.danmaku.input.InputDanmakuFragment;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import danmaku.engine.core.base.model.Danmaku;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlayPageFragmentTest {

    private IPlayControl control;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        // closed, so that its danmaku panel stops following the player (and asking for frames) in the next test
        main.pause().stop().destroy();
        PlaybackRig.stop();
    }

    /** The panel the play page shows now. */
    private static Fragment panel(PlayPageFragment page) {
        return page.getChildFragmentManager().getFragments().isEmpty() ? null
                : page.getChildFragmentManager().getFragments().get(0);
    }

    /** Taps v where it is laid out, as a finger would, once it stands whole in the window. */
    public static void tapWhereShown(View v) {
        assertTrue(v.getResources().getResourceEntryName(v.getId()) + " lies within the window", Screen.whole(v));
        Screen.tap(v);
    }

    /**
     * The play page's controls lie within the window, labelled; a tap on Next plays the next chapter, and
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
            assertTrue(v.getResources().getResourceEntryName(id), Screen.whole(v) && v.getText().length() > 0);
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

    /** Plays chapter 700101, opens its play page and taps the danmaku button; the page, its danmaku panel shown. */
    private PlayPageFragment openDanmakuPanel() throws Exception {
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
        return page;
    }

    /** The play page's danmaku button opens the danmaku panel of the playing chapter. */
    @Test
    public void danmakuButtonOpensTheDanmakuPanel() throws Exception {
        PlayPageFragment page = openDanmakuPanel();
        assertEquals(PlayPageBase.PANEL_DANMAKU, page.getScreenMode());
    }

    /** The panel's chat rows that show text (after the sender's name, for one's own). */
    private static int rows(ViewGroup barrage, String text) {
        int n = 0;
        for (int i = 0; i < barrage.getChildCount(); i++) {
            View row = barrage.getChildAt(i);
            if (row instanceof IChatItemView
                    && ((TextView) row.findViewById(R.id.tv_danmaku)).getText().toString().endsWith(text)) {
                n++;
            }
        }
        return n;
    }

    /** A danmaku sent from the panel's input shows on the panel as one chat row (the frames run meanwhile). */
    @Test
    public void danmakuSentOnThePanelShowsOnce() throws Exception {
        Wait.onWifi();
        assertTrue(Wait.signIn("reader", "reader123"));
        PlayPageFragment page = openDanmakuPanel();
        // the panel asks for a frame in each frame: from here frames come only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        final ViewGroup barrage = panel(page).getView().findViewById(R.id.chat_danmaku_view);
        panel(page).getView().findViewById(R.id.danmaku_fragment_input_layout).performClick();
        page.getActivity().getSupportFragmentManager().executePendingTransactions();
        InputDanmakuFragment input = (InputDanmakuFragment) page.getActivity().getSupportFragmentManager()
                .findFragmentByTag("ddialog");
        View box = input.getDialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.et_sendmessage)).setText("the gate at dawn");
        box.findViewById(R.id.btn_send).performClick();
        // frames run as the clock goes on (an exception on the main thread fails the wait) until the row
        // has come and, its show time over, gone
        final int[] most = {0};
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            most[0] = Math.max(most[0], rows(barrage, "the gate at dawn"));
            return most[0] > 0 && rows(barrage, "the gate at dawn") == 0;
        }));
        assertEquals(1, most[0]);
    }

    /** A danmaku of the panel keeps its own time through speed changes: back at speed 1 it shows where it was posted. */
    @Test
    public void danmakuTimesFollowEachSpeedFromTheirOwn() throws Exception {
        Wait.onWifi();
        assertTrue(Wait.signIn("reader", "reader123"));
        final List<Danmaku> loaded = new ArrayList<>();
        BarrageObserverAdapter observer = new BarrageObserverAdapter() {
            @Override
            public void onBarrageSended(String namespace, String targetId, Danmaku danmaku) {
                loaded.add(danmaku);
            }

            @Override
            public void onBarrageLoadList(String namespace, String targetId, List<Danmaku> list, boolean isMore) {
                loaded.addAll(list);
            }
        };
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DANMAKU, observer);
        try {
            ChatDanmakuMgr.getInstance().send(12, "700101", "the gate at dawn", 0xffffff);
            assertTrue(Wait.until(() -> loaded.size() == 1));
            loaded.clear();
            // the panel loads the chapter's danmaku afresh, as after a play
            ChatDanmakuMgr.getInstance().release();
            openDanmakuPanel();
            ShadowChoreographer.setPaused(true);
            assertTrue(Wait.until(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return loaded.size() == 1;
            }));
            control.setSpeed(1.5f);
            control.setSpeed(1.0f);
            assertEquals(12000, loaded.get(0).getTime());
            control.setSpeed(2.0f);
            assertEquals(6000, loaded.get(0).getTime());
        } finally {
            // the next test starts at speed 1, signed out (its server knows no session of this one)
            control.setSpeed(1.0f);
            UserManager.getUserInfoMgr().doLogout(0);
            ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DANMAKU, observer);
        }
    }
}
