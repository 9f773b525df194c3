/*
 * Drives a horizontal, snapping RecyclerView through a BannerAdapter, keeping the adapter position
 * of the settled page in currentIndex and telling each registered BannerScrollListener about
 * scrolling and settling. Automatic paging is one posted runnable that scrolls to the next
 * position and reposts itself; every start goes through scheduleAutoScroll, which removes any
 * pending post and reposts only while the page is marked visible, the view is attached and there
 * is more than one item. Touches, detaching and hiding remove the post; lifting the finger or
 * showing again restarts the full delay.
 */
package cn.zenrevik.ixrovik.ui.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal banner of pages that snap one at a time and loop; while the page is visible it moves
 * on by itself every few seconds, pausing while touched.
 */
public class BannerRecyclerView extends RecyclerView {
    /**
     * Delay in milliseconds between automatic page turns, counted afresh after each turn, touch or
     * reschedule.
     */
    static final long AUTO_SCROLL_MS = 4000;

    private final LinearLayoutManager layoutManager;
    private final List<BannerScrollListener> bannerListeners = new ArrayList<>();
    private BannerAdapter bannerAdapter;
    private OnBannerItemClickListener clickListener;
    private int currentIndex;
    private boolean pageVisible;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (bannerAdapter != null && bannerAdapter.getRealCount() > 1) {
                // currentIndex + 1 is an adapter position, which the looping adapter maps back to
                // an item.
                smoothScrollToPosition(currentIndex + 1);
            }
            // Reposting from within the run keeps the paging going; scheduleAutoScroll ends it
            // once its conditions fail.
            scheduleAutoScroll();
        }
    };

    public BannerRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // The snap helper settles each fling or drag on a single page.
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState != SCROLL_STATE_IDLE || bannerAdapter == null) {
                    return;
                }
                // Only a page that fits fully once scrolling stops counts as selected, and an
                // unchanged position is not reported again.
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (position != NO_POSITION && position != currentIndex) {
                    currentIndex = position;
                    for (BannerScrollListener listener : bannerListeners) {
                        listener.onPageSelected(recyclerView, bannerAdapter.getRealCount(), position);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (bannerAdapter == null) {
                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                for (BannerScrollListener listener : bannerListeners) {
                    listener.onScrolled(recyclerView, bannerAdapter.getRealCount(), position);
                }
            }
        });
    }

    /** Shows the items, each page built by creator, starting at the first item. */
    public void setBannerList(BannerHolderCreator creator, List<?> items) {
        bannerAdapter = new BannerAdapter(creator, items);
        // Passes on a listener set before the list, since each list gets a new adapter.
        bannerAdapter.setOnBannerItemClickListener(clickListener);
        super.setAdapter(bannerAdapter);
        // With 3 items the start is 5000 - 5000 % 3 = 4998, a multiple of 3 that shows item 0 with
        // thousands of pages on either side.
        currentIndex = bannerAdapter.getStartPosition();
        layoutManager.scrollToPosition(currentIndex);
        scheduleAutoScroll();
    }

    @Override
    public BannerAdapter getAdapter() {
        return bannerAdapter;
    }

    public void addBannerScrollListener(BannerScrollListener listener) {
        // Null and an already added listener are ignored, so each listener is told once per event.
        if (listener != null && !bannerListeners.contains(listener)) {
            bannerListeners.add(listener);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.clickListener = listener;
        if (bannerAdapter != null) {
            bannerAdapter.setOnBannerItemClickListener(listener);
        }
    }

    /** Adapter position of the page shown. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    /** Runs the automatic paging only while the page holding the banner is visible. */
    public void setPageVisible(boolean visible) {
        this.pageVisible = visible;
        scheduleAutoScroll();
    }

    private void scheduleAutoScroll() {
        // Removing first keeps at most one post pending however often this is called.
        removeCallbacks(autoScroll);
        if (pageVisible && isAttachedToWindow() && bannerAdapter != null && bannerAdapter.getRealCount() > 1) {
            postDelayed(autoScroll, AUTO_SCROLL_MS);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A finger on the banner pauses paging until it lifts or the gesture is cancelled.
            removeCallbacks(autoScroll);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This runs for changes to this view or any ancestor, so hiding a parent also pauses
        // paging.
        if (visibility != VISIBLE) {
            removeCallbacks(autoScroll);
        } else {
            scheduleAutoScroll();
        }
    }
}
