/*
 * Shows the artists held in an OnlineRootInfo as a list with follow buttons, and a tip when there
 * are none. The data may arrive before or after the view exists. setOnlineRootInfo always stores
 * it, but pushes it to the adapter only once onViewCreated has built one; otherwise onViewCreated
 * reads the stored value itself. The follow button toggles through AttentionArtistAdapter, and an
 * unfollowed artist stays listed with its label changed back.
 */
package cn.zenrevik.ui.attention;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwLoadingView;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

/**
 * The artists the user follows; a tap opens the artist, and the follow button unfollows.
 */
public class MineAttentionArtistFragment extends BaseFragment {
    private OnlineRootInfo mRootInfo;
    /**
     * Null until onViewCreated. setOnlineRootInfo takes it as the sign that the list view is
     * ready.
     */
    private AttentionArtistAdapter mAdapter;

    public static MineAttentionArtistFragment newInstance() {
        return new MineAttentionArtistFragment();
    }

    /** The followed artists to show (their sections' artist items). */
    public void setOnlineRootInfo(OnlineRootInfo rootInfo) {
        mRootInfo = rootInfo;
        if (mAdapter != null) {
            List<ArtistInfo> list = artists();
            mAdapter.setData(list);
            // mAdapter is never cleared, so once the view is gone getView can return null while
            // the adapter still exists.
            if (getView() != null) {
                showEmptyTip(getView(), list);
            }
        }
    }

    private List<ArtistInfo> artists() {
        // Flattens every section into one list and skips items that are not ArtistInfo. The list
        // is empty when no root info was set.
        List<ArtistInfo> list = new ArrayList<ArtistInfo>();
        if (mRootInfo != null) {
            for (BaseOnlineSection section : mRootInfo.getSections()) {
                for (BaseQukuItem item : section.getItems()) {
                    if (item instanceof ArtistInfo) {
                        list.add((ArtistInfo) item);
                    }
                }
            }
        }
        return list;
    }

    private static void showEmptyTip(View view, List<ArtistInfo> list) {
        KwTipView tipView = (KwTipView) view.findViewById(R.id.attention_artist_empty_view);
        // Each call sets the tip one way or the other, so a list that fills later hides a tip
        // shown earlier.
        if (list.isEmpty()) {
            tipView.showTip();
            tipView.setTopTextTip(R.string.list_empty);
        } else {
            tipView.hideTip();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.attention_artist_maybe_like, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.title_attention_artist);
        titleBar.setMainTitle("我关注的歌手");
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                close();
            }
        });
        KwLoadingView loadingView = (KwLoadingView) view.findViewById(R.id.kwloadingview);
        if (loadingView != null) {
            // Data comes only through setOnlineRootInfo, so no loading indicator is shown here.
            loadingView.hideLoadingView();
        }
        List<ArtistInfo> list = artists();
        showEmptyTip(view, list);
        ListView listView = (ListView) view.findViewById(R.id.lv_attentionartist);
        // true turns on the follow button in each row.
        mAdapter = new AttentionArtistAdapter(list, getActivity(), true);
        listView.setAdapter(mAdapter);
    }
}
