package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.CardsUserListenAdapter;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.songlist.view.UserSongListTabFragment;

/**
 * Tab of the song lists the logged-in user made, read from the local lists and kept current
 * while lists are added, removed or renamed. The count goes to the listener with type 1.
 */
public class UserListenCreateMineFragment extends KSingLocalFragment<List<MusicList>> {

    private UserListenCreateOtherFragment.OnGetSongListInfoListener mOnGetSongListInfoListener;
    private String mPsrc;
    private List<MusicList> mLists;

    public static UserListenCreateMineFragment newInstance(String psrc, long id) {
        UserListenCreateMineFragment fragment = new UserListenCreateMineFragment();
        fragment.setArguments(UserListenCreateOtherFragment.makeArgs(psrc, id, null));
        return fragment;
    }

    public void setmOnGetSongListInfoListener(UserListenCreateOtherFragment.OnGetSongListInfoListener listener) {
        mOnGetSongListInfoListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mPsrc = args != null ? args.getString("parentPsrc") : null;
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LIST, listObserver);
    }

    /** The user's own lists, newest first. */
    private static List<MusicList> readLists() {
        List<MusicList> result = new ArrayList<MusicList>();
        List<MusicList> all = AppCoreManager.getSongListMgr().getShowList();
        if (all != null) {
            for (MusicList list : all) {
                if (list != null && list.getType() == ListType.LIST_USER_CREATE) {
                    result.add(0, list);
                }
            }
        }
        return result;
    }

    @Override
    protected List<MusicList> executeInBackground() throws Exception {
        List<MusicList> lists = readLists();
        reportCount(lists.size());
        if (lists.isEmpty()) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        return lists;
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup parent) {
        View view = OnlineUtils.createTipView(inflater, parent);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.empty_listen_song, -1, -1, -1);
        return view;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, List<MusicList> lists) {
        View view = inflater.inflate(R.layout.ksing_listview_with_empty, container, false);
        ListView listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
        mLists = lists;
        listView.setAdapter(new CardsUserListenAdapter(mLists));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
                if (mLists != null && position >= 0 && position < mLists.size()) {
                    FragmentNavigator.getInstance().showFragment(
                            UserSongListTabFragment.newInstance(mPsrc, mLists.get(position)));
                }
            }
        });
        return view;
    }

    private void reportCount(final int count) {
        ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (mOnGetSongListInfoListener != null) {
                    mOnGetSongListInfoListener.onGetSongListInfo(UserListenCreateOtherFragment.TYPE_CREATE, count);
                }
            }
        });
    }

    /** Shows the lists again after a change. */
    private void reload() {
        if (!isFragmentAlive()) {
            return;
        }
        List<MusicList> lists = readLists();
        reportCount(lists.size());
        if (lists.isEmpty()) {
            showContentView(onCreateEmptyView(getInflater(), getContentContainer()), OnlineFragmentState.EMPTY);
        } else {
            showContentView(onCreateContentView(getInflater(), getContentContainer(), lists),
                    OnlineFragmentState.SUCCESS);
        }
    }

    private final ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_insertList(String listName) {
            reload();
        }

        @Override
        public void IListObserver_deleteList(String listName) {
            reload();
        }

        @Override
        public void IListObserver_changeName(String oldName, String newName) {
            reload();
        }

        @Override
        public void IListObserver_updateMusic(String listName, List<Music> added, List<Music> removed) {
            reload();
        }
    };
}
