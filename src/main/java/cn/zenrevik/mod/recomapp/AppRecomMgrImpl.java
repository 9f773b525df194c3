/*
 * Keeps a map from package name to download state, plus the package of the app most recently
 * queued for download. Every state change goes through setAppRecomType, which updates both the map
 * and the info object. The methods that touch this shared state are synchronized on the manager.
 */
package cn.zenrevik.mod.recomapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The recommended apps and their download states, by package name. Apps are offered through the
 * app store page, so a download stays waiting until it is paused or marked otherwise.
 */
public class AppRecomMgrImpl implements IAppRecomMgr {

    /** Download state of a recommended app. */
    public enum AppDownType {
        INIT,
        WAITING,
        DOWNLOADING,
        PAUSE,
        FAILED,
        DOWNLOADED
    }

    /**
     * Packages never seen are absent from this map, and getState reports them as INIT.
     */
    private final Map<String, AppDownType> states = new HashMap<String, AppDownType>();
    private String currentApp;

    @Override
    public void init() {
    }

    @Override
    public synchronized void release() {
        states.clear();
        currentApp = null;
    }

    @Override
    public synchronized void addDownload(AppRecommendInfo info) {
        if (info == null || info.getPackageName() == null) {
            return;
        }
        // The newest addDownload becomes the current app, replacing any earlier one.
        currentApp = info.getPackageName();
        setAppRecomType(info, AppDownType.WAITING);
    }

    @Override
    public synchronized void setAppRecomType(AppRecommendInfo info, AppDownType type) {
        if (info == null || info.getPackageName() == null || type == null) {
            return;
        }
        // The map and the info's own state are set together so that both agree.
        states.put(info.getPackageName(), type);
        info.setAppState(type);
    }

    @Override
    public synchronized void initAddData(AppRecommendInfo info) {
        // Only unknown packages are set to INIT. Calling this again for an app already tracked,
        // for example one in WAITING, leaves its state unchanged.
        if (info != null && info.getPackageName() != null && !states.containsKey(info.getPackageName())) {
            setAppRecomType(info, AppDownType.INIT);
        }
    }

    @Override
    public void requestAppData() {
    }

    @Override
    public synchronized void pauseDownload(AppRecommendInfo info) {
        setAppRecomType(info, AppDownType.PAUSE);
        // The current app is cleared only when the paused app is the one queued last. Pausing any
        // other app leaves it as it is.
        if (info != null && info.getPackageName() != null && info.getPackageName().equals(currentApp)) {
            currentApp = null;
        }
    }

    @Override
    public synchronized AppDownType getState(String packageName) {
        AppDownType state = packageName == null ? null : states.get(packageName);
        return state == null ? AppDownType.INIT : state;
    }

    @Override
    public AppDownType getState(AppRecommendInfo info) {
        // A null info or package name falls through to the INIT default.
        return getState(info == null ? null : info.getPackageName());
    }

    @Override
    public synchronized String getCurrentApp() {
        return currentApp;
    }
}
