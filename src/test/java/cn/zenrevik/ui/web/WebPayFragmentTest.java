/*
 * Opens the VIP cashier WebPayFragment through JumperUtils for a signed-in stub account and checks
 * the URL it loads and its file-chooser path. Both tests sign in, jump, idle the main looper and
 * take the top fragment from FragmentNavigator. The second test then plays the camera side of a
 * page's file upload. It opens the chooser through the fragment's chrome client, creates the file
 * the camera intent names, and returns an OK result with an empty intent.
 */
package cn.zenrevik.ui.web;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.vip.charge.PayConstants;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class WebPayFragmentTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
    }

    /** The open-VIP cashier opens for the signed-in user, with the user's id and the source it came from. */
    @Test
    public void openVipCashierLoadsForTheSignedInUser() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.JumpToWebOpenVipAccFragment(PayConstants.PayAction.PAY, PayConstants.UsageKind.DOWNLOAD, "settings");
        ShadowLooper.idleMainLooper();
        WebPayFragment page = (WebPayFragment) FragmentNavigator.getInstance().getTopFragment();
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must carry the user id 90001 and end with the source given to the jump.
        assertTrue(url, url.contains("/andrVip.jsp?duid=") && url.contains("&uid=90001&") && url.endsWith("&fromsrc=settings"));
    }

    /** A camera that answers OK with an intent holding no data (it wrote the photo to the path it was given) hands the photo to the page's upload. */
    @Test
    public void cameraPhotoReachesTheUploadWhenTheResultHoldsNoData() throws Exception {
        assertTrue(Wait.signIn("reader", "reader123"));
        JumperUtils.JumpToWebOpenVipAccFragment(PayConstants.PayAction.PAY, PayConstants.UsageKind.DOWNLOAD, "settings");
        ShadowLooper.idleMainLooper();
        WebPayFragment page = (WebPayFragment) FragmentNavigator.getInstance().getTopFragment();
        WebView webView = page.getView().findViewById(R.id.webView);
        // A one-slot array, so the lambda can store the Uri it is handed.
        final Uri[] received = new Uri[1];
        ((WebPayFragment.KwWebChromeClient) shadowOf(webView).getWebChromeClient()).openFileChooser(uri -> received[0] = uri);
        // The chooser is started for a result; its first initial intent is the camera intent,
        // whose EXTRA_OUTPUT names where the photo is to go.
        Intent chooser = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        String photo = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // Creates the file the camera was told to write, under DCIM/browser-photos with the name
        // from EXTRA_OUTPUT, so the fragment can find it when the result holds no data.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "browser-photos/" + photo).createNewFile());
        // The result intent has no data, so the fragment has to fall back to the output path it
        // gave the camera; a non-null received[0] shows the callback got a Uri.
        page.onActivityResult(WebPayFragment.FILECHOOSER_RESULTCODE, Activity.RESULT_OK, new Intent());
        assertNotNull(received[0]);
    }
}
