/*
 * Robolectric test that a failed gift send, raised through the static SendNotice callback, reaches
 * an open gift store and shows the server's message as a toast. The store list is emptied and the
 * fragment is given a selected user before the store is attached.
 */
package cn.zenrevik.show.ui.room.fragment;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.mod.room.RoomData;
import cn.zenrevik.show.mod.room.SendNotice;
import cn.zenrevik.show.ui.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GiftStoreFragmentTest {

    /** A gift the server refuses to send is reported to the user of the open store. */
    @Test
    public void refusedGiftIsReported() {
        MainActivity show = Robolectric.buildActivity(MainActivity.class).setup().get();
        RoomData.getInstance().setStoreGiftList(new ArrayList<>());
        GiftStoreFragment store = new GiftStoreFragment();
        store.selectUser = new UserInfo();
        // commitNow attaches the store at once, so it is in place before the failure notice below
        // is raised.
        show.getSupportFragmentManager().beginTransaction().add(R.id.first_frame, store).commitNow();

        SendNotice.SendNotice_onSendGiftFinish(false, null, "not enough coins", "gift");

        assertEquals("not enough coins", ShadowToast.getTextOfLatestToast());
    }
}
