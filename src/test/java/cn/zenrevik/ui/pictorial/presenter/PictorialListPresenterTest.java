package cn.zenrevik.ui.pictorial.presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.pictorial.PictorialDay;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.pictorial.PictorialDetailFragment;

/**
 * A tapped day of the pictorial list opens the detail pager; a day the list does not hold opens
 * nothing. (The pictorial module has no server address in the program, so its list is not loaded here.)
 */
@RunWith(RobolectricTestRunner.class)
public class PictorialListPresenterTest {

    private static boolean detailShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentControl.getInstance().getTopFragment() instanceof PictorialDetailFragment;
    }

    @Test
    public void onlyADayOfTheListOpensTheDetail() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PictorialListPresenter presenter = new PictorialListPresenter(null);
        PictorialDay monday = new PictorialDay();
        PictorialDay tuesday = new PictorialDay();
        List<PictorialDay> week = new ArrayList<>(Arrays.asList(monday, tuesday));
        presenter.openPictorialToViewPage(new PictorialDay(), week, 2, 7);
        assertFalse(detailShown());
        presenter.openPictorialToViewPage(tuesday, week, 2, 7);
        assertTrue(detailShown());
    }
}
