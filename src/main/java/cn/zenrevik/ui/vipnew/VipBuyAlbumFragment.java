/*
 * Loads one user's bought albums in pages of 20 through the KSingOnlineFragment base and shows
 * them in a two-column list. onCreate reads the user id and checks whether it belongs to the
 * current user, and getRequestUrl builds the first page's URL. onBackgroundParser parses that
 * page, turns an empty result into EmptyResultException, and posts the total to the
 * OnGetAlbumCountListener. onCreateContentView then builds the adapter and, when the first page is
 * full, attaches a PagedLoader that appends later pages to the same adapter. The pageNum field is
 * shared by getRequestUrl and the loader's URL builder, so every request advances one counter.
 */
package cn.zenrevik.ui.vipnew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.online.parser.OnlineParser;

import cn.zenrevik.core.messages.ObserverCenter;
import framework.core.module.list.online.loadmore.LoadMoreView;
import framework.core.module.list.online.loadmore.ParseCallback;
import core.lib.ui.common.list.loadmore.PagedLoader;
import framework.core.module.list.online.loadmore.PagedRequest;
import app.user.social.ProfileUtils;

public class VipBuyAlbumFragment extends KSingOnlineFragment<OnlineList> implements IDragCallBack {

    private ListView mListView;
    private VipBuyAlbumListAdapter adapter;
    /**
     * The paged loader's giveMeRequestUrl reads this counter and ignores its own pageIndex
     * argument.
     */
    private int pageNum = 0;
    /**
     * Comes from the "id" argument and is 0 when absent, in which case isSelf stays false unless
     * setSelf is called.
     */
    private long userId;
    /**
     * Read only when onCreateContentView builds the adapter, so setSelf affects only adapters
     * built after the call.
     */
    private boolean isSelf;
    /**
     * Must be set before the first page is parsed, because onBackgroundParser posts a call on it
     * with no null check.
     */
    private OnGetAlbumCountListener mAlbumListener;

    /**
     * Stores the id under "id" and the psrc under "parentPsrc"; onCreate reads only the id.
     */
    public static VipBuyAlbumFragment newInstance(String psrc, long id) {
        VipBuyAlbumFragment vipAlbumFragment = new VipBuyAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        bundle.putString("parentPsrc", psrc);
        vipAlbumFragment.setArguments(bundle);
        return vipAlbumFragment;
    }

    @Override
    protected String getRequestUrl() {
        // Each call starts again at page 0 and leaves the counter at 1. The paged loader below
        // advances the same counter.
        pageNum = 0;
        return OnlineUrlUtils.getBuyedAlbumUrl("album", pageNum++, 20, userId);
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disEnableKSingDecode();
        // A zero cache time also reaches the PagedRequest below through getCacheMinutes().
        setCacheMinutes(0);
        setOnlyWifiNeedGoSingSong(false);
        Bundle d = getArguments();
        if (d != null) {
            userId = d.getLong("id");
            // A non-positive id skips the current-user check.
            if (userId > 0) {
                isSelf = ProfileUtils.isCurrentUser(userId);
            }
        }
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View rootView = OnlineUtils.createTipView(inflater, container);
        KwTipView tip = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
        tip.showTip(R.drawable.list_empty, R.string.empty_bought_album, -1, -1, R.string.empty_bought_album_tobuy);
        tip.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {

            @Override
            public void onTopButtonClick(View v) {

            }

            @Override
            public void onBottomButtonClick(View v) {

                // Uses the same area descriptor as BoughtAlbumFragment's right button, plus a
                // numeric id parsed from the same id string.
                TemplateAreaInfo info = new TemplateAreaInfo();
                info.setId("48");
                info.setDigest("43");
                info.setName("唱片店");
                info.setNumericId(Long.parseLong("48"));
                LibraryTemplateAreaFragment fragment = LibraryTemplateAreaFragment.newInstance("已购专辑", info, false);
                FragmentNavigator.getInstance().showFragment(fragment);
            }
        });
        return rootView;
    }

    public void setOnGetAlbumCountListener(OnGetAlbumCountListener listener) {
        mAlbumListener = listener;
    }

    /**
     * Receives the total that the first page's parse reports, delivered by a Runner posted to
     * ObserverCenter.
     */
    public interface OnGetAlbumCountListener {
        void onGetAlbumCount(int count);
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    /**
     * Overrides the value that onCreate derived from the user id.
     */
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    @Override
    public boolean isFirstItem() {
        // Checks the ListView that onCreateContentView created.
        return KwFirstItemUtils.isFirstItem(mListView);
    }

    @Override
    protected OnlineList onBackgroundParser(String[] content) throws Exception {
        // Only the first element of content is read.
        final OnlineList albumList = OnlineParser.analysisVipBuyedAlbum(content[0]);
        if (albumList.size() == 0) {
            // An empty first page throws here, so the count callback is never posted for it.
            throw new KSingBaseFragment.EmptyResultException();
        }
        ObserverCenter.getInstance().post(new ObserverCenter.Runner() {

            @Override
            public void call() {
                // Reports getTotal() rather than size(), which counts only this page.
                mAlbumListener.onGetAlbumCount(albumList.getTotal());
            }
        });
        return albumList;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, OnlineList data) {
        View rootView = inflater.inflate(R.layout.online_content_fragment_v3, container, false);
        mListView = (ListView) rootView.findViewById(R.id.online_content_listview_v3);
        adapter = new VipBuyAlbumListAdapter(getActivity(), data, isSelf);

        // Only a full first page sets up paging; with 13 items, for example, no loader is attached
        // and the list keeps just those rows.
        if (data.size() == 20) {
            // The page size of 20 matches the size put into the URL.
            PagedRequest request = new PagedRequest(20, getCacheMinutes()) {

                @Override
                public String giveMeRequestUrl(int pageIndex, int pageSize) {
                    // getRequestUrl left the counter at 1, so the first extra request asks for
                    // page 1 and the next for page 2.
                    return OnlineUrlUtils.getBuyedAlbumUrl("album", pageNum++, 20, userId);
                }
            };
            PagedLoader<OnlineList> loader = new PagedLoader<>(mListView, request);
            loader.init();
            loader.setCallback(new ParseCallback<OnlineList>() {

                @Override
                public OnlineList onBackgroundParser(String content) throws Exception {
                    return OnlineParser.analysisVipBuyedAlbum(content);
                }

                @Override
                public void onRequestSuccess(OnlineList result, LoadMoreView loadMore) {
                    if (adapter != null) {
                        // addList appends into the OnlineList the adapter already holds, so the
                        // rows grow in place before notifyDataSetChanged.
                        adapter.addList(result);
                        adapter.notifyDataSetChanged();
                        // Passes the size of the page just added to the load-more view.
                        loadMore.setLoadMore(result.size());
                    }
                }
            });
        }
        // The adapter is set after the loader has been initialised on the same ListView.
        mListView.setAdapter(adapter);
        return rootView;
    }

}
