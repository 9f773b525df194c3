package cn.zenrevik.ui.online.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.AppInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.library.LibraryAlbumTabFragment;
import cn.zenrevik.ui.online.songlist.view.LibrarySongListTabFragment;
import localserver.LocalServer;

/** A tapped online item opens the screen of its type; taps within a second of the last are dropped. */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeClickListenerV3Test {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    private static Fragment top() {
        shadowOf(Looper.getMainLooper()).idle();
        return FragmentControl.getInstance().getTopFragment();
    }

    @Test
    public void songListAndAlbumOpenTheirPagesAndQuickTapsAreDropped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OnlineExtra extra = OnlineExtra.createOnlineExtra(0, "8", OnlineType.LIBRARY_MAIN);
        SongListInfo list = new SongListInfo();
        list.setId("6001");
        list.setName("Slow Mornings");
        AlbumInfo album = new AlbumInfo();
        album.setId("3001");
        album.setName("River Towns");

        new MultiTypeClickListenerV3().onMultiTypeClick(main, null, "test", extra, "", list);
        assertTrue(String.valueOf(top()), top() instanceof LibrarySongListTabFragment);

        MultiTypeClickListenerV3 listener = new MultiTypeClickListenerV3();
        listener.onMultiTypeClick(main, null, "test", extra, "", album);
        listener.onMultiTypeClick(main, null, "test", extra, "", list);
        Fragment albumPage = top();
        assertTrue(String.valueOf(albumPage), albumPage instanceof LibraryAlbumTabFragment);
        assertSame(albumPage, top());
    }

    @Test
    public void gameItemOpensItsPageLikeAnAppItem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        AppInfo game = new AppInfo("game");
        game.setName("Tile Garden");
        game.setUrl("http://games.example/tile-garden");
        game.setBtnText(AppInfo.ACTION_OPEN);

        new MultiTypeClickListenerV3().onMultiTypeClick(main, null, "test",
                OnlineExtra.createOnlineExtra(0, "8", OnlineType.LIBRARY_MAIN), "", game);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened == null ? null : opened.getAction());
        assertEquals("http://games.example/tile-garden", opened.getDataString());
    }
}
