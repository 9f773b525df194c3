package cn.zenrevik.ixrovik.welcome;

/**
 * Leaves the splash screen for the home when its time is up, unless the user already left.
 */
public class JumpRunnable implements Runnable {

    private final WelcomeActivity2 activity;

    public JumpRunnable(WelcomeActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.navigated || activity.isFinishing()) {
            return;
        }
        activity.navigated = true;
        activity.handleBookLink();
    }
}
