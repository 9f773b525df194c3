/*
 * Shows the picture ("kaiping") splash: it fetches a WelcomeEntity through WelcomePicController,
 * binds its bitmap to the splash views, and reports show, click and skip events to both the stat
 * pipeline and the ISplashMgr.Listener, always with type 1. preload fills the welcomeEntity field
 * ahead of time so that show can display it at once; otherwise show fetches it and gives up if the
 * fetch takes over a second. show must run before the view fields are set, clearViews drops them
 * again, and startTimeout ends the splash whether or not the ad was displayed.
 */
package cn.zenrevik.tingshuweb.splash;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.mod.welcome.IWelcomeMgr;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.utils.scheme.PlayLauncher;
import cn.zenrevik.tingshuweb.bean.WelcomeEntity;
import cn.zenrevik.ui.common.SimpleOnClickListener;

import app.log.AppLogger;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;
import app.login.store.WelcomePicController;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;

import org.json.JSONArray;
import org.json.JSONObject;

class SplashPicMgr implements ISplashMgr {

    private ISplashMgr.Listener listener;
    private WelcomeEntity welcomeEntity;
    private View splashView;
    private TextView skipView;
    private View bottomView;
    private ImageView adImage;
    private FrameLayout skipContainer;
    /**
     * Milliseconds to hold the image back, computed in showImageDelayed; 0 means the image is
     * bound immediately.
     */
    private long delayMs = 0L;
    private WelcomePicController welcomeMgr = new WelcomePicController();
    private boolean fromHot;
    /**
     * startTimeout waits (timeoutMs / 1000) * durationMs, so with these defaults 3 * 1000 = 3000
     * ms; durationMs can be stretched by showImageDelayed before that product is taken.
     */
    private int timeoutMs = 2000 + 1000;
    private int durationMs = 1000;


    /**
     * Sizes the bottom banner to full screen width while keeping the drawable's aspect ratio;
     * inJustDecodeBounds reads only the dimensions, so no bitmap is allocated.
     */
    private void updateBottomImageSize() {
        if (bottomView != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.tingshuweex_welcome_bottom, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            ImageView iv = (ImageView) bottomView.findViewById(R.id.welcome_bottom);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // Multiplying before dividing keeps integer precision: a 1080x300 drawable on a 720 px
            // wide screen gives 720 * 300 / 1080 = 200 px.
            layoutParams.height = DisplayUtils.screenWidth * imageHeight / imageWidth;
            iv.setLayoutParams(layoutParams);
        }
    }

    private boolean areViewsMissing() {
        return skipView == null || splashView == null || bottomView == null || adImage == null;
    }


    /**
     * Schedules the end of the splash; it runs even when the ad was shown, so the listener can get
     * onTimeout after onShown, and after a late fetch has already reported a timeout.
     */
    private void startTimeout() {
        final int[] timeoutSec = {timeoutMs / 1000};
        // Any duration outside 1000..2000 ms is reset to 1000, which caps the timeout at 3 * 2000
        // = 6000 ms.
        if (durationMs > 2000 || durationMs < 1000) {
            durationMs = 1000;
        }
        ObserverCenter.getInstance().runDelayed(timeoutSec[0] * durationMs, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (listener != null) {
                    listener.onTimeout(1, fromHot);
                }
            }
        });
    }

    /**
     * Sends the "show" event for the advert and a stat record carrying a one-element JSON array;
     * any exception while building it is printed and swallowed, so showAd continues.
     */
    private void reportExposure(WelcomeEntity te, PsrcInfo psrcInfo) {
        UserManager.getAdMgr().sendKaiping(te.advertId, "show");
        JSONArray array = null;
        try {
            array = new JSONArray();
            JSONObject jo = new JSONObject();
            jo.put("", 0);
            jo.put("DTYPE", -1);
            jo.put("", te.advertId);
            jo.put("NAME", te.popupName);
            array.put(jo);
            StatReporter.send(new StatReporter.Builder("").setPsrc(PsrcUtils.wrap(psrcInfo).getPsrc())
                    .setPsrcInfo(PsrcUtils.wrap(psrcInfo).getPsrcInfo())
                    .addExtra("EXP", array.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when a resized bitmap exists and the four checked views are bound; it wires the
     * click and skip handlers, reports the exposure and calls onShown, even if the image itself
     * appears later.
     */
    private void showAd(final WelcomeEntity entity) {
        if (entity != null && entity.resizedBitmap != null && !areViewsMissing()) {
            updateBottomImageSize();
            // Clicks are blocked until showImageDelayed binds the image and re-enables the view.
            adImage.setEnabled(false);
            showImageDelayed(entity);

            final String advertId = entity.advertId;
            final String popupName = entity.popupName;
            welcomeMgr.sedLog(1, advertId,
                    entity.popupName);
            final PsrcInfo psrcInfo = PsrcUtils.create(advertId + "", -1);
            // A click notifies the listener first, then logs to WelcomePicController, the stat
            // reporter and the ad manager.
            adImage.setOnClickListener(new SimpleOnClickListener(500L) {
                @Override
                public void onSimpleClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(1, fromHot);
                    }
                    welcomeMgr.sedLog(2, advertId,
                            popupName);
                    StatReporter.sendClick(popupName, advertId, -1, psrcInfo);
                    UserManager.getAdMgr().sendKaiping(advertId, "click");
                    StatReporter.send(new StatReporter.Builder("").setTarget(""));
                }
            });
            // One listener instance serves both the skip text and its larger container, so tapping
            // either reports a single onSkip.
            SimpleOnClickListener skipListener = new SimpleOnClickListener(500L) {
                @Override
                public void onSimpleClick(View v) {
                    if (listener != null) {
                        listener.onSkip(1, fromHot);
                    }
                    StatReporter.sendClick("", advertId, -1, psrcInfo);
                }
            };


            skipView.setOnClickListener(skipListener);
            skipContainer.setOnClickListener(skipListener);

            if (listener != null) {
                listener.onShown(1, fromHot);
            }
            reportExposure(welcomeEntity, psrcInfo);
        }
    }

    /**
     * Either binds the bitmap now or posts the binding after delayMs; on the delayed path,
     * durationMs grows by a third of the delay so the total timeout grows with it.
     */
    private void showImageDelayed(final WelcomeEntity entity) {
        String flag = AppInfo2.vendor;
        if (flag != null && flag.startsWith("")) {
            // Hold the image back until 1.5s after app start and extend the display time accordingly
            long CHECK_DELAY_TIME = 3000 / 2;
            // For example, if the difference is 600 ms, delayMs = 1500 - 600 = 900 and durationMs
            // becomes 1000 + 300 = 1300, giving a 3900 ms timeout.
            delayMs = CHECK_DELAY_TIME - (SystemClock.currentThreadTimeMillis() - App.mainThreadStartTime);
            // A negative delay (the moment has passed) or one above 2500 ms is dropped, and the
            // image shows at once.
            if (delayMs < 0 || delayMs > 2500) {
                delayMs = 0L;
            } else {
                durationMs += delayMs / 3;
            }
        }

        if (delayMs == 0) {
            if (adImage != null && skipView != null && bottomView != null) {
                adImage.setImageBitmap(entity.resizedBitmap);
                bottomView.setVisibility(View.VISIBLE);
                skipView.setVisibility(View.VISIBLE);
                skipContainer.setVisibility(View.VISIBLE);
                adImage.setEnabled(true);
            }
        } else {
            if (skipView != null) {
                // The runnable runs on the UI thread through the view; clearViews may have nulled
                // the fields by then, and the try block catches any exception this causes.
                skipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adImage.setImageBitmap(entity.resizedBitmap);
                            bottomView.setVisibility(View.VISIBLE);
                            skipView.setVisibility(View.VISIBLE);
                            skipContainer.setVisibility(View.VISIBLE);
                            adImage.setEnabled(true);
                        } catch (Exception e) {

                        }
                    }
                }, delayMs);
            }
        }
    }

    @Override
    public void init() {
        welcomeMgr.init();
    }

    @Override
    public void preload(boolean fromHot) {
        // Only the first fetched entity is kept, so a later fetch never replaces one already
        // stored.
        welcomeMgr.getTodayPicInfo(new IWelcomeMgr.TodayInfoCallback() {
            @Override
            public void onFetch(WelcomeEntity entity) {
                if (welcomeEntity == null) {
                    welcomeEntity = entity;
                }
            }
        });
    }

    @Override
    public void release() {

    }

    /**
     * Leaves welcomeEntity and listener in place, so a later show can reuse the loaded entity.
     */
    @Override
    public void clearViews() {
        splashView = null;
        skipView = null;
        bottomView = null;
        adImage = null;
        skipContainer = null;
    }

    /**
     * Binds the child views from parentView and then displays the ad, either from the preloaded
     * entity or from a fresh fetch.
     */
    @Override
    public void show(boolean fromHot, Activity act, ViewGroup parentView) {
        this.fromHot = fromHot;
        splashView = parentView;
        AppLogger.logToTagFile("kaiping", "get todayInfo");

        adImage = splashView.findViewById(R.id.welcome_iv);
        skipView = splashView.findViewById(R.id.welcome_skip);
        skipContainer = splashView.findViewById(R.id.fl_skip_container);
        bottomView = splashView.findViewById(R.id.rl_welcome_bottom);

        if (welcomeEntity != null) {
            showAd(welcomeEntity);
        } else {
            final long startMs = System.currentTimeMillis();
            welcomeMgr.getTodayPicInfo(new IWelcomeMgr.TodayInfoCallback() {
                @Override
                public void onFetch(WelcomeEntity entity) {
                    if (welcomeEntity == null) {
                        welcomeEntity = entity;
                    }
                    // A fetch that returns after more than 1000 ms reports onTimeout instead of
                    // showing the image; the entity is still kept for trigger.
                    long dur = System.currentTimeMillis() - startMs;
                    if (dur > 1000) {
                        if (listener != null) {
                            listener.onTimeout(1, SplashPicMgr.this.fromHot);
                        }
                    } else {
                        AppLogger.logToTagFile("kaiping", "onFetch time:" + (System.currentTimeMillis() - startMs));
                        showAd(welcomeEntity);
                    }
                }
            });
        }
        startTimeout();
    }

    @Override
    public void trigger(int type) {
        // Does nothing until an entity has been loaded; otherwise it opens the entity's scheme
        // with a psrc built from its advertId.
        if (welcomeEntity == null) {
            return;
        }
        PlayLauncher.launch(welcomeEntity.scheme, PsrcUtils.create(welcomeEntity.advertId + "", -1));
    }

    @Override
    public void setListener(ISplashMgr.Listener listener) {
        this.listener = listener;
    }


}
