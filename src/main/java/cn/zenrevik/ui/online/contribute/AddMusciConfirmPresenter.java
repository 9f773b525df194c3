/*
 * Presenter that keeps its own list of candidate songs, shows an empty or filled view, and saves
 * the songs the user ticks into a named song list. The view calls start, either directly or
 * through setData, to pick which screen to show. Showing the filled screen calls setListView back,
 * which builds the adapter once and afterwards only refreshes it. The adapter reports selection
 * counts through this class to the view. Saving first drops songs the target list already holds
 * (when it is a MusicListInner), then passes the rest to MusicChargeManager.addToList and requests
 * a cloud sync.
 */
package cn.zenrevik.ui.online.contribute;

import android.app.Activity;
import android.widget.ListView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.mod.list.CloudMgrImpl;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.ui.mine.adapter.SearchSimpleMusicAdapter;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;

import app.vip.charge.MusicChargeManager;

import java.util.ArrayList;
import java.util.List;

public class AddMusciConfirmPresenter implements IAddMusicConfirmContract.Presenter, SimpleMusicAdapter.OnSelectCountChangedListener {
    /**
     * One list instance lives as long as the presenter; setData refills it in place rather than
     * replacing it.
     */
    private List<Music> mMusicList = new ArrayList<>();
    private IAddMusicConfirmContract.View mView;
    private String mSongListName;
    /**
     * Null until setListView is first called, so onCheckAllSelected and saveSongList need the
     * filled view to have been shown first.
     */
    private SimpleMusicAdapter mAdapter;

    /**
     * Removes the songs the target list already contains.
     *
     * @return true if no song is left to add
     */
    private boolean checkContainsMusic(List<Music> musicList, MusicList list) {
        // A list that is not a MusicListInner, including null, skips the check, so the result
        // depends only on whether the selection is empty.
        if (list instanceof MusicListInner) {
            MusicListInner tmpList = (MusicListInner) list;
            // Walks from the end so removing index i does not shift items still to be checked;
            // e.g. with three songs where only index 1 is already in the list, index 2 is kept,
            // index 1 is removed, then index 0 is checked unaffected.
            int i = musicList.size() - 1;
            while (i >= 0) {
                if (-1 != tmpList.indexOfEx(musicList.get(i))) {
                    musicList.remove(i);
                }
                i--;
            }
        }
        // An empty selection also returns true, so saving with nothing ticked shows the
        // already-contains toast.
        return musicList.isEmpty();
    }

    @Override
    public void OnMusicSelectCountChanged(int currentCount, int totalCount) {
        mView.OnMusicSelectCountChanged(currentCount, totalCount);
    }

    public AddMusciConfirmPresenter(IAddMusicConfirmContract.View view, List<Music> data, String songListName) {
        mView = view;
        mSongListName = songListName;
        // A null list leaves the copy empty, which start later shows as the empty view.
        if (data != null) {
            mMusicList.addAll(data);
        }
    }

    @Override
    public void start() {
        if (mMusicList.isEmpty()) {
            mView.showEmptyView();
        } else {
            mView.showSuccessView();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void setData(List<Music> data) {
        mMusicList.clear();
        if (data != null) {
            mMusicList.addAll(data);
            // A non-null list, even an empty one, goes through start, which picks the empty or
            // filled view by size.
            start();
        } else {
            mView.showEmptyView();
        }
    }

    @Override
    public void onCheckAllSelected(boolean seleteAll) {
        mAdapter.selectAll(seleteAll);
    }

    @Override
    public void saveSongList() {
        List<Music> musicList = mAdapter.getSelectMusic();
        // checkContainsMusic filters the selected songs in place, so only songs not yet in the
        // list reach addToList.
        if (this.checkContainsMusic(musicList, ListMgrImpl.getInstance().getList(mSongListName))) {
            ToastUtils.show("当前歌单已有所选歌曲");
        } else {
            MusicChargeManager.getInstance().addToList(mSongListName, musicList, new MineUtility.AddToListListener() {
                @Override
                public void onAddToList(String listName) {
                    // The screen closes and names the list only once the add reports completion.
                    FragmentNavigator.getInstance().back();
                    ToastUtils.show("歌曲成功添加到" + listName);
                }
            });
            // The sync is requested straight after addToList is called, not from inside its
            // callback.
            CloudMgrImpl.getInstance().synchronize();
        }
    }


    @Override
    public void setListView(ListView listView, Activity activity) {
        // The first call creates the adapter and registers this presenter for selection counts;
        // later calls, such as each showSuccessView after setData, hand it the list again and
        // refresh it.
        if (mAdapter == null) {
            mAdapter = new SearchSimpleMusicAdapter(activity);
            mAdapter.setOnSelectCountChangedListener(this);
            mAdapter.setList(mMusicList);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setList(mMusicList);
            mAdapter.notifyDataSetChanged();
        }
    }
}
