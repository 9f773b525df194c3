/*
 * Shows a sub-list page: newInstance stores psrc, id, title, the inner flag and the classify value
 * as arguments, and the page reports type PANCONTENT_SUBLIST and from value 114 to
 * ListViewFragment. onCreateContentView turns the response string into an OnlineListView and shows
 * either the empty state or the list.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;

public class PanListFragment extends ListViewFragment {

    public static PanListFragment newInstance(String psrc, boolean innerFragment, BaseQukuItemList info) {
        PanListFragment fragment = new PanListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putBoolean("innerFragment", innerFragment);
        bundle.putString("classify", info.getHasClassify());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.PANCONTENT_SUBLIST;
    }

    @Override
    protected int getFrom() {
        return 114;
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        View contentView;
        contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);

        // Reuses an existing wrapper, so only the first call binds the ListView from the inflated
        // layout.
        if (mOnlineListView == null) {
            ListView listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(content);
            // Parsing that yields no items shows the empty state instead of the list.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }

        } catch (Exception e) {
            // On any failure the wrapper is cleared for a rebuild, the error is logged and handed
            // to the base class, the cached response for getUrl() is deleted, and null is
            // returned.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().deleteCache("QUKU_CACHE", getUrl());
            contentView = null;
        }
        return contentView;
    }

}
