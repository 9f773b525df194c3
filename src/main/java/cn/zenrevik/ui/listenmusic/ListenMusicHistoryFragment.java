/*
 * Fragment that shows the history list from UserManager.getSearchMgr(), newest first and capped at
 * twenty entries, with a footer that clears the history and swaps in an empty-state text. A
 * play-control observer is registered in onCreate and removed in onDestroy, and each playback
 * event refreshes the adapter so rows can reflect play state. A tap plays the chosen song online,
 * using the same trimmed history as its queue. A long press expands that row's menu in the
 * adapter.
 */
package cn.zenrevik.ui.listenmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.utils.KeyboardUtils;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.quku.PullableListView;

import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

public class ListenMusicHistoryFragment extends BaseFragment {

    private PullableListView mPullableListView;
    private TextView mNoResult;
    private SimpleMusicAdapter HistroyAdapter = null;

    /**
     * Walks the list from its end backwards, so the result is reversed; the last twenty entries
     * are kept, and every older entry is removed from the passed list itself. E.g. 25 entries:
     * indices 24 down to 5 are returned, and 4 down to 0 are removed.
     */
    private List<Music> show_in_histroy(List<Music> original_list) {
        List<Music> list = new ArrayList<>();
        int cnt = 0;
        for (int i = original_list.size() - 1; i > -1; i--, cnt++) {
            if (cnt > 19) {
                // Removing at i while counting down only shifts entries already visited, so the
                // indices still to come stay valid.
                original_list.remove(i);
                continue;
            }
            list.add(original_list.get(i));
        }
        return list;
    }


    /**
     * Every playback callback does the same null-checked refresh; the adapter stays null when the
     * history was empty at view creation.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_ChangeCurList() {
            if (HistroyAdapter == null) {
                return;
            }
            HistroyAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (HistroyAdapter == null) {
                return;
            }
            HistroyAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (HistroyAdapter == null) {
                return;
            }
            HistroyAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play() {
            if (HistroyAdapter == null) {
                return;
            }
            HistroyAdapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (HistroyAdapter == null) {
                return;
            }
            HistroyAdapter.notifyDataSetChanged();
        }

    };


    /**
     * Runs the given callback at once when it is not null; a null callback is ignored.
     */
    private void wifiOnlyCheck(WifiLimitHelper.onClickConnnetNetworkListener onClick) {
        if (onClick == null) {
            return;
        }
        onClick.onClickConnnet();
    }


    @Override
    public void Resume() {
        super.Resume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per fragment instance and paired with the removal in onDestroy, so it
        // outlives individual view creations.
        ObserverCenter.getInstance().registerObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.listen_histroy_view, container, false);



        KwTitleBar header = (KwTitleBar) view.findViewById(R.id.rl_listen_music_header);
        header.setMainTitle(getString(R.string.listen_histroy_title)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                KeyboardUtils.hideKeyboard(getActivity());
                FragmentNavigator.getInstance().goBack();
            }
        });

        mPullableListView = (PullableListView) view.findViewById(R.id.histroy_music_list);
        // Pull-to-refresh and load-more are both turned off, since this list is not loaded in
        // pages.
        mPullableListView.setPullRefreshEnable(false);
        mPullableListView.setPullLoadEnable(false);
        mNoResult = (TextView) view.findViewById(R.id.listen_histroy_clear_show);

        // The footer is inflated without a parent and only attached to the list when there is
        // history.
        View footView = inflater.inflate(R.layout.listen_histroy_foot, null);
        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clearing hides the list and shows the empty text without rebuilding the adapter.
                UserManager.getSearchMgr().clearHistory();
                mPullableListView.setVisibility(View.GONE);
                mNoResult.setVisibility(View.VISIBLE);
            }
        });

        int iHistoryRecordSize = UserManager.getSearchMgr().getHistorySize();
        if (iHistoryRecordSize > 0) {
            mPullableListView.setVisibility(View.VISIBLE);
            mNoResult.setVisibility(View.GONE);
            // An adapter kept from an earlier view creation is reused with the list it was built
            // with, not rebuilt from current history.
            if(HistroyAdapter == null){
                HistroyAdapter = new SimpleMusicAdapter(getActivity());
                HistroyAdapter.setList(show_in_histroy(UserManager.getSearchMgr().getHistoryList()));
                HistroyAdapter.isListenMusic = true;
                HistroyAdapter.showOrder = false;
                HistroyAdapter.showListenHistroy = true;
            }

            HistroyAdapter.setListView(mPullableListView);
            // The footer is added before setAdapter and is not selectable; its row carries null
            // data.
            mPullableListView.addFooterView(footView, null, false);
            mPullableListView.setAdapter(HistroyAdapter);

            // Both listeners use type 0, which selects the menu branch in onItemLongClick.
            mPullableListView.setOnItemClickListener(new MusicListClickListener(0));
            mPullableListView.setOnItemLongClickListener(new MusicListClickListener(0));
        } else {
            mPullableListView.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().unregisterObserver(ObserverType.OBSERVER_PLAYCONTROL, this.playControlObserver);

    }

    private class MusicListClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
        private int type = 0;

        public MusicListClickListener(final int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Music music = null;
            try {
                // The footer row yields null data, which fails the instanceof check, so tapping it
                // plays nothing.
                Object object = parent.getAdapter().getItem(position);
                if (object instanceof Music) {
                    music = (Music) object;
                }
            } catch (NullPointerException e) {
                return;
            }
            if (music == null) {
                return;
            }

            // The result is copied into a final local so the anonymous callback can capture it.
            final Music musicCopy = music;
            wifiOnlyCheck(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    // The queue is rebuilt from the current history on each tap, with the same
                    // reversing and twenty-entry trim.
                    TemporaryPlayUtils.playOnlineMusic(ListenMusicHistoryFragment.this.getActivity(),
                            musicCopy,
                            show_in_histroy(UserManager.getSearchMgr().getHistoryList()),
                            "侧边栏->听歌识曲",
                            null,
                            null);
                }

            });
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            try {
                Object object = parent.getAdapter().getItem(position);
                if (!(object instanceof Music)) {
                    return false;
                }
            } catch (NullPointerException e) {
                return false;
            }

            // Types 0 and 1 behave the same; the row id is narrowed to int for the adapter.
            if (type == 0) {
                if (HistroyAdapter != null) {
                    HistroyAdapter.expendMenu((int) id);
                }
            } else if (type == 1) {
                if (HistroyAdapter != null) {
                    HistroyAdapter.expendMenu((int) id);
                }
            }
            return true;
        }
    }
}
