/*
 * Arranges child views in rows inside a FrameLayout, either from rows the caller supplies or by
 * wrapping children in order when the next one would pass the width inside the padding. In
 * wrapping mode onMeasure records how many children go in each row in mLines, then fills mTabViews
 * with the actual rows, which onLayout places top to bottom with the configured gaps, centring a
 * row when it fits. With a row limit and two flag views, the layout shows a collapsed or an
 * expanded number of rows and inserts the matching flag as an extra child in the last shown row;
 * tapping the flag toggles the state. The requestLayout override clears the per-pass state, so
 * each state change goes through it before the next measure inserts the flag again.
 */
package cn.zenrevik.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.utils.BitmapChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Children must carry FrameLayout.LayoutParams, because the wrapping pass in onMeasure casts them
 * to read margins.
 */
public class TabLineLayout extends FrameLayout {
    /**
     * item之间默认横向间距 dip
     */
    private static int DEFAULT_HOR_SPACE = 12;

    /**
     * Default vertical gap between rows in dip, turned into pixels in init like the horizontal
     * one.
     */
    private static int DEFAULT_VERTI_SPACE = 12;

    /**
     * item之间横向间距
     */
    private int mHorSpace;

    /**
     * 是否水平方向上居中显示
     */
    private boolean horCenter;
    /**
     * 每一行的子View
     */
    private List<List<View>> mTabViews;
    /**
     * 每一行子View的数量
     */
    private List<Integer> mLines;

    /**
     * Vertical gap between rows in pixels; only gaps between shown rows are added to the measured
     * height.
     */
    private int mVertiSpace;

    /**
     * True when onMeasure computes the rows itself; false keeps the rows given to setTabViews as
     * they are.
     */
    private boolean autoLine;

    // 展开、收起的标记view
    private View mOpenedFlagView;
    /**
     * Shown in the last visible row while collapsed, and its click opens; the opened flag shows
     * while expanded and its click closes. Both must be set for collapse mode.
     */
    private View mClosedFlagView;

    // 收缩行数
    private int mClosedLines = -1;
    // 展开行数
    private int mOpenedLines = -1;

    // 展开的时候，显示的子view数量
    private int mOpenedShowViewCount = -1;

    // 收缩
    private boolean isClosed = true;

    // 收缩、展开的标记view是否已经加入了，不要多次add
    private boolean isFlagViewAdded = false;


    /**
     * Set by requestLayout so the next onLayout first gives every child an empty rectangle.
     */
    private boolean mDirtyHierarchy = false;

    /**
     * Each constructor ends in init, which sets the pixel gaps from the display density.
     */
    public TabLineLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public TabLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabLineLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Collapse mode needs a row limit and both flag views; the setTabViews methods null the flags,
     * which turns it off without resetting mClosedLines.
     */
    private boolean haveClosedMode() {
        return -1 != mClosedLines && null != mOpenedFlagView && null != mClosedFlagView;
    }

    private void init() {
        mLines = new ArrayList<Integer>();
        autoLine = false;
        mTabViews = new ArrayList<List<View>>();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At density 3.0 the 12 dip default becomes 36 pixels; the cast drops any fraction.
        mHorSpace = (int) (DEFAULT_HOR_SPACE * metrics.density);
        mVertiSpace = (int) (DEFAULT_VERTI_SPACE * metrics.density);
        horCenter = true;
    }


    /**
     * 收起来
     */
    public void close() {
        if (!haveClosedMode()) {
            return;
        }
        if (isClosed) {
            return;
        }
        isClosed = true;
        // removeViewInLayout takes both flags out without a layout request of its own; the one
        // requestLayout below then clears isFlagViewAdded, so onMeasure inserts the flag for the
        // new state.
        removeViewInLayout(mOpenedFlagView);
        removeViewInLayout(mClosedFlagView);
        requestLayout();
        return;
    }

    /**
     * 展开
     */

    public void open() {
        // Does nothing without collapse mode or when already expanded.
        if (!haveClosedMode()) {
            return;
        }
        if (!isClosed) {
            return;
        }
        isClosed = false;
        removeViewInLayout(mOpenedFlagView);
        removeViewInLayout(mClosedFlagView);
        requestLayout();
    }


    /**
     * Returns how many items show in the current state, or -1 before a measure has run since the
     * last requestLayout. Without collapse mode every child counts.
     */
    public int getOpenedItems() {
        if (!haveClosedMode()) {
            return getChildCount();
        }
        if (mLines.size() == 0) {
            return -1;
        }
        if (!isFlagViewAdded) {
            return -1;
        }
        // Only the expanded path in onMeasure sets this, and only when the last shown row held a
        // single child.
        if (mOpenedShowViewCount >= 0) {
            return mOpenedShowViewCount;
        }

        // While closed, the visible items are the children in the rows built by onMeasure,
        // except the flag itself.
        if (isClosed) {
            int count = 0;
            for (List<View> row : mTabViews) {
                for (View v : row) {
                    if (v != mClosedFlagView) {
                        ++count;
                    }
                }
            }
            return count;
        }

        // Reached only when expanded and the count was not set, so this returns -1.
        return mOpenedShowViewCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing to place until rows exist, either from setTabViews or from a wrapping measure.
        if (mTabViews == null || mTabViews.size() == 0) {
            return;
        }

        // After a layout request every child is first laid out as an empty rectangle, so children
        // left out of the rows below, such as those past the collapsed row limit, do not keep
        // their old bounds.
        if (mDirtyHierarchy) {
            mDirtyHierarchy = false;

            int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                if (null != child)
                    child.layout(0, 0, 0, 0);
            }
        }

        final int parentLeft = getPaddingLeft();
        final int parentRight = getMeasuredWidth() - getPaddingRight();
        int t1 = getPaddingTop();
        int count = mTabViews.size();
        for (int i = 0; i < count; i++) {
            List<View> views = mTabViews.get(i);
            int childCount = (views == null ? 0 : views.size());
            int l1 = parentLeft;
            int width = 0;
            // Row width is summed from parentLeft with gaps only between children. With no
            // padding, width 400, two 100px children and a 10px gap: width 210, start (400 - 210)
            // / 2 = 95. A row too wide keeps the left edge.
            if (horCenter) {
                int viewWidth = parentLeft;
                for (int j = 0; j < childCount; j++) {
                    View childView = views.get(j);
                    viewWidth += childView.getMeasuredWidth();
                    width = viewWidth;
                    viewWidth += mHorSpace;
                }
                if (width <= parentRight) {
                    l1 = (getMeasuredWidth() - width + parentLeft) / 2;
                }
            }
            int height = 0;
            for (int j = 0; j < childCount; j++) {
                View childView = views.get(j);
                int childWidth = childView.getMeasuredWidth();
                int l2 = l1 + childWidth;
                int childHeight = childView.getMeasuredHeight();
                if (height < childHeight) {
                    height = childHeight;
                }
                // Flag views are pinned to the right edge, whatever space the row leaves before
                // them.
                if (haveClosedMode() && (childView == mClosedFlagView || childView == mOpenedFlagView)) {
                    l1 = (parentRight - childWidth);
                    l2 = parentRight;
                }

                // A child that runs past the right edge is clipped to it and the rest of the row
                // is skipped.
                if (l2 > parentRight) {
                    childView.layout(l1, t1, parentRight, t1 + childHeight);
                    break;
                }
                childView.layout(l1, t1, l2, t1 + childHeight);
                l1 += childView.getMeasuredWidth() + mHorSpace;
            }
            // The next row starts below the tallest child of this row plus the vertical gap.
            t1 += height + mVertiSpace;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size comes first, so getMeasuredWidth holds the available width for the
        // wrapping pass.
        setMeasuredDimension(FrameLayout.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                FrameLayout.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (haveClosedMode()) {
            // Flags are measured first so their widths are known when deciding where one fits.
            measureChild(mClosedFlagView, widthMeasureSpec, heightMeasureSpec);
            measureChild(mOpenedFlagView, widthMeasureSpec, heightMeasureSpec);
            // A flag left over from an earlier measure is removed here, even when requestLayout()
            // has cleared isFlagViewAdded. Otherwise the child count below would include it and it
            // would be inserted a second time.
            if (isFlagViewAdded || mClosedFlagView.getParent() == this || mOpenedFlagView.getParent() == this) {
                isFlagViewAdded = false;
                if (isClosed) {
                    removeViewInLayout(mClosedFlagView);
                } else {
                    removeViewInLayout(mOpenedFlagView);
                }
            }
        }

        // Every current child is measured with the parent's specs; a lone child in the flag row
        // may be measured again below.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i)
            measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);


        // With rows from setTabViews the size stays the default from the specs and mTabViews is
        // kept.
        if (!autoLine) {
            return;
        }

        mLines.clear();

        if (mTabViews == null) {
            mTabViews = new ArrayList<>();
        } else {
            mTabViews.clear();
        }

        int selfWidth = getMeasuredWidth();
        int childAt = 0;
        int childOnline = 0;
        final int HORIZONTAL_SPACE = getPaddingLeft() + getPaddingRight();
        int oneLineWidth = 0; // 每行已经摆放的子项宽度
        int totalHeight = 0;
        final int VERTICAL_SPACE = getPaddingTop() + getPaddingBottom();
        int height = 0; // 当前行的高度
        int lastLineHeight = 0; // 换行时计入总高度的行高
        // Walks children in order, adding each width plus margins and the gap to oneLineWidth.
        // Inner width 300, gap 10, three 100px children: sums 100, 210, 320, so the row ends
        // before child 2, mLines gets 2, and the tail adds 1, giving [2, 1].
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            ++childOnline;
            LayoutParams lp = (LayoutParams) childView.getLayoutParams();

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            int l1 = lp.leftMargin;
            int r1 = lp.rightMargin;
            int t1 = lp.topMargin;
            int b1 = lp.bottomMargin;
            int curHeight;
            // height holds the tallest child of the current row; lastLineHeight keeps that value
            // for the row being closed when child i wraps.
            if (0 == i) {
                oneLineWidth = childWidth + l1 + r1;
                lastLineHeight = childHeight + t1 + b1;
                curHeight = lastLineHeight;
            } else {
                oneLineWidth += mHorSpace + childWidth + l1 + r1;
                curHeight = childHeight + t1 + b1;
                lastLineHeight = height;
                if (curHeight <= height) {
                    curHeight = height;
                }
            }
            if (oneLineWidth > (selfWidth - HORIZONTAL_SPACE)) {
                // The closed row holds child i minus the children already given to earlier rows;
                // childAt then counts all children placed so far.
                int line = i;
                if (mLines.size() > 0) {
                    line -= childAt;
                }
                childAt += line;
                mLines.add(line); // 设置每行有几列

                // Only rows within the limit for the current state add to the height, so hidden
                // rows take no space.
                if (!haveClosedMode()) {
                    totalHeight += lastLineHeight;
                } else if (isClosed) {
                    if (mLines.size() <= mClosedLines) {
                        totalHeight += lastLineHeight;
                    }
                } else {
                    if (mLines.size() <= mOpenedLines) {
                        totalHeight += lastLineHeight;
                    }
                }
                height = childHeight + t1 + b1;
                oneLineWidth = childWidth + l1 + r1;

            } else {
                height = curHeight;
            }
        }
        // The children after the last break form the final row.
        if (childAt < childOnline) {
            mLines.add(childOnline - childAt);
            if (!haveClosedMode()) {
                totalHeight += height;
            } else if (isClosed) {
                if (mLines.size() <= mClosedLines) {
                    totalHeight += height;
                }
            } else {
                if (mLines.size() <= mOpenedLines) {
                    totalHeight += height;
                }
            }
        }

        // 如果有收缩模式，这里是关键
        if (haveClosedMode()) {
            int lines = mLines.size();
            // A flag is inserted only when there are more rows than the collapsed limit; otherwise
            // every row fits and no flag shows.
            if (lines > mClosedLines) { // 行数超过了收缩行数
                if (isClosed) {
                    // The flag goes in row mClosedLines - 1, next to the child at
                    // lastVisibleChildIndex, which is the sum of the first mClosedLines row counts
                    // minus one.
                    int oldLine = mClosedLines - 1;
                    int oldChildOnOneLine = mLines.get(oldLine); // 第N行原本的子view数量

                    int oldChildCount = -1; // 前N行子view总数
                    for (int i = 0; i < mClosedLines; ++i) {
                        if (-1 == oldChildCount) {
                            oldChildCount = 0;
                        }
                        oldChildCount += mLines.get(i);
                    }
                    int lastVisibleChildIndex = oldChildCount - 1; // 第N行最后一个子view的位置
                    if (lastVisibleChildIndex >= 0 && lastVisibleChildIndex < getChildCount()) {
                        int lastLine = oldChildOnOneLine;
                        // A lone child is measured again to an exact width of inner width minus
                        // gap minus flag width, so the flag fits beside it.
                        if (lastLine == 1) {
                            // 该行只有一个子view，压缩它的宽度给flag view留出空间
                            final int hasSpace = selfWidth - HORIZONTAL_SPACE;
                            oldChildOnOneLine += 1;
                            measureChild(getChildAt(lastVisibleChildIndex), View.MeasureSpec.makeMeasureSpec(hasSpace - mHorSpace - mClosedFlagView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), heightMeasureSpec);
                            mLines.set(oldLine, oldChildOnOneLine);
                            if (!isFlagViewAdded) {
                                addViewInLayout(mClosedFlagView, lastVisibleChildIndex + 1, mClosedFlagView.getLayoutParams());
                            }
                        } else {
                            // Sums the row's widths, each with a gap, plus the flag. Inner width
                            // 300, gap 10, flag 40: two 100px children give 260 and the flag is
                            // appended; three 80px children give 310, so the flag is inserted at
                            // the last child's index, takes its slot, and that child moves into
                            // the next, hidden row.
                            final int min = lastVisibleChildIndex - (oldChildOnOneLine - 1); // 取第N行的第一个
                            int lastLineWidth = 0;
                            for (int i = lastVisibleChildIndex; i >= min; --i) {
                                View childAt2 = getChildAt(i);
                                if (null != childAt2) {
                                    lastLineWidth += childAt2.getMeasuredWidth() + mHorSpace;
                                }
                            }
                            lastLineWidth += mClosedFlagView.getMeasuredWidth();
                            final int hasSpace = selfWidth - HORIZONTAL_SPACE;

                            if (lastLineWidth > hasSpace) { // 放不下时，flag view占用该行最后一个子view的位置
                                if (!isFlagViewAdded) {
                                    addViewInLayout(mClosedFlagView, lastVisibleChildIndex, mClosedFlagView.getLayoutParams());
                                }
                            } else {
                                oldChildOnOneLine += 1;
                                mLines.set(oldLine, oldChildOnOneLine);
                                if (!isFlagViewAdded) {
                                    addViewInLayout(mClosedFlagView, lastVisibleChildIndex + 1, mClosedFlagView.getLayoutParams());
                                }
                            }
                        }
                    }
                } else {
                    // Expanded, the flag goes in the last shown row: row mOpenedLines - 1, or the
                    // last row when there are fewer.
                    int oldLine = lines >= mOpenedLines ? mOpenedLines - 1 : lines - 1; // 拥有flag view的那一行

                    int oldChildCount = -1; // 前N行子view总数
                    int last = Math.min(lines, mOpenedLines);
                    for (int i = 0; i < last; ++i) {
                        if (-1 == oldChildCount) {
                            oldChildCount = 0;
                        }
                        oldChildCount += mLines.get(i);
                    }
                    int lastVisibleChildIndex = oldChildCount - 1; // 第N行最后一个子view的位置
                    if (lastVisibleChildIndex >= 0 && lastVisibleChildIndex < getChildCount()) {
                        int oldChildOnOneLine = mLines.get(oldLine); // 第N行原本的子view数量

                        int lastLine = oldChildOnOneLine;
                        if (lastLine == 1) {
                            // 该行只有一个子view，压缩它的宽度给flag view留出空间
                            mOpenedShowViewCount = lastVisibleChildIndex + 1;
                            final int hasSpace = selfWidth - HORIZONTAL_SPACE;
                            oldChildOnOneLine += 1;
                            measureChild(getChildAt(lastVisibleChildIndex), View.MeasureSpec.makeMeasureSpec(hasSpace - mHorSpace - mOpenedFlagView.getMeasuredWidth(), View.MeasureSpec.EXACTLY), heightMeasureSpec);
                            mLines.set(oldLine, oldChildOnOneLine);
                            if (!isFlagViewAdded) {
                                addViewInLayout(mOpenedFlagView, lastVisibleChildIndex + 1, mOpenedFlagView.getLayoutParams());
                            }
                        } else {
                            final int min = lastVisibleChildIndex - (oldChildOnOneLine - 1); // 取第N行的第一个
                            int lastLineWidth = 0;
                            for (int i = lastVisibleChildIndex; i >= min; --i) {
                                View childAt2 = getChildAt(i);
                                if (null != childAt2) {
                                    lastLineWidth += childAt2.getMeasuredWidth() + mHorSpace;
                                }
                            }
                            lastLineWidth += mOpenedFlagView.getMeasuredWidth();
                            final int hasSpace = selfWidth - HORIZONTAL_SPACE;

                            // Same fit test as when collapsed, using the opened flag's width.
                            if (lastLineWidth > hasSpace) { // 放不下时，flag view占用该行最后一个子view的位置
                                if (!isFlagViewAdded) {
                                    addViewInLayout(mOpenedFlagView, lastVisibleChildIndex, mOpenedFlagView.getLayoutParams());
                                }
                            } else {
                                oldChildOnOneLine += 1;
                                mLines.set(oldLine, oldChildOnOneLine);
                                if (!isFlagViewAdded) {
                                    addViewInLayout(mOpenedFlagView, lastVisibleChildIndex + 1, mOpenedFlagView.getLayoutParams());
                                }
                            }
                        }
                    }
                }
            }
            // Set even when no flag was needed, so getOpenedItems reports counts after this
            // measure; the next requestLayout clears it.
            isFlagViewAdded = true;
        }

        int line = 0; // 行间距的个数

        // 根据收缩模式计算高度
        if (haveClosedMode()) {
            if (isClosed) {
                // Gaps are counted only between shown rows: row count minus one, capped at the row
                // limit minus one.
                line = mLines.size() - 1;
                line = line > (mClosedLines - 1) ? (mClosedLines - 1) : line;
            } else {
                line = mLines.size() - 1;
                line = line > (mOpenedLines - 1) ? (mOpenedLines - 1) : line;
            }
        } else {
            line = mLines.size() - 1;
        }
        height = totalHeight + line * mVertiSpace; //这个再加上间隔
        // An exact height from the parent wins; otherwise the height is rows plus gaps plus
        // vertical padding.
        setMeasuredDimension(selfWidth, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : (height + VERTICAL_SPACE));
        int lines = (mLines == null ? 0 : mLines.size());

        // 有多少行，最多几行
        if (haveClosedMode()) {
            if (isClosed) {
                lines = lines > mClosedLines ? mClosedLines : lines;
            } else {
                lines = lines > mOpenedLines ? mOpenedLines : lines;
            }
        }
        // Rows are rebuilt from child order using mLines, which now include any inserted flag, so
        // childOffset walks the children row by row.
        int childOffset = 0;

        for (int i = 0; i < lines; i++) {
            List<View> tabView = new ArrayList<>();
            mTabViews.add(tabView);
            int childOfLine = mLines.get(i);

            for (int j = 0; j < childOfLine; j++) {
                View childAt2 = getChildAt(childOffset);
                BitmapChecker.check(childAt2 != null);

                if (null != childAt2) {
                    tabView.add(childAt2);
                }
                ++childOffset;
            }
        }
    }

    @Override
    public void requestLayout() {
        // Besides the normal request, clears the per-pass state: onLayout resets child bounds,
        // onMeasure inserts the flag again, and the expanded item count is recomputed.
        super.requestLayout();
        mDirtyHierarchy = true;
        isFlagViewAdded = false;
        mOpenedShowViewCount = -1;
    }

    /**
     * Rows are used exactly as given, with no wrapping or collapse.
     */
    public void setTabViews(List<List<View>> listList, boolean horCenter) {
        autoLine = false;
        setTabViews(listList, horCenter, -1, -1);
    }

    public void setTabViewsAutoLine(List<View> listList, boolean horCenter) {
        setTabViewsAutoLine(listList, horCenter, -1, -1);
    }


    /**
     * A gap of -1 keeps the current one. Clearing the flags turns collapse mode off.
     */
    public void setTabViewsAutoLine(List<View> listList, boolean horCenter, int horSpace, int verticalSpace) {
        removeAllViews();
        mOpenedFlagView = null;
        mClosedFlagView = null;
        autoLine = true;
        this.horCenter = horCenter;
        mTabViews.clear();
        if (-1 != horSpace) {
            mHorSpace = horSpace;
        }
        if (-1 != verticalSpace) {
            this.mVertiSpace = verticalSpace;
        }
        int count = (listList == null ? 0 : listList.size());
        for (int i = 0; i < count; i++) {
            addView(listList.get(i));
        }
        if(count > 0) {
            requestLayout();
        }
    }

    /**
     * Leaves autoLine unchanged; the two-argument overload sets it false first. Children are added
     * row by row, so child order matches the rows.
     */
    public void setTabViews(List<List<View>> childList, boolean horCenter, int horSpace, int verticalSpace) {
        removeAllViews();
        mOpenedFlagView = null;
        mClosedFlagView = null;
        if (childList == null) {
            requestLayout();
            return;
        }

        this.horCenter = horCenter;
        if (-1 != horSpace) {
            mHorSpace = horSpace;
        }
        if (-1 != verticalSpace) {
            this.mVertiSpace = verticalSpace;
        }


        mTabViews.clear();
        mTabViews.addAll(childList);

        int count = childList.size();
        for (int i = 0; i < count; ++i) {
            int childCount2 = (childList.get(i) == null ? 0 : childList.get(i).size());
            for (int j = 0; j < childCount2; ++j) {
                addView(childList.get(i).get(j));
            }
        }

        requestLayout();
    }

    /**
     * flagViews[0] becomes the collapsed flag, whose click calls open, and flagViews[1] the
     * expanded flag, whose click calls close, so the array needs both. isClosed is not reset, so
     * the current state carries over.
     */
    public void setTabViewsAutoLine(List<View> listList, boolean horCenter, int horSpace, int verticalSpace,
                                    int closedLines, int openedLines, View[] flagViews) {
        mClosedLines = closedLines;
        mOpenedLines = openedLines;
        mClosedFlagView = flagViews[0];
        mOpenedFlagView = flagViews[1];

        mOpenedFlagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        mClosedFlagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });

        removeAllViews();
        autoLine = true;
        this.horCenter = horCenter;
        mTabViews.clear();
        if (-1 != horSpace) {
            mHorSpace = horSpace;
        }
        if (-1 != verticalSpace) {
            this.mVertiSpace = verticalSpace;
        }
        int count = (listList == null ? 0 : listList.size());
        for (int i = 0; i < count; i++) {
            addView(listList.get(i));
        }

        requestLayout();
    }
}
