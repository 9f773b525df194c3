/*
 * Checks the user photo album page against the stub server. The album is opened for user 90002
 * through JumperUtils, and once its grid view exists the adapter must hold three photos.
 */
package cn.zenrevik.ui.mine.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;

import localserver.LocalServer;
import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserPhotosFragmentTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is started on the data under stubs/localserver/data, with port 0, before
        // each test and stopped after it.
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** A user's photo album, opened from the profile, shows the photos the server lists. */
    @Test
    public void photoAlbumShowsTheUsersPhotos() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        UserInfo user = new UserInfo();
        user.setUserId(90002);
        JumperUtils.jumpToPhotoFragment(user);
        UserPhotosFragment page = (UserPhotosFragment) FragmentNavigator.getInstance().getTopFragment();
        // The page's view and grid appear only later, so the test waits for them instead of
        // reading the view right after the jump.
        assertTrue(Wait.until(() -> page.getView() != null
                && page.getView().findViewById(R.id.user_info_photos_ptrgv) != null));
        GridView grid = page.getView().findViewById(R.id.user_info_photos_ptrgv);
        // Three is the number of photos the stub data lists for user 90002.
        assertEquals(3, grid.getAdapter().getCount());
    }
}
