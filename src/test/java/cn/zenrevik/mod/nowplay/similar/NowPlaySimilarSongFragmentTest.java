package cn.zenrevik.mod.nowplay.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.nowplay.main.NowPlayFragment;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.userinfo.LoginEntranceFragment;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class NowPlaySimilarSongFragmentTest {

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        PlaybackRig.bindServices();
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Wait.onWifi();
    }

    @After
    public void tearDown() throws Exception {
        UserManager.getDownloadMgr().deleteAllTasks();
        UserManager.getUserInfoMgr().doLogout(0);
        Wait.until(() -> UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_NOT_LOGIN);
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /** The more button of the similar-songs row showing name, once the list shows it; null: none. */
    private static View moreOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.musiclist_name);
            if (title != null && name.equals(title.getText().toString())) {
                return row.findViewById(R.id.music_list_opt_image);
            }
        }
        return null;
    }

    /** A finger's drag across view from (x0, y0) to (x1, y1), given in parts of its width and height. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action,
                    at[0] + view.getWidth() * (x0 + (x1 - x0) * i / 10), at[1] + view.getHeight() * (y0 + (y1 - y0) * i / 10), 0));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * With a song playing, a finger swipes the now-playing page over to its similar songs; the
     * download in a song row's menu goes to the sign-in while signed out; signed in, it opens the quality
     * dialog with the server's 64/192/320 kbit/s files and their sizes, and the one picked is the one fetched.
     */
    @Test
    public void similarSongDownloadsThePickedQuality() throws Exception {
        ProgramStartTest.startProgram();
        View page = PlaybackRig.playOnNowPlayingPage(PlaybackRig.songs(5002));
        ViewPager pager = page.findViewById(R.id.nowplay_lyric_viewpager);
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pager.getWidth() > 0;
        }));
        drag(pager, 0.9f, 0.5f, 0.1f, 0.5f);
        // the screen draws its frames, in which the pager settles on the similar songs
        Canvas frame = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
        RecyclerView similar = page.findViewById(R.id.recycler_view);
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            page.draw(frame);
            return pager.getCurrentItem() == 1 && pager.getScrollX() == pager.getWidth() && similar.getChildCount() > 0;
        }));
        final View[] more = new View[1];
        assertTrue(Wait.until(() -> {
            // the finger pushes the list up to its artist's songs
            drag(similar, 0.5f, 0.9f, 0.5f, 0.1f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return (more[0] = moreOf(similar, "Tea House")) != null && Screen.whole(more[0]);
        }));

        Screen.tap(more[0]);
        Screen.tapMenuRow("下载");
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof LoginEntranceFragment));
        FragmentNavigator.getInstance().popFragment();
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof NowPlayFragment));

        assertTrue(Wait.signIn("reader", "reader123"));
        Screen.tap(more[0]);
        Screen.tapMenuRow("下载");
        assertTrue(Wait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // Tea House: 36 s of 8-bit mono WAV at 64, 192 and 320 kbit/s
        assertEquals(Arrays.asList("Perfect quality [1.37Mb/320kbps]", "High quality [0.82Mb/192kbps]",
                "*Standard quality [0.27Mb/64kbps]"), Screen.pickQualityAndDownload("Perfect quality"));
        assertTrue(Wait.until(() -> UserManager.getDownloadMgr().getFinishedList().size() == 1));
        Music done = UserManager.getDownloadMgr().getFinishedList().get(0);
        assertEquals("Tea House", done.name);
        assertEquals(DownloadProxy.Quality.Q_PERFECT, done.downQuality);
        assertEquals(44 + 320 / 8 * 1000 * 36, new File(done.filePath).length());
    }
}
