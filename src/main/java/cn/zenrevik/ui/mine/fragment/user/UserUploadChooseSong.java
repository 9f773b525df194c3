/*
 * Lets the user pick a local audio file to upload: it gathers songs from the local manager's path
 * views, drops entries with no file path or an .m4b extension, sorts them, and lists them with a
 * play/pause preview on each row. Tapping a row first rejects a file path already in the attached
 * album, then opens the edit-song-info screen with a copy of the song. The scan button starts a
 * storage scan, and the registered local observer reloads the path list and redraws when the scan
 * finishes. Preview state is shared between the adapter and the fragment through nowPlayingSong,
 * pauseSong and isPlaying; onDestroy pauses any preview still playing and detaches the observer.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.fragment.FragmentControl;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.tingshuweb.util.StorageUtils;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

import app.log.PlayStopLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observers.LocalMgrObserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class UserUploadChooseSong extends KSingLocalFragment<List<Music>> {

    private ListView songListView;
    private ChooseSongAdapter adapter;
    private AlbumInfo albumInfo;
    /**
     * Adapter position of the row currently previewing, or -1 when none is playing; getView uses
     * it to pick the pause icon and show the playing flag.
     */
    private int nowPlayingSong = -1;
    private boolean fromAlbum = false;
    /**
     * True while a preview started from this screen is playing, so onDestroy knows whether it must
     * pause the player.
     */
    private boolean isPlaying = false;
    private UserUploadEditSongInfoFragment.OnEditSongInfoFinishListener editSongInfoFinishListener;

    /**
     * Snapshot of the local manager's path views, loaded in onCreate and reloaded after each
     * finished scan; getFilterMusic reads it, so refreshData must run first.
     */
    private List<MusicListMem> pathList;

    private void filterChoosed() {
        //TODO 过滤掉已经选择过的歌曲
    }

    /**
     * Removes, in place, every song whose filePath is null or empty or ends in "m4b" in any case;
     * for example "a.M4B" is removed and "a.mp3" is kept.
     */
    private void filterFormat(ArrayList<Music> musics) {
        for (Iterator<Music> iterator = musics.iterator(); iterator.hasNext(); ) {
            Music music = iterator.next();
            if (!TextUtils.isEmpty(music.filePath) && !music.filePath.toLowerCase().endsWith("m4b")) {
                //该音乐是可以播放的音频
                continue;
            }
            iterator.remove();
        }
    }

    /**
     * The filter and the sort run on the whole accumulated result after each path list is added,
     * so entries are re-checked on later passes, but the returned list ends up filtered and sorted
     * either way; the path list whose show name equals the fixed string is skipped entirely.
     */
    private ArrayList<Music> getFilterMusic() {
        ArrayList<Music> result = new ArrayList<>();
        for (MusicListMem musicList : pathList) {
            if (musicList.getShowName().equals("酷我下载目录"))
                continue;
            List<Music> musics = musicList.toList();
            if (fromAlbum) {
                filterChoosed();
            }
            result.addAll(musics);
            filterFormat(result);
            if (!result.isEmpty()) {
                Collections.sort(result, Music.SORT_COMPARATOR);
            }
        }
        return result;
    }

    /**
     * Callers are expected to set the album info and the finish listener afterwards; without an
     * album info the duplicate check on item click is skipped.
     */
    public static UserUploadChooseSong getInstance(boolean fromAlbum) {
        UserUploadChooseSong instance = new UserUploadChooseSong();
        instance.setFromAlbum(fromAlbum);
        return instance;
    }


    LocalMgrObserver scanObserver = new LocalMgrObserver() {

        @Override
        public void ILocalMgrObserver_OnStart() {
        }

        @Override
        public void ILocalMgrObserver_OnProgress(int type, int nScannedfiles, int totalfiles, String curfolder) {
        }

        // A finished scan changes the local manager's path view, so the snapshot is reloaded
        // before the list is rebuilt from it.
        @Override
        public void ILocalMgrObserver_OnFinished(int type, int nScannedfiles, int count, Collection<Music> addList, List<Music> pagthList) {
            ToastUtils.show("扫描完成");
            refreshData();
            reFreshUI();
        }

        @Override
        public void ILocalMgrObserver_OnListChanged(Collection<Music> iaList) {
        }
    };

    /**
     * Chooses among three outcomes: the empty view when nothing survives filtering, a fresh
     * content view when the list was never built, or an in-place adapter update so the existing
     * ListView keeps its state.
     */
    private void reFreshUI() {
        ArrayList<Music> musics = getFilterMusic();
        if (musics.isEmpty()) {
            showContentView(onCreateEmptyView(getInflater(), getContentContainer()), OnlineFragmentState.EMPTY);
        } else if (songListView == null) {
            showContentView(onCreateContentView(getInflater(), getContentContainer(), musics), OnlineFragmentState.SUCCESS);
        } else {
            adapter.refreshDataChanged(musics);
        }
    }

    private void refreshData() {
        pathList = UserManager.getLocalMgr().getPathView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_LOCAL, scanObserver);
        refreshData();
    }

    @Override
    protected List<Music> executeInBackground() throws Exception {
        ArrayList<Music> musics = getFilterMusic();
        if (musics.isEmpty()) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        return musics;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, final ViewGroup parentView, List<Music> data) {
        View rootView = inflater.inflate(R.layout.user_upload_choose_song_fragment, parentView, false);
        songListView = (ListView) rootView.findViewById(R.id.choose_song_lv);
        adapter = new ChooseSongAdapter(data);
        songListView.setAdapter(adapter);
        // data is the same list object the adapter holds, and refreshDataChanged refills it in
        // place, so data.get(position) stays in step with the visible rows after a rescan.
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Music music = data.get(position);
                if (albumInfo != null) {
                    List<Music> musicList = albumInfo.getMusicList();
                    for (Music mySong : musicList) {
                        // filterFormat guarantees a non-empty filePath here; the comparison
                        // ignores case, so "A.mp3" and "a.MP3" count as the same file.
                        if (music.filePath.equalsIgnoreCase(mySong.filePath)) {
                            ToastUtils.show("歌曲不能重复添加");
                            return;
                        }
                    }
                }
                jumpToEditSongInfo(music, fromAlbum, albumInfo, editSongInfoFinishListener);
            }
        });
        return rootView;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleBar = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar kwTitleBar = (KwTitleBar) titleBar;
        kwTitleBar.setMainTitle("选择歌曲").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        // A scan starts only when none is running, covering every storage path; its result arrives
        // through scanObserver rather than here.
        kwTitleBar.setRightTextBtn("扫描").setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (!UserManager.getLocalMgr().isScaning()) {
                    List<String> path = StorageUtils.getStoragePaths(App.getInstance().getApplicationContext());
                    UserManager.getLocalMgr().scan(path, true, true);
                    ToastUtils.show("扫描已开始");
                } else {
                    ToastUtils.show("正在扫描, 请稍候");
                }

            }
        });
        return titleBar;
    }

    @Override
    public void onDestroy() {
        if (isPlaying) {
            isPlaying = false;
            //停播,通知其它服务

            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "UNUSED"));
            UserManager.getPlayControl().pause("NBQH");
        }
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_LOCAL, scanObserver);
        super.onDestroy();
    }

    private static void jumpToEditSongInfo(Music musci, boolean fromAlbum, AlbumInfo albumInfo, UserUploadEditSongInfoFragment.OnEditSongInfoFinishListener editSongInfoFinishListener) {
        // Returns early when the edit screen is already on top, so a quick double tap cannot stack
        // two edit screens.
        Fragment fragment = FragmentControl.getInstance().getTopFragment();
        if (fragment != null && fragment instanceof UserUploadEditSongInfoFragment)
            return;
        UserUploadEditSongInfoFragment fragment1 = UserUploadEditSongInfoFragment.getInstance(fromAlbum);
        // The edit screen gets a clone, so edits made there are not applied to the Music object
        // held by this list.
        fragment1.setMusic(musci.clone());
        fragment1.setAlbumInfo(albumInfo);
        fragment1.setEditSongInfoFinishListener(editSongInfoFinishListener);
        FragmentControl.getInstance().showSubFragment(fragment1);
    }

    /**
     * Position of the row last paused by the user, or -1; only a tap on this same row resumes
     * playback instead of restarting it.
     */
    private int pauseSong = -1;

    public UserUploadEditSongInfoFragment.OnEditSongInfoFinishListener getEditSongInfoFinishListener() {
        return editSongInfoFinishListener;
    }

    public boolean isFromAlbum() {
        return fromAlbum;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setEditSongInfoFinishListener(UserUploadEditSongInfoFragment.OnEditSongInfoFinishListener editSongInfoFinishListener) {
        this.editSongInfoFinishListener = editSongInfoFinishListener;
    }

    public void setFromAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }

    /**
     * Caches the row's child views once per inflated row so that recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView index;
        public TextView title;
        public TextView singer;
        public TextView duration;
        public ImageView play;
        public ImageView delete;
        public View playingFlag;
        public View spliter;

        public ViewHolder(View view) {
            index = (TextView) view.findViewById(R.id.choose_song_index);
            title = (TextView) view.findViewById(R.id.choose_song_title);
            singer = (TextView) view.findViewById(R.id.choose_song_singer);
            duration = (TextView) view.findViewById(R.id.choose_song_duration);
            play = (ImageView) view.findViewById(R.id.choose_song_play);
            delete = (ImageView) view.findViewById(R.id.choose_song_delete);
            playingFlag = view.findViewById(R.id.choose_song_playing_flag);
            spliter = view.findViewById(R.id.choose_song_spliter);
        }

    }

    private class ChooseSongAdapter extends BaseAdapter {

        private final List<Music> musics;
        private ViewHolder viewHolder;

        public ChooseSongAdapter(List<Music> musics) {
            this.musics = musics;
        }

        @Override
        public int getCount() {
            return musics.size();
        }

        @Override
        public Music getItem(int position) {
            return musics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Clears and refills the list it already holds instead of swapping in a new one, which
         * keeps the item-click handler's data reference valid.
         */
        public void refreshDataChanged(ArrayList<Music> musics) {
            this.musics.clear();
            this.musics.addAll(musics);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A null convertView means a new row must be inflated and its holder stored as the
            // tag; recycled rows reuse the holder from their tag.
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.user_upload_choose_song_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(musics.get(position).getName());
            viewHolder.singer.setText(musics.get(position).getSonger());

            // duration is in seconds, split into minutes and seconds: 245 shows as "04:05", and
            // 6000 shows as "100:00" because %02d only pads and never truncates.
            int duration = getItem(position).duration;
            viewHolder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));

            if (position == nowPlayingSong) {
                viewHolder.playingFlag.setVisibility(View.VISIBLE);
                viewHolder.play.setImageDrawable(getResources().getDrawable(R.drawable.mini_player_bar_pause_normal));
            } else {
                viewHolder.playingFlag.setVisibility(View.GONE);
                viewHolder.play.setImageDrawable(getResources().getDrawable(R.drawable.mini_player_bar_play_normal));
            }
            viewHolder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: tapping row 3 while nothing plays starts it from the beginning;
                    // tapping row 3 again pauses it with pauseSong = 3; tapping row 3 once more
                    // resumes it; tapping row 5 instead clears pauseSong and starts row 5.
                    if (nowPlayingSong == position) {//点击的是已选择的选项，需要暂停
                        pauseSong = nowPlayingSong;
                        nowPlayingSong = -1;
                        //歌曲暂停
                        UserManager.getPlayControl().pause("ZT");
                        isPlaying = false;
                    } else {//点击了未选中歌曲，需要播放
                        //判断歌曲是否暂停过，如果暂停过则恢复播放
                        IPlayControl iplayer = UserManager.getPlayControl();
                        // Resuming also requires the player to still hold music content; otherwise
                        // the song is restarted from the beginning.
                        if (pauseSong == position && iplayer.getContentType() == PlayDelegate.PlayContent.MUSIC) {//歌曲暂停
                            //继续播放
                            iplayer.continuePlay();
                        } else {//歌曲从头播放
                            pauseSong = -1;
                            //从0开始播放
                            ArrayList<Music> playList = new ArrayList<>();
                            playList.add(getItem(position));
                            // Plays the song as a one-item temporary list, keeping the player's
                            // current play mode.
                            TemporaryPlayUtils.playLocalMusic(getItem(position), playList, UserManager.getPlayControl().getPlayMode(), "我的上传->歌曲选择");
                        }
                        nowPlayingSong = position;
                        isPlaying = true;
                    }
                    // Every row is redrawn so the previously playing row also drops its flag and
                    // pause icon.
                    notifyDataSetChanged();
                }
            });
            // Every row except the last shows its separator; INVISIBLE rather than GONE keeps the
            // last row the same height as the others.
            if (position < getCount()-1){
                viewHolder.spliter.setVisibility(View.VISIBLE);
            }else {
                viewHolder.spliter.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

}
