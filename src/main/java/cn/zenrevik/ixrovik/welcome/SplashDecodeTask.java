package cn.zenrevik.ixrovik.welcome;

import android.graphics.Bitmap;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.observer.BaseTask;
import cn.zenrevik.ixrovik.util.AppConfig;

/**
 * Decodes the splash picture off the main thread (the screen height less the bottom bar), then
 * shows it, or a random ad when there is none.
 */
public class SplashDecodeTask extends BaseTask {

    private final WelcomeActivity2 activity;
    private final int bottomHeight;

    public SplashDecodeTask(WelcomeActivity2 activity, int bottomHeight) {
        this.activity = activity;
        this.bottomHeight = bottomHeight;
    }

    @Override
    public void call() {
        final Bitmap bitmap = SplashManager.getInstance()
                .getSplashBitmap(AppConfig.HEIGHT - bottomHeight, AppConfig.WIDTH);
        ObserverCenter.getInstance().asyncRun(new ObserverCenter.Task() {
            @Override
            public void call() {
                if (activity.isFinishing()) {
                    return;
                }
                activity.splashBitmap = bitmap;
                if (bitmap != null) {
                    activity.showSplashBitmap();
                } else {
                    activity.showRandomAd();
                }
            }
        });
    }
}
