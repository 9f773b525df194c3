/*
 * Shows the result of a music-recognition search held in ListenMusicMainFragment.list_musics. With
 * more than one match it fills a list whose rows play through the temporary play queue; otherwise
 * it shows a single-song panel with picture, lyrics, play and pause buttons, and download,
 * favorite, share and add-to-playlist buttons. The panel's visibility, set in onCreateView,
 * decides whether onActivityCreated attaches and onDestroyView detaches the lyrics, play-control
 * and list observers, so onCreateView must run before both. The observers share the music field
 * and the flag fields with the click handlers: lyric and picture callbacks apply only the first
 * success, the play observer swaps the two play buttons depending on whether the now-playing song
 * is this result, and the list observer keeps the favorite icon in step with the favorites list.
 */
package cn.zenrevik.ui.listenmusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.fragment.FragmentOptions;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.lyrics.ILyrics;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.mod.nowplay.main.NowPlayFragment;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.quku.PullableListView;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;

import app.log.FeeSettings;
import app.log.StatLogger2;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.observer.IListObserver;
import core.app.mod.observer.LyricObserver;
import core.app.mod.observer.MusicChangeEvent;
import app.core.mod.observer.adapter.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so the four menu-bar buttons share one onClick that switches on the
 * view id.
 */
public class ListenMusicResultFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ListenMusicResultFragment";

    /**
     * Adapter for the multi-result list; it is created only when still null, so a recreated view
     * of the same fragment instance reuses it together with its list and flags.
     */
    private SimpleMusicAdapter ResultAdapter;

    // 单曲显示
    private RelativeLayout mRelativeLayout = null;
    private ImageView mPicImageView; // 头像图片
    private ListenLyricView mLyricView = null; // 歌词
    // 播放暂停按钮
    private ImageView mPlayer_start;
    private ImageView mPlayer_stop;
    // 收藏按钮
    private ImageView menu_fav;

    /**
     * The single displayed result. It stays null in list mode and when there are no results, which
     * is why every menu action and the list observer check it first.
     */
    private Music music = null;

    // 只处理第一次成功的回调
    private boolean get_headpic = false;
    private boolean get_lyric = false;
    /**
     * True only while the now-playing song is this result, as decided in
     * IPlayControlObserver_Play; the continue and pause callbacks change the play button icon only
     * when it is true.
     */
    private boolean flag_play = false; // 默认是暂停状态

    /**
     * 防止用户多次点击按钮时多次提醒，都加上此检查，只提醒一次
     */
    private static boolean hasCheckedWifiOnly = false;

    /**
     * Sets the static flag and then runs the listener's action at once; a null listener returns
     * before the flag is set. Because the flag is static, it is shared by every instance of this
     * fragment for the life of the process.
     */
    private void wifiOnlyCheck(WifiLimitHelper.onClickConnnetNetworkListener listener) {
        if (listener == null) {
            return;
        }

        hasCheckedWifiOnly = true;
        listener.onClickConnnet();
    }

    /**
     * Adds the song to the history manager; a null song is ignored.
     */
    public void addHistroyChild(Music tag) {
        if (tag == null) {
            return;
        }
        UserManager.getHistoryManager().addHistory(tag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Attaches the observers only in single-song mode. onDestroyView detaches them under the
        // same visibility test, so attach and detach stay paired.
        if (mRelativeLayout.getVisibility() == View.VISIBLE) {
            ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LYRICS, ILyricsObserver);
            ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL,
                    playControlObserver);
            ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_LIST, listObserver);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.listen_result_view, container,
                false);

        KwTitleBar titleBar = (KwTitleBar) (view.findViewById(R.id.rl_listen_music_header));
        // The back button pops the fragment navigator and the right button opens the listen
        // history.
        titleBar.setMainTitle(getString(R.string.listen_result_title)).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        }).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumperUtils.JumpToListenHistroy();
            }
        });

        ActivityHelper.applyWindowStyle(getActivity());
        ActivityHelper.applyStatusBarStyle(getActivity());

        // Pull-to-refresh and load-more are both turned off because the result list is fixed.
        PullableListView listView = (PullableListView) view
                .findViewById(R.id.listen_result_list);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        mRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.listen_result_single_show);

        ImageView iv_download = (ImageView) view
                .findViewById(R.id.result_menu_bar_download_l);
        menu_fav = (ImageView) view.findViewById(R.id.result_menu_bar_favor_l);
        ImageView iv_share = (ImageView) view
                .findViewById(R.id.result_menu_bar_share_l);
        ImageView iv_set = (ImageView) view
                .findViewById(R.id.result_menu_bar_add_l);

        iv_download.setOnClickListener(this);
        menu_fav.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_set.setOnClickListener(this);

        TextView listen_single_name = (TextView) view
                .findViewById(R.id.listen_result_single_name);
        TextView listen_single_artist = (TextView) view
                .findViewById(R.id.listen_result_single_artist);
        // 播放暂停按钮
        mPlayer_stop = (ImageView) view
                .findViewById(R.id.listen_result_single_player_stop);
        mPlayer_start = (ImageView) view
                .findViewById(R.id.listen_result_single_player_start);
        mPicImageView = (ImageView) view
                .findViewById(R.id.listen_result_single_pic);

        mLyricView = (ListenLyricView) view.findViewById(R.id.show_lyrics_view);

        // 具体填充何种布局，如果是单条的，就显示单曲模式，如果是多条，则按普通的加载
        if (ListenMusicMainFragment.list_musics.size() > 1) { // 多条结果，显示正常列表
            listView.setVisibility(View.VISIBLE);
            mRelativeLayout.setVisibility(View.GONE);
            // The adapter flags are set only when the adapter is first built; later calls just
            // rebind it to the new list view.
            if (ResultAdapter == null) {
                ResultAdapter = new SimpleMusicAdapter(getActivity());
                ResultAdapter.setList(ListenMusicMainFragment.list_musics);
                ResultAdapter.isQuKu = true;
                ResultAdapter.showOrder = true;
                ResultAdapter.showListenResult = true;
            }
            ResultAdapter.setListView(listView);
            listView.setAdapter(ResultAdapter);
            // Type 0 makes onItemLongClick take its first branch.
            listView.setOnItemClickListener(new MusicListClickListener(0));
        } else {// 显示单条，采取和歌曲详情相似的布局方法

            listView.setVisibility(View.GONE);
            mRelativeLayout.setVisibility(View.VISIBLE);

            // Reset so a stale result is not kept. With size 0 music stays null and the method
            // returns early, leaving the panel visible but with no play listeners; with size 1 the
            // only item is shown.
            music = null;
            if (ListenMusicMainFragment.list_musics.size() == 1) {
                music = ListenMusicMainFragment.list_musics.get(0);
            }
            if (music == null) { // 没有结果时 music 为 null
                return view;
            }

            addHistroyChild(music);// 添加历史记录

            // 加载歌词和头像
            get_headpic = true;
            get_lyric = true;

            // Posts the result song asynchronously to observers of OBSERVER_CHANGE_MUSIC.
            ObserverCenter.getInstance().asyncNotify(
                    ObserverType.OBSERVER_CHANGE_MUSIC,
                    new ObserverCenter.ObserverCallback<MusicChangeEvent>() {
                        @Override
                        public void call() {
                            ob.IPlayControlObserver_Listenmusic(music); // 通知听歌识曲的结果
                        }
                    });
            mLyricView.resume();
            // 音乐与歌手初始化
            listen_single_artist.setText(music.artist);
            listen_single_name.setText(music.name);
            // The start/pause button stays hidden until IPlayControlObserver_Play reports this
            // song as playing; the stop button is the entry point until then.
            mPlayer_start.setVisibility(View.INVISIBLE);

            // 收藏按钮图片初始化
            MusicList list = UserManager.getListManager().getList("\u6211\u559c\u6b22\u542c");
            if (list != null) {
                int ret = list.indexOfEx(music);
                if (ret != -1) {
                    menu_fav.setImageDrawable(MainActivity.getInstance().getResources()
                            .getDrawable(R.drawable.play_like_big_after_selector));
                } else {
                    menu_fav.setImageDrawable(MainActivity.getInstance().getResources()
                            .getDrawable(R.drawable.play_like_big_selector));
                }
            }

            // 点击播放按钮，通过临时播放队列播放并进入播放页
            mPlayer_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Swaps the buttons and hides the lyrics before playback starts. Playback goes
                    // through the temporary queue with the whole result list, then a log event is
                    // sent and NowPlayFragment is opened with transition 2.
                    mPlayer_stop.setVisibility(View.INVISIBLE);
                    mPlayer_start.setVisibility(View.VISIBLE);
                    mLyricView.setVisibility(View.GONE);

                    TemporaryPlayUtils.playOnlineMusic(getActivity(), music, ListenMusicMainFragment.list_musics, "\u4fa7\u8fb9\u680f->\u542c\u6b4c\u8bc6\u66f2", null, null);
                    StatLogger2.sendLog(FeeSettings.StatEvent.NOWPLAY.toString(), null);
                    FragmentNavigator
                            .getInstance()
                            .showFragment(new NowPlayFragment(),
                                    new FragmentOptions.Builder()
                                            .setTransition(2)
                                            .build());
                }
            });
            // 正在播放时暂停，否则继续播放并跳转到播放界面
            mPlayer_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses with the "ZT" argument when playing. Otherwise it continues and opens
                    // the play page: the first time in the process this goes through
                    // wifiOnlyCheck, which sets the static flag and runs the same steps at once;
                    // later clicks take the else branch directly.
                    final IPlayControl playctrl = UserManager.getPlayControl();
                    if (playctrl.getStatus() == PlayProxy.Status.PLAYING) {
                        playctrl.pause("ZT");
                    } else {
                        if (!hasCheckedWifiOnly) {
                            wifiOnlyCheck(new WifiLimitHelper.onClickConnnetNetworkListener() {

                                @Override
                                public void onClickConnnet() {
                                    playctrl.continuePlay();
                                    StatLogger2.sendLog(FeeSettings.StatEvent.NOWPLAY.toString(), null);
                                    FragmentNavigator
                                            .getInstance()
                                            .showFragment(new NowPlayFragment(),
                                                    new FragmentOptions.Builder()
                                                            .setTransition(2)
                                                            .build());
                                }
                            });
                        } else {
                            playctrl.continuePlay();
                            StatLogger2.sendLog(FeeSettings.StatEvent.NOWPLAY.toString(), null);
                            FragmentNavigator
                                    .getInstance()
                                    .showFragment(new NowPlayFragment(),
                                            new FragmentOptions.Builder()
                                                    .setTransition(2)
                                                    .build());
                        }

                    }
                }

            });
        }

        return view;
    }

    /**
     * Handles row taps in list mode; type selects the branch used by a long click.
     */
    private class MusicListClickListener implements AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener {
        private int type = 0;

        public MusicListClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Final so the anonymous listener below can capture it.
            final Music music;

            // A non-Music item, or a NullPointerException while fetching the adapter item, ends
            // the click without playing or recording history.
            try {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof Music) {
                    music = (Music) item;
                } else {
                    music = null;
                }
                if (music == null) {
                    return;
                }
            } catch (NullPointerException e) {
                return;
            }
            // Each tap records history and then plays through the temporary queue with the full
            // result list, so the queue holds all matches and not only the tapped one.
            addHistroyChild(music);
            wifiOnlyCheck(new WifiLimitHelper.onClickConnnetNetworkListener() {

                @Override
                public void onClickConnnet() {
                    TemporaryPlayUtils.playOnlineMusic(getActivity(), music, ListenMusicMainFragment.list_musics, "\u4fa7\u8fb9\u680f->\u542c\u6b4c\u8bc6\u66f2", null, null);
                }
            });

        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // Returns false for non-Music rows so the long click is not consumed; otherwise opens
            // that row's menu, using the row id cast to int, and returns true.
            try {
                Object item = parent.getAdapter().getItem(position);
                if (!(item instanceof Music)) {
                    return false;
                }
            } catch (NullPointerException e) {
                return false;
            }
            if (this.type == 0) {
                if (ResultAdapter != null)
                    ResultAdapter.expendMenu((int) id);
            } else if (this.type == 1) {
                if (ResultAdapter != null)
                    ResultAdapter.expendMenu((int) id);
            }
            return true;
        }
    };

    /**
     * Play-control callbacks that keep the single-song play buttons in step with the player.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {

        @Override
        public void IPlayControlObserver_Continue() {
            // The icon changes only when this result is the song playing, so continue and pause
            // events for other songs leave it alone.
            if (flag_play) {
                mPlayer_start.setImageDrawable(App.getInstance().getResources()
                        .getDrawable(R.drawable.miniplay_pause_selector));
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (flag_play) {
                mPlayer_start.setImageDrawable(App.getInstance().getResources()
                        .getDrawable(R.drawable.miniplay_play_selector));
            }
        }

        @Override
        public void IPlayControlObserver_Play() {
            // Compares the now-playing song with the result using isSameMusic. A match sets
            // flag_play and shows the start/pause button with the pause icon; any other song, or a
            // null result, clears the flag and brings back the stop button.
            Music now_music = UserManager.getPlayControl().getNowPlayingMusic();
            if (music != null && music.isSameMusic(now_music)) {
                flag_play = true;

                mPlayer_start.setVisibility(View.VISIBLE);
                mPlayer_stop.setVisibility(View.INVISIBLE);
                mPlayer_start.setImageDrawable(App.getInstance().getResources()
                        .getDrawable(R.drawable.miniplay_pause_selector));
            } else {
                flag_play = false;
                mPlayer_start.setVisibility(View.INVISIBLE);
                mPlayer_stop.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Of these lyric callbacks, only the head picture and lyrics ones do any work; the rest are
     * left empty.
     */
    private LyricObserver ILyricsObserver = new LyricObserver() {
        @Override
        public void ILyricObserver_ArtistPicList(LyricsDefine.DownloadStatus status,
                                                 List<String> vecpic) {
        }

        // 背景的图片，不显示
        @Override
        public void ILyricObserver_BackgroundPic(LyricsDefine.DownloadStatus status,
                                                 Bitmap bk, boolean backhead) {
        }

        // 头像
        @Override
        public void ILyricObserver_HeadPic(LyricsDefine.DownloadStatus status, Bitmap bm) {
            // Applies only while the single panel is shown and only once. The flag is cleared
            // before the bitmap check, so a successful callback with a null or recycled bitmap
            // still uses up the one chance.
            if (mRelativeLayout.getVisibility() == View.VISIBLE
                    && get_headpic == true
                    && status == LyricsDefine.DownloadStatus.SUCCESS) {
                get_headpic = false;
                if (null != bm && !bm.isRecycled()) {
                    mPicImageView.setImageBitmap(bm);
                }
            }
        }

        @Override
        public void ILyricObserver_AutoDownloadNotify(int curNum, int total) {
        }

        @Override
        public void ILyricObserver_AutoDownloadFinished(Music music) {
        }

        @Override
        public void ILyricObserver_SearchList(LyricsDefine.DownloadStatus status,
                                              List<LyricsDefine.LyricsListItem> vecLyrics) {

        }

        @Override
        public void ILyricObserver_Lyrics(LyricsDefine.DownloadStatus status, ILyrics lyrics,
                                          ILyrics infolrc, boolean bSave) {
            // Same one-shot rule as the picture, and it also needs a non-null infolrc. music is
            // non-null here because get_lyric is set only after the null check in onCreateView.
            if (mRelativeLayout.getVisibility() == View.VISIBLE
                    && get_lyric == true
                    && status == LyricsDefine.DownloadStatus.SUCCESS
                    && infolrc != null) {
                get_lyric = false;

                mLyricView.refresh_lyricview(status, infolrc, music.duration);// 更新歌词
            }
        }

    };

    // 收藏列表变化时更新收藏按钮
    private IListObserver listObserver = new ListObserver() {

        @Override
        public void IListObserver_updateMusic(String listName,
                                              List<Music> removeMusics, List<Music> addMusics) {
            // Only changes to the favorites list matter. A match among the removals sets the plain
            // icon and a match among the additions sets the filled one; additions are checked
            // second, so a song in both ends up filled. Each loop stops at its first match.
            if (TextUtils.equals(listName, "\u6211\u559c\u6b22\u542c")) {
                if (music == null) {
                    return;
                }
                if (removeMusics != null) {
                    for (Music knownMusic : removeMusics) {
                        if (music.isSameMusic(knownMusic)) {
                            menu_fav.setImageDrawable(MainActivity.getInstance()
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.play_like_big_selector));
                            break;
                        }
                    }
                }
                if (addMusics != null) {
                    for (Music knownMusic : addMusics) {
                        if (music.isSameMusic(knownMusic)) {
                            menu_fav.setImageDrawable(MainActivity
                                    .getInstance()
                                    .getResources()
                                    .getDrawable(
                                            R.drawable.play_like_big_after_selector));
                            break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Every action needs a result song; when music is null, as in list mode or with no results,
     * the buttons do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.result_menu_bar_download_l:
                if (music != null)
                    MineUtility.downloadMusic(music);
                break;
            case R.id.result_menu_bar_favor_l:
                if (music != null)
                    MineUtility.favoriteSong(music, false);
                break;
            case R.id.result_menu_bar_share_l:
                if (music != null)
                    ShareUtils.getInstance().shareMusic(music, true);
                break;
            case R.id.result_menu_bar_add_l:
                if (music == null)
                    break;
                // The add-to-playlist dialog needs a live MainActivity; the song is wrapped in a
                // one-element list for it.
                Activity activity = MainActivity.getInstance();
                if (activity != null && !activity.isFinishing()) {
                    List<Music> arrayList = new ArrayList<Music>(1);
                    arrayList.add(music);
                    OnlineDialogUtils.showAddToPlayListDialog(activity,
                            arrayList, false);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same visibility test as onActivityCreated so only observers that were attached
        // get detached; the lyric view is released and its reference dropped.
        if (mRelativeLayout.getVisibility() == View.VISIBLE) {
            mLyricView.release();
            mLyricView = null;
            ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LYRICS, ILyricsObserver);
            ObserverCenter.getInstance()
                    .detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
            ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_LIST, listObserver);
        }
    }
}
