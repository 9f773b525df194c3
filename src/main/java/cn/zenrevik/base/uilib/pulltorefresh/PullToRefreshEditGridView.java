/*
 * Puts an EditGridView in the pull container with only the footer direction on, so pulling up at
 * the bottom reports MODE_PULL_UP_TO_REFRESH. The edge tests reuse the base class's AbsListView
 * checks on the grid, and the attrs constructor replaces layouts built for the default mode.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.base.uilib.dynamicgrid.EditGridView;

/**
 * An {@link EditGridView} that loads more when pulled up at its end.
 */
public class PullToRefreshEditGridView extends PullToRefreshBase<EditGridView> {

    public PullToRefreshEditGridView(Context context) {
        super(context, MODE_PULL_UP_TO_REFRESH);
    }

    public PullToRefreshEditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMode(MODE_PULL_UP_TO_REFRESH);
    }

    @Override
    protected EditGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new EditGridView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isAbsListViewAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isAbsListViewAtBottom(getRefreshableView());
    }
}
