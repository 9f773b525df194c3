package cn.zenrevik.sing.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(KsingScannerCodeActivity.class).setup().get();
    }

    private static void scan(KsingScannerCodeActivity activity, String text) {
        activity.onScanResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        ShadowLooper.idleMainLooper();
    }

    /** L2: a scanned audiobook link opens in this app; text no rule knows shows the failure view. */
    @Test
    public void scannedCodesOpenTheirTargetOrShowFailure() {
        KsingScannerCodeActivity activity = scanner();
        scan(activity, "hello");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ksing_scanner_loadfailure).getVisibility());
        assertFalse(activity.isFinishing());
        scan(activity, "HTTP://music.example/a"); // prefix checks are case-sensitive
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ksing_scanner_loadfailure).getVisibility());
        scan(activity, "kwbook://open/album?id=7");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("kwbook://open/album?id=7", opened.getDataString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), opened.getPackage());
        assertTrue(activity.isFinishing());
    }
}
