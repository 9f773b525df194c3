/*
 * Acts as a short-lived placeholder activity driven by a MODE extra that holds a LaunchMode
 * ordinal. It stays only when launched with START, and it sends its task to the back whenever it
 * gains focus. Later intents can move it back or finish it, and a touch or a resume after thirty
 * minutes also finishes it.
 */
package cn.zenrevik.mod.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.utils.ActivityLifecycleStats;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

public class WelcomeActivity extends Activity {

    private long mStartTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_welcome);

        Intent intent = getIntent();
        // A missing extra reads as -1, which matches no ordinal, so the activity closes at once;
        // the start time, lifecycle stats and registration are then skipped.
        int stats = intent.getIntExtra("MODE", -1);
        if (stats != ActivityLifecycleStats.LaunchMode.START.ordinal()) {
            finish();
            return;
        }

        mStartTime = System.currentTimeMillis();
        ActivityLifecycleStats.onActivityCreate(this);
        App.registerActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.unregisterActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Here a missing extra defaults to START, which matches neither branch and leaves the
        // activity as it is.
        int stats = intent.getIntExtra("MODE", ActivityLifecycleStats.LaunchMode.START.ordinal());
        if (stats == ActivityLifecycleStats.LaunchMode.STOP.ordinal()) {
            moveTaskToBack(true);
        } else if (stats == ActivityLifecycleStats.LaunchMode.FINISH.ordinal()) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        ActivityLifecycleStats.onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActivityLifecycleStats.onActivityResume(this);

        // 30 × 60 × 1000 = 1800000 ms, so a resume more than thirty minutes after onCreate closes
        // the activity.
        if (System.currentTimeMillis() - mStartTime > 30 * 60 * 1000) {
            finish();

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        finish();

        return super.onTouchEvent(motionevent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs each time focus returns, so the task goes back to the background whenever this
        // activity comes to the front.
        if (hasFocus) {
            moveTaskToBack(true);
        }

    }
}
