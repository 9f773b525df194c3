package cn.zenrevik.ixrovik.welcome;

import cn.zenrevik.ixrovik.ad.AdCallback;

/**
 * The splash screen's ad callback: a shown ad keeps the screen, an ended or failed one leaves
 * it for the home.
 */
public class AdCallbackListener implements AdCallback {

    private final WelcomeActivity2 activity;

    public AdCallbackListener(WelcomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        activity.adLoaded = true;
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onAdDismiss() {
        leave();
    }

    @Override
    public void onAdFailed(String reason) {
        leave();
    }

    private void leave() {
        if (activity.navigated || activity.isFinishing()) {
            return;
        }
        activity.navigated = true;
        activity.handleBookLink();
    }
}
