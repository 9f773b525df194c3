package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;

/**
 * A part of a screen with its own life cycle, driven by the screen that holds it.
 */
public class ViewMode {
    protected final Activity activity;
    protected LayoutInflater inflater;

    public ViewMode(Activity activity) {
        this.activity = activity;
        this.inflater = activity == null ? null : LayoutInflater.from(activity);
    }

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
