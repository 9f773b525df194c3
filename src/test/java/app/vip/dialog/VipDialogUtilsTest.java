/*
 * Builds the main activity, shows the single-song VIP-only dialog for a song whose auth result
 * says VIP, then clicks the dialog's primary button. The looper is idled after each step so the
 * dialog, and then the navigation it starts, have taken place before they are checked.
 */
package app.vip.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.PlayChargeData;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.web.WebPayFragment;

@RunWith(RobolectricTestRunner.class)
public class VipDialogUtilsTest {

    /**
     * A VIP-only song played by a non-VIP gets the music-pack prompt, whose button opens the
     * VIP cashier for that song.
     */
    @Test
    public void vipOnlySongPromptOpensTheCashierForTheSong() {
        // The activity gives the dialog a host and sets up the FragmentNavigator that the button's
        // click navigates with.
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Music song = new Music();
        song.rid = 5001;
        song.name = "Morning on the Canal";
        List<Music> songs = Collections.singletonList(song);
        MusicAuthResult auth = new MusicAuthResult();
        // Setting chargeType to VIP is what makes the song VIP-only for the dialog.
        auth.chargeType = PayConstants.FeeState.VIP;
        // The same one-song list is passed twice to PlayChargeData, and the usage "play" set here
        // reappears as usage=play in the loaded URL.
        VipDialogUtils.showSingleVipOnlyDialog(song, song.name, auth, new PlayChargeData("play",
                PayConstants.OperationKind.SINGLE_LISTEN, DownloadProxy.Quality.Q_HIGH, songs, songs), DownloadProxy.Quality.Q_HIGH);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(song.name, ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("开通音乐包", ((TextView) dialog.findViewById(R.id.tvPrimary)).getText().toString());
        // The click goes to the flPrimary container, not to the tvPrimary text inside it.
        dialog.findViewById(R.id.flPrimary).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The cast throws ClassCastException if anything other than a WebPayFragment is on top,
        // which also fails the test.
        WebPayFragment page = (WebPayFragment) FragmentNavigator.getInstance().getTopFragment();
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the end of the URL is pinned: rids=5001 matches the song's rid, and the host and
        // earlier parameters are left unchecked.
        assertTrue(url, url.endsWith("&fromsrc=music_library_single_play&usage=play&action=OPEN_VIP&rids=5001"));
    }
}
