/*
 * Concrete search tab that shows results in one ListView through a MultiTypeAdapterV3. initView
 * builds the adapter once, with an OnlineExtra carrying the tab's online type, source path and
 * search key, so the controller and the "name" argument must be in place before the view is
 * created. Each page arrives through addRootInfo, which first updates the paging gate and footer
 * from the result total, then either sets the root info or appends to it. resetList empties the
 * sections in place for a new search.
 */
package cn.zenrevik.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;

import java.util.List;

public class SearchTabFragment extends SearchTabBaseFragment {

    private ListView musicListView;
    private MultiTypeAdapterV3 resultAdapter;

    /**
     * Pages that arrive before the adapter exists are ignored. A page replaces the adapter's data
     * when it has no root info or no sections, and is appended otherwise. The adapter is then
     * reset and redrawn.
     */
    public void addRootInfo(OnlineRootInfo rootInfo) {
        if (resultAdapter != null) {
            setPullLoadEnable(rootInfo);
            resultAdapter.setPsrc(getCurrentPsrcWithSearchKey());
            if (resultAdapter.getRootInfo() == null || resultAdapter.getRootInfo().getSections().size() == 0) {
                resultAdapter.setRootInfo(rootInfo);
            } else {
                resultAdapter.addRootInfo(rootInfo);
            }
            resultAdapter.initOrResetAdapter();
            resultAdapter.notifyDataSetChanged();
        }
    }

    public BaseAdapter getAdapter() {
        return resultAdapter;
    }

    /**
     * Decides paging from the first section's total. Null info or no sections stops paging, and so
     * does a total under 30, such as 25. A total of 30 or more keeps paging open and shows the
     * loading footer.
     */
    protected void setPullLoadEnable(OnlineRootInfo onlineRootInfo) {
        // The footer is cleared first so that every stop case leaves it hidden.
        showFootView(false, false);
        if (onlineRootInfo == null) {
            isLoadMore = false;
            return;
        }
        List<BaseOnlineSection> list = onlineRootInfo.getSections();
        if (list == null || list.size() < 1) {
            isLoadMore = false;
        } else {
            BaseOnlineSection baseOnlineSection = list.get(0);
            if (baseOnlineSection.getTotal() < 30) {
                isLoadMore = false;
            } else {
                isLoadMore = true;
                showFootView(true, false);
            }
        }
    }


    @Override
    public boolean hasData() {
        if (resultAdapter == null) {
            return false;
        }
        return resultAdapter.getRootInfo() != null && resultAdapter.getRootInfo().getSections().size() > 0;
    }

    @Override
    protected void initView(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.search_result_tab_view, null);
        mKwTipView = (KwTipView) mRootView.findViewById(R.id.kw_tip_view);
        musicListView = (ListView) mRootView.findViewById(R.id.search_result_list_music);
        // The adapter and its extra are created once per fragment instance, and they read the
        // controller and the title at that point.
        if (resultAdapter == null) {
            MultiTypeClickListenerV3 listener = new MultiTypeClickListenerV3();
            mExtra = OnlineExtra.createOnlineExtra(-1L, "", OnlineType.SEARCH_RESULT);
            mExtra.setFrom(getOnlineType());
            mExtra.setTitle("搜索");
            mExtra.setPsrc(getCurrentPsrcWithSearchKey());
            mExtra.setSearchKey(mController.getSearchKey());
            resultAdapter = new MultiTypeAdapterV3(getActivity(), mExtra, listener);
            musicListView.setAdapter(resultAdapter);
        }
    }

    @Override
    protected void notifyDataSetChanged() {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected String getCurrentPsrcWithSearchKey() {
        String searchKey = mController.getSearchKey();
        if (TextUtils.isEmpty(searchKey)) {
            searchKey = "未知";
        }
        return SEARCH_PSRC + "->" + searchKey + "->REF" + title;
    }

    @Override
    public ListView getListView() {
        return musicListView;
    }

    @Override
    public void resetList() {
        showFootView(false, false);
        // Clears the sections list in place so the next redraw shows nothing. This is skipped when
        // any link in the chain is null.
        if (resultAdapter != null && resultAdapter.getRootInfo() != null && resultAdapter.getRootInfo().getSections() != null) {
            resultAdapter.getRootInfo().getSections().clear();
            resultAdapter.initOrResetAdapter();
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the name under "name", which the base onCreate reads as the tab title.
     */
    public static SearchTabFragment newInstance(String name) {
        SearchTabFragment instance = new SearchTabFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        instance.setArguments(args);
        return instance;
    }
}
