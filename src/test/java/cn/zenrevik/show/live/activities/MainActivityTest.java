package cn.zenrevik.show.live.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenrevik.ixrovik.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The live-show host opens a room page on its loading screen and hands the caller's parameters back when it closes. */
    @Test
    public void liveRoomLaunchShowsLoadingAndReturnsItsParameters() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("PageType", "LiveRoom").putExtra("AdditionalParameters", "room=7");
        MainActivity show = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertEquals(View.VISIBLE, show.findViewById(R.id.main_loading).getVisibility());
        show.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        assertEquals("room=7", shadowOf(show).getResultIntent().getStringExtra("AdditionalParameters"));
    }

    /** Reopened from the recent tasks after a launch without extras, the host opens without a room page. */
    @Test
    public void reopenedFromRecentsWithoutExtrasOpens() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        MainActivity show = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        assertFalse(show.isFinishing());
    }
}
