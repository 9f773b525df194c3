package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that survives an adapter changed without notification (see
 * {@link KwRecyclerLinearLayoutManager}).
 */
public class KwRecyclerGridLayoutManager extends GridLayoutManager {

    public KwRecyclerGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed behind the RecyclerView's back; the next layout pass fixes it
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
