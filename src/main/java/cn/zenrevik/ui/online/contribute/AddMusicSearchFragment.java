/*
 * Search result screen reused for adding songs to a song list: its observer turns each finished
 * search page into songs and keeps a running list across pages. The first result inflates the song
 * list layout into the view pager container, sets up paged loading and the confirm button, and
 * creates a presenter over that list. Later results pass the list to the presenter's setData and,
 * on a refresh, reset the scroll position, paging state and selected count. Paging stops when a
 * non-failed page comes back short or empty, while a failed page shows an error footer and leaves
 * paging on.
 */
package cn.zenrevik.ui.online.contribute;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.search.SearchResultData;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.widget.LoadMoreHelper;

import app.core.mod.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class AddMusicSearchFragment extends SearchResultFragment implements IAddMusicConfirmContract.View {
    private LoadMoreHelper mLoadMoreHelper;
    /**
     * Page length used to detect the last page: with 30 here, a page of 12 songs ends loading
     * more, while a full page of 30 leaves it on.
     */
    private static final int PAGE_SIZE = 30;
    /**
     * Running result list across pages; cleared on a refresh, appended to otherwise, and handed to
     * the presenter at creation and on each later page.
     */
    private List<Music> mMusicList = new ArrayList<>();
    private ListView mListView;
    private TextView mSelectInfo;
    private KwTipView mKwTipView;
    private RelativeLayout mBatchInfoView;
    private IAddMusicConfirmContract.Presenter mPresenter;
    /**
     * Must be set through setSongListName before the first search result arrives, because the
     * presenter takes the name when it is created.
     */
    private String songListName;
    private TextView mTvOk;
    /**
     * Mirrors the last count shown by setSelectInfo; the confirm button reads it to decide whether
     * to save.
     */
    private int mSelectedCount = 0;

    private List<Music> parseSearchResultDataToMusic(List<SearchResultData> list) {
        // A null list yields null, which the observer treats as no songs for this page.
        if (list == null)
            return null;
        List<Music> musicList = new ArrayList<>();
        for (SearchResultData data : list) {
            BaseQukuItem item = data.getItem();
            // Items that are not MusicInfo are skipped, so the result can be shorter than the page
            // and may end paging early.
            if (item instanceof MusicInfo) {
                musicList.add(((MusicInfo) item).getMusic());
            }
        }
        return musicList;
    }

    /**
     * 显示已选歌曲的信息
     *
     * @param currentCount 已选中数量
     */
    private void setSelectInfo(int currentCount) {
        String searchInfoFormat = "已选" + currentCount + "首歌曲";
        mSelectInfo.setText(searchInfoFormat);
        mSelectedCount = currentCount;
    }

    @Override
    public void OnMusicSelectCountChanged(int currentCount, int totalCount) {
        setSelectInfo(currentCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the parent's onCreateView so this observer is in place when that method
        // runs.
        searchObserver = new SearchAddObserver();
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The container is emptied here; the song list layout is added to it when the first search
        // result arrives.
        viewpager_container.removeAllViews();
        return view;
    }

    /**
     * @param songListName 当前歌单ID
     */
    public void setSongListName(String songListName) {
        this.songListName = songListName;
    }

    @Override
    public void showEmptyView() {
        mBatchInfoView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mKwTipView.setVisibility(View.VISIBLE);
        mKwTipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
    }

    @Override
    public void showSuccessView() {
        mBatchInfoView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mKwTipView.setVisibility(View.GONE);
        mPresenter.setListView(mListView, getActivity());
    }

    @Override
    public void setPresenter(IAddMusicConfirmContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.start();
    }

    class SearchAddObserver extends SearchResultObserver {
        @Override
        public void ISearchObserver_searchFinshed(SearchDefine.SearchMode mode, SearchDefine.RequestStatus status, boolean isRefresh, boolean hasMore, List<SearchResultData> list) {
            // musicList holds only this page's songs, while mMusicList is the running total across
            // pages.
            List<Music> musicList = parseSearchResultDataToMusic(list);
            if (isRefresh) {
                mMusicList.clear();
            }
            if (musicList != null) {
                mMusicList.addAll(musicList);
            }
            // mPresenter is null only before the first result, so this branch builds the screen
            // once.
            if (mPresenter == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_add_music_search, null);
                mListView = view.findViewById(R.id.listview_music);
                mSelectInfo = view.findViewById(R.id.tv_mine_batch_info);
                mKwTipView = view.findViewById(R.id.kw_tip_view);
                mBatchInfoView = view.findViewById(R.id.llyt_mine_batch_info);
                mTvOk = view.findViewById(R.id.tv_ok);
                mTvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without any ticked song the tap does nothing.
                        if(mSelectedCount > 0) {
                            mPresenter.saveSongList();
                        }
                    }
                });
                viewpager_container.addView(view);
                mLoadMoreHelper = new LoadMoreHelper(mListView, new LoadMoreHelper.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Asks for the next page, whose result comes back through this same
                        // observer.
                        UserManager.getSearchMgr().searchNextPage(SearchDefine.SearchMode.ALL);
                    }
                });
                mLoadMoreHelper.addFootView();
                // The presenter's constructor copies the songs from mMusicList; later pages reach
                // it through setData in the else branch.
                setPresenter(new AddMusciConfirmPresenter(AddMusicSearchFragment.this, mMusicList, songListName));
                setSelectInfo(0);
            } else {
                // A failed request shows the error footer but still pushes the current list to the
                // presenter.
                if (status == SearchDefine.RequestStatus.FAILED) {
                    mLoadMoreHelper.showErrorView();
                }
                mPresenter.setData(mMusicList);
                // A refresh is a new search: jump to the top, reopen paging and reset the shown
                // count to zero.
                if (isRefresh) {
                    mListView.setSelection(0);
                    mLoadMoreHelper.setHasMore(true);
                    mLoadMoreHelper.showLoadingView();
                    setSelectInfo(0);
                }
            }
            // a page shorter than PAGE_SIZE means there is nothing more to load; a failed page
            // stays retryable
            if (status != SearchDefine.RequestStatus.FAILED && (musicList == null || musicList.size() < PAGE_SIZE))
                mLoadMoreHelper.setHasMore(false);
        }
    }
}
