/*
 * Load-more footer for BaseQuickAdapter lists: it supplies the layout to inflate and the ids of
 * its loading, failed and end views, which the library switches between as load-more state
 * changes.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import cn.zenrevik.ixrovik.R;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public class EvaluateLoadMoreView extends LoadMoreView {
    @Override
    public int getLayoutId() {
        return R.layout.layout_evaluate_load_more;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }
}
