/*
 * Robolectric tests for MV playback and download. Before each test PlaybackRig is started and the
 * device is put on Wi-Fi; after it, PlaybackRig is stopped. Playback tests attach an observer to
 * OBSERVER_MVCACHE, ask for a play address and wait for its ready or failed callback. Download
 * tests start from MVController or MvDownloadQualityDialogListener and read the toast or dialog
 * that results. mv builds a Music with an MV and its qualities, and read fetches a whole URL so
 * the proxy's bytes can be compared with the server's.
 */
package cn.zenrevik.ui.nowplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.utils.SdCardUtils;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mvpay.MvCheckPayInfoMgr;
import cn.zenrevik.mod.playcontrol.PlaybackRig;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.mine.MvDownloadQualityDialogListener;
import core.app.mod.observers.AppObserverBridge;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;
import localserver.Screen;
import localserver.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MVControllerTest {

    @Before
    public void setUp() throws Exception {
        PlaybackRig.start();
        Wait.onWifi();
    }

    @After
    public void tearDown() {
        PlaybackRig.stop();
    }

    /**
     * The rid also names the MV, and the semicolon-separated qualities string is stored as given
     * in mvQuality.
     */
    private static Music mv(long rid, String qualities) {
        Music mv = new Music();
        mv.rid = rid;
        mv.name = "mv " + rid;
        mv.mvQuality = qualities;
        mv.hasMv = true;
        return mv;
    }

    private static byte[] read(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[8192];
            // Reads until a read returns no bytes, appending only the n bytes each read filled.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** An MV opens its page, whose player gets the MV's address through the local cache proxy. */
    @Test
    public void mvOpensItsPageAndIsServedThroughTheCacheProxy() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final List<String> ready = new ArrayList<>();
        // Each ready address is recorded as "rid uri", so the rid and the address can be checked
        // from one string.
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVCACHE, new AppObserverBridge() {
            @Override
            public void onPlayUrlReady(Uri uri, String quality, long rid) {
                ready.add(rid + " " + uri);
            }
        });
        MVController.startPlayMv(activity, mv(5001, "MP4L;MP4;MP4HV;MP4BD"), null, false);
        assertTrue(Wait.until(() -> FragmentNavigator.getInstance().getTopFragment() instanceof MVFragment));
        assertTrue(Wait.until(() -> ready.size() == 1));
        // Drops the first five characters, "5001 ", leaving only the address.
        String url = ready.get(0).substring(5);
        // The address must be on the loopback host but not on the stub server's port, so the
        // player is fed through the local proxy.
        assertTrue(url, ready.get(0).startsWith("5001 http://127.0.0.1:") && !url.contains(":" + LocalServer.port() + "/"));
        // on Wi-Fi the page asks for the HD quality; the proxy hands over the server's file
        assertArrayEquals(read(LocalServer.baseUrl() + "/mv/5001_MP4HV.mp4"), read(url));
    }

    /** No address for an MV quality the song lacks; the MV pay check refuses an unpaid user. */
    @Test
    public void missingMvAndUnpaidRightAreRefused() throws Exception {
        final AtomicInteger failed = new AtomicInteger();
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVCACHE, new AppObserverBridge() {
            @Override
            public void onPlayUrlFailed(int errorCode, long rid) {
                failed.set(errorCode);
            }
        });
        // The MV lacks MP4HV, so the request must fail, and 1 is the error code the test expects
        // for that.
        UserManager.getMvCacheMgr().asyncRequestMVPlayUrl(mv(5003, "MP4L;MP4"), "MP4HV");
        assertTrue(Wait.until(() -> failed.get() == 1));
        final AtomicInteger payCode = new AtomicInteger();
        // A play check for an empty MusicInfo and the number 95001; any negative code counts as
        // refused.
        MvCheckPayInfoMgr.requestPayRight("play", new MusicInfo(), new MvCheckPayInfoMgr.MvPayCheckListener() {
            @Override
            public void onOneCheckPayFailed(BaseQukuItem item, int code, String msg) {
                payCode.set(code);
            }
        }, 95001);
        assertTrue(Wait.until(() -> payCode.get() < 0));
    }

    /** An MV without the quality asked fails, even right after another MV got its address. */
    @Test
    public void missingMvAfterAnotherDoesNotGetTheOldAddress() throws Exception {
        final List<Long> ready = new ArrayList<>();
        final AtomicInteger failed = new AtomicInteger();
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MVCACHE, new AppObserverBridge() {
            @Override
            public void onPlayUrlReady(Uri uri, String quality, long rid) {
                ready.add(rid);
            }

            @Override
            public void onPlayUrlFailed(int errorCode, long rid) {
                failed.set(errorCode);
            }
        });
        UserManager.getMvCacheMgr().asyncRequestMVPlayUrl(mv(5001, "MP4L;MP4;MP4HV;MP4BD"), "MP4HV");
        assertTrue(Wait.until(() -> ready.contains(5001L)));
        UserManager.getMvCacheMgr().asyncRequestMVPlayUrl(mv(5003, "MP4L;MP4"), "MP4HV");
        // Waits for either outcome, and the next line then requires that no address arrived for
        // 5003.
        assertTrue(Wait.until(() -> failed.get() == 1 || ready.contains(5003L)));
        assertFalse(ready.contains(5003L));
    }

    /** A download tapped while the storage is missing does not refuse the next one once it is back. */
    @Test
    public void downloadAfterMissingStorageStarts() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // the download quality set to "normal" in the settings, so no quality dialog is asked
        ConfigStore.putInt("", "new_mv_quality_when_download", 2, false);
        Music mv = mv(5001, "MP4L;MP4;MP4HV;MP4BD");
        // Storage is unmounted for the first tap, and SdCardUtils.clearCache follows each change
        // so the storage state is checked again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SdCardUtils.clearCache();
        MVController.downloadMv(mv, null);
        // Storage comes back, with its directory made, before the second tap.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        SdCardUtils.clearCache();
        try {
            assertEquals("开始下载", Wait.toastOf(() -> MVController.downloadMv(mv, null)));
        } finally {
            // Puts the setting back to 0 even if the toast check fails, so later tests do not see
            // 2.
            ConfigStore.putInt("", "new_mv_quality_when_download", 0, false);
        }
    }

    /** An MV download on mobile data first asks whether to use it, and starts once the user goes on. */
    @Test
    public void downloadOnMobileDataAsksFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected mobile one, so the download must ask before it
        // starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        SdCardUtils.clearCache();
        Music mv = mv(5003, "MP4L;MP4");
        mv.songId = 5003;
        MvDownloadQualityDialogListener listener = new MvDownloadQualityDialogListener(activity, mv);
        // Clears earlier dialogs so the latest one can only be the prompt this download opens.
        ShadowDialog.reset();
        listener.downloadMVFile();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        // Nothing is downloading while the prompt waits for an answer.
        assertFalse(UserManager.getMvDownloadMgr().isDowningMVFile(mv, "MP4"));
        // The button is found by its text "继续" among the prompt's TextViews.
        TextView goOn = Screen.find(prompt.getWindow().getDecorView(), TextView.class).stream()
                .filter(button -> "继续".contentEquals(button.getText())).findFirst().get();
        // Clicking it must start the download, shown by the same toast as an ordinary start.
        assertEquals("开始下载", Wait.toastOf(goOn::performClick));
    }
}
