/*
 * Opens the artist page for artist 1001 through JumperUtils.jumpLibraryArtistFragment and checks
 * three flows against the stub server. The flows are the album tab, following the artist, and
 * download-all on mobile data with the Wi-Fi-only switch on. openArtistPage is shared by every
 * test and waits for the song "Morning on the Canal" before returning, so later clicks act on a
 * loaded page. Tests that need an account sign in before opening the page. The download test
 * changes the active network and a stored setting. tearDown puts the setting back.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import app.core.data.cache.attention.AttentionManager;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.awaitShown;
import static cn.zenrevik.ui.online.library.LibraryMainFragmentTest.open;

/** The artist page opened as the program opens it lists the artist's songs and albums, and follows the artist. */
@RunWith(RobolectricTestRunner.class)
public class LibraryArtistTabFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        // The download test turns KEY_WIFI_ONLY on. Resetting it here keeps that value from
        // reaching the tests that run after it.
        ConfigStore.setBoolValue("", NetworkStateUtil.KEY_WIFI_ONLY, false, false);
        LocalServer.stop();
    }

    @Test
    public void artistPageListsSongsAndAlbums() throws Exception {
        Fragment top = openArtistPage();
        ((ViewPager) top.getView().findViewById(R.id.pager)).setCurrentItem(1);
        // Pager index 1 is the second tab; the album "River Towns" is expected to appear there.
        assertTrue(awaitShown(top.getView(), "River Towns"));
    }

    @Test
    public void followOnWifiFollowsTheArtist() throws Exception {
        // Following is recorded per user, and the uid read below comes from this signed-in
        // account.
        assertTrue(Wait.signIn("reader", "reader123"));
        Wait.onWifi();
        Fragment top = openArtistPage();
        // The tap on fl_attention is the follow action under test.
        top.getView().findViewById(R.id.fl_attention).performClick();
        String uid = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
        // The check polls until AttentionManager records this uid as following "1001", the id
        // openArtistPage sets on the ArtistInfo.
        assertTrue(Wait.until(() -> AttentionManager.getInstance().isAttention(uid, "1001")));
    }

    /** Download-all on mobile data with the Wi-Fi-only switch on asks first, and opens the batch page on "connect". */
    @Test
    public void downloadAllOnMobileDataAsksFirst() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        Fragment top = openArtistPage();
        // Robolectric's shadow replaces the active network with a connected TYPE_MOBILE one, after
        // the page has loaded over the stub server.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With the network on mobile and Wi-Fi-only on, the download tap meets the case that
        // should prompt.
        ConfigStore.setBoolValue("", NetworkStateUtil.KEY_WIFI_ONLY, true, false);
        // After the reset, getLatestDialog can only return a dialog shown by the download tap, not
        // one left over from opening the page.
        ShadowDialog.reset();
        top.getView().findViewById(R.id.songlist_download_icon).performClick();
        // A null here means the tap showed no dialog at all.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        // The prompt's TextView with this exact label is found and clicked. Optional.get() throws
        // if there is no such button, which fails the test.
        Screen.find(prompt.getWindow().getDecorView(), TextView.class).stream()
                .filter(button -> "连接网络".contentEquals(button.getText())).findFirst().get().performClick();
        // Confirming the prompt must end with a BatchFragment on top of FragmentNavigator, reached
        // asynchronously, hence the poll.
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof BatchFragment));
    }

    /** Opens the artist page as the program does and waits for its songs. */
    private static Fragment openArtistPage() throws Exception {
        // Only id and name are set; id 1001 is also the artist the follow test checks against.
        ArtistInfo artist = new ArtistInfo();
        artist.setId(1001);
        artist.setName("Lin Qingyu");
        Fragment top = open(() -> JumperUtils.jumpLibraryArtistFragment("test", artist), LibraryArtistTabFragment.class);
        // Returning only after this song shows means every caller starts from a loaded song list.
        assertTrue(awaitShown(top.getView(), "Morning on the Canal"));
        return top;
    }
}
