package cn.zenrevik.tingshuweb.splash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One source of the launch splash. Type codes in the callbacks: 1 the server picture, 2 the
 * advertising splash. fromHot is true when the app came back from the background.
 */
public interface ISplashMgr {

    /** Events of a splash. */
    interface Listener {
        void onAdClick(int type, boolean fromHot);

        /** The splash is over (or had nothing to show); the next step may start. */
        void onAdFinish(int type, boolean fromHot);

        void onSkip(int type, boolean fromHot);

        void onAdError(int type, boolean fromHot);

        void onTimeout(int type, boolean fromHot);

        void onShown(int type, boolean fromHot);
    }

    void init();

    /** Gets the splash of the next launch ready. */
    void preload(boolean fromHot);

    void release();

    /** Drops the views and the listener of the shown splash. */
    void clearViews();

    /** Shows the splash in parentView of act. */
    void show(boolean fromHot, Activity act, ViewGroup parentView);

    /** The host reports an event for the splash of this type (e.g. back from a clicked ad). */
    void trigger(int type);

    void setListener(Listener listener);
}
