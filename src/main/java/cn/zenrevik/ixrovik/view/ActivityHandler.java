package cn.zenrevik.ixrovik.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.PrefUtil;

/**
 * The main-thread handler of {@link InitiateFragmentActivity}: hides the splash when its time is
 * up ({@link SplashTimerTask}) and applies the saved night mode once the background start-up
 * ({@link InitRunnable}) is done. It holds the activity weakly so a late message does not keep a
 * closed activity alive.
 */
public class ActivityHandler extends Handler {

    public static final int MSG_HIDE_SPLASH = 1;
    public static final int MSG_INIT_FINISHED = 2;

    private final WeakReference<InitiateFragmentActivity> activityRef;

    public ActivityHandler(InitiateFragmentActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<InitiateFragmentActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        InitiateFragmentActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_HIDE_SPLASH: {
                View splash = activity.findViewById(R.id.splashpgr);
                if (splash != null) {
                    splash.setVisibility(View.GONE);
                }
                break;
            }
            case MSG_INIT_FINISHED:
                activity.applyNightMode(PrefUtil.getBoolean("sp_night_model", false));
                break;
            default:
                break;
        }
    }
}
