package cn.zenrevik.show.mod.liveplay;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preview player of the live list. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayListImplTest {

    /** A second stop, after the preview was taken off its card, leaves the card as it is. */
    @Test
    public void secondStopLeavesTheCard() {
        Context context = RuntimeEnvironment.getApplication();
        LivePlayListImpl player = new LivePlayListImpl();
        player.setSurfaceView(new SurfaceView(context));
        FrameLayout card = new FrameLayout(context);
        View cover = new View(context);
        card.addView(cover);
        player.asynEnterLivePlayer(null, "list", card);
        player.stop();
        player.stop();
        assertEquals(1, card.getChildCount());
        assertEquals(View.VISIBLE, cover.getVisibility());
    }
}
