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
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.SimpleListPicAdapter;
import cn.zenrevik.ui.mine.widget.SideBar;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;

import java.util.List;

/**
 * 本地音乐-我的歌手
 */
public class LocalArtistListFragment extends BaseLocalFragment {

    /**
     * Built in onCreate rather than onCreateView, so it and its list survive a view rebuild and
     * are reattached. The album list passes false as the second constructor argument; this list
     * passes true.
     */
    private SimpleListPicAdapter mArtistAdapter;

    /**
     * Writes the footer count first, so 7 artists give 共7个歌手 and a null or empty list clears it.
     * It then updates the tip view and adapter. It relies on mFootView, which only onCreateView
     * assigns.
     */
    private void initArtistViewData() {
        List<MusicList> artistList = mLocalMgr.getArtistView();
        if (artistList != null && artistList.size() > 0)
            mFootView.setText("共" + artistList.size() + "个歌手 ");
        else
            mFootView.setText("");
        handleTipView(artistList);
        mArtistAdapter.setList(artistList);
    }

    public static LocalArtistListFragment newInstance(String title) {
        LocalArtistListFragment fragment = new LocalArtistListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        showMusicList = false;
        initArtistViewData();
        // The dataInited flag keeps refreshes from updateList or visibility changes from adding
        // listObserver a second time.
        if (!dataInited) {
            ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LIST, listObserver);
            dataInited = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArtistAdapter = new SimpleListPicAdapter(getActivity(), true);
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
        musicListView.setAdapter(mArtistAdapter);

        TextView sec_index_overlay = (TextView) localView.findViewById(R.id.local_listview_dialog_text);
        mSideBar = (SideBar) localView.findViewById(R.id.local_listview_sidebar);
        mSideBar.setTextView(sec_index_overlay);
        mSideBar.setOnTouchingLetterChangedListener(onTouchRightLetterListener);
        return localView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when initData has run, since that is the only place the observer is
        // added.
        if (dataInited)
            ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_LIST, listObserver);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The footer row follows the adapter rows. With 7 artists, position 7 is the footer, and
        // tapping it does nothing.
        if (position >= mArtistAdapter.getCount()) {
            return;
        }

        MusicList item = mArtistAdapter.getItem(position);
        MineBaseFragment subFrag = new SimpleListFragment();
        // No album-style data lookup happens here. The sub-list receives only the artist
        // MusicList.
        subFrag.argument = item;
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
        int position = mArtistAdapter.getPositionForSection(letter.charAt(0));
        // A result of -1 means no artist falls under that letter, so the scroll position is left
        // as it is.
        if (position != -1) {
            musicListView.setSelection(position);
        }
    }

    @Override
    protected void updateList() {
        initData();
    }
}
