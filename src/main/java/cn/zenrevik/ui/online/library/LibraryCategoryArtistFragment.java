/*
 * Shows the artist category page: a header with a "my artists" button and three region buttons
 * above a list parsed from cached or fetched JSON. The "my artists" button fetches the logged-in
 * user's followed artists, with page size PAGE_NUM starting at 0. An empty result, or a logged-out
 * user, leads to the recommended-artist page; a non-empty result opens the followed-artist page
 * and saves a reversed copy in the background. If the request fails, the page shows a Wi-Fi-only
 * dialog or falls back to the saved copy. A user-info observer attached in onCreate and detached
 * in onDestroy swaps the button icon on login and logout.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.attention.ArtistAttentionParseUtil;
import cn.zenrevik.ui.attention.MineAttentionArtistFragment;
import cn.zenrevik.ui.attention.RcmAttentionArtistFragment;
import cn.zenrevik.ui.attention.SimpleNetworkUtil;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.core.data.cache.attention.AttentionManager;
import app.log.AppLogger;
import app.log.BehaviorLogger;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.observers.IUserInfoMgrObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LibraryCategoryArtistFragment extends ListViewFragment implements View.OnClickListener, SimpleNetworkUtil.SimpleNetworkListener {

    /**
     * Page size large enough that the whole followed-artist list comes back in one request.
     */
    private static final int PAGE_NUM = 10000;
    private ImageView mMineArtistView;
    /**
     * Takes only psrc, from and innerFragment from the caller; id, title and digest are fixed
     * values.
     */
    public static LibraryCategoryArtistFragment newInstance(String psrc, int from, BaseQukuItemList item, boolean innerFragment) {
        LibraryCategoryArtistFragment fragment = new LibraryCategoryArtistFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("psrc", psrc);
        args.putLong("", 0L);
        args.putString("title", "");
        args.putBoolean("innerFragment", innerFragment);
        args.putString("digest", "3");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be paired with the detach in onDestroy, or the observer would outlive the fragment.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
    }


    @Override
    protected int getFrom() {
        return 132;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userInfoMgrObserver);
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.LIBRARY_SUBLIST;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mine_artist:
                // Logged-in users get a network request whose result arrives in onSuccess or
                // onFail; others go straight to recommendations.
                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGIN) {
                    SimpleNetworkUtil.request(UrlManager.getLikeListUrl(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()), 0, PAGE_NUM), this);
                } else {
                    JumperUtils.JumpTo(RcmAttentionArtistFragment.newInstance(), RcmAttentionArtistFragment.class.getName());
                }
                break;
            case R.id.tv_europe_artist:

                FragmentNavigator.getInstance().showFragment(LibraryCategoryArtistTabFragment.newInstance("", LibraryCategoryArtistTabFragment.CategoryType.EUROPE, mPsrc));

                // The three region buttons differ only in the CategoryType passed; each logs the
                // same click record.
                BehaviorLogger.logBehavior("CLICK", 16, mPsrc + "", -1L, "", "");
                break;
            case R.id.tv_chinese_artist:
                FragmentNavigator.getInstance().showFragment(LibraryCategoryArtistTabFragment.newInstance("", LibraryCategoryArtistTabFragment.CategoryType.CHINESE, mPsrc));

                BehaviorLogger.logBehavior("CLICK", 16, mPsrc + "", -1L, "", "");
                break;
            case R.id.tv_japan_artist:
                FragmentNavigator.getInstance().showFragment(LibraryCategoryArtistTabFragment.newInstance("", LibraryCategoryArtistTabFragment.CategoryType.JAPAN, mPsrc));

                BehaviorLogger.logBehavior("CLICK", 16, mPsrc + "", -1L, "", "");
                break;
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String listJson) {
        View parentView = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The list view is built once and reused on later calls, unless an earlier parse failure
        // cleared it.
        if (mOnlineListView == null) {
            ListView listView = parentView.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }
        try {
            mOnlineListView.parserRootInfo(listJson);
            if (mOnlineListView.getOnlineRootInfo().isEmpty()) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                mOnlineListView.getOnlineRootInfo().getFirstSection().setSource("");
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // On a parse failure, the view and the list wrapper are dropped so the next attempt
            // rebuilds them. The cached JSON for getUrl() is removed so the same data is not
            // parsed again.
            parentView = null;
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().removeCache("", getUrl());
        }
        return parentView;
    }

    @Override
    protected View onCreateListHeadView(LayoutInflater inflater, ViewGroup parent) {
        View headerView = inflater.inflate(R.layout.artist_header_layout, parent, false);

        mMineArtistView = headerView.findViewById(R.id.tv_mine_artist);
        // The icon reflects the login state at inflate time; the observer keeps it current
        // afterwards.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGIN) {
            mMineArtistView.setImageResource(R.drawable.singer_mine);
        } else {
            mMineArtistView.setImageResource(R.drawable.singer_guess);
        }
        mMineArtistView.setOnClickListener(this);

        View europeArtist = headerView.findViewById(R.id.tv_europe_artist);
        europeArtist.setOnClickListener(this);

        View chineseArtist = headerView.findViewById(R.id.tv_chinese_artist);
        chineseArtist.setOnClickListener(this);

        View japanArtist = headerView.findViewById(R.id.tv_japan_artist);
        japanArtist.setOnClickListener(this);

        return headerView;
    }

    @Override
    public void onSuccess(String json) {
        final OnlineRootInfo onlineRootInfo = ArtistAttentionParseUtil.parseArtistListRootInfo(json);
        // No followed artists is treated the same as being logged out.
        if (onlineRootInfo.isEmpty()) {
            JumperUtils.JumpTo(RcmAttentionArtistFragment.newInstance(), RcmAttentionArtistFragment.class.getName());
        } else {
            MineAttentionArtistFragment view = MineAttentionArtistFragment.newInstance();
            view.setOnlineRootInfo(onlineRootInfo);
            JumperUtils.JumpTo(view, MineAttentionArtistFragment.class.getName());
            // Navigation happens first; saving the list runs afterwards on a worker thread.
            copyToDataBase(onlineRootInfo);
        }
    }

    @Override
    public void onFail(SimpleNetworkUtil.FailState state) {
        // A Wi-Fi-only refusal asks the user. Any other failure tries the locally saved list.
        if (state == SimpleNetworkUtil.FailState.ONLYWIFI) {
            showOnlyWifiDialog();
        } else {
            getLocalData(state);
        }
    }

    private void copyToDataBase(final OnlineRootInfo rootInfo) {
        // The uid is read on the calling thread before posting, so the save is keyed to the user
        // at response time.
        final String uid = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
        ThreadUtils.runTask(ThreadUtils.TaskType.NORMAL, new Runnable() {
            @Override
            public void run() {
                List<BaseQukuItem> list = rootInfo.getFirstSection().getItems();
                List<ArtistInfo> listAttentionArtists = handleDatas(list);
                AttentionManager.getInstance().saveAttentionArtists(uid, listAttentionArtists);
            }
        });
    }


    private void getLocalData(SimpleNetworkUtil.FailState state) {
        // Stops if the fragment is detached, since getString and navigation need an activity.
        if (getActivity() == null) return;
        long uid = UserManager.getUserInfoMgr().getUserInfo().getUid();
        OnlineRootInfo localRootInfo = AttentionManager.getInstance().loadAttentionArtists(String.valueOf(uid));
        // With nothing saved, the toast depends on the failure: an unavailable network gets its
        // own message, and everything else gets the I/O error message.
        if (localRootInfo.isEmpty()) {
            if (state == SimpleNetworkUtil.FailState.NETUNAVAILABLE) {
                ToastUtils.show(getString(R.string.network_no_available));
            } else {
                ToastUtils.show(getString(R.string.network_io_error));
            }
        } else {
            MineAttentionArtistFragment view = MineAttentionArtistFragment.newInstance();
            view.setOnlineRootInfo(localRootInfo);
            JumperUtils.JumpTo(view, MineAttentionArtistFragment.class.getName());
        }
    }

    /**
     * Keeps only ArtistInfo items and reverses their order. For example, [A, song, B] becomes [B,
     * A].
     */
    private List<ArtistInfo> handleDatas(List<BaseQukuItem> list) {
        List<ArtistInfo> reverse = new ArrayList<>();
        for (BaseQukuItem info : list) {
            if (info instanceof ArtistInfo) {
                reverse.add((ArtistInfo) info);
            }
        }
        Collections.reverse(reverse);
        return reverse;
    }

    private void showOnlyWifiDialog() {
        OnlineUtils.showWifiOnlyDialog(getActivity(), new UIUtils.WifiLimitDialogListener() {
            @Override
            public void WifiLimitDialogListener_OnClick(int position) {
                // Position 2 falls back to saved data as if the network were down, and position 0
                // retries the same request. Other positions do nothing.
                switch (position) {
                    case 2:
                        getLocalData(SimpleNetworkUtil.FailState.NETUNAVAILABLE);
                        break;
                    case 0:
                        SimpleNetworkUtil.request(UrlManager.getLikeListUrl(String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid()), 0, PAGE_NUM), LibraryCategoryArtistFragment.this);
                        break;
                }
            }
        });
    }

    private IUserInfoMgrObserver userInfoMgrObserver = new UserInfoObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isAutoLogin, String statusMsg, String userName) {
            // The header may not be inflated yet, so the icon is updated only when it exists.
            if (mMineArtistView != null) {
                mMineArtistView.setImageResource(R.drawable.singer_mine);
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean hasLoginBeforeLogout, String errorMsg, int logoutStatus) {
            if (mMineArtistView != null) {
                mMineArtistView.setImageResource(R.drawable.singer_guess);
            }
        }


    };
}
