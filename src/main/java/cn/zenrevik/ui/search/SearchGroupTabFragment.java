/*
 * Shows grouped search results in an expandable list backed by mData, a list of SearchResultData
 * shared with the adapter, so each change mutates mData and then notifies the adapter. Result
 * pages are appended by addRootInfo, while extra items go to the top (setBitsetData) or before the
 * first song (insertShowAdData). The data list, extra and adapter are created once in initView and
 * kept when the view is inflated again; until then most data methods return early.
 */
package cn.zenrevik.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchGroupTabFragment extends SearchTabBaseFragment {
    private SearchMusicExpandableListAdapter mAdapter;
    private List<SearchResultData> mData;
    private ExpandableListView mListView;

    /**
     * The search key is passed in the fragment arguments under "name".
     */
    public static SearchGroupTabFragment newInstance(String searchKey) {
        SearchGroupTabFragment searchTabShowAllFragment = new SearchGroupTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", searchKey);
        searchTabShowAllFragment.setArguments(bundle);
        return searchTabShowAllFragment;
    }

    /**
     * Pull-to-load state is updated from every page, including an empty one, so an empty or short
     * page stops further loading; only non-empty pages are appended.
     */
    public void addRootInfo(List<SearchResultData> data) {
        if (this.mAdapter != null) {
            setPullLoadEnable(data);
            if (data != null && data.size() > 0) {
                this.mData.addAll(data);
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ListView getListView() {
        return this.mListView;
    }

    /**
     * Scrolls to the first data row, just past any header views.
     */
    public void handlePushOpenOne() {
        this.mListView.setSelection(this.mListView.getHeaderViewsCount());
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean hasData() {
        // Based on the adapter's group count, so false before initView and whenever the list is
        // empty.
        if (this.mAdapter == null) {
            return false;
        }
        if (this.mAdapter.getGroupCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        this.mRootView = inflater.inflate(R.layout.search_result_group_tab_view, null);
        this.mKwTipView = (KwTipView) this.mRootView.findViewById(R.id.kw_tip_view);
        this.mListView = (ExpandableListView) this.mRootView.findViewById(R.id.search_result_list_music);
        this.mListView.setGroupIndicator(null);
        // Data list, extra and adapter are created together only the first time; the extra carries
        // the source type, title, psrc and current search key handed to the adapter.
        if (this.mAdapter == null) {
            this.mData = new ArrayList();
            this.mExtra = OnlineExtra.createOnlineExtra(-1L, "", OnlineType.SEARCH_RESULT);
            this.mExtra.setFrom(getOnlineType());
            this.mExtra.setTitle("搜索");
            this.mExtra.setPsrc(getCurrentPsrcWithSearchKey());
            this.mExtra.setSearchKey(this.mController.getSearchKey());
            this.mAdapter = new SearchMusicExpandableListAdapter(getActivity(), this.mData, this.mExtra, this.mListView);
            this.mListView.setAdapter(this.mAdapter);
        }
    }

    public void insertShowAdData(ArrayList<BaseQukuItem> adShowListData) {
        if (this.mAdapter != null) {
            // The insert point is the index of the first MusicInfo entry, or 0 when there is none.
            int insertIndex = 0;
            Iterator it = this.mData.iterator();
            while (it.hasNext()) {
                SearchResultData data = (SearchResultData) it.next();
                if (data.getItem() instanceof MusicInfo) {
                    insertIndex = this.mData.indexOf(data);
                    break;
                }
            }
            if (adShowListData != null && adShowListData.size() > 0) {
                Iterator it2 = adShowListData.iterator();
                while (it2.hasNext()) {
                    BaseQukuItem mode = (BaseQukuItem) it2.next();
                    SearchResultData searchResultData = new SearchResultData();
                    searchResultData.setItem(mode);
                    // Every item uses the same index, so a batch lands in reverse order: inserting
                    // [A, B] before a song at index 2 gives x, y, B, A, song.
                    this.mData.add(insertIndex, searchResultData);
                }
                this.mAdapter.notifyDataSetChanged();
                // Only after something was inserted is a success status reported to handleTips.
                handleTips(SearchDefine.RequestStatus.SUCCESS, false, false, "");
            }
        }
    }

    @Override
    protected void notifyDataSetChanged() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetList() {
        // The footer is hidden even before initView; data is cleared only once the adapter exists.
        showFootView(false, false);
        if (this.mAdapter != null) {
            this.mData.clear();
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetSearchKey(String key) {
        // Only the extra changes; rows already in the list are not refreshed here.
        if (this.mExtra != null) {
            this.mExtra.setSearchKey(key);
        }
    }

    public void setBitsetData(ArrayList<BaseQukuItem> bitsetList) {
        if (this.mAdapter == null) {
            return;
        }
        if (bitsetList != null && bitsetList.size() > 0) {
            Iterator it = bitsetList.iterator();
            while (it.hasNext()) {
                BaseQukuItem mode = (BaseQukuItem) it.next();
                SearchResultData searchResultData = new SearchResultData();
                searchResultData.setItem(mode);
                // Each item goes to index 0, so the batch ends up at the top in reverse order: [A,
                // B] gives B, A, then the existing entries.
                this.mData.add(0, searchResultData);
            }
            this.mAdapter.notifyDataSetChanged();
            handleTips(SearchDefine.RequestStatus.SUCCESS, false, false, "");
        }
    }

    protected void setPullLoadEnable(List<SearchResultData> data) {
        // The footer is hidden first and shown again only when a page has at least 30 entries,
        // which also enables loading more; null, empty and short pages, e.g. 29 entries, disable
        // it.
        showFootView(false, false);
        if (data == null) {
            this.isLoadMore = false;
        } else if (data == null || data.size() < 1) {
            this.isLoadMore = false;
        } else if (data.size() < 30) {
            this.isLoadMore = false;
        } else {
            this.isLoadMore = true;
            showFootView(true, false);
        }
    }
}
