/*
 * Checks that WelcomeActivity reads a launch mode from its "MODE" extra, stays open for START and
 * STOP, and finishes on FINISH or when no mode is given.
 */
package cn.zenrevik.mod.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenrevik.base.utils.ActivityLifecycleStats;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * The mode travels as the enum's ordinal, so reordering the LaunchMode constants changes the
     * numbers the activity receives.
     */
    private static Intent mode(ActivityLifecycleStats.LaunchMode mode) {
        return new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class).putExtra("MODE", mode.ordinal());
    }

    @Test
    public void modeStartsKeepAliveAndFinishModeEndsIt() {
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class,
                mode(ActivityLifecycleStats.LaunchMode.START)).setup();
        assertFalse(c.get().isFinishing());
        // newIntent delivers the later modes to the same running instance rather than creating a
        // new one.
        c.newIntent(mode(ActivityLifecycleStats.LaunchMode.STOP));
        assertFalse(c.get().isFinishing());
        c.newIntent(mode(ActivityLifecycleStats.LaunchMode.FINISH));
        assertTrue(c.get().isFinishing());
        // without MODE it closes at once
        assertTrue(Robolectric.buildActivity(WelcomeActivity.class).create().get().isFinishing());
    }
}
