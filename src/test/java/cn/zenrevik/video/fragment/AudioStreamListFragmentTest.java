package cn.zenrevik.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.core.mod.manager.UserManager;
import app.user.social.CountFormatter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.video.KwMediaManager;
import cn.zenrevik.video.comment.CommentAdapter;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class AudioStreamListFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        UserManager.releaseAll();
        LocalServer.stop();
    }

    /** The feed opens from its jumper and lists the server's first page of audio streams. */
    @Test
    public void feedOpensAndListsTheServersStreams() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        JumperUtils.jump2ShortVideo(null);
        ShadowLooper.idleMainLooper();
        final Fragment feed = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(String.valueOf(feed), feed instanceof AudioStreamListFragment);
        assertTrue(Wait.until(() -> adapter(feed.getView()) != null && adapter(feed.getView()).getData().size() == 3));
        AudioStreamInfo first = (AudioStreamInfo) adapter(feed.getView()).getData().get(0);
        assertEquals("Last Bus Home", first.getName());
        assertEquals(96001, first.getId());
        // the encoded play address is read back as the server's audio of song 5004
        assertTrue(first.getUrl(), first.getUrl().endsWith("/audio/5004.wav"));
    }

    /** The feed's first row shows over the whole list; its like button marks the stream liked with the server's count and its comment button opens the comments. */
    @Test
    public void rowShowsAndItsLikeAndCommentButtonsWork() throws Exception {
        ProgramStartTest.startProgram();
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.jump2ShortVideo(null);
        ShadowLooper.idleMainLooper();
        final Fragment feed = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(Wait.until(() -> feed.getView().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) feed.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0) != null));
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(list.getHeight() > 0 && row.isShown() && row.getHeight() > 0);
        final AudioStreamInfo first = (AudioStreamInfo) adapter(list).getData().get(0);

        // the like and comment buttons stand on the row, on the screen, with a size a finger can tap
        for (int id : new int[] {R.id.ll_praise, R.id.ll_comment}) {
            View button = row.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && button.getWidth() > 1 && button.getHeight() > 1
                    && at[1] + button.getHeight() <= list.getRootView().getHeight());
        }

        final int likes = first.getFeedFavoriteCount();
        row.findViewById(R.id.ll_praise).performClick();
        assertTrue(Wait.until(() -> first.getFeedFavorite() && first.getFeedFavoriteCount() == likes + 1));
        row.findViewById(R.id.ll_comment).performClick();
        assertTrue(Wait.until(() -> MainActivity.getInstance().getSupportFragmentManager()
                .findFragmentByTag("AudioCommentDialogFragment") instanceof AudioCommentDialogFragment));
    }

    /** A stream paused (a call comes in) while it still prepares stays paused once prepared, until resumed. */
    @Test
    public void streamPausedWhilePreparingStartsOnlyOnResume() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(48000, 0));
        KwMediaManager media = KwMediaManager.getInstance();
        media.setDataSource("http://127.0.0.1/audio/5004.wav");
        media.prepare(RuntimeEnvironment.getApplication());
        media.stop();
        ShadowLooper.idleMainLooper();
        assertTrue(media.hasMediaPlayer() && !media.hasPlayingVideo());
        assertTrue(media.resume() && media.hasPlayingVideo());
        media.release();
    }

    /** With more hot comments on the server than loaded and no newer comment yet, the "more" row follows the hot ones. */
    @Test
    public void moreHotCommentsRowFollowsHotOnesBeforeNewerComments() {
        CommentRoot root = new CommentRoot();
        root.setRecommends(new ArrayList<>(Arrays.asList(new CommentInfo(), new CommentInfo())));
        root.setRec_total(5);
        CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), null, 2, "122", 96001, 0, "");
        adapter.setCommentList(root);
        assertEquals(3, adapter.getCount());
        assertEquals(2, adapter.getItemViewType(2));
    }

    /** A like that the server never answers is taken back on the row. */
    @Test
    public void likeThatFailsIsTakenBack() throws Exception {
        View row = firstRowSignedIn();
        final AudioStreamInfo first = (AudioStreamInfo) adapter((View) row.getParent()).getData().get(0);
        final int likes = first.getFeedFavoriteCount();
        LocalServer.stop();
        row.findViewById(R.id.ll_praise).performClick();
        assertTrue(first.getFeedFavorite());
        assertTrue(Wait.until(() -> !first.getFeedFavorite()));
        assertEquals(likes, first.getFeedFavoriteCount());
    }

    /** A tap followed at once by a drag, and later one more tap, likes nothing. */
    @Test
    public void tapThenDragThenTapLikesNothing() throws Exception {
        View row = firstRowSignedIn();
        final AudioStreamInfo first = (AudioStreamInfo) adapter((View) row.getParent()).getData().get(0);
        View surface = row.findViewById(R.id.surface_container);
        tap(surface, 10, 10);
        touch(surface, MotionEvent.ACTION_DOWN, 10, 10);
        touch(surface, MotionEvent.ACTION_MOVE, 10, 200);
        touch(surface, MotionEvent.ACTION_UP, 10, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap(surface, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(first.getFeedFavorite());
    }

    /** A double tap on a row's picture likes the stream, and the row shows the raised count at once. */
    @Test
    public void doubleTapLikesAndShowsTheRaisedCount() throws Exception {
        View row = firstRowSignedIn();
        final AudioStreamInfo first = (AudioStreamInfo) adapter((View) row.getParent()).getData().get(0);
        final int likes = first.getFeedFavoriteCount();
        View surface = row.findViewById(R.id.surface_container);
        tap(surface, 10, 10);
        tap(surface, 10, 10);
        assertTrue(first.getFeedFavorite());
        assertEquals(likes + 1, first.getFeedFavoriteCount());
        ShadowLooper.idleMainLooper();
        assertEquals(CountFormatter.formatCount(likes + 1),
                ((TextView) row.findViewById(R.id.tv_praise_count)).getText().toString());
    }

    /** A signed-in writer deletes their comment through its long-press menu: it leaves the list and the count drops. */
    @Test
    public void writerDeletesTheirCommentFromItsMenu() throws Exception {
        ProgramStartTest.startProgram();
        UserManager.getUserInfoMgr().doLogout(0);
        Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
        assertTrue(Wait.signIn("reader", "reader123"));
        AudioStreamInfo song = new AudioStreamInfo();
        song.setId(5001);
        song.setName("Morning");
        JumperUtils.jump2VideoCommentDialogFragment(song, "test", null, null, null);
        ShadowLooper.idleMainLooper();
        AudioCommentDialogFragment comments = (AudioCommentDialogFragment) MainActivity.getInstance()
                .getSupportFragmentManager().findFragmentByTag("AudioCommentDialogFragment");
        final ListView list = comments.getView().findViewById(R.id.commentlist_list);
        final TextView title = comments.getView().findViewById(R.id.tv_comment_text);
        assertTrue(Wait.until(() -> "评论(1)".equals(title.getText().toString())));
        // reader's own comment on song 5001, the only one there
        assertTrue(rowOf(list, 880007) >= 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, rowOf(list, 880007), 0);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(590665).performClick();
        assertTrue(Wait.until(() -> rowOf(list, 880007) < 0 && "评论(0)".equals(title.getText().toString())));
    }

    /** The list row holding comment id, or -1. */
    private static int rowOf(ListView list, long id) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CommentInfo && ((CommentInfo) item).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** Starts the program signed in, opens the feed and returns its first row, laid out. */
    private static View firstRowSignedIn() throws Exception {
        ProgramStartTest.startProgram();
        // a sign-in left by an earlier case holds a session this server does not know
        UserManager.getUserInfoMgr().doLogout(0);
        Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.jump2ShortVideo(null);
        ShadowLooper.idleMainLooper();
        final Fragment feed = FragmentNavigator.getInstance().getTopFragment();
        assertTrue(Wait.until(() -> feed.getView().findViewById(R.id.recycler_view) != null
                && ((RecyclerView) feed.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0) != null));
        return ((RecyclerView) feed.getView().findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** A finger down and up at x, y on view. */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The feed's list adapter under view, or null. */
    private static BaseQuickAdapter<?, ?> adapter(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            return (BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BaseQuickAdapter<?, ?> found = adapter(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
