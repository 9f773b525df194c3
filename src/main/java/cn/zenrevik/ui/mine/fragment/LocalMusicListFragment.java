/*
 * Shows the local music list with a footer giving the song count and total file size, and swaps
 * the list for an empty-state hint whose button leads either to a scan or to folder selection.
 * onCreateView builds the module, the footer and the views. It hands initData and positionPlaying
 * to ObserverCenter as a task and registers four observers, which onDestroyView unregisters.
 * initData loads the inherited music data, sums file sizes into the footer and then refreshes the
 * VIP tip view. A finished local scan, a successful purchase or a deleted song all rebuild the
 * data through initData, and download state changes are passed on to the module.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.mine.personal.IFillFooterView;
import cn.zenrevik.ui.mine.utils.AdapterUtils;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.personal.MinePersonalModule;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.messages.observers.Lifecycle;
import core.app.mod.observers.LocalMgrObserver;
import app.core.mod.observer.KwPayObserver;
import app.core.mod.observer.adapter.KwPayObserverAdapter;
import app.vip.charge.DownloadVipHelper;
import app.vip.charge.PayConstants;

import java.util.Collection;
import java.util.List;

public class LocalMusicListFragment extends BaseLocalFragment implements View.OnClickListener,IFillFooterView {

    private MinePersonalModule module;
    private LinearLayout localFooter;
    private TextView totalSize;
    private ScrollView noMsgHint;
    private View rlVipTips;
    private LinearLayout total;

    /**
     * Only the finished-scan callback acts: it rebuilds the list once a local scan completes, and
     * progress, start and list-change events are ignored.
     */
    LocalMgrObserver localObserver = new LocalMgrObserver() {
        @Override
        public void ILocalMgrObserver_OnProgress(int left, int total, int type, String path) {

        }

        @Override
        public void ILocalMgrObserver_OnStart() {

        }

        @Override
        public void ILocalMgrObserver_OnFinished(int left, int total, int type, Collection<Music> deleteMusics, List<Music> newAddMusics) {
            initData();
        }

        @Override
        public void ILocalMgrObserver_OnListChanged(Collection<Music> deleteMusics) {

        }
    };
    /**
     * Both purchase callbacks, for VIP and for individual songs, rebuild the list and the VIP tip
     * state through initData.
     */
    private KwPayObserver kwPayObserver = new KwPayObserverAdapter() {
        @Override
        public void IKwPay_BuyVip_Success(String id) {
            initData();
        }

        @Override
        public void IKwPay_BuyMusics_Success(List<Music> musics, String playFrom, PayConstants.UsageKind usage, boolean dwlQuality) {
            initData();
        }
    };

    /**
     * Only download state changes are forwarded. The null check covers callbacks that arrive
     * before onCreateView has created the module.
     */
    private Lifecycle downloadObserver = new Lifecycle() {

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            if(module != null)
                module.notifyList(task);
        }

        @Override
        public void IDownloadObserver_OnListChanged(int pos) {
        }
    };

    protected int getLayoutId() {
        return R.layout.fragment_mine_local;
    }

    /**
     * The title is stored under the "title" argument key, and that key must match wherever it is
     * read back.
     */
    public static LocalMusicListFragment newInstance(String name) {
        LocalMusicListFragment myFrg = new LocalMusicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", name);
        myFrg.setArguments(bundle);
        return myFrg;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The sort type comes from config with a default of 1. Type 3, or a subclass that sets
        // mNotNeedShowIndex, builds the list view with the index turned off.
        mScrollFlag = false;
        int type = ConfigStore.getInt("local", "local_sort_type", 1);

        // The module receives this fragment as its IFillFooterView, so it can call back into
        // addNoMsgFootView.
        module = new MinePersonalModule(getActivity(), 1,this);

        // The footer is inflated with no parent so that initFootView can attach it to the list
        // view later.
        localFooter = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.downloaded_foot_tip, null);
        totalSize = (TextView) localFooter.findViewById(R.id.downloaded_count_tip);

        noMsgHint = (ScrollView) view.findViewById(R.id.layout_mine_no_music);
        total = noMsgHint.findViewById(R.id.ll_music_total);

        if (type == 3 || mNotNeedShowIndex) {
            initMusicView(view, false);
        } else {
            initMusicView(view, true);
        }

        rlVipTips = view.findViewById(R.id.sub_local_vip);
        // This is a first VIP tip pass over musicList as it stands before any data is loaded,
        // using the flagged variant.
        DownloadVipHelper.shouldShowListTipsWithFlag(rlVipTips, musicList, true);

        // Loading the data and scrolling to the playing song are handed to ObserverCenter as a
        // task instead of running inline here.
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                initData();
                positionPlaying();
            }
        });

        // Each registration here has a matching unregister in onDestroyView, so an observer added
        // here needs a matching removal there. listObserver is the inherited field.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LOCAL, localObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_KWPAY, kwPayObserver);
        return view;

    }

    @Override
    protected void initFootView() {
        super.initFootView();
        // The footer is handed to the module as well as attached to the list view.
        module.addFootMineModule(localFooter);
        musicListView.addFooterView(localFooter);

        // The go button in the empty-state hint starts hidden in the layout state this code
        // overrides. It is made visible and routed to onClick.
        Button buttonGo = (Button) noMsgHint.findViewById(R.id.bt_go);
        buttonGo.setVisibility(View.VISIBLE);
        buttonGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_go:
                // If there are no scanned folders (null or empty), the user is sent to scan.
                // Otherwise MusicSelectFragment gets this same musicList, so the songs picked
                // there are inserted into it.
                List<MusicListMem> musicListMems = UserManager.getLocalMgr().getPathView();
                if (musicListMems == null || musicListMems.size() == 0) {
                    MineUtility.naviToScan(musicList);
                } else {
                    MusicSelectFragment musicSelectFragment = new MusicSelectFragment();
                    musicSelectFragment.musicList = musicList;
                    MineBaseFragment.navigateToMainFragment(musicSelectFragment, MusicSelectFragment.class.getName());
                }
                break;
        }
    }


    @Override
    protected void updateList() {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_DOWNLOAD, downloadObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LIST, listObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LOCAL, localObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_KWPAY, kwPayObserver);
    }

    /**
     * The VIP tips use the flagged variant while the view is GONE and the plain variant once it is
     * showing.
     */
    @Override
    protected void initData() {
        showMusicList = true;
        initAllViewData();

        if (rlVipTips.getVisibility() == View.GONE)
            DownloadVipHelper.shouldShowListTipsWithFlag(rlVipTips, musicList, true);
        else
            DownloadVipHelper.shouldShowListTips(rlVipTips, musicList);
    }

    /**
     * For example, three songs of 1,000,000 bytes each give a totalSize of 3,000,000, and the text
     * "3首歌曲 " plus the formatted size. Inside this method the local long totalSize hides the
     * TextView field, which is why the field is reached through this.totalSize.
     */
    private void initAllViewData() {
        initMusicData();

        int size = musicList.size();

        if (size > 0) {
            long totalSize = 0;
            for (int i = 0; i < size; i++) {
                totalSize += musicList.get(i).fileSize;
            }
            // Any exception from formatting or setText is swallowed, which leaves the previous
            // footer text in place.
            try {
                this.totalSize.setText(musicList.size() + "首歌曲 " + AdapterUtils.formatSize(totalSize));
                this.totalSize.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        } else {
            // An empty list clears the text but still leaves the view visible.
            this.totalSize.setText("");
            this.totalSize.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addNoMsgFootView(View view) {
        // Removing the view first means a repeated call does not add it to total a second time.
        total.removeView(view);
        total.addView(view);
    }

    @Override
    public void showOtherView() {
        super.showOtherView();

        noMsgHint.setVisibility(View.GONE);
    }

    @Override
    public void hideOtherView() {
        super.hideOtherView();

        // The tip view is hidden here so that only the empty-state hint shows.
        mKwTipView.setVisibility(View.GONE);
        noMsgHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // LocalPayListFragment skips the module request. Every other instance asks the module with
        // 1 once it exists.
        if(this instanceof LocalPayListFragment)
            return;
        if(module != null)
            module.todoRequest(1);
    }

    @Override
    public void onMusicDeleted() {
        initData();
    }
}
