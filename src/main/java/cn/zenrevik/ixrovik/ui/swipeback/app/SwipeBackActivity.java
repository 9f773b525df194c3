package cn.zenrevik.ixrovik.ui.swipeback.app;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.uilib.swipeback.SwipeBackLayout;

/**
 * Activity that closes when the user drags it away to the right from the left edge.
 */
public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /** Turns the drag-to-close gesture on or off. */
    public void setSwipeBackEnable(boolean enable) {
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }
}
