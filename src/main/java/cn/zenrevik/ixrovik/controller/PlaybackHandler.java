package cn.zenrevik.ixrovik.controller;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.zenrevik.ixrovik.view.MainActivity;

/**
 * The tab and back key handling of the older audiobook app's home: the tab shown, and back
 * closing the page on top before the home itself.
 */
public class PlaybackHandler {

    private static final String KEY_TAB = "current_tab";

    private final MainActivity activity;
    private int currentTab;

    public PlaybackHandler(MainActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        this.currentTab = savedInstanceState == null ? 0 : savedInstanceState.getInt(KEY_TAB, 0);
    }

    public void setCurrentTab(int tab) {
        this.currentTab = tab;
    }

    /** The stream the volume keys change. */
    public int getVolumeTarget() {
        return AudioManager.STREAM_MUSIC;
    }

    /** Closes the page on top; false when there is none, so the home handles the key. */
    public boolean onBackKey() {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
