/*
 * Chooses between the ad splash (SplashAdMgr) and the picture splash (SplashPicMgr) and passes
 * their events to a single external listener. Both managers report to listenerAdapter, which
 * forwards every event unchanged except onAdFinish of type 2; that case can switch to the picture
 * splash. show decides by fromHot and ScreenAdUtils.getHotScreenLevel. show must be called before
 * the fallback can work, because showPicSplash needs the stored activity and container.
 */
package cn.zenrevik.tingshuweb.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.mod.mobilead.config.ScreenAdUtils;

public class SplashRouter implements ISplashMgr {
    private SplashPicMgr picMgr;
    private SplashAdMgr adMgr;
    private ISplashMgr.Listener listener;
    private ViewGroup container;
    private Activity activity;
    /**
     * The hot screen level is read again when the ad finishes, so the fallback follows the level
     * at that moment rather than the one seen in show.
     */
    private ISplashMgr.Listener listenerAdapter = new ISplashMgr.Listener() {

        @Override
        public void onAdClick(int type, boolean fromHot) {
            if (listener != null) {
                listener.onAdClick(type, fromHot);
            }
        }

        @Override
        public void onAdFinish(int type, boolean fromHot) {
            // A type 2 finish on cold start always falls back to the picture splash; on hot start
            // it does so only for level 2, and otherwise the finish is forwarded as hot.
            if (type == 2) {
                if (fromHot) {
                    int hotType = ScreenAdUtils.getHotScreenLevel();
                    if (hotType == 2) {
                        showPicSplash(true);
                    } else {
                        if (listener != null) {
                            listener.onAdFinish(type, true);
                        }
                    }
                } else {
                    showPicSplash(false);
                }
            } else {
                if (listener != null) {
                    listener.onAdFinish(type, fromHot);
                }
            }
        }

        @Override
        public void onSkip(int type, boolean fromHot) {
            if (listener != null) {
                listener.onSkip(type, fromHot);
            }
        }

        @Override
        public void onAdError(int type, boolean fromHot) {
            if (listener != null) {
                listener.onAdError(type, fromHot);
            }
        }

        @Override
        public void onTimeout(int type, boolean fromHot) {
            if (listener != null) {
                listener.onTimeout(type, fromHot);
            }
        }

        @Override
        public void onShown(int type, boolean fromHot) {
            if (listener != null) {
                listener.onShown(type, fromHot);
            }
        }
    };

    public SplashRouter() {
        picMgr = new SplashPicMgr();
        picMgr.setListener(listenerAdapter);
        adMgr = new SplashAdMgr();
        adMgr.setListener(listenerAdapter);
    }

    /**
     * Both show helpers return silently after clearViews, since it nulls activity and container.
     */
    private void showPrimarySplash(boolean fromHot) {
        if (activity == null || container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        adMgr.show(fromHot, activity, container);
    }

    private void showPicSplash(boolean fromHot) {
        if (activity == null || container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        picMgr.show(fromHot, activity, container);
    }

    @Override
    public void init() {
        picMgr.init();
        adMgr.init();
    }

    /**
     * Only the ad manager is preloaded here; show preloads the picture manager where a fallback is
     * possible.
     */
    @Override
    public void preload(boolean fromHot) {
        adMgr.preload(fromHot);
    }

    @Override
    public void release() {
        picMgr.release();
        adMgr.release();
    }

    /**
     * Also drops the external listener, so later events from either manager reach no one until
     * setListener is called again.
     */
    @Override
    public void clearViews() {
        picMgr.clearViews();
        adMgr.clearViews();
        listener = null;
        activity = null;
        container = null;
    }

    @Override
    public void show(boolean fromHot, Activity act, ViewGroup parentView) {
        this.activity = act;
        this.container = parentView;
        // Hot levels: 1 shows the ad splash, 2 shows it and preloads the picture as a fallback, 3
        // goes straight to the picture, and any other value ends the splash with onAdFinish(0,
        // true).
        if (fromHot) {
            int hotType = ScreenAdUtils.getHotScreenLevel();
            if (hotType == 1 || hotType == 2) {
                showPrimarySplash(true);
                adMgr.preload(true);
                if (hotType == 2) {
                    picMgr.preload(true);
                }
            } else if (hotType == 3) {
                showPicSplash(true);
            } else {
                if (listener != null) {
                    listener.onAdFinish(0, true);
                }
            }
        } else {
            showPrimarySplash(false);
            picMgr.preload(false);
        }
    }

    /**
     * Type 1 goes to the picture manager and type 2 to the ad manager; other values are ignored.
     */
    @Override
    public void trigger(int type) {
        if (type == 1) {
            picMgr.trigger(type);
        } else if (type == 2) {
            adMgr.trigger(type);
        }
    }

    @Override
    public void setListener(ISplashMgr.Listener listener) {
        this.listener = listener;
    }


}
