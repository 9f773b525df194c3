/*
 * Shows a footer row at the bottom of a ListView that reports loading, failure or no more data,
 * and asks for the next page when the list comes to rest on its last row. The constructor inflates
 * the footer and installs the scroll listener. The caller then adds the footer with addFootView
 * and answers onLoadMore by fetching data. After each answer it calls setHasMore, and calls
 * showErrorView or showNoMoreView when the footer text must change.
 */
package cn.zenrevik.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

/**
 * 处理ListView的加载更多
 */
public class LoadMoreHelper {
    private ListView mListView;
    private View mFooterView;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollListener mListener = new OnScrollListener();
    /**
     * Starts true so that the first time the bottom is reached, a load is requested before any
     * answer has set it.
     */
    private boolean mHasMore = true;

    /**
     * 滚动监听类，触底时还有更多执行加载更多，已经没有更多了显示此刻没有更多了
     */
    private class OnScrollListener implements ListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                // This is checked only when scrolling stops, not during a fling. With footers
                // added, getCount includes them: 20 items plus the footer give a count of 21, so
                // the load fires when position 20 is the last visible one.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (mHasMore) {
                        showLoadingView();
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    } else {
                        showNoMoreView();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    }

    /**
     * 初始化并设置
     */
    public LoadMoreHelper(ListView listView) {
        this(listView, null);
    }

    public LoadMoreHelper(ListView listView, OnLoadMoreListener listener) {
        mListView = listView;
        loadMoreListener = listener;
        mFooterView = LayoutInflater.from(mListView.getContext())
                .inflate(R.layout.online_foot_view_v3, null);
        mTextView = (TextView) mFooterView.findViewById(R.id.foot_view_text_v3);
        mProgressBar = (ProgressBar) mFooterView.findViewById(R.id.foot_view_progressbar_v3);

        // This replaces any scroll listener set on the list earlier. A later setOnScrollListener
        // call on the list would silently turn load-more off.
        mListView.setOnScrollListener(mListener);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 添加加载更多的view
     */
    public void addFootView() {
        // Adding is skipped when the list already has any footer, including one not made here, so
        // repeated calls never stack footers.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(mFooterView);
        }
    }

    /**
     * 移除加载更多view
     */
    public void removeFootView() {
        mListView.removeFooterView(mFooterView);
    }

    /**
     * 设置是否还有更多
     */
    public void setHasMore(boolean hasMoreOlds) {
        this.mHasMore = hasMoreOlds;
    }

    /**
     * 显示加载失败的消息
     */
    public void showErrorView() {
        mTextView.setText("加载失败");
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * 显示加载更多
     */
    public void showLoadingView() {
        mTextView.setText("正在加载中...");
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * 显示没有更多
     */
    public void showNoMoreView() {
        mTextView.setText("没有更多了");
        mProgressBar.setVisibility(View.GONE);
    }

    // 回调接口
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
