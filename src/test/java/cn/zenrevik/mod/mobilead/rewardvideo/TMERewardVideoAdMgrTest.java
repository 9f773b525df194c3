/*
 * Checks how the reward video manager reports a missing ad to observers of
 * OBSERVER_TME_REWARD_VIDEO_AD: with the switch off showAd reports nothing; with it on, a load
 * that finds no ad reports an error, a show without an activity reports ERROR_ACTIVITY_IS_NULL and
 * one with an activity ERROR_NO_AD. The switch is set by handing the config manager a new
 * AdConfig, reset by init at the end.
 */
package cn.zenrevik.mod.mobilead.rewardvideo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.mod.mobilead.config.AdConfig;
import localserver.Wait;

@RunWith(RobolectricTestRunner.class)
public class TMERewardVideoAdMgrTest {

    /**
     * Error codes received by the observer, in arrival order.
     */
    private final List<Integer> errors = new ArrayList<>();

    /** With reward videos switched on, a load that brings no ad is reported, and asking to show one says "no ad". */
    @Test
    public void noRewardVideoIsReportedToTheUnlockPage() throws Exception {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TME_REWARD_VIDEO_AD, new ITMERewardVideoAdObserver() {
            @Override
            public void onError(int errorCode) {
                errors.add(errorCode);
            }
        });
        TMERewardVideoAdMgr ads = UserManager.getRewardVideoMgr();
        // Reward videos are still switched off here, so even this call with nulls must report no
        // error.
        ads.showAd(null, null, null); // switched off: nothing at all
        ShadowLooper.idleMainLooper();
        assertTrue(errors.isEmpty());
        AdConfig config = new AdConfig();
        config.setRewardVideoAdOpen(true);
        UserManager.getAdConfigMgr().setConfig(config);
        ads.loadAd();
        // The load is asynchronous, so its error is polled for instead of checked at once.
        assertTrue("the failed load is reported", Wait.until(() -> !errors.isEmpty()));
        assertFalse(ads.hasAd());
        // Cleared so the two show errors below are checked on their own.
        errors.clear();
        ads.showAd(null, null, null);
        ads.showAd(Robolectric.buildActivity(Activity.class).setup().get(), null, null);
        ShadowLooper.idleMainLooper();
        assertTrue(errors.toString(), errors.contains(TMERewardVideoAdMgr.ERROR_ACTIVITY_IS_NULL)
                && errors.contains(TMERewardVideoAdMgr.ERROR_NO_AD));
        UserManager.getAdConfigMgr().init(); // the switches belong to this test only
    }
}
