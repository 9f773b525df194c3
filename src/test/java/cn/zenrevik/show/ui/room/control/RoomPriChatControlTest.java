/*
 * Builds a RoomPriChatControl over an inflated page_live_play_fragment layout in a bare Activity
 * and opens its private chat view. It then queues one primsg item and releases the control before
 * the main looper runs. After idling, the test expects the private list's adapter to hold that one
 * item.
 */
package cn.zenrevik.show.ui.room.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.ixrovik.R;

@RunWith(RobolectricTestRunner.class)
public class RoomPriChatControlTest {

    /** A private message queued just before the room releases the panel is kept in its list instead of crashing. */
    @Test
    public void messageQueuedBeforeReleaseIsKept() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View room = LayoutInflater.from(activity).inflate(R.layout.page_live_play_fragment, null);
        RoomPriChatControl pri = new RoomPriChatControl(activity, room, null, null);
        pri.showPriChatView(null);

        pri.addPriChatItem(new JSONObject().put("cmd", "primsg"));
        pri.release();
        // Any work the add left on the main looper runs only here, after release, which is the
        // order under test.
        shadowOf(Looper.getMainLooper()).idle();

        // The list is looked up in the inflated room view passed to the control, so the count
        // reflects what the control put there.
        assertEquals(1, ((ListView) room.findViewById(R.id.content_pri_list)).getAdapter().getCount());
    }
}
