/*
 * Adds no behaviour: both constructors only pass on to the pull-to-search expandable list, so it
 * works exactly as that class.
 */
package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The audiobook pages' pull-to-search expandable list.
 */
public class TSPullToSearchExpandableListView extends PullToSearchExpandableListView {

    public TSPullToSearchExpandableListView(Context context) {
        super(context);
    }

    public TSPullToSearchExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
