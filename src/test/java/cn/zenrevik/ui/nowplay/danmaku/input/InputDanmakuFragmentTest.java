/*
 * Runs the danmaku input dialog inside a started program against the local stub server. The first
 * test signs in, opens book 7001 and plays its first chapter. It then sends a text through the
 * dialog and asks for the playing chapter's danmaku list, waiting until the observer has collected
 * that text. The second test shows a dialog built through the empty constructor and checks that it
 * is still showing after 300 ms of main-looper time. Each test binds the play services, starts the
 * server and waits on wifi; teardown detaches the observer, then stops the program and then the
 * server.
 */
package cn.zenrevik.ui.nowplay.danmaku.input;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.core.mod.observers.DanmakuObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.base.uilib.emoji.InputParams;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.mod.barrage.chat.ChatDanmakuMgr;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.ui.fragment.FragmentControl;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import danmaku.engine.core.base.model.Danmaku;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class InputDanmakuFragmentTest {

    /** The danmaku texts listed for chapter 700101. */
    private final List<String> listed = new ArrayList<>();
    /**
     * Collects from every page reported, whether isMore is set or not, appending each item's text
     * in order, so a text listed twice is kept twice.
     */
    private final DanmakuObserver observer = new BarrageObserverAdapter() {
        @Override
        public void onBarrageLoadList(String namespace, String targetId, List<Danmaku> list, boolean isMore) {
            // The target check sits in the loop condition, so a list for any target other than
            // 700101 adds nothing, and an empty list adds nothing either.
            for (int i = 0; "700101".equals(targetId) && i < list.size(); i++) {
                listed.add(list.get(i).text.toString());
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Wait.onWifi();
    }

    @After
    public void tearDown() {
        // Teardown runs even when an assertion failed, so the observer is detached here rather
        // than at the end of the test.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DANMAKU, observer);
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** A danmaku typed in the danmaku panel's input on a book's chapter is sent and listed for that chapter. */
    @Test
    public void danmakuSentOnAChapterIsListedForIt() throws Exception {
        MainActivity main = ProgramStartTest.startProgram();
        assertTrue(Wait.signIn("reader", "reader123"));
        // Attached before the album opens, so every list for 700101 reported from this point on
        // lands in listed.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DANMAKU, observer);
        Album album = new Album();
        album.setId(7001);
        LoginHelper.openAlbum(album, null);
        assertTrue(Wait.until(() -> FragmentControl.getInstance().getTopFragment().getView() != null));
        final ListView chapters = FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.book_play_list);
        // The count includes header rows, so it must pass the header count plus one: with one
        // header, at least 3 items are needed before a chapter is tapped.
        assertTrue(Wait.until(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() > chapters.getHeaderViewsCount() + 1));
        int first = chapters.getHeaderViewsCount();
        // ListView positions count the headers, so the first chapter sits at the position equal to
        // the header count; the same number is passed as the row id.
        chapters.performItemClick(null, first, first);
        // Waiting for PLAYING means getCurChapter below refers to the chapter tapped here.
        assertTrue(PlaybackRig.waitFor(UserManager.getPlayControl(), PlayProxy.Status.PLAYING));
        // opened as the danmaku panel's input box opens it
        InputDanmakuFragment.showInputDlg(main.getSupportFragmentManager(), null, new InputParams());
        // Runs the pending show transaction at once, so findFragmentByTag on the next line already
        // finds the dialog under "ddialog".
        main.getSupportFragmentManager().executePendingTransactions();
        InputDanmakuFragment input = (InputDanmakuFragment) main.getSupportFragmentManager().findFragmentByTag("ddialog");
        View box = input.getDialog().getWindow().getDecorView();
        assertTrue(box.findViewById(R.id.et_sendmessage).isShown() && box.findViewById(R.id.btn_send).isShown());
        ((EditText) box.findViewById(R.id.et_sendmessage)).setText("the gate at dawn");
        box.findViewById(R.id.btn_send).performClick();
        // Sending closes the dialog; this wait is what shows the send went through before the list
        // is asked for.
        assertTrue(Wait.until(() -> !input.isAdded()));

        // the panel's list of the playing chapter, asked for by the chapter's id as the panel asks
        ChatDanmakuMgr.getInstance().loadBarrages(String.valueOf(UserManager.getPlayControl().getCurChapter().id));
        // The observer only records lists for 700101, so this passes only if the first chapter of
        // book 7001 has that id.
        assertTrue(Wait.until(() -> listed.contains("the gate at dawn")));
    }

    /** The input box the system rebuilds after a rotation, through its empty constructor, stays up. */
    @Test
    public void inputRebuiltBySystemStaysUp() throws Exception {
        MainActivity main = ProgramStartTest.startProgram();
        new InputDanmakuFragment().show(main.getSupportFragmentManager(), "ddialog");
        main.getSupportFragmentManager().executePendingTransactions();
        // Advances the main looper by 300 ms, so any delayed post that would close a rebuilt
        // dialog runs before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        InputDanmakuFragment input = (InputDanmakuFragment) main.getSupportFragmentManager().findFragmentByTag("ddialog");
        assertTrue(input.getDialog().isShowing());
    }
}
