package cn.zenrevik.ixrovik.module.album.comment;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import cn.zenrevik.ixrovik.R;

/**
 * The load-more row of the comment lists: loading, failed (tap to retry) and no more comments.
 */
public class CommentLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.comment_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
