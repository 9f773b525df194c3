/*
 * Shows one of the user's music lists, held by the MineBaseFragment base as musicList, as a list
 * view with a footer module, plus an empty-state scroll view that hideOtherView shows for the
 * favourites list. onCreateView builds the views, loads the list, starts an album pay lookup when
 * online, and attaches download and list observers. onDestroyView detaches those observers and
 * releases the pay lookup. onStart reloads the data each time the fragment starts and refreshes
 * local state, plus the module request for favourites.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.mine.adapter.ArrayListAdapter;
import cn.zenrevik.ui.mine.personal.IFillFooterView;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.personal.MinePersonalModule;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.messages.observers.Lifecycle;
import app.vip.charge.AlbumPayAccessor;

import java.util.List;

public class UserSongListFragment extends MineBaseFragment implements KwTipView.OnButtonClickListener, IDragCallBack, AccessMusicPayListener, IFillFooterView {
    private ViewGroup localFooter;
    private ListView mListView;
    private MinePersonalModule module;
    private ScrollView noMusic;
    private AlbumPayAccessor payAccessor;
    private LinearLayout total;
    /**
     * Only download state changes are forwarded, to the footer module via notifyList; list and
     * progress changes are ignored. The null check covers events that arrive before onCreateView
     * creates the module.
     */
    private Lifecycle downloadObserver = new Lifecycle() {
        @Override
        public void IDownloadObserver_OnListChanged(int i) {
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
            if (UserSongListFragment.this.module != null) {
                UserSongListFragment.this.module.notifyList(downloadTask);
            }
        }
    };

    @Override
    public void addNoMsgFootView(View view) {
        LinearLayout linearLayout = this.total;
        if (linearLayout != null && this.noMusic != null) {
            linearLayout.removeView(view);
            this.total.addView(view);
        }
    }

    @Override
    public void hideOtherView() {
        MusicList musicList = this.musicList;
        if (musicList == null) {
            return;
        }
        if (musicList.getType() == ListType.LIST_MY_FAVORITE) {
            this.mKwTipView.setVisibility(8);
            this.noMusic.setVisibility(0);
        } else if (this.musicList.getType() == ListType.LIST_USER_CREATE) {
            this.mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
            this.mKwTipView.setOnButtonClickListener(this);
        }
    }

    @Override
    protected void initFootView() {
        super.initFootView();
        this.module.addFootMineModule(this.localFooter);
        ((TextView) this.noMusic.findViewById(R.id.no_music_hint)).setText(getResources().getString(R.string.no_like_music));
        this.musicListView.addFooterView(this.localFooter);
    }

    @Override
    public boolean isFirstItem() {
        MusicList musicList = this.musicList;
        if (musicList != null && musicList.getType() == ListType.LIST_MY_FAVORITE) {
            ArrayListAdapter arrayListAdapter = this.musicAdapter;
            if (arrayListAdapter == null || arrayListAdapter.getCount() == 0) {
                ScrollView scrollView = this.noMusic;
                if (scrollView != null) {
                    return KwFirstItemUtils.isFirstItem(scrollView);
                }
            }
        }
        ListView listView = this.mListView;
        if (listView != null) {
            return KwFirstItemUtils.isFirstItem(listView);
        }
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.user_songlist_fragment, viewGroup, false);
        this.mListView = (ListView) inflate.findViewById(R.id.listview_music);
        this.module = new MinePersonalModule(getActivity(), 4, this);
        this.localFooter = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.downloaded_foot_tip, (ViewGroup) null);
        this.noMusic = (ScrollView) inflate.findViewById(R.id.layout_mine_no_music);
        this.total = (LinearLayout) this.noMusic.findViewById(R.id.ll_music_total);
        initMusicView(inflate, false);
        initMusicData();
        // The pay lookup runs only with a network, outside offline mode and with a loaded list;
        // its result arrives in onSuccess.
        if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOfflineMode() && this.musicList != null) {
            AlbumPayAccessor albumPayAccessor = new AlbumPayAccessor(this);
            this.payAccessor = albumPayAccessor;
            albumPayAccessor.request(this.musicList.getShowName(), this.musicList.toList());
        }
        MusicList musicList = this.musicList;
        if (musicList != null) {
            setLocalSongListNum(musicList.size());
        }
        // Observers are attached here and detached in onDestroyView, so registration follows the
        // view's lifetime.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_DOWNLOAD, this.downloadObserver);
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LIST, this.listObserver);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_DOWNLOAD, this.downloadObserver);
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LIST, this.listObserver);
        AlbumPayAccessor albumPayAccessor = this.payAccessor;
        if (albumPayAccessor != null) {
            albumPayAccessor.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the list on every start, not only when the view is created. The favourites list
        // also asks the module to request again with the same code 4 it was built with.
        initMusicData();
        if (this.musicList != null) {
            requestLocalState();
        }
        MusicList musicList = this.musicList;
        if (musicList != null && musicList.getType() == ListType.LIST_MY_FAVORITE && this.module != null) {
            this.module.todoRequest(4);
        }
        positionPlaying();
    }

    @Override
    public void onSuccess(List<VipUserInfo> list, List<Music> list2, List<AlbumInfo> list3) {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (UserSongListFragment.this.musicAdapter != null) {
                    UserSongListFragment.this.musicAdapter.notifyDataChanged();
                }
            }
        });
    }

    @Override
    public void onTopButtonClick(View view) {
        // If the local manager reports any paths, this opens MusicSelectFragment bound to this
        // list; if it reports none, it goes to the scan screen for the list.
        List<MusicListMem> pathView = UserManager.getLocalManager().getPathView();
        if (pathView != null && pathView.size() != 0) {
            MusicSelectFragment musicSelectFragment = new MusicSelectFragment();
            musicSelectFragment.musicList = this.musicList;
            MineBaseFragment.navigateToMainFragment(musicSelectFragment, MusicSelectFragment.class.getName());
            return;
        }
        MineUtility.naviToScan(this.musicList);
    }

    /**
     * Fills the song-count format string with the count, so 12 fills its placeholder with 12.
     * Nothing happens while the text view is null.
     */
    public void setLocalSongListNum(int i) {
        TextView textView = this.mTvLocalPlayRandom;
        if (textView != null) {
            textView.setText(String.format(getResources().getString(R.string.songlist_user_num), Integer.valueOf(i)));
        }
    }

    @Override
    public void showOtherView() {
        super.showOtherView();
        ScrollView scrollView = this.noMusic;
        if (scrollView != null) {
            scrollView.setVisibility(8);
        }
    }

    @Override
    public void onBottomButtonClick(View view) {
    }

    @Override
    public void onFail() {
    }

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }
}
