package cn.zenrevik.ixrovik.welcome;

import android.view.View;

/**
 * A tap on the splash picture: opens what the splash item names.
 */
public class AdClickListener implements View.OnClickListener {

    private final WelcomeActivity2 activity;
    private final SplashItem item;

    public AdClickListener(WelcomeActivity2 activity, SplashItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (activity.navigated || item == null) {
            return;
        }
        activity.navigated = true;
        activity.dispatchAdTarget(item);
    }
}
