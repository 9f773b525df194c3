/*
 * Lets the user pick local songs, either by whole folder or by individual songs inside one folder,
 * and inserts them into the musicList set by the caller. isDirectory tracks the mode: the folder
 * list uses a DirectoryListAdapter over the local path view, and the song list uses a
 * SubMusicListAdapter built when a folder is clicked. The back action, the add button and the
 * select-all checkbox all act on whichever mode is active. The folder data is rebuilt on Resume,
 * after a finished local scan and after a deletion. Observers are registered in onCreateView and
 * unregistered in onDestroyView.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.adapter.DirectoryListAdapter;
import cn.zenrevik.ui.mine.adapter.SubMusicListAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observers.LocalMgrObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MusicSelectFragment extends MineBaseFragment implements View.OnClickListener,LocalMgrObserver,KwTipView.OnButtonClickListener{
    /**
     * This is the target list, assigned by the caller before navigation. Its name is used for the
     * insert, and its type decides whether the list gets sorted.
     */
    public MusicList musicList;
    private KwTitleBar mTitleBar;
    private ListView folderListView;
    private ListView subMusicsListView;
    private CheckBox buttonAllCheck;
    private DirectoryListAdapter folderAdapter;
    private SubMusicListAdapter subMusicListAdapter;
    /**
     * True while the folder list is showing and false while one folder's songs are showing.
     */
    private boolean isDirectory = true;

    private static final String TAG = "MusicSelectFragment";

    /**
     * In folder mode this leaves the fragment. In song mode it returns to the folder list and
     * resyncs the checkbox with the folder adapter's select-all state, because the song adapter
     * drives the same checkbox.
     */
    private void doBack()
    {
        if(isDirectory)
        {
            FragmentNavigator.getInstance().back();
        }
        else
        {
            isDirectory = true;
            folderListView.setVisibility(View.VISIBLE);
            subMusicsListView.setVisibility(View.GONE);

            if (folderAdapter.isSelectAll())
            {
                buttonAllCheck.setChecked(true);
            }
            else
            {
                buttonAllCheck.setChecked(false);
            }

            mTitleBar.setMainTitle("本地歌曲");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppLogger.logToDebugFile(TAG,"onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_music_select, container,
                false);
        mTitleBar = (KwTitleBar) view.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("本地歌曲").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                doBack();
            }
        });
        mScrollFlag = false;
        AppLogger.logToDebugFile(TAG,"onCreateView");
        folderListView = (ListView) view.findViewById(R.id.local_folder_listview);
        subMusicsListView = (ListView) view.findViewById(R.id.list_musics);
        buttonAllCheck = (CheckBox) view.findViewById(R.id.cb_check_all);
        buttonAllCheck.setVisibility(View.VISIBLE);
        Button buttonAdd = (Button) view.findViewById(R.id.btn_add);
        buttonAdd.setOnClickListener(this);
        buttonAllCheck.setOnClickListener(this);
        // This object itself handles local manager events. listObserver is the inherited observer.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LOCAL, this);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_LIST, listObserver);
        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LOCAL, this);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_LIST, listObserver);
    }

    /**
     * Every resume rebuilds the folder adapter from the current path view, which replaces any
     * folder selections made earlier.
     */
    @Override
    public final void Resume() {
        super.Resume();

        AppLogger.logToDebugFile(TAG,"onResume");

        initData();
    }

    @Override
    public final void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add:
                if(isDirectory)
                {
                    // Folder mode expands each selected folder into its songs. For example,
                    // folders with 3 and 4 songs insert 7 songs and show "已添加7首歌曲".
                    List<MusicListMem> list = folderAdapter.getSelectedList();
                    if (list == null || list.size() == 0)
                    {
                        ToastUtils.show("请选择歌曲");
                    }
                    else
                    {
                        List<Music> mlist = new ArrayList<Music>();
                        for (MusicListMem toMem : list)
                        {
                            mlist.addAll(toMem.toList());
                        }
                        UserManager.getListMgr().insertMusic(musicList.getName() , mlist);
                        // Only lists of a type other than LIST_DEFAULT are re-sorted, using the
                        // current local sort comparator.
                        if(musicList.getType() != ListType.LIST_DEFAULT)
                            UserManager.getListMgr().sortMusic(musicList.getName(), UserManager.getLocalMgr().getCurrentSortComparator());
                        ToastUtils.show("已添加" + mlist.size() + "首歌曲");
                        FragmentNavigator.getInstance().back();
                    }
                }
                else
                {
                    // Song mode inserts just the songs ticked in the open folder, then applies the
                    // same sort rule and goes back.
                    List<Music> musics = subMusicListAdapter.getSelectedMusicList();
                    if(musics == null || musics.size() == 0)
                    {
                        ToastUtils.show("请选择歌曲");
                    }
                    else
                    {
                        UserManager.getListMgr().insertMusic(musicList.getName() , musics);
                        if(musicList.getType() != ListType.LIST_DEFAULT)
                            UserManager.getListMgr().sortMusic(musicList.getName(), UserManager.getLocalMgr().getCurrentSortComparator());
                        ToastUtils.show("已添加" + musics.size() + "首歌曲");
                        FragmentNavigator.getInstance().back();
                    }
                }
                break;

            // The checkbox state is applied to the adapter of the active mode. The null checks
            // cover taps before initData or a folder click has created that adapter.
            case R.id.cb_check_all:
                boolean isCheck = buttonAllCheck.isChecked();
                if(isDirectory)
                {
                    if(folderAdapter != null)
                    {
                        if(isCheck)
                        {
                            folderAdapter.selectAll();
                        }
                        else
                        {
                            folderAdapter.cancelAll();
                        }
                    }
                }
                else
                {
                    if(subMusicListAdapter != null)
                    {
                        if(isCheck)
                        {
                            subMusicListAdapter.selectAll();
                        }
                        else
                        {
                            subMusicListAdapter.cancelAll();
                        }
                    }
                }
                break;

            default:

        }
    }

    @Override
    public void onMusicDeleted() {
        initData();
    }

    @Override
    public void ILocalMgrObserver_OnStart() {

    }

    @Override
    public void ILocalMgrObserver_OnProgress(int left, int total, int type,
                                             String path) {

    }

    /**
     * Once a scan finishes, the folder list is rebuilt so that new folders appear.
     */
    @Override
    public void ILocalMgrObserver_OnFinished(int left, int total, int type,
                                             Collection<Music> deleteMusics, List<Music> newAddMusics) {
        initData();
    }

    @Override
    public void ILocalMgrObserver_OnListChanged(Collection<Music> deleteMusics) {

    }

    /**
     * This override does not call super. It turns the tip view's top button into a scan entry that
     * routes to onTopButtonClick.
     */
    @Override
    public void hideOtherView() {
        mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
        mKwTipView.setOnButtonClickListener(this);
    }

    /**
     * Clicking a folder builds a fresh song adapter tied to the shared checkbox, swaps the visible
     * list, titles the page with the folder's show name and switches to song mode.
     */
    private class MusiclistItemClickListener implements ListView.OnItemClickListener
    {

        @Override
        public final void onItemClick( AdapterView<?> parent, View view, int position,
                                       long id)
        {
            MusicList musicMemList = folderAdapter.getItem(position);
            subMusicListAdapter = new SubMusicListAdapter(musicMemList.toList(),buttonAllCheck);
            subMusicsListView.setAdapter(subMusicListAdapter);
            folderListView.setVisibility(View.GONE);
            subMusicsListView.setVisibility(View.VISIBLE);

            mTitleBar.setMainTitle(musicMemList.getShowName());

            isDirectory = false;
        }

    }

    private void initData()
    {
        // Clearing showMusicList marks this page as showing folders rather than a music list.
        showMusicList = false;
        initPathViewData();
    }

    private void initPathViewData()
    {
        List<MusicListMem> list = UserManager.getLocalMgr().getPathView();


        folderAdapter = new DirectoryListAdapter(list, buttonAllCheck);
        folderListView.setAdapter(folderAdapter);
        // A new click listener is attached on each rebuild together with the new adapter.
        folderListView.setOnItemClickListener(new MusiclistItemClickListener());

    }

    @Override
    public void onTopButtonClick(View mineNoMusic) {
        MineUtility.naviToScan();
    }

    @Override
    public void onBottomButtonClick(View mineMusicOffline) {

    }
}
