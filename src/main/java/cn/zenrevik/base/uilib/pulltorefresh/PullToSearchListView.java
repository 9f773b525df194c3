package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list whose pull-down header offers search: letting go past it tells the listener, which
 * opens the search page.
 */
public class PullToSearchListView extends PullToRefreshBase<ListView> {

    public PullToSearchListView(Context context) {
        super(context);
        PullToSearchLabels.apply(getHeaderLayout());
    }

    public PullToSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PullToSearchLabels.apply(getHeaderLayout());
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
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
