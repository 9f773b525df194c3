/*
 * Checks ad configuration from cache, server and parser: a cached switch document used when the
 * server gives nothing, the ad server's switches and VIP free ranges replacing the cache,
 * AdConfigParser's mapping of single fields, and the home popup period across a year change.
 * Cached JSON goes in through ScreenAdUtils.writeCache before the load or run that reads it. The
 * config manager is shared, so teardown stops the stub server and then reinitialises it.
 */
package cn.zenrevik.mod.mobilead.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Calendar;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.mod.mobilead.accdownloadvip.AccVipInfo;
import localserver.LocalServer;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class AdConfigParserTest {

    @Before
    public void setUp() throws Exception {
        LocalServer.start(new File("stubs/localserver/data"), 0);
        LocalServer.pointHosts();
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        UserManager.getAdConfigMgr().init(); // the switches belong to this test only
    }

    /** The cached ad switches apply at once and stay when the ad server gives nothing back. */
    @Test
    public void cachedConfigAppliesWhenTheServerGivesNone() {
        // The server is stopped at once so AdConfigRunner can only use the cached document written
        // next.
        LocalServer.stop();
        ScreenAdUtils.writeCache("{\"HotSwitching\":{\"time\":30,\"play_level\":1,\"noPlay_level\":2},"
                + "\"longAudioSwitch\":{\"long_audio_switch\":\"1\"}}");
        new AdConfigRunner().call();
        // Idling the main looper delivers anything the run posted back to the main thread before
        // the config is read.
        ShadowLooper.idleMainLooper();
        AdConfig config = UserManager.getAdConfigMgr().getAdConfig();
        assertTrue(config.isLongAudioAdOpen());
        // With HotSwitching time 30, leaving the app 29 minutes ago gives no hot splash, 31
        // minutes ago gives one, and a time of 0 gives none.
        assertFalse(ScreenAdUtils.hotScreenSwitch(System.currentTimeMillis() - 29 * 60 * 1000L));
        assertTrue(ScreenAdUtils.hotScreenSwitch(System.currentTimeMillis() - 31 * 60 * 1000L));
        assertFalse(ScreenAdUtils.hotScreenSwitch(0));
    }

    /**
     * The ad server's switches (no ad SDK, no long-audio or reward ads) replace the cached ones,
     * the VIP free ranges come along, and the main ad document brings the speed-up download texts.
     */
    @Test
    public void adServerConfigReachesTheProgram() throws Exception {
        // The cache starts with long audio on, so seeing it turn off proves the server document
        // replaced the cached one.
        ScreenAdUtils.writeCache("{\"longAudioSwitch\":{\"long_audio_switch\":\"1\"}}");
        UserManager.getAdConfigMgr().loadConfig();
        UserManager.getAdMgr().requestConfig();
        IAdConfigMgr mgr = UserManager.getAdConfigMgr();
        // Polls until every server effect has arrived: long audio off, the cache rewritten with a
        // kaipingSDK section, the incentive free range not set, and the speed-up info loaded.
        assertTrue(Wait.until(() -> mgr.getAdConfig() != null && !mgr.getAdConfig().isLongAudioAdOpen()
                && ScreenAdUtils.readCache().contains("kaipingSDK") && !mgr.getVipAdConfig().isInvalidIncentiveAD
                && UserManager.getAdMgr().getAccVipInfo() != null));
        AdConfig config = mgr.getAdConfig();
        assertFalse(config.isAmsOpen() || config.isTmeOpen() || config.isLongAudioAdOpen() || config.isRewardVideoAdOpen());
        assertTrue(mgr.getVipAdConfig().isInvalidPlayPagePatchAD);
        AccVipInfo acc = UserManager.getAdMgr().getAccVipInfo();
        // The open-VIP link must lead through the stub server's path for the VIP host; the message
        // prints it on failure.
        assertTrue(acc.getOpenJumpUrl(), acc.getOpenJumpUrl().startsWith(LocalServer.baseUrl() + "/h/vip1.music.example/"));
        assertFalse(acc.getOpenText().isEmpty() || acc.getDialogTitle().isEmpty());
    }

    /** Splash SDK codes, the exact "1" of long audio, the VIP free ranges, bad JSON. */
    @Test
    public void switchesFollowTheirCodes() {
        // showAd "0" opens both splash SDKs, "3" only TME and "9" neither; long audio is on only
        // for the exact string "1", so "true" leaves it off.
        AdConfig both = AdConfigParser.parse("{\"kaipingSDK\":{\"showAd\":\"0\"},\"longAudioSwitch\":{\"long_audio_switch\":\"true\"}}");
        assertTrue(both.isAmsOpen() && both.isTmeOpen());
        assertFalse(both.isLongAudioAdOpen());
        AdConfig tme = AdConfigParser.parse("{\"kaipingSDK\":{\"showAd\":\"3\"}}");
        assertTrue(!tme.isAmsOpen() && tme.isTmeOpen());
        AdConfig unknown = AdConfigParser.parse("{\"kaipingSDK\":{\"showAd\":\"9\"}}");
        assertTrue(!unknown.isAmsOpen() && !unknown.isTmeOpen());
        // Text that is not JSON gives null rather than a default config.
        assertNull(AdConfigParser.parse("not json"));
        // freeRange ["patchAdvert"] sets only the play-page patch flag, not the home dialog one; a
        // response with code 500 sets neither.
        AdConfig.VipADConfig vip = AdConfigParser.parseVipAdConfig("{\"code\":200,\"data\":{\"freeRange\":[\"patchAdvert\"]}}");
        assertTrue(vip.isInvalidPlayPagePatchAD);
        assertFalse(vip.isInvalidHomeDialogAD);
        AdConfig.VipADConfig refused = AdConfigParser.parseVipAdConfig("{\"code\":500}");
        assertFalse(refused.isInvalidPlayPagePatchAD);
    }

    /** A home popup period read on last 31 December ends after as many days as have passed since. */
    @Test
    public void homePopupPeriodEndsAcrossNewYear() {
        Calendar read = Calendar.getInstance();
        // days is read before the calendar is moved; on 10 January it is 10, and the stored read
        // time falls 10 days back on 31 December at noon.
        int days = read.get(Calendar.DAY_OF_YEAR);
        read.set(read.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31, 12, 0);
        // The stored period holds its read time, its length in days and a shown count of 0, so
        // with popup_ad_num 2 the "1" popup may still show.
        ConfigStore.setLong("", "long_audio_ad_home_config_time", read.getTimeInMillis(), false);
        ConfigStore.setInt("", "long_audio_ad_home_config_dur_days", days, false);
        ConfigStore.setString("", "long_audio_ad_home_config_data", "{\"popup_ad_num\":0}", false);
        AdConfig config = AdConfigParser.parse("{\"popupSwitch\":{\"popup_ad_switch\":[\"1\"],\"popup_ad_num\":2,\"popup_ad_day\":1}}");
        assertTrue(config.getHomeDialogADConfig().canShow("1"));
    }
}
