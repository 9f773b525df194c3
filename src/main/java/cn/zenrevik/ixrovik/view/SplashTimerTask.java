package cn.zenrevik.ixrovik.view;

import java.util.TimerTask;

/** Runs when the splash of {@link InitiateFragmentActivity} has shown long enough: hides it. */
public class SplashTimerTask extends TimerTask {

    private final InitiateFragmentActivity activity;

    public SplashTimerTask(InitiateFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Timer thread: the splash is hidden on the main thread.
        if (activity != null && activity.uiHandler != null) {
            activity.uiHandler.sendEmptyMessage(ActivityHandler.MSG_HIDE_SPLASH);
        }
    }
}
