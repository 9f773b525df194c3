/*
 * Launches the splash activity with a MAIN intent while the local server is up. It advances the
 * main looper until the splash has asked to start another activity, then checks that the request
 * targets MainActivity and that the splash is finishing. It then builds the main activity from
 * that same intent and checks that it has set its static Instance to itself.
 */
package cn.zenrevik.ixrovik.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.ixrovik.view.MainActivity;
import localserver.LocalServer;
import localserver.Wait;

/** S1: the old audiobook app's launcher shows its splash, then opens its main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivity2Test {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    @Test
    public void splashOpensOldMainScreen() throws Exception {
        WelcomeActivity2 welcome = Robolectric.buildActivity(WelcomeActivity2.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // the splash schedules its jump once a worker thread has decoded its picture
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(welcome).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull("the splash opens the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main == MainActivity.Instance);
    }
}
