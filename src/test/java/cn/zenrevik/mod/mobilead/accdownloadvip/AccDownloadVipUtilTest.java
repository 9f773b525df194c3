/*
 * Checks the speed-up download VIP prompt: with no server text it shows the bundled
 * vip_openacc_open_vip_tips string, and its open button closes the dialog and opens the web pay
 * page with a URL naming the andrVip.jsp cashier, the download source and the open-VIP action. The
 * main activity is set up and idled first so the dialog and the fragment navigator have a host.
 */
package cn.zenrevik.mod.mobilead.accdownloadvip;

import static org.junit.Assert.assertEquals;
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

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.web.WebPayFragment;

@RunWith(RobolectricTestRunner.class)
public class AccDownloadVipUtilTest {

    /**
     * The speed-up download prompt shows its offer (the bundled text while the server sent
     * none) and its open button leads to the VIP cashier for the download source.
     */
    @Test
    public void speedUpPromptLeadsToTheVipCashier() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // showOpenVipDialog reports whether it showed the dialog, which then becomes the latest
        // shadow dialog read next.
        assertTrue(AccDownloadVipUtil.showOpenVipDialog(false, "download"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.vip_openacc_open_vip_tips),
                ((TextView) dialog.findViewById(R.id.tv_vip_renew_des)).getText().toString());
        dialog.findViewById(R.id.layout_vip_renew_btn).performClick();
        // Idling lets the button's dismissal and the page navigation take effect before they are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(!dialog.isShowing());
        WebPayFragment page = (WebPayFragment) FragmentNavigator.getInstance().getTopFragment();
        // The last URL loaded into the pay page's R.id.webView is the one checked; the assertion
        // message prints it on failure.
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("/andrVip.jsp?") && url.contains("fromsrc=fast_download_dn&usage=play&action=OPEN_VIP"));
    }
}
