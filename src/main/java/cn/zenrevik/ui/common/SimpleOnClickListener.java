package cn.zenrevik.ui.common;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores repeated clicks: a click within deltaTime ms of the last
 * accepted one goes to onQuickClick instead of onSimpleClick.
 */
public abstract class SimpleOnClickListener implements View.OnClickListener {

    /** Default gap between two accepted clicks, in ms. */
    public static final long DEFAULT_DELTA_TIME = 500;

    private long deltaTime;
    private long lastClickTime;

    public SimpleOnClickListener() {
        this(DEFAULT_DELTA_TIME);
    }

    public SimpleOnClickListener(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    public void setDeltaTime(long deltaTime) {
        this.deltaTime = deltaTime;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < deltaTime) {
            onQuickClick(v);
            return;
        }
        lastClickTime = now;
        onSimpleClick(v);
    }

    /** An accepted click. */
    protected abstract void onSimpleClick(View v);

    /** A click that came too soon after the last accepted one. */
    protected void onQuickClick(View v) {
    }
}
