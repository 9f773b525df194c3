/*
 * Wraps an ExpandableListView in the pull-to-refresh base and puts the PullToSearchLabels texts on
 * its pull-down header. A pull down or up may start only where the inherited list checks report
 * the top or the bottom.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An expandable list whose pull-down header offers search: letting go past it tells the
 * listener, which opens the search page.
 */
public class PullToSearchExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToSearchExpandableListView(Context context) {
        // The labels are set after super, once the base has had the chance to build the header;
        // apply does nothing when there is none.
        super(context);
        PullToSearchLabels.apply(getHeaderLayout());
    }

    public PullToSearchExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PullToSearchLabels.apply(getHeaderLayout());
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView list = new ExpandableListView(context);
        list.setId(android.R.id.list);
        return list;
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
