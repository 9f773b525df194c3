package cn.zenrevik.show.ui.room.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import cn.zenrevik.a.b.ExtraModuleManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.base.bean.UserInfo;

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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ListView) room.findViewById(R.id.content_pri_list)).getAdapter().getCount());
    }

    /** A singer whose private welcome is only two characters long still has the private chat open. */
    @Test
    public void shortWelcomeOpensPrivateChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View room = LayoutInflater.from(activity).inflate(R.layout.page_live_play_fragment, null);
        Singer singer = new Singer();
        singer.setPriWelcome("Hi");
        ExtraModuleManager.getRoomMgr().setSinger(singer);
        try {
            RoomPriChatControl pri = new RoomPriChatControl(activity, room, null, null);
            UserInfo host = new UserInfo();
            host.setNickname("Lin");
            pri.showPriChatView(host);
            assertTrue(pri.isShow());
        } finally {
            ExtraModuleManager.getRoomMgr().setSinger(null);
        }
    }
}
