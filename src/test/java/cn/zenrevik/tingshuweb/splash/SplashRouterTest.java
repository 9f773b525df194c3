package cn.zenrevik.tingshuweb.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.login.store.WelcomePicController;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.tingshuweb.bean.WelcomeEntity;
import localserver.LocalServer;
import localserver.Wait;

/** The splash picture of the day, from the server, with its cached fallback. */
@RunWith(RobolectricTestRunner.class)
// the splash shows the picture only when it is fetched within 1 s of System.currentTimeMillis(): instrumented, that
// clock is the looper's, so a CI machine busy with other test JVMs does not run it out while the test waits
@Config(instrumentedPackages = "cn.zenrevik.tingshuweb.splash")
public class SplashRouterTest {

    private final List<String> events = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        // the launcher's start (network state, display) comes before the splash
        Robolectric.buildActivity(EntryActivity.class).setup();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    @Test
    public void coldStartShowsTodaysPictureWithSkip() throws Exception {
        FrameLayout splash = new FrameLayout(act);
        ImageView picture = add(splash, new ImageView(act), R.id.welcome_iv);
        TextView skip = add(splash, new TextView(act), R.id.welcome_skip);
        add(splash, new FrameLayout(act), R.id.fl_skip_container);
        RelativeLayout bottom = add(splash, new RelativeLayout(act), R.id.rl_welcome_bottom);
        add(bottom, new ImageView(act), R.id.welcome_bottom);
        bottom.setVisibility(View.GONE);
        skip.setVisibility(View.GONE);
        act.setContentView(splash);

        SplashRouter router = new SplashRouter();
        router.setListener(new ISplashMgr.Listener() {
            public void onAdClick(int type, boolean fromHot) { events.add("click" + type); }
            public void onAdFinish(int type, boolean fromHot) { events.add("finish" + type); }
            public void onSkip(int type, boolean fromHot) { events.add("skip" + type); }
            public void onAdError(int type, boolean fromHot) { events.add("error" + type); }
            public void onTimeout(int type, boolean fromHot) { events.add("timeout" + type); }
            public void onShown(int type, boolean fromHot) { events.add("shown" + type); }
        });
        router.show(false, act, splash);
        assertTrue(events.toString(), Wait.until(() -> events.contains("shown1")));
        // the picture waits until 1.5 s after the app's start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNotNull(picture.getDrawable());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        skip.performClick();
        assertTrue(events.contains("skip1"));
    }

    /** The program's start shows today's picture over the main screen; skip takes it away. */
    @Test
    public void programStartShowsTodaysPictureOverTheMainScreenUntilSkipped() throws Exception {
        // an earlier start's preload left today's picture on the device: the splash waits at most 1 s for it
        today(new WelcomePicController());
        MainActivity main = ProgramStartTest.startProgram();
        ImageView picture = main.findViewById(R.id.welcome_iv);
        assertNotNull("the splash covers the main screen", picture);
        assertTrue("today's picture came", Wait.until(picture::hasOnClickListeners));
        // it shows 1.5 s after the app's start, with its skip button
        TextView skip = main.findViewById(R.id.welcome_skip);
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return skip.isShown();
        }));
        assertNotNull(picture.getDrawable());
        skip.performClick();
        assertNull("skip takes the splash away", main.findViewById(R.id.welcome_iv));
        assertTrue(main.findViewById(R.id.bottom_tab_layout).isShown());
    }

    /** A start caches the splash (its picture prefetch writes the config); the next start, without the server, shows it. */
    @Test
    public void startWithoutServerShowsTheSplashTheStartBeforeCached() throws Exception {
        Wait.onWifi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProgramStartTest.startProgram();
        File config = new File(SdcardUtil.getDir(11), WelcomePicController.WELCOME_CONFIG_FILE);
        // the prefetch runs 10 s after the start
        assertTrue(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return config.isFile();
        }));
        ProgramStartTest.stopProgram();
        LocalServer.stop();
        MainActivity main = ProgramStartTest.startProgram();
        ImageView picture = main.findViewById(R.id.welcome_iv);
        assertTrue("the cached picture came", Wait.until(picture::hasOnClickListeners));
    }

    @Test
    public void savedConfigAnswersWhenServerIsGone() throws Exception {
        WelcomePicController pics = new WelcomePicController();
        assertEquals("one picture per book", 4, pics.loadPicInfoFromNet().size());
        assertTrue(new File(SdcardUtil.getDir(11), WelcomePicController.WELCOME_CONFIG_FILE).isFile());
        WelcomeEntity online = today(pics);
        assertTrue(online.scheme, online.scheme.startsWith("kwbook://play?module=album&id=70"));
        assertNotNull(online.resizedBitmap);

        LocalServer.stop();
        WelcomeEntity saved = today(pics);
        assertEquals(online.id, saved.id);
        assertEquals(online.scheme, saved.scheme);
        assertNotNull("the picture comes from the cache", saved.resizedBitmap);
    }

    private static WelcomeEntity today(WelcomePicController pics) throws Exception {
        final WelcomeEntity[] got = new WelcomeEntity[1];
        pics.getTodayPicInfo(entity -> got[0] = entity);
        Wait.until(() -> got[0] != null);
        return got[0];
    }

    private static <T extends View> T add(android.view.ViewGroup parent, T child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }
}
