/*
 * Shows the albums a user has uploaded, loading them 20 at a time. getRequestUrl builds the
 * first-page URL, and onBackgroundParser parses it and posts the server total to the count
 * listener. onCreateContentView builds the list; when the first page is full it adds a paging
 * loader that advances the shared pageNum for each further page. When users view their own albums,
 * a finished album upload is appended to the list, or the list is created if none exists yet.
 * setOnGetAlbumCountListener must be called before the first page is parsed or an upload finishes,
 * because both paths call the listener directly. Tapping an album of rank 3 opens its album page.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.base.bean.UGCUploadAlbumTask;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.UserUGCAlbumAdapter;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.parser.OnlineParser;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.base.observer.UploadAlbumObserver;
import core.app.base.observer.adapter.UploadAlbumObserverAdapter;
import core.app.ui.list.paging.loader.ListPagingLoader;
import app.core.ui.online.list.paging.PageRequest;
import core.app.ui.list.paging.loader.PagingCallback;
import core.app.ui.list.paging.loader.PagingHelper;

import java.util.List;

/**
 * 我上传的专辑
 */

public class UserUploadedAlbumListFragment extends KSingOnlineFragment<OnlineList> implements IDragCallBack {

    /**
     * Set from the "isself" argument in onCreate; it selects the status value and whether upload
     * events are observed.
     */
    private boolean isSelf; // 是否是查看自己专辑
    private UserUGCAlbumAdapter albumAdapter;
    /**
     * The first request uses page 1, and each paging request increments the number before using
     * it, giving 2, then 3, and so on.
     */
    private int pageNum = 1;


    /**
     * getRequestUrl assigns this value, and the paging request reuses it for later pages.
     */
    private int status;
    private ListView mListview;
    private OnGetUploadAlbumCountListener listener;

    public static UserUploadedAlbumListFragment newInstance(String from, long id, boolean isself) {
        UserUploadedAlbumListFragment fragment = new UserUploadedAlbumListFragment();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("parentPsrc", from);
        args.putBoolean("isself", isself);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup parent) {
        View view = OnlineUtils.createTipView(inflater, parent);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.ugc_empty_tip, -1, -1, -1);
        return view;
    }

    @Override
    protected String getRequestUrl() {
        // Viewing one's own albums uses status 4, and viewing another user's uses 3.
        if (isSelf) {
            status = 4;
        } else {
            status = 3;
        }
        // The page size of 20 matches the full-page check in onCreateContentView.
        return UrlManager.getAlbumListUrl(mId, pageNum, 20, status);
    }

    @Override
    public boolean isFirstItem() {
        return KwFirstItemUtils.isFirstItem(mListview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getCacheMinutes() is also passed to the paging request, so later pages are loaded with a
        // cache time of 0 as well.
        setCacheMinutes(0);
        disEnableKSingDecode();
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            isSelf = arguments.getBoolean("isself");
        }
        // Observing is keyed on isSelf, and onDestroy detaches under the same condition.
        if (isSelf) {
            ObserverCenter.getInstance().attach(ObserverType.OBSERVER_UGC_UPLOAD_ALBUM, uploadAlbumObserver);
        }
    }

    @Override
    protected OnlineList onBackgroundParser(String[] pages) throws Exception {
        final OnlineList albumSection = OnlineParser.parserUploadAlbums(pages[0]);
        // A null parse result is returned as null, while an empty album list is reported as
        // EmptyDataException.
        if (albumSection == null) {
            return null;
        }
        if (albumSection.getItems().size() == 0) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        // The count is delivered through ObserverCenter instead of being called directly from the
        // parser. getTotal() is the overall total, not the size of this page.
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                listener.onGetUploadAlbumCount(albumSection.getTotal());// 一开始获得数目
            }
        });
        return albumSection;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup parent, final OnlineList albumSection) {
        View view = inflater.inflate(R.layout.ksing_listview_with_empty, parent, false);
        mListview = (ListView) view.findViewById(R.id.online_content_listview_v3);
        mListview.setOnItemClickListener(onItemClickListener);

        albumAdapter = new UserUGCAlbumAdapter(getActivity(), albumSection.getItems());
        // Paging is set up only when the first page holds exactly 20 items. A first page of 13,
        // for example, means there are no further pages.
        if (albumSection.getPageSize() == 20) {
            PageRequest request = new PageRequest(20, getCacheMinutes()) {
                @Override
                public String giveMeRequestUrl(int pageIndex, int pageSize) {
                    // The shared pageNum is incremented and used as the page number, and the
                    // loader's pageIndex is ignored.
                    pageNum += 1;
                    return UrlManager.getAlbumListUrl(mId, pageNum, pageSize, status);
                }
            };
            ListPagingLoader loader = new ListPagingLoader<>(mListview, request);
            loader.init(); // 初始化
            loader.setCallback(new PagingCallback<List<BaseQukuItem>>() {
                @Override
                public List<BaseQukuItem> onBackgroundParser(String s) throws Exception {
                    OnlineList parserUploadAlbums = OnlineParser.parserUploadAlbums(s);
                    return parserUploadAlbums.getItems();
                }

                @Override
                public void onRequestSuccess(List<BaseQukuItem> data, PagingHelper helper) {
                    if (albumAdapter != null) {
                        albumAdapter.addAll(data);
                        albumAdapter.notifyDataSetChanged();
                        helper.setLoadMore(data.size());
                    }
                }
            });
        }
        mListview.setAdapter(albumAdapter);
        return view;
    }

    public void setOnGetAlbumCountListener(OnGetUploadAlbumCountListener listener) {
        this.listener = listener;
    }

    public interface OnGetUploadAlbumCountListener {
        public void onGetUploadAlbumCount(int count); // 上传专辑数量
    }

    @Override
    public boolean isNeedSkin() {
        return false; // 不需要换肤
    }

    @Override
    protected boolean isPreloadInViewPager() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSelf) {
            ObserverCenter.getInstance().detach(ObserverType.OBSERVER_UGC_UPLOAD_ALBUM, uploadAlbumObserver);
        }
    }

    private UploadAlbumObserver uploadAlbumObserver = new UploadAlbumObserverAdapter() {
        @Override
        public void StartUploadAlbum_FinishUploadAlbum(UGCUploadAlbumTask task) {
            // When the list already exists, the album is appended and the count is taken from the
            // adapter; for example, 5 shown albums report 6.
            if (albumAdapter != null) {
                albumAdapter.addItem(task.album);
                listener.onGetUploadAlbumCount(albumAdapter.getCount());
                albumAdapter.notifyDataSetChanged();
            } else {
                // When no list exists yet, for instance after the empty view was shown, a one-item
                // list is built and shown as the successful content.
                OnlineList albumSection = new OnlineList();
                albumSection.addItem(task.album);
                listener.onGetUploadAlbumCount(1);
                showContentView(onCreateContentView(getInflater(), getContentContainer(), albumSection), OnlineFragmentState.SUCCESS);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
            // The position is checked against the adapter count. Only albums whose rank is 3 open
            // a page, and taps on other albums are ignored.
            if (albumAdapter != null && position < albumAdapter.getCount()) {
                AlbumInfo item = (AlbumInfo) albumAdapter.getItem(position);
                if (item != null && item.getRank() == 3) {
                    JumpUtilsV3.jumpLibraryAlbumFragment(item.getId(), item.getName(), item.getArtist(), item
                            .getDescription(), "个人中心", false);
                }
            }
        }
    };

}
