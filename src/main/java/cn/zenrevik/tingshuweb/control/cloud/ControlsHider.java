package cn.zenrevik.tingshuweb.control.cloud;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.observers.IAutoSleepObserver;
import cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException;
import cn.zenrevik.tingshuweb.data.recent.RecentCallback;
import cn.zenrevik.ui.utils.KwProgressBar;
import com.kuwo.skin.loader.SkinManager;

/**
 * A helper shared by several screens under one name:
 * <ul>
 * <li>the base of the local record stores that sync with the cloud (see
 * {@link RecentCloudRecordSource}): subclasses give the store, the cloud requests and the sync
 * rules, this class runs the sync steps;</li>
 * <li>the shared instance ({@link #getInstance()}) tints views with the skin colours and runs the
 * sleep timer;</li>
 * <li>an instance made with a context is a plain dialog; one made without hides screen controls
 * (guides) some time after they were shown;</li>
 * <li>a listener of the comment account binding ({@link #success()}, {@link #error}).</li>
 * </ul>
 */
public class ControlsHider<T> implements CloudRecordSource<T> {

    /** Frame timing of the danmaku renderer. */
    public static class RenderingState {
        /** Milliseconds the last frame took to draw. */
        public long renderingTime;
        /** Frames drawn. */
        public long frames;
    }

    private static final String CONFIG_SECTION = "ixrovik_setting";
    /** How long shown guides stay before they hide. */
    private static final long GUIDE_HIDE_DELAY = 3000;

    /** The running sleep timer was set with a custom time. */
    public static boolean customTime;
    /** Minutes of the running sleep timer. */
    public static int sleepMinutes;

    private static ControlsHider<Object> instance;
    private static final Set<ControlsHider<?>> hiders =
            Collections.newSetFromMap(new WeakHashMap<ControlsHider<?>, Boolean>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Dialog dialog;
    private final List<View> shownGuides = new ArrayList<View>();
    private String lastSyncKey;

    // sleep timer
    private int sleepMode = -1;
    private int sleepTotal;
    private int sleepLeft;
    private final Runnable sleepTick = new Runnable() {
        @Override
        public void run() {
            onSleepTick();
        }
    };
    private final Runnable hideGuides = new Runnable() {
        @Override
        public void run() {
            hideShownGuides();
        }
    };

    public ControlsHider() {
        this.dialog = null;
    }

    /** A plain dialog on the context. */
    public ControlsHider(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The shared instance. */
    @SuppressWarnings("unchecked")
    public static synchronized <E> ControlsHider<E> getInstance() {
        if (instance == null) {
            instance = new ControlsHider<Object>();
        }
        return (ControlsHider<E>) instance;
    }

    // ================================================================== cloud sync

    @Override
    public void fetchCloudRecords(boolean direct, DataCallback<T> callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public void uploadRecord(T record) {
    }

    @Override
    public void uploadRecordById(long id) {
    }

    @Override
    public List<T> getLocalRecords() {
        return new ArrayList<T>();
    }

    @Override
    public void uploadAllRecords() {
    }

    @Override
    public void uploadLocalRecords() {
    }

    @Override
    public void clearLocal() {
    }

    /** Saves one record got from the cloud. */
    void saveLocal(T record) {
    }

    /** Time of the last cloud sync, in seconds. */
    protected int getLastSyncTime() {
        return 0;
    }

    protected void notifyPlaylistChanged() {
    }

    /** Whether cloud records stamped syncTime should replace the local ones. */
    protected boolean shouldSync(int syncTime) {
        return true;
    }

    protected boolean isSyncEnabled() {
        return false;
    }

    /** Keeps the time of a sync under a key of the audiobook settings. */
    protected void saveSyncTime(String key, int time) {
        lastSyncKey = key;
        ConfigStore.setInt(CONFIG_SECTION, key, time, false);
    }

    /** Gives the local records and the last sync time. */
    protected void loadLocalRecords(DataCallback<T> callback) {
        if (callback == null) {
            return;
        }
        List<T> records = getLocalRecords();
        if (records == null) {
            callback.onFailed();
        } else {
            callback.onLoaded(records, getLastSyncTime());
        }
    }

    public List<T> getRecentList() {
        return getLocalRecords();
    }

    public List<T> getRecords() {
        return getLocalRecords();
    }

    /** First login on this device: the local records go up, then the cloud's come down. */
    public void syncFirstLogin() {
        uploadLocalRecords();
        pullCloudRecords();
    }

    /** Login with another account: the local records join the account's, then all come down. */
    public void mergeRecords() {
        uploadLocalRecords();
        fetchAndSave(true);
    }

    /** Login with the same account: takes the cloud records when they are newer. */
    public void pullCloudRecords() {
        fetchAndSave(false);
    }

    /** Reads the cloud records again, skipping any cached answer. */
    public void refreshLocalRecords() {
        fetchAndSave(true);
    }

    /** After a logout: the next login syncs again. */
    public void resetSyncState() {
        if (lastSyncKey != null) {
            ConfigStore.setInt(CONFIG_SECTION, lastSyncKey, 0, false);
        }
        notifyPlaylistChanged();
    }

    /** Deletes every record here and in the cloud. */
    public void clearHistory(RecentCallback callback) {
        uploadAllRecords();
        clearLocal();
        notifyPlaylistChanged();
        if (callback != null) {
            callback.onComplete(true);
        }
    }

    private void fetchAndSave(final boolean force) {
        if (!isSyncEnabled()) {
            return;
        }
        fetchCloudRecords(force, new DataCallback<T>() {
            @Override
            public void onLoaded(List<T> records, int lastAccessTime) {
                if (!force && !shouldSync(lastAccessTime)) {
                    return;
                }
                if (records != null) {
                    for (T record : records) {
                        saveLocal(record);
                    }
                }
                notifyPlaylistChanged();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    // ================================================================== skin

    /** The skin's theme colour. */
    public int getThemeColor() {
        return SkinManager.getInstance().getThemeColor();
    }

    public int getHighlightColor() {
        return SkinManager.getInstance().getHighlightColor();
    }

    /** Tints an image, or a view's background, with the skin colour. */
    public void applySkin(View view) {
        SkinManager.getInstance().applySkin(view);
    }

    public void applyTint(ImageView view) {
        applySkin(view);
    }

    public void apply(View view) {
        if (view instanceof KwProgressBar) {
            SkinManager.getInstance().applySkin((KwProgressBar) view);
        } else {
            applySkin(view);
        }
    }

    public void update(View view) {
        apply(view);
    }

    /** Moves a title bar below the status bar of an immersive screen. */
    public void adjustTitleBar(View titleBar) {
        if (titleBar == null) {
            return;
        }
        Resources res = titleBar.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    // ================================================================== sleep timer

    /**
     * Starts the sleep timer: after seconds the playback stops (mode 0 stop, 1 stop after the
     * current item, 2 exit). Observers of ObserverType.OBSERVER_AUTOSLEEP hear every second.
     */
    public void startSleep(final int mode, int seconds, boolean custom) {
        handler.removeCallbacks(sleepTick);
        sleepMode = mode;
        sleepTotal = Math.max(0, seconds);
        sleepLeft = sleepTotal;
        sleepMinutes = sleepTotal / 60;
        customTime = custom;
        final int total = sleepTotal;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_AUTOSLEEP,
                new ObserverCenter.ObserverCallback<IAutoSleepObserver>() {
                    @Override
                    public void call() {
                        ob.IAutoSleepObserver_onStart(mode, total);
                    }
                });
        handler.postDelayed(sleepTick, 1000);
    }

    /** Seconds left on the sleep timer, 0 when it is off. */
    public int getRemainingTime() {
        return sleepLeft;
    }

    /** Mode of the running sleep timer, -1 when it is off. */
    public int getSleepMode() {
        return sleepLeft > 0 ? sleepMode : -1;
    }

    /** Stops the sleep timer (and, on a dialog, cancels the dialog). */
    public void cancel() {
        if (dialog != null) {
            dialog.cancel();
            return;
        }
        if (sleepLeft <= 0 && sleepMode < 0) {
            return;
        }
        handler.removeCallbacks(sleepTick);
        sleepLeft = 0;
        final int mode = sleepMode;
        sleepMode = -1;
        customTime = false;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_AUTOSLEEP,
                new ObserverCenter.ObserverCallback<IAutoSleepObserver>() {
                    @Override
                    public void call() {
                        ob.IAutoSleepObserver_onCancel(mode);
                    }
                });
    }

    private void onSleepTick() {
        sleepLeft = Math.max(0, sleepLeft - 1);
        final int left = sleepLeft;
        final int total = sleepTotal;
        final int mode = sleepMode;
        ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_AUTOSLEEP,
                new ObserverCenter.ObserverCallback<IAutoSleepObserver>() {
                    @Override
                    public void call() {
                        ob.IAutoSleepObserver_onProgress(mode, total, left);
                    }
                });
        if (left > 0) {
            handler.postDelayed(sleepTick, 1000);
            return;
        }
        sleepMode = -1;
        customTime = false;
        UserManager.getPlayControl().pause("sleep");
    }

    // ================================================================== dialog

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /** Shows the dialog with the view, placed by gravity and animated by the style. */
    public void showContent(View content, int gravity, int animationStyle) {
        if (dialog == null) {
            return;
        }
        dialog.setContentView(content);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setWindowAnimations(animationStyle);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // ================================================================== guides

    /** Shows the guides, then hides them after a while. */
    public void scheduleGuides(View... guides) {
        handler.removeCallbacks(hideGuides);
        synchronized (hiders) {
            hiders.add(this);
        }
        shownGuides.clear();
        for (View guide : guides) {
            if (guide != null) {
                guide.setVisibility(View.VISIBLE);
                shownGuides.add(guide);
            }
        }
        handler.postDelayed(hideGuides, GUIDE_HIDE_DELAY);
    }

    /** Stops a pending hide (and closes the dialog). */
    public void release() {
        handler.removeCallbacks(hideGuides);
        shownGuides.clear();
        synchronized (hiders) {
            hiders.remove(this);
        }
        dismiss();
    }

    /** Hides the guides of every hider now. */
    public static void hideAll() {
        List<ControlsHider<?>> all;
        synchronized (hiders) {
            all = new ArrayList<ControlsHider<?>>(hiders);
        }
        for (ControlsHider<?> hider : all) {
            hider.handler.removeCallbacks(hider.hideGuides);
            hider.hideShownGuides();
        }
    }

    private void hideShownGuides() {
        for (View guide : shownGuides) {
            guide.setVisibility(View.GONE);
        }
        shownGuides.clear();
        synchronized (hiders) {
            hiders.remove(this);
        }
    }

    // ================================================================== comment account

    /** The comment account was bound. */
    public void success() {
    }

    /** Binding the comment account failed. */
    public void error(CyanException e) {
    }

    // ================================================================== live box

    /** Id of the live show of the user's box, "" when none. */
    public String getLiveId() {
        return "";
    }

    /** Id of the replay of the user's box, "" when none. */
    public String getReplayId() {
        return "";
    }
}
