/*
 * Exercises the chat danmaku manager with the playback rig running, Wifi reported, and one
 * observer attached to the danmaku channel for each test. The observer funnels the manager's
 * callbacks into plain fields: loaded danmaku, loaded dialogues, a sent count and the last send
 * error code. The tests poll these fields with Wait.until. The tests cover a post made through the
 * danmaku dialog while a chapter plays, a post refused while signed out, and dialogues read from
 * the cache.
 */
package cn.zenrevik.mod.barrage.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.core.mod.observers.DanmakuObserver;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.db.CacheManager;
import cn.zenrevik.ixrovik.ui.dialog.DanmakuDialog;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import core.app.mod.impl.barrage.BarrageObserverAdapter;
import danmaku.engine.core.base.model.Danmaku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatDanmakuMgrTest {

    private IPlayControl control;
    /**
     * These lists only ever grow. Each test still starts with empty ones, because JUnit creates a
     * new test object for every test method.
     */
    private final List<Danmaku> loaded = new ArrayList<>();
    private final List<Danmaku> dialogues = new ArrayList<>();
    private final AtomicInteger sent = new AtomicInteger();
    /**
     * Stays 0 until a failure callback arrives; the signed-out test waits for it to become 401.
     */
    private final AtomicInteger sendError = new AtomicInteger();
    private final DanmakuObserver observer = new BarrageObserverAdapter() {
        @Override
        public void onBarrageLoadList(String namespace, String targetId, List<Danmaku> list, boolean isMore) {
            loaded.addAll(list);
        }

        @Override
        public void onBarrageSended(String namespace, String targetId, Danmaku danmaku) {
            sent.incrementAndGet();
        }

        @Override
        public void onBarrageSendedFailed(String namespace, String targetId, int errorCode, String msg) {
            sendError.set(errorCode);
        }

        @Override
        public void onDialogueLoadList(String namespace, String targetId, List<Danmaku> list) {
            dialogues.addAll(list);
        }
    };

    @Before
    public void setUp() throws Exception {
        control = PlaybackRig.start();
        Wait.onWifi();
        // The observer is attached after the rig starts and detached before it stops. That way it
        // only sees this test's callbacks and is not left on the shared observer center.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DANMAKU, observer);
    }

    @After
    public void tearDown() {
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DANMAKU, observer);
        PlaybackRig.stop();
    }

    /**
     * Depth-first search of a view tree for the first view of the given type, checking the view
     * itself before its children in index order. Returns null when nothing matches. The dialog
     * test takes the first EditText and the first Button found as its input field and send button.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A danmaku typed on the playing chapter is posted and comes back in its list. */
    @Test
    public void danmakuPostedOnAChapterIsListedForIt() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        BookBean book = new BookBean();
        book.bookId = 7001;
        ChapterBean chapter = new ChapterBean();
        chapter.id = 700101;
        chapter.rid = 700101;
        chapter.duration = 75;
        // Plays the single chapter from list index 0 at position 0. The chapter's id 700101 is
        // also the id that the later loadBarrages call asks for.
        control.play(book, Collections.singletonList(chapter), 0, 0, true);
        assertTrue(PlaybackRig.waitFor(control, PlayProxy.Status.PLAYING));
        DanmakuDialog dialog = new DanmakuDialog(Robolectric.buildActivity(MainActivity.class).setup().get());
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class).setText("the gate at dawn");
        find(root, Button.class).performClick();
        assertTrue(Wait.until(() -> sent.get() == 1));
        ChatDanmakuMgr.getInstance().loadBarrages("700101");
        assertTrue(Wait.until(() -> loaded.size() == 1));
        assertEquals("the gate at dawn", loaded.get(0).text.toString());
        assertEquals("90001", loaded.get(0).userId);
    }

    /** Signed out, a post is refused by the server. */
    @Test
    public void signedOutPostIsRefused() throws Exception {
        ChatDanmakuMgr.getInstance().send(1f, "700101", "hello", 0xffffff);
        assertTrue(Wait.until(() -> sendError.get() == 401));
        assertEquals(0, sent.get());
    }

    /** Dialogues stored for a chapter are read from the cache instead of being fetched again. */
    @Test
    public void cachedDialoguesAreShownFromTheCache() throws Exception {
        // Stores one dialogue under the key ChapterId_700199 in the DIALOGUE_CACHE group. Its
        // Content field is the value the assertion below expects back as the danmaku text.
        CacheManager.getInstance().put("DIALOGUE_CACHE", 3600, 1, "ChapterId_700199",
                "[{\"time\":1.5,\"role\":\"Narrator\",\"Content\":\"the gate at dawn\","
                        + "\"ContentColor\":\"\",\"roleColor\":\"\",\"DialogColor\":\"\"}]");
        ChatDanmakuMgr.getInstance().loadDialogues("700199", false);
        assertTrue(Wait.until(() -> dialogues.size() == 1));
        assertEquals("the gate at dawn", dialogues.get(0).text.toString());
    }
}
