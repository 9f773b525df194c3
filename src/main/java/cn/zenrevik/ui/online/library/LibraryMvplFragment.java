/*
 * Shows an MV list within the library screens, built on ListViewFragment. newInstance packs the
 * MvPlInfo fields into arguments, and onCreate copies the DHJ type, DHJ name and search key onto
 * the inherited mExtra. onCreateContentView parses the JSON into a reused OnlineListView. An empty
 * result switches to the empty state, while a parse failure returns no view and clears the cached
 * response for getUrl().
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import app.log.ListTypeHelper;

/**
 * 乐库MV列表
 */

public class LibraryMvplFragment extends ListViewFragment {

    /**
     * info must not be null; ListTypeHelper derives the DHJ type from it.
     */
    public static LibraryMvplFragment newInstance(String psrc, boolean innerFragment, MvPlInfo info) {
        LibraryMvplFragment fragment = new LibraryMvplFragment();

        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putLong("id", info.getId());
        bundle.putString("title", info.getName());
        bundle.putString("digest", info.getDigest());
        bundle.putString("DHJTYPE", ListTypeHelper.getInstance().getDhjType(info));
        bundle.putString("DHJNAME", info.getName());
        bundle.putString("KEY", info.getKeyWord());

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mExtra.setmDHJType(args.getString("DHJTYPE"));
            mExtra.setmDHJName(args.getString("DHJNAME"));
            mExtra.setSearchKey(args.getString("KEY"));
        }
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater, String jSonStr) {
        View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The OnlineListView is created once, around the list of the first inflated layout, and
        // reused on later loads.
        if (mOnlineListView == null) {
            ListView listView = view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(jSonStr);
            // An empty parse result shows the empty state but still returns the inflated view.
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            view = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            // Deleting the cached response keeps the same failing JSON from being parsed again.
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
        }

        return view;
    }

    @Override
    protected int getFrom() {
        return 118;
    }
}
