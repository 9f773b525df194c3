/*
 * Shows songs and playlists related to the one now playing; it is the view side of an MVP pair
 * whose presenter comes from createPresenter and is reached through mPresenter. Loading starts
 * lazily: lazyLoadData asks the page listener to show the similar-artist entrance and then has the
 * presenter fetch data. The presenter answers through the show and hide methods, which switch
 * between the list, the empty layout, the tip view and the loading spinner. setSimilarSong builds
 * a new adapter for each result, so the batch actions and refeshArtistName need a result to have
 * arrived first. The page listener set from outside is passed to each new adapter.
 */
package cn.zenrevik.mod.nowplay.similar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.mod.nowplay.listener.OnNowPlayPageUIChangeListener;
import cn.zenrevik.mod.startheme.base.MvpLazyLoadBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwLoadingView;
import cn.zenrevik.ui.common.KwTipView;

import java.util.List;

public class NowPlaySimilarSongFragment extends MvpLazyLoadBaseFragment<INowPlaySimilarSongContract.View,NowPlaySimilarSongPresenter>
        implements INowPlaySimilarSongContract.View {

    private RecyclerView mRecycleView;
    private NowPlaySimilarSongAdapter mAdapter;

    private KwLoadingView mLoadingView;
    private KwTipView mTipView;
    private RelativeLayout mEmptyView;

    /**
     * Page-level callback that may be null; showSimilarArtistEntranceLayout checks it, while the
     * adapter receives it as it is.
     */
    private OnNowPlayPageUIChangeListener mListener;

    /**
     * Builds the tip view's button handler: the top button re-runs the load through
     * showWifiLimitDialog, and the bottom button does nothing.
     */
    private KwTipView.OnButtonClickListener creatTipViewClickListener(){
        KwTipView.OnButtonClickListener buttonClickListener = new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                showWifiLimitDialog();
            }

            @Override
            public void onBottomButtonClick(View view) {

            }
        };
        return buttonClickListener;
    }

    @Override
    protected boolean needToHideMainContent() {
        return false;
    }

    private void initWidget(View view){
        mLoadingView = (KwLoadingView)view.findViewById(R.id.loading_view);

        mRecycleView = (RecyclerView)view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that adapter changes do not change the list's own size, so it does
        // not re-measure itself on each update.
        mRecycleView.setHasFixedSize(true);

        mTipView = (KwTipView)view.findViewById(R.id.tip_view);
        mTipView.setTransparent();
        mEmptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        mTipView.setOnButtonClickListener(creatTipViewClickListener());
        resetChangeSkinStaff(mTipView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useChangeTheme(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nowplay_similar_fragment,container,false);
        initWidget(view);
        return view;
    }

    public static NowPlaySimilarSongFragment newInstance() {
        return new NowPlaySimilarSongFragment();
    }

    @Override
    public void lazyLoadData() {
        showSimilarArtistEntranceLayout();
        mPresenter.getSimilarSong();
    }

    @Override
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    /**
     * Ignores the caller's flag and passes true, so every prepare call lets the base class go on
     * to load data.
     */
    @Override
    public boolean prepareLoadData(boolean needLoadData) {
        return super.prepareLoadData(true);
    }

    /**
     * Only re-runs the presenter's load; the presenter repeats its network checks, so the same tip
     * can appear again.
     */
    private void showWifiLimitDialog(){
        mPresenter.getSimilarSong();
    }

    public void batchOptDownload(){
        mPresenter.batchOptDownload(mAdapter.getSelectedMusics());
    }

    public void batchOptNextPlay(){
        mPresenter.batchOptNextPlay(mAdapter.getSelectedMusics());
    }

    public void setOnNowPlayPageUIChangeListener(OnNowPlayPageUIChangeListener listener) {
        mListener = listener;
    }

    /**
     * The presenter calls this after a batch action: it leaves edit mode, redraws every row and
     * shows the entrance again.
     */
    @Override
    public void closeBatchMode() {
        mAdapter.closeEditMode();
        mAdapter.notifyDataSetChanged();
        showSimilarArtistEntranceLayout();
    }

    @Override
    public void setSimilarSong(List<BaseQukuItem> data) {
        mEmptyView.setVisibility(View.GONE);
        mAdapter = new NowPlaySimilarSongAdapter(getActivity(), data, mListener);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls so the row at the given adapter position reaches the top. Child indexes count from
     * the first laid-out row: with row 5 first on screen, position 7 is child 2, and the list
     * scrolls by that child's top offset. Only rows currently laid out have a child.
     */
    public void scrollRecycleView(int position){
        int firstIndex = mRecycleView.getChildLayoutPosition(mRecycleView.getChildAt(0));
        int top =  mRecycleView.getChildAt(position - firstIndex).getTop();
        mRecycleView.smoothScrollBy(0, top);
    }

    @Override
    @SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void showOnlyWifi() {
        mRecycleView.setVisibility(View.GONE);
        if (mTipView != null) {
            mTipView.setTopTextTip(R.string.list_onlywifi);
            mTipView.setTopButtonText(R.string.set_net_connection);
            mTipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void showLoading() {
        // Clears every other state so only the spinner shows; hideLoading later removes just the
        // spinner and leaves the next state to the presenter.
        mRecycleView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);

        if (mTipView != null) {
            mTipView.hideTip();
        }
        if (mLoadingView != null) {
            mLoadingView.showLoadingView();
        }
    }

    @Override
    @SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.hideLoadingView();
        }
    }

    @Override
    @SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void showError() {
        // The error state hides the list and fills the tip with the network-error image and the
        // retry label.
        mRecycleView.setVisibility(View.GONE);

        if (mTipView != null) {
            mTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        }
    }

    @Override
    @SuppressWarnings("BC_UNCONFIRMED_CAST")
    public void showEmpty() {
        // The empty state swaps the list for the empty layout and hides the tip.
        mRecycleView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mTipView.hideTip();
    }

    @Override
    public void showSimilarArtistEntranceLayout() {
        if(mListener != null){
            mListener.showSimilarArtistEntranceLayout();
        }
    }

    @Override
    public void refeshArtistName(String name) {
        mAdapter.setArtistName(name);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    protected NowPlaySimilarSongPresenter createPresenter() {
        return new NowPlaySimilarSongPresenter();
    }
}
