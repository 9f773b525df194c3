/*
 * Lists the artists found in local music, with a footer count and a letter side bar for jumping to
 * a section. Data loads when the fragment first becomes visible: setUserVisibleHint calls
 * initData, which fills the adapter from mLocalMgr and registers listObserver on OBSERVER_LIST
 * once. updateList re-runs initData to refresh, and onDestroyView unregisters. A tap opens a
 * SimpleListFragment carrying the chosen artist.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.lyrics.AlbumDataDownloadRunner;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.SimpleListPicAdapter;
import cn.zenrevik.ui.mine.widget.SideBar;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import java.util.List;
import java.util.Map;

public class LocalAlbumListFragment extends BaseLocalFragment {

    private SimpleListPicAdapter mAlbumAdapter;

    private void initAlbumViewData() {
        List<MusicList> list = mLocalMgr.getAlbumView();
        handleTipView(list);
        mAlbumAdapter.setList(list);
        if (list != null && list.size() > 0)
            mFootView.setText("共" + list.size() + "个专辑 ");
        else
            mFootView.setText("");
    }

    public static LocalAlbumListFragment newInstance(String title) {
        LocalAlbumListFragment fragment = new LocalAlbumListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        showMusicList = false;
        initAlbumViewData();
        if (!dataInited) {
            ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LIST, listObserver);
            dataInited = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlbumAdapter = new SimpleListPicAdapter(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_local_list, container, false);
        LinearLayout mFootViewgroup = (LinearLayout) inflater.inflate(R.layout.downloaded_foot_tip, null);
        mFootView = (TextView) mFootViewgroup.findViewById(R.id.downloaded_count_tip);
        musicListView = (ListView) localView.findViewById(R.id.local_listview);
        musicListView.addFooterView(mFootViewgroup);
        musicListView.setOnItemClickListener(new MusiclistItemClickListener());

        mKwTipView = (KwTipView) localView.findViewById(R.id.kw_tip_view);
        musicListView.setAdapter(mAlbumAdapter);

        TextView sec_index_overlay = (TextView) localView.findViewById(R.id.local_listview_dialog_text);
        mSideBar = (SideBar) localView.findViewById(R.id.local_listview_sidebar);
        mSideBar.setTextView(sec_index_overlay);
        mSideBar.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
        return localView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataInited)
            ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LIST, listObserver);
    }


    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position >= mAlbumAdapter.getCount()) {
            return;
        }

        MusicList item = mAlbumAdapter.getItem(position);
        MineBaseFragment subFrag = new SimpleListFragment();
        subFrag.argument = item;
        if (item != null) {
            Map<String, String> albumData = AlbumDataDownloadRunner.getAlbumData(item.getShowName(),
                    item.getExtendFlag());
            if (albumData != null) {
                String albumId = albumData.get("ab_id");
                if (albumId != null) {
                    subFrag.albumData = albumData;
                }
            }
        }

        navigateToFragment(subFrag, SimpleListFragment.class.getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !dataInited) {
            initData();
        }
    }

    @Override
    protected void touchinLetterChanged(String letter) {
        int position = mAlbumAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            musicListView.setSelection(position);
        }
    }

    @Override
    protected void updateList() {
        initData();
    }
}
