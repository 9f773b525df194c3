package cn.zenrevik.show.ui.view;

import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureSwitchLayoutTest {

    /** A child that kept one gesture for itself does not stop the next swipe from paging the room. */
    @Test
    public void nextSwipePagesTheRoomAfterAChildKeptTheLastGesture() {
        GestureSwitchLayout layout = new GestureSwitchLayout(RuntimeEnvironment.getApplication());
        layout.requestDisallowInterceptTouchEvent(true);

        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 400, 110, 0)));
    }
}
