/*
 * Snaps a RecyclerView so that one item lines up with the start edge or with the center once
 * scrolling ends, and supplies a linear layout manager whose smooth scrolls are short and end on
 * that same snap. When scrolling stops, findSnapView picks the view to settle on and
 * calculateDistanceToFinalSnap turns it into an x/y offset. After a fling, findTargetSnapPosition
 * picks the item, moving at most one item forward from the child whose start is smallest. The
 * inner LayoutManager's smooth scroller calls back into calculateDistanceToFinalSnap once its
 * target is laid out. The two OrientationHelpers are created lazily and then reused for every
 * later call.
 */
package cn.zenrevik.video.immerse;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import cn.zenrevik.ixrovik.ui.widget.KwRecyclerLinearLayoutManager;

public class PagerSnapHelper extends SnapHelper {

    /**
     * When true, the target's decorated start is aligned with coordinate 0 of the parent. When
     * false, the target's center is aligned with the parent's center.
     */
    private boolean snapToStart;
    /**
     * When true, onFling only passes flings with positive vertical velocity on to the snap logic.
     */
    private boolean forwardFlingOnly;

    /**
     * Built on first use from whichever layout manager is passed at that time, and never rebuilt
     * afterwards.
     */
    @Nullable
    private OrientationHelper verticalHelper;
    @Nullable
    private OrientationHelper horizontalHelper;

    /**
     * Defaults to start alignment with forward-only flings.
     */
    public PagerSnapHelper() {
        this(true, true);
    }

    public PagerSnapHelper(boolean snapToStart, boolean forwardFlingOnly) {
        super();
        this.snapToStart = snapToStart;
        this.forwardFlingOnly = forwardFlingOnly;
    }

    /**
     * An inner, non-static class, so each instance is bound to one PagerSnapHelper; its smooth
     * scroller uses that helper's snap distances. createLayoutManager is the way to get one.
     */
    public class LayoutManager extends KwRecyclerLinearLayoutManager {

        /**
         * Upper bound for the duration of each scroll segment computed by
         * calculateTimeForScrolling.
         */
        private static final int MAX_SCROLL_TIME_MS = 100;

        LinearSmoothScroller smoothScroller;
        /**
         * Scroll speed in milliseconds per inch. Speed per pixel is 25 / densityDpi, so at 480 dpi
         * one pixel takes about 0.052 ms.
         */
        private float millisPerInch = 25f;

        public LayoutManager(Context context) {
            super(context);
            // Every constructor builds the smooth scroller, so smoothScroller is never null after
            // construction.
            initSmoothScroller(context);
        }

        public LayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            initSmoothScroller(context);
        }

        public LayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initSmoothScroller(context);
        }

        /**
         * Created lazily in collectAdjacentPrefetchPositions from the orientation at that moment,
         * and only while it is still null.
         */
        private OrientationHelper orientationHelper;

        /**
         * Number of items to prefetch beyond the single adjacent item the base class already adds;
         * 0 disables the extra prefetch.
         */
        private int prefetchExtraCount = 0;

        /**
         * Direction -1 returns the first child in layout order; any other value returns the last
         * child.
         */
        private View getEdgeChild(int direction) {
            final int index = direction == -1 ? 0 : getChildCount() - 1;
            return getChildAt(index);
        }

        private void initSmoothScroller(Context context) {
            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return LayoutManager.this.millisPerInch / displayMetrics.densityDpi;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    // The base scrolling time is capped at 100 ms, so a base estimate of 250 ms
                    // becomes 100. calculateTimeForDeceleration builds on this method, which
                    // limits the final deceleration to ceil(100 / 0.3356) = 298 ms.
                    return Math.min(MAX_SCROLL_TIME_MS, super.calculateTimeForScrolling(dx));
                }


                @Override
                protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
                    // Once the target view is laid out, the scroller asks the outer helper for the
                    // remaining snap offset, so a programmatic scroll ends in the same place a
                    // snap would. The time is based on the larger of the two axis distances.
                    LayoutManager layoutManager = LayoutManager.this;
                    //计算吸附到目标位置所需的距离
                    int[] snapDistances = PagerSnapHelper.this.calculateDistanceToFinalSnap(layoutManager, targetView);
                    //根据距离计算减速时间
                    int dx = snapDistances[0];
                    int dy = snapDistances[1];
                    final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));

                    // A zero distance gives a time of 0, and then the action is left unchanged and
                    // no extra move is queued.
                    if (time > 0) {
                        //减速滚动到最终的位置
                        action.update(dx, dy, time, mDecelerateInterpolator);
                    }
                }
            };
        }

        /**
         * The base class registers the adjacent item first. After that, only a forward scroll
         * (delta > 0) adds prefetchExtraCount further positions. For example, with a last child at
         * position 5 and prefetchExtraCount 2, the adjacent position is 6 and positions 7 and 8
         * are added. All of them use the same distance: how far the edge child extends past the
         * padded end, clamped to at least 0. Positions outside 0..itemCount-1 are skipped.
         */
        @Override
        public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
            if (prefetchExtraCount <= 0) {
                return;
            }
            // The helper is created here, even when the method returns early just below because
            // there are no children or no movement.
            if (orientationHelper == null) {
                orientationHelper = OrientationHelper.createOrientationHelper(this, getOrientation());
            }
            // dx is used for a horizontal layout and dy otherwise.
            final int delta = (getOrientation() == HORIZONTAL) ? dx : dy;
            if (getChildCount() == 0 || delta == 0) {
                return;
            }
            final int direction = delta > 0 ? 1 : -1;
            final View edgeChild = getEdgeChild(direction);
            int initialCurrentPosition = getPosition(edgeChild) + direction;

            // 正向拖动：在相邻一项之后再额外预取
            if (direction == 1) {
                int offset = orientationHelper.getDecoratedEnd(edgeChild) - orientationHelper.getEndAfterPadding();
                int i = initialCurrentPosition + 1;
                int m = (prefetchExtraCount) + i;

                for (int n = i; n < m; n++) {
                    final int j = n;
                    if (j >= 0 && j < state.getItemCount()) {
                        final int diff = Math.max(0, offset);
                        layoutPrefetchRegistry.addPosition(j, diff);
                    }
                }
            }
        }

        /**
         * itemCount counts the adjacent item the base class already prefetches, so 3 stores 2
         * extra items. Values below 1 throw.
         */
        public void setAdjacentPrefetchItemCount(int itemCount) {
            if (itemCount < 1) {
                throw new IllegalArgumentException("adjacentPrefetchItemCount must not smaller than 1!");
            }
            prefetchExtraCount = itemCount - 1;
        }

        /**
         * Reuses the single smoothScroller instance for every call; the RecyclerView and State
         * arguments are not read.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        /**
         * Any scroller passed in is replaced by this.smoothScroller, with only its target position
         * copied, so every smooth scroll gets the capped speed and the snapping end. A null
         * scroller, or a target of NO_POSITION, starts nothing.
         */
        @Override
        public void startSmoothScroll(RecyclerView.SmoothScroller smoothScroller) {
            if (smoothScroller == null) {
                return;
            }
            final int targetPosition = smoothScroller.getTargetPosition();
            if (targetPosition == RecyclerView.NO_POSITION) {
                return;
            }
            this.smoothScroller.setTargetPosition(targetPosition);
            super.startSmoothScroll(this.smoothScroller);
        }

    }

    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new PagerSnapHelper.LayoutManager(context);
    }

    /**
     * For each axis the layout manager can scroll, returns the offset that brings the target to
     * the chosen alignment; an axis that can't scroll gets 0. In center mode, a child starting at
     * 100 with size 200 in an unpadded 1000-pixel container gives 200 − 500 = −300, which means
     * scrolling back 300 pixels.
     */
    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            if (this.snapToStart) {
                out[0] = this.distanceToStart(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
            } else {
                out[0] = this.distanceToCenter(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
            }
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            if (this.snapToStart) {
                out[1] = this.distanceToStart(layoutManager, targetView, this.getVerticalHelper(layoutManager));
            } else {
                out[1] = this.distanceToCenter(layoutManager, targetView, this.getVerticalHelper(layoutManager));
            }
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * The vertical axis is checked before the horizontal one. Returns null when neither axis
     * scrolls or there are no children.
     */
    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (this.snapToStart) {
            if (layoutManager.canScrollVertically()) {
                return this.findSnapStartView(layoutManager, this.getVerticalHelper(layoutManager));
            }

            if (layoutManager.canScrollHorizontally()) {
                return this.findSnapStartView(layoutManager, this.getHorizontalHelper(layoutManager));
            }
        } else {
            if (layoutManager.canScrollVertically()) {
                return this.findCenterView(layoutManager, this.getVerticalHelper(layoutManager));
            }

            if (layoutManager.canScrollHorizontally()) {
                return this.findCenterView(layoutManager, this.getHorizontalHelper(layoutManager));
            }
        }

        return null;
    }

    /**
     * Starts from the child with the smallest decorated start. A positive velocity on the scroll
     * axis moves one item forward; any other velocity stays on the same item, never going back.
     * With position 4 in a normal layout, velocityY 1200 gives 5 and velocityY −800 gives 4.
     * Returns −1 when there are no items, no children or no adapter position.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        } else {
            View currentView = null;
            if (layoutManager.canScrollVertically()) {
                currentView = this.findTopmostChild(layoutManager, this.getVerticalHelper(layoutManager));
            } else if (layoutManager.canScrollHorizontally()) {
                currentView = this.findTopmostChild(layoutManager, this.getHorizontalHelper(layoutManager));
            }

            if (currentView == null) {
                return -1;
            } else {
                int currentPosition = layoutManager.getPosition(currentView);
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return -1;
                } else {
                    boolean forwardDirection;
                    if (layoutManager.canScrollHorizontally()) {
                        forwardDirection = velocityX > 0;
                    } else {
                        forwardDirection = velocityY > 0;
                    }

                    boolean reverseLayout = false;
                    // A negative scroll vector toward the last item marks a reversed layout, where
                    // moving forward means position − 1.
                    if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        PointF vectorForEnd = ((RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager).computeScrollVectorForPosition(itemCount - 1);
                        if (vectorForEnd != null) {
                            reverseLayout = vectorForEnd.x < 0.0F || vectorForEnd.y < 0.0F;
                        }
                    }

                    int deltaJump;
                    if (reverseLayout) {
                        deltaJump = forwardDirection ? -1 : 0;
                    } else {
                        deltaJump = forwardDirection ? 1 : 0;
                    }

                    return currentPosition + deltaJump;
                }
            }
        }
    }

    /**
     * With forwardFlingOnly set, a non-positive velocityY returns false, so RecyclerView runs its
     * normal fling instead of a snap target fling. velocityX plays no part in this check.
     */
    @Override
    public boolean onFling(int velocityX, int velocityY) {
        if (forwardFlingOnly) {
            if (velocityY > 0) {
                return super.onFling(velocityX, velocityY);
            } else {
                return false;
            }
        }
        return super.onFling(velocityX, velocityY);
    }

    /**
     * Picks the child with the smallest decorated start along the helper's axis. On ties, the
     * earlier child in child order wins.
     */
    @Nullable
    private View findTopmostChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            View topmostChild = null;
            int topmostChildDistance = 2147483647;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childDistance = helper.getDecoratedStart(child);
                if (childDistance < topmostChildDistance) {
                    topmostChildDistance = childDistance;
                    topmostChild = child;
                }
            }

            return topmostChild;
        }
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (this.verticalHelper == null) {
            this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }

        return this.verticalHelper;
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (this.horizontalHelper == null) {
            this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        return this.horizontalHelper;
    }

    /**
     * With clipToPadding, the container center is the middle of the padded area; otherwise it is
     * half of getEnd(). A positive result means the child sits past that center.
     */
    private int distanceToCenter(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
        int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        } else {
            containerCenter = helper.getEnd() / 2;
        }

        return childCenter - containerCenter;
    }

    /**
     * Returns the raw decorated start, so the target is aligned with the parent's edge and start
     * padding is not subtracted.
     */
    private int distanceToStart(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView);
    }

    /**
     * Returns the child whose decorated center is nearest the container center, using the same
     * center rule as distanceToCenter; ties keep the earlier child.
     */
    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            View closestChild = null;
            int center;
            if (layoutManager.getClipToPadding()) {
                center = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                center = helper.getEnd() / 2;
            }

            int absClosest = 2147483647;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childCenter = helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2;
                int absDistance = Math.abs(childCenter - center);
                if (absDistance < absClosest) {
                    absClosest = absDistance;
                    closestChild = child;
                }
            }

            return closestChild;
        }
    }

    /**
     * Takes the child with the smallest start. If that child is the last one in child order,
     * returns null. If at least half of it lies before the start edge, returns the following child
     * instead: with size 400, a start of −250 clips 250 ≥ 200 and moves on, while a start of −150
     * keeps it.
     */
    private View findSnapStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        } else {
            int closestChildIndex = -1;
            int startMost = 2147483647;
            View closestChild = null;

            for (int i = 0; i < childCount; ++i) {
                View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);
                if (childStart < startMost) {
                    startMost = childStart;
                    closestChildIndex = i;
                    closestChild = child;
                }
            }

            if (closestChild != null && -1 != closestChildIndex) {
                // Pre-incrementing turns the index into that of the following child, which is both
                // the bound check and the index used when switching.
                if (++closestChildIndex >= childCount) {
                    return null;
                } else {
                    // 超出一半被裁掉时吸附到下一项
                    if (startMost < 0) {
                        int measuredSize = helper.getDecoratedMeasurement(closestChild);
                        int childClippedStart = Math.abs(startMost);
                        if (childClippedStart >= measuredSize / 2) {
                            closestChild = layoutManager.getChildAt(closestChildIndex);
                        }
                    }

                    return closestChild;
                }
            } else {
                return null;
            }
        }
    }
}
