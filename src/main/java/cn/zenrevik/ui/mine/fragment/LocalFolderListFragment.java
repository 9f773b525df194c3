/*
 * Lists the folders that hold local music, with a footer count. There is no letter side bar. Rows
 * come from the local manager reached through UserManager. initData loads them and registers
 * listObserver on OBSERVER_LIST once. It runs on first visibility and again through updateList.
 * onDestroyView unregisters the observer, and a tap opens a SimpleListFragment for the chosen
 * folder.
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
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.mine.adapter.SimpleListAdapter;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;

import java.util.List;

public class LocalFolderListFragment extends BaseLocalFragment {

    /**
     * Plain SimpleListAdapter, created once in onCreate so it outlives view rebuilds.
     */
    private SimpleListAdapter mFolderAdapter;

    /**
     * Fills the tip view and adapter before the footer. For 3 folders the footer reads 共3个文件夹 ,
     * and for an empty list it is cleared. It needs mFootView from onCreateView.
     */
    private void initPathViewData() {
        List<MusicList> pathList = UserManager.getLocalMgr().getPathView();
        handleTipView(pathList);
        mFolderAdapter.setList(pathList);
        if (pathList.size() > 0)
            mFootView.setText("共" + pathList.size() + "个文件夹 ");
        else
            mFootView.setText("");
    }

    public static LocalFolderListFragment newInstance(String title) {
        LocalFolderListFragment fragment = new LocalFolderListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        showMusicList = false;
        initPathViewData();
        // Guarded by dataInited so repeated calls never register listObserver twice.
        if (!dataInited) {
            ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_LIST, listObserver);
            dataInited = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFolderAdapter = new SimpleListAdapter(getActivity());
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
        musicListView.setAdapter(mFolderAdapter);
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
        // Positions at or past the adapter count hit the footer view added in onCreateView. With 3
        // folders, position 3 is ignored.
        if (position >= mFolderAdapter.getCount()) {
            return;
        }

        MusicList item = mFolderAdapter.getItem(position);
        MineBaseFragment subFrag = new SimpleListFragment();
        subFrag.argument = item;
        navigateToFragment(subFrag, SimpleListFragment.class.getName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading is deferred until the first time the fragment is shown. Later refreshes go
        // through updateList.
        if (isVisibleToUser && !dataInited) {
            initData();
        }
    }

    @Override
    protected void updateList() {
        initData();
    }

}
