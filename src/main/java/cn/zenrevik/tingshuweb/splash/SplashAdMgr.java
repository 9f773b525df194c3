package cn.zenrevik.tingshuweb.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * The advertising splash (type 2). This build ships no splash-ad SDK, so there is never an ad to
 * show: {@link #show} reports the splash as finished at once, and the router goes on with the
 * picture splash or the app.
 */
public class SplashAdMgr implements ISplashMgr {

    private static final int TYPE = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    @Override
    public void init() {
    }

    @Override
    public void preload(boolean fromHot) {
        // Nothing to fetch without an ad SDK.
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clearViews() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show(final boolean fromHot, Activity act, ViewGroup parentView) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFinish(TYPE, fromHot);
                }
            }
        });
    }

    @Override
    public void trigger(int type) {
        // No ad is ever shown, so there is no ad state to resume.
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
