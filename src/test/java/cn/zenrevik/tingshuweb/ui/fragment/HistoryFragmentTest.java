/*
 * Robolectric test that a recent-play record saved through the cloud record source appears on the
 * history page. The record is saved before the fragment is added to a bare FragmentActivity. The
 * test then polls until the book title is among the texts on screen.
 */
package cn.zenrevik.tingshuweb.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.tingshuweb.control.cloud.RecentCloudRecordSource;
import localserver.Screen;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    @Test
    public void historyTabListsTheBookListenedTo() throws Exception {
        RecentBean bean = new RecentBean();
        bean.id = 7002;
        bean.bookId = 7002;
        bean.albumId = 7002;
        bean.name = "The Fox Who Counted Stars";
        bean.albumName = bean.name;
        bean.songId = 700202;
        bean.songName = "The Owl's Lantern";
        RecentCloudRecordSource.getInstance().saveRecord(bean);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryFragment page = HistoryFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = activity.getWindow().getDecorView();
        // Each poll measures and lays out the decor view at 1080×1920 itself, so the list rows
        // exist before their texts are read. The wait's result is ignored; the assertion below
        // prints every text it found.
        Wait.until(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return Screen.texts(root).toString().contains("The Fox Who Counted Stars");
        });
        List<String> shown = Screen.texts(root);
        assertTrue(shown.toString(), shown.toString().contains("The Fox Who Counted Stars"));
    }
}
