package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list whose pull-down header offers search: letting go past it tells the listener, which
 * opens the search page.
 */
public class PullToSearchListView extends PullToRefreshListView {

    public PullToSearchListView(Context context) {
        super(context);
        PullToSearchLabels.apply(getHeaderLayout());
    }

    public PullToSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        PullToSearchLabels.apply(getHeaderLayout());
    }
}
