/*
 * Robolectric tests of the code scanner activity. Scan results go straight into onScanResult, with
 * no camera involved, and the tests check which view shows or which activity is started. An
 * unknown code shows the failure view and keeps the activity open. A kwbook link starts an intent
 * bound to this app's package and finishes the activity. A second test checks that the light and
 * photo controls lie fully on screen and that the photo control asks for an image pick. Both tests
 * build the activity through scanner(), which grants camera permission first.
 */
package cn.zenrevik.sing.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.zenrevik.ixrovik.R;

@RunWith(RobolectricTestRunner.class)
public class KsingScannerCodeActivityTest {

    private static KsingScannerCodeActivity scanner() {
        // Permission is granted before setup, so the activity's start already sees camera access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(KsingScannerCodeActivity.class).setup().get();
    }

    private static void scan(KsingScannerCodeActivity activity, String text) {
        // Only the text and format are set; the raw bytes and result points are passed as null.
        activity.onScanResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        // Idling the main looper runs whatever the activity posted in reply, so visibility and
        // started activities can be checked right after.
        ShadowLooper.idleMainLooper();
    }

    /** A scanned audiobook link opens in this app; text no rule knows shows the failure view. */
    @Test
    public void scannedCodesOpenTheirTargetOrShowFailure() {
        KsingScannerCodeActivity activity = scanner();
        scan(activity, "hello");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ksing_scanner_loadfailure).getVisibility());
        assertFalse(activity.isFinishing());
        scan(activity, "HTTP://music.example/a"); // prefix checks are case-sensitive
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ksing_scanner_loadfailure).getVisibility());
        scan(activity, "kwbook://open/album?id=7");
        // The link is expected back unchanged as the intent's data, restricted to this app's own
        // package.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("kwbook://open/album?id=7", opened.getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), opened.getPackage());
        assertTrue(activity.isFinishing());
    }

    /** On the small screen the light box and the photo button lie on the screen; the photo button asks the gallery for a picture. */
    @Test
    public void photoButtonOnTheScreenAsksTheGalleryForAPicture() {
        KsingScannerCodeActivity activity = scanner();
        View photos = activity.findViewById(R.id.tv_ksing_scaner_pic);
        // The decor view height bounds the screen. Each control must be shown, taller than one
        // pixel, and lie fully between 0 and that height.
        int screen = activity.getWindow().getDecorView().getHeight();
        for (View control : new View[] {photos, activity.findViewById(R.id.rb_ksing_scaner_light)}) {
            int[] at = new int[2];
            control.getLocationInWindow(at);
            assertTrue(control.isShown() && control.getHeight() > 1 && at[1] >= 0 && at[1] + control.getHeight() <= screen);
        }
        // Storage permission is granted before the click; the test then expects an activity
        // started for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.example";
        gallery.activityInfo.name = "gallery.example.Pick";
        // Registering a handler for this image pick intent gives the package manager an activity
        // that can answer it under Robolectric.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        photos.performClick();
        ShadowLooper.idleMainLooper();
        // A gallery launched with startActivityForResult shows up here, not in
        // getNextStartedActivity.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
    }
}
