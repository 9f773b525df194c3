/*
 * Adds a list that only changes the header layout it builds; all constructors pass straight
 * through to PullToRefreshListView.
 */
package cn.zenrevik.ex.show.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.show.base.uilib.pulltorefresh.internal.AbstractLoadingLayout;

/**
 * 下拉刷新列表，使用 TSAduioLoadingLayout 作为加载头
 */
public class TsAduioPullToRefreshListView extends PullToRefreshListView {

    public TsAduioPullToRefreshListView(Context context) {
        super(context);
    }

    public TsAduioPullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public TsAduioPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call builds a new header from this view's context, with no instance shared between
     * calls.
     */
    @Override
    protected AbstractLoadingLayout createLoadingLayout() {
        return new TSAduioLoadingLayout(getContext());
    }
}
