package cn.zenrevik.ixrovik.welcome;

import android.view.View;

/**
 * The skip button of the splash screen: goes on to the home at once.
 */
public class SkipClickListener implements View.OnClickListener {

    private final WelcomeActivity2 activity;

    public SkipClickListener(WelcomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.navigated) {
            return;
        }
        activity.navigated = true;
        activity.handleBookLink();
    }
}
