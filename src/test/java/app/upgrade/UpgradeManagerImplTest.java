package app.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.ProgramStartTest;
import cn.zenrevik.player.activities.EntryActivity;
import localserver.LocalServer;
import localserver.Wait;

/**
 * The main screen's start has the upgrade check ask the server for the latest version and
 * offer a newer one, whose package downloads and is handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        ProgramStartTest.stopProgram();
        LocalServer.stop();
    }

    /**
     * Starts the server over dataDir, on Wi-Fi, and the main screen (whose start schedules the
     * one upgrade check of the process) or only the launcher.
     */
    private static void startOnWifi(File dataDir, boolean mainScreen) throws Exception {
        LocalServer.start(dataDir, 0);
        LocalServer.pointHosts();
        Wait.onWifi();
        if (mainScreen) {
            PlaybackRig.bindServices();
            ProgramStartTest.startProgram();
        } else {
            Robolectric.buildActivity(EntryActivity.class).setup();
        }
    }

    /** Waits, moving the clock on, for the upgrade dialog to show content. */
    private static Dialog awaitDialog(String content) throws Exception {
        assertTrue("upgrade dialog shows " + content, Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing()
                    && content.equals(((TextView) d.findViewById(R.id.upgrade_content)).getText().toString());
        }));
        return ShadowDialog.getLatestDialog();
    }

    /** The offer's 立即下载 downloads the package to its end; 立即升级 then hands it to the installer. */
    @Test
    public void newerReleaseIsOfferedDownloadedAndHandedOn() throws Exception {
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/localserver/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File app = new File(data, "app.json");
        String json = new String(Files.readAllBytes(app.toPath()), StandardCharsets.UTF_8);
        Files.write(app.toPath(), json.replace("9.1.8.1", "9.2.0").getBytes(StandardCharsets.UTF_8));
        startOnWifi(data, true);

        // no call here: the main screen's start schedules the check
        Dialog dialog = awaitDialog("Bug fixes and a calmer night mode.");
        assertEquals("发现新版本：V9.2.0", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
        dialog.findViewById(R.id.upgrade_bnt2).performClick();
        awaitDialog("已经为您做好升级准备，是否立即升级").findViewById(R.id.upgrade_bnt2).performClick();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipInputStream apk = new ZipInputStream(RuntimeEnvironment.getApplication().getContentResolver()
                .openInputStream(install.getData()))) {
            assertEquals("release.txt", apk.getNextEntry().getName());
            assertEquals("9.2.0", new BufferedReader(new InputStreamReader(apk, StandardCharsets.UTF_8)).readLine());
        }
    }

    @Test
    public void sameReleaseIsNotOffered() throws Exception {
        // the stock data's latest release is the one the client reports
        startOnWifi(new File("stubs/localserver/data"), false);
        new UpgradeManagerImpl().startUpgradeFlow();
        assertFalse(Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowDialog.getLatestDialog() != null;
        }));
    }

    @Test
    public void versionComparison() {
        assertTrue(UpgradeManagerImpl.compareVersion("9.1.8.1", "9.1.8.0") > 0);
        assertTrue(UpgradeManagerImpl.compareVersion("9.1.10", "9.1.9") > 0);
        assertEquals(0, UpgradeManagerImpl.compareVersion("1.0.0", "1.0.0"));
        assertTrue(UpgradeManagerImpl.compareVersion("1.0.0", "1.0.1") < 0);
        // more parts counts as newer, fewer as older; an unparsable part counts as 0
        assertTrue(UpgradeManagerImpl.compareVersion("1.0.0.1", "2.0.0") > 0);
        assertTrue(UpgradeManagerImpl.compareVersion("2.0", "1.0.0") < 0);
        assertEquals(0, UpgradeManagerImpl.compareVersion("1.x.0", "1.0.0"));
    }
}
