/*
 * Shows the top list page of this section: the newInstance overloads store psrc, title, a fixed
 * digest and the inner flag, and the page reports type PANCONTENT and from value 111. onCreate
 * reads the inner flag back, which decides through isNeedSkin whether the page is skinned.
 * onCreateContentView parses the response string into an OnlineListView and shows the empty state,
 * the list or, after a failure, nothing.
 */
package cn.zenrevik.ui.online.pancontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;

public class PanMainFragmentV3 extends ListViewFragment {

    public static PanMainFragmentV3 newInstance(String psrc) {
        // The one-argument form always uses the default title and is never inner.
        return newInstance(psrc, "悦听有声专区", false);
    }

    public static PanMainFragmentV3 newInstance(String psrc, String title, boolean innerFragment) {
        PanMainFragmentV3 fragment = new PanMainFragmentV3();
        Bundle bundle = new Bundle();
        bundle.putString("psrc", psrc);
        bundle.putString("title", title);
        bundle.putString("digest", "37");
        bundle.putBoolean("innerFragment", innerFragment);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.PANCONTENT;
    }

    @Override
    protected int getFrom() {
        return 111;
    }
    @Override
    public boolean isNeedSkin() {
        // Skinned only when shown on its own rather than embedded as an inner fragment.
        return !mInnerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mInnerFragment keeps whatever value the base class gave it.
            mInnerFragment = bundle.getBoolean("innerFragment");
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String content) {
        View contentView;
        contentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);

        // A wrapper kept from an earlier call is reused; its ListView stays bound to the first
        // inflated layout.
        if (mOnlineListView == null) {
            ListView listView = (ListView) contentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }

        try {
            mOnlineListView.parserRootInfo(content);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                display(inflater, mOnlineListView);
            }

        } catch (Exception e) {
            // On any parse or display error the wrapper is dropped so the next call rebuilds it,
            // the error is logged and passed to the base class, and the cached response for
            // getUrl() is deleted; returning null leaves no content view.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().deleteCache("QUKU_CACHE", getUrl());
            contentView = null;
        }
        return contentView;
    }
}
