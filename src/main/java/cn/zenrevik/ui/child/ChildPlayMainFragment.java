/*
 * Runs the full-screen now-playing page for child-mode playback. A ViewPager holds three pages:
 * the song list, a picture page with a spinning round cover and a tag button, and the lyrics. The
 * page has transport buttons, a seek bar and a background image. A play-control observer is
 * registered from onAttach to onDetach and refreshes the buttons, pictures and list rows as
 * playback events arrive. Resume starts an 800 ms RefreshTimer that drives the time labels and
 * seek bar until Pause. Loaded bitmaps are kept so the previous one can be recycled when a new one
 * replaces it or the view is destroyed.
 */
package cn.zenrevik.ui.child;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.ChildMusic;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListChild;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.RefreshTimer;
import cn.zenrevik.mod.child.ChildPlayListManagerImpl;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.child.adapter.ChildPlayPagerAdapter;
import cn.zenrevik.ui.child.adapter.ChildSongListAdapter;
import cn.zenrevik.ui.child.view.RoundView;
import cn.zenrevik.ui.common.KwFullScreenDialog;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.nowplay.DrawLyricView;
import cn.zenrevik.ui.nowplay.ReTextView;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.pageindicator.CirclePageIndicator;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;
import app.log.FeeSettings;
import app.log.StatLogger2;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observer.CarControlObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import app.vip.charge.PayTrackLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements TimerCallback so that the RefreshTimer's onTimer refreshes the progress bar, and
 * OnItemClickListener so that taps on the song-list page play the tapped row.
 */
public class ChildPlayMainFragment extends ChildBaseFragment implements RefreshTimer.TimerCallback, ListView.OnItemClickListener {
    private String TAG = "ChildPlayMainFragment";
    /**
     * Lives on the picture page (pager index 1); it is shown and spun only while that page is
     * selected or the fragment resumes, and stopped when the page is left or paused.
     */
    RoundView roundView;
    private CirclePageIndicator indicator;
    private ReTextView startTime;
    private ReTextView endTime;
    private SeekBar progress;
    private View rootView;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch, so timer ticks do not overwrite
     * the thumb and labels the user is dragging.
     */
    private boolean bDraggingSeekBar = false;
    /**
     * Set true in Resume and false in Pause; refreshProgressBar returns at once while it is false,
     * so a late timer tick after Pause changes nothing.
     */
    private boolean bRunning;
    private RefreshTimer timer;
    /**
     * Tick period in milliseconds, passed to timer.start in Resume.
     */
    private int timerInterval = 800;
    /**
     * The three page views in fixed order: song list at 0, picture at 1, lyrics at 2; the selNum
     * argument, onPageSelected and the arrow buttons all rely on these indexes.
     */
    private List<View> pagerList = new ArrayList<View>();
    private TextView title;
    private ListView list;
    private TextView songNameTv;
    private Button songTagBtn;
    private ImageView bg;
    private DrawLyricView lyricView;
    /**
     * Created on the first showDia call and reused afterwards; Pause dismisses it.
     */
    private Dialog tagDialog;
    private ChildSongListAdapter listAdapter;
    private ImageView start;
    private ImageView down;
    private ImageView like;
    /**
     * The last bitmap loaded for the background, recycled when a newer one arrives and in
     * onDestroyView.
     */
    private Bitmap lastBgBit;
    /**
     * Same role as lastBgBit, for the round cover picture.
     */
    private Bitmap lastChildBit;

    private ImageView toLeft;
    private ImageView toRight;
    /**
     * True only while the first-time hint arrows are on screen; hideHitArrow acts only when it is
     * set.
     */
    private boolean showHitArrow;

    @Override
    public boolean isNeedSkin() {
        return false;
    }

    @Override
    public boolean isNeedSwipeBack() {
        return false;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with detachObserver in onDetach, so play-control events are delivered for the
        // whole time the fragment is attached.
        ObserverCenter.getInstance().attachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //个人数据发送用于统计
        UserManager.getChildManager().sendChildData(2, "NATIVE_PLAY", "NATIVE_PLAY");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_child_play_main, container, false);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //屏蔽点击事件
                return true;
            }
        });

        // The three page views are inflated without a parent; ChildPlayPagerAdapter receives them
        // through pagerList and places them in the pager.
        View songListView = getActivity().getLayoutInflater().inflate(R.layout.fragment_child_play_songlist, null);

        View picView = getActivity().getLayoutInflater().inflate(R.layout.fragment_child_play_pic, null);

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_child_play_lyric, null);
        lyricView = (DrawLyricView) view.findViewById(R.id.dl_child_lyric);
        // The hint string is shown when no lyric is available; white is used for the highlighted
        // line, and full-lyric mode is turned on.
        lyricView.setHitString("暂无歌词");
        lyricView.setLyricHighColor(Color.parseColor("#ffffff"));
        lyricView.setFullLyric(true);

        list = (ListView) songListView.findViewById(R.id.lv_child_play_song_list);
        songNameTv = (TextView) picView.findViewById(R.id.child_play_music_name);
        songTagBtn = (Button) picView.findViewById(R.id.child_play_music_tag);
        roundView = (RoundView) picView.findViewById(R.id.child_play_music_image);

        // Cleared before filling so that a re-created view holds exactly three pages at indexes 0,
        // 1 and 2 rather than adding a second set.
        pagerList.clear();
        pagerList.add(songListView);
        pagerList.add(picView);
        pagerList.add(view);
        RelativeLayout share = (RelativeLayout) rootView.findViewById(R.id.iv_child_play_share);
        RelativeLayout back = (RelativeLayout) rootView.findViewById(R.id.iv_child_play_back);
        title = (TextView) rootView.findViewById(R.id.iv_child_play_title);
        start = (ImageView) rootView.findViewById(R.id.iv_child_play_start);
        ImageView next = (ImageView) rootView.findViewById(R.id.iv_child_play_next);
        down = (ImageView) rootView.findViewById(R.id.iv_child_play_down);
        ImageView pre = (ImageView) rootView.findViewById(R.id.iv_child_play_pre);
        like = (ImageView) rootView.findViewById(R.id.iv_child_play_like);

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.vp_child_play_pager);
        ChildPlayPagerAdapter adapter = new ChildPlayPagerAdapter(pagerList);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(pageChangeListener);


        indicator = (CirclePageIndicator) rootView.findViewById(R.id.cp_pager_indicator);
        indicator.setViewPager(pager);
        indicator.setItemSpace(DensityUtils.dpToPx(10.0F));
        // The indicator gets the same pageChangeListener as the pager, so page selections made
        // through either one go through onPageSelected.
        indicator.setOnPageChangeListener(pageChangeListener);

        startTime = (ReTextView) rootView.findViewById(R.id.child_play_startTime);
        endTime = (ReTextView) rootView.findViewById(R.id.child_play_endTime);
        progress = (SeekBar) rootView.findViewById(R.id.child_play_progress);
        bg = (ImageView) rootView.findViewById(R.id.child_play_bg);

        View.OnClickListener onClickListener = getOnClickListener();
        start.setOnClickListener(onClickListener);
        next.setOnClickListener(onClickListener);
        like.setOnClickListener(onClickListener);

        down.setOnClickListener(onClickListener);
        pre.setOnClickListener(onClickListener);
        songTagBtn.setOnClickListener(onClickListener);

        share.setOnClickListener(onClickListener);

        back.setOnClickListener(onClickListener);
        list.setOnItemClickListener(this);

        toLeft = (ImageView) rootView.findViewById(R.id.child_play_hit_to_left);
        toRight = (ImageView) rootView.findViewById(R.id.child_play_hit_to_right);

        toLeft.setOnClickListener(onClickListener);
        toRight.setOnClickListener(onClickListener);

        Bundle arguments = getArguments();
        // getInt returns 0 when the key is missing, so without arguments, or without selNum, the
        // song-list page opens first.
        int sel = 0;
        if (arguments != null) {
            sel = arguments.getInt("selNum");
        }
        pager.setCurrentItem(sel);


        progress.setOnSeekBarChangeListener(createSeekBarOnClickListener());

        // Created here but started only in Resume and stopped in Pause and onDestroy.
        timer = new RefreshTimer(this);

        Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
        // A child song's back picture is loaded asynchronously through loadBgPic; for any other
        // song or no song, the bundled default background is drawn stretched to fill.
        if (nowPlayingMusic != null && nowPlayingMusic instanceof ChildMusic) {
            String backPicUrl = ((ChildMusic) nowPlayingMusic).getBackPicUrl();
            loadBgPic(backPicUrl);
        } else {
            BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.child_play_bg);
            Bitmap bitmap = drawable.getBitmap();
            bg.setImageBitmap(bitmap);
            bg.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // The config flag defaults to true, so the arrows appear on the first open; it is then
        // written false, and later opens skip this block.
        boolean needShowHitArrow = ConfigStore.getBoolValue("", "need_show_hit_arrow", true);
        if (needShowHitArrow) {
            showHitArrow = true;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dia_scal_dismiss);
            toLeft.startAnimation(animation);
            toRight.startAnimation(animation);
            toLeft.setVisibility(View.VISIBLE);
            toRight.setVisibility(View.VISIBLE);
            ConfigStore.setBoolValue("", "need_show_hit_arrow", false, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks before dropping the reference.
        if (timer != null) {
            timer.stop();
        }
        timer = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees view-bound resources: the lyric view, both kept bitmaps, and the round view via
        // destory.
        if (lyricView != null) {
            lyricView.release();
        }
        recycleBgBit();
        recycleChildBit();
        roundView.destory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverCenter.getInstance().detachObserver(ObserverType.OBSERVER_PLAYCONTROL, playControlObserver);
        // onCreateView empties the list before adding the three page views; it is also emptied
        // here.
        pagerList.clear();
    }

    @Override
    public void Pause() {
        super.Pause();
        disMissDia();
        bRunning = false;
        timer.stop();
        if (isPlayMusic()) {
            lyricView.pause();
        }
        pauseCDPlayView();
        hidePlayView();
    }

    @Override
    public void Resume() {
        super.Resume();
        bRunning = true;
        if (isPlayMusic()) {
            lyricView.resume();
        }

        ObserverCenter.getInstance().runDelayed(2000, new ObserverCenter.Task2() {
            @Override
            public void call() {
                if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING || UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
                    if (rootView != null) {
                        rootView.setKeepScreenOn(true);
                    }
                } else {
                    if (rootView != null) {
                        rootView.setKeepScreenOn(false);
                    }
                }
            }
        });
        initViewState();
        showPlayView();
        initCDPlayView();
        timer.start(timerInterval);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Index 1 is the picture page: selecting it shows the round view and spins it if playing;
        // any other page hides and stops it; every selection removes the hint arrows.
        @Override
        public void onPageSelected(int i) {
            if (i == 1) {
                //图片页面，初始化CDView
                showPlayView();
                initCDPlayView();
            } else {
                hidePlayView();
                pauseCDPlayView();
            }
            hideHitArrow();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
    };

    /**
     * The animation is cleared before the arrows become GONE, and the flag is reset, so later
     * calls do nothing.
     */
    private void hideHitArrow() {
        if (showHitArrow) {
            toLeft.clearAnimation();
            toRight.clearAnimation();
            toLeft.setVisibility(View.GONE);
            toRight.setVisibility(View.GONE);
            showHitArrow = false;
        }
    }

    /**
     * These helpers return early when roundView is null, because it is assigned only in
     * onCreateView.
     */
    private void hidePlayView() {
        if (roundView == null) {
            return;
        }
        roundView.setVisibility(View.GONE);
    }

    private void showPlayView() {
        if (roundView == null) {
            return;
        }
        roundView.setVisibility(View.VISIBLE);
    }

    private void pauseCDPlayView() {
        if (roundView == null) {
            return;
        }
        roundView.stop();
    }

    /**
     * Spins only for PLAYING; BUFFERING leaves the cover still, though setPlayBtnStatus treats
     * BUFFERING as playing.
     */
    private void initCDPlayView() {
        if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            if (roundView != null) {
                roundView.startWithMaxSpeed();
            }
        }
    }


    private void disMissDia() {
        if (tagDialog != null) {
            tagDialog.dismiss();
        }
    }

    /**
     * One listener serves every button. A click within 500 ms after the last accepted action
     * returns before preActionTime is updated, so the window counts from the last accepted click.
     * Example: accepted at 10000, ignored at 10300, accepted at 10600. A time equal to or earlier
     * than the stored one passes. preActionTime is shared with onItemClick.
     */
    private View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long truntime = System.currentTimeMillis();
                if (preActionTime == 0) {
                    preActionTime = truntime;
                } else {
                    if (truntime - preActionTime < 500) {
                        if (truntime > preActionTime) {
                            return;
                        }
                    }
                }
                preActionTime = truntime;

                // With no network, only play/pause, back and like still act; every other button
                // shows a toast and stops.
                if (!NetworkStateUtil.isAvailable() && v.getId() != R.id.iv_child_play_start && v.getId() != R.id.iv_child_play_back && v.getId() != R.id.iv_child_play_like) {
                    ToastUtils.show("暂无网络连接");
                    return;
                }
                switch (v.getId()) {
                    case R.id.iv_child_play_start:
                        changePlay2Pause();
                        break;
                    case R.id.iv_child_play_next:
                        UserManager.getPlayControl().publicPlayNext();
                        break;
                    case R.id.iv_child_play_like:
                        //喜欢音乐
                        favoriteMusic(v, 4);
                        break;
                    case R.id.iv_child_play_down:
                        downMusic();
                        break;
                    case R.id.iv_child_play_pre:
                        UserManager.getPlayControl().publicPlayPre();
                        break;
                    case R.id.iv_child_play_back:
                        FragmentNavigator.getInstance().back();
                        break;
                    case R.id.iv_child_play_share:
                        shareMusic();
                        break;
                    case R.id.child_play_music_tag:
                        showDia();
                        break;
                    case R.id.child_play_hit_to_left://左提示-》切换到歌曲列表界面
                        indicator.setCurrentItem(0);
                        hideHitArrow();
                        break;
                    case R.id.child_play_hit_to_right://右提示-》切换到歌词界面
                        indicator.setCurrentItem(2);
                        hideHitArrow();
                        break;
                }
            }
        };
    }

    /**
     * The pause icon is shown for PLAYING or BUFFERING; no song, or any other status, shows the
     * play icon.
     */
    void setPlayBtnStatus() {
        Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
        if (nowPlayingMusic == null) {
            start.setImageResource(R.drawable.child_play_contrl_play);
        } else if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING || UserManager.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
            start.setImageResource(R.drawable.child_play_pause);
        } else {
            start.setImageResource(R.drawable.child_play_contrl_play);
        }
    }

    /**
     * Like and download buttons update at once. The play button updates after 100 ms. The song
     * list, picture page and title update after 400 ms. The title is replaced only for a
     * LIST_CHILD_TEACH list, which is then cast to MusicListChild.
     */
    private void initViewState() {
        Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
        setLikeBtn(nowPlayingMusic);
        updatedDownLoadBtn(nowPlayingMusic);
        ObserverCenter.getInstance().runDelayed(400, new ObserverCenter.Task2() {
            @Override
            public void call() {
                updateSongListFragmentState();
                updatePicFragmentState();
                MusicList nowPlayingList = UserManager.getPlayControl().getNowPlayingList();
                if (nowPlayingList != null && ListType.LIST_CHILD_TEACH.equals(nowPlayingList.getType())) {
                    title.setText(((MusicListChild) nowPlayingList).getListTitle());
                }
            }
        });

        ObserverCenter.getInstance().runDelayed(100, new ObserverCenter.Task2() {
            @Override
            public void call() {
                setPlayBtnStatus();
            }
        });

    }

    /**
     * The liked icon appears only when the named favourites list exists and indexOfEx finds the
     * song; a null song, a missing list or -1 gives the unliked icon.
     */
    private void setLikeBtn(Music music) {
        MusicList mylist = UserManager.getListManager().getList("我喜欢听");
        if (music == null || mylist == null || mylist.indexOfEx(music) == -1) {
            like.setImageResource(R.drawable.child_play_unlike);
        } else {
            like.setImageResource(R.drawable.child_play_like);
        }
    }

    /**
     * A null song leaves the button untouched. Otherwise, it is enabled unless isDownloadDisabled.
     * It shows the downloaded icon when getDownloadingQuality returns non-null.
     */
    private void updatedDownLoadBtn(Music music) {
        if (music != null) {
            if (down != null) {
                if (music.isDownloadDisabled()) {
                    down.setEnabled(false);
                }else{
                    down.setEnabled(true);
                }
            }

            if (UserManager.getDownloadMgr().getDownloadingQuality(music) != null) {
                down.setImageResource(R.drawable.child_has_down);
            } else {
                down.setImageResource(R.drawable.child_play_down);
            }
        }
    }

    /**
     * Only PLAYING leads to a pause; every other status, BUFFERING included, calls continuePlay.
     */
    private void changePlay2Pause() {
        if (UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            UserManager.getPlayControl().pause("ZT");
        } else {
            UserManager.getPlayControl().continuePlay();
        }
    }

    /**
     * The adapter is built once from the playing list's toList result. Later calls only notify
     * that adapter and never pass it another list. A null or empty playing list leaves the page as
     * it is.
     */
    private void updateSongListFragmentState() {
        MusicList list1 = UserManager.getPlayControl().getNowPlayingList();
        if (this.list != null && list1 != null && list1.size() > 0) {
            if (listAdapter == null) {
                listAdapter = new ChildSongListAdapter(getActivity(), list1.toList());
                list.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    // Whether the player holds a song now; the lyric view and background follow it only then.
    private boolean isPlayMusic() {
        return UserManager.getPlayControl().getNowPlayingMusic() != null;
    }

    // The now playing song when it is a child song, else null.
    private ChildMusic getCurrentChildMusic() {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        return music instanceof ChildMusic ? (ChildMusic) music : null;
    }

    /**
     * For a child song, this sets the name, sets the tag button to a fixed prefix plus the tag
     * name, loads the avatar and shows both views. Otherwise it hides the name and tag and leaves
     * the round picture as it was.
     */
    public void updatePicFragmentState() {
        ChildMusic childMusic = getCurrentChildMusic();
        if (childMusic != null) {
            songNameTv.setText(childMusic.getName());
            songTagBtn.setText("提升" + childMusic.getTagName());
            String avatarUrl = childMusic.getAvatarUrl();
            loadChildRoundPic(avatarUrl);
            songNameTv.setVisibility(View.VISIBLE);
            songTagBtn.setVisibility(View.VISIBLE);
        } else {
            songNameTv.setVisibility(View.GONE);
            songTagBtn.setVisibility(View.GONE);
        }
    }

    private void loadChildRoundPic(String avatarUrl) {
        // The avatar is requested scaled to 400 by 400. On success the new bitmap is set before
        // the previous one is recycled. On failure the view is cleared, but lastChildBit is kept
        // until the next success or onDestroyView.
        ImageLoader.getInstance().loadScaledBitmap(avatarUrl, 400, 400, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                roundView.setBitmap(bitmap);
                recycleChildBit();
                lastChildBit = bitmap;
            }

            @Override
            public void onFailure(Throwable throwable) {
                roundView.setBitmap(null);
            }
        });
    }

    private void recycleChildBit() {
        if (lastChildBit != null && !lastChildBit.isRecycled()) {
            lastChildBit.recycle();
            // Nulling after recycle makes a second call a no-op.
            lastChildBit = null;
        }
    }

    private void recycleBgBit() {
        if (lastBgBit != null && !lastBgBit.isRecycled()) {
            lastBgBit.recycle();
            lastBgBit = null;
        }
    }


    /**
     * The seek bar works in per-mille: a position is duration * progress / 1000. Example: duration
     * 200000 ms at progress 250 gives 50000 ms, so the labels read 00:50 and 03:20. Only user
     * drags update the labels while moving.
     */
    public SeekBar.OnSeekBarChangeListener createSeekBarOnClickListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekBar == null) return;
                if (seekBar.getId() == R.id.child_play_progress && fromUser) {
                    IPlayControl control = UserManager.getPlayControl();
                    int duration = control.getDuration();
                    double d = duration * (progress * 1.0 / 1000);
                    int nCurTime = (int) d;
                    int s = (nCurTime / 1000) % 60;
                    int m = nCurTime / 60000;
                    int ss = (duration / 1000) % 60;
                    int mm = duration / 60000;
                    startTime.setText(String.format(Locale.getDefault(), "%02d:%02d", m, s));
                    endTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mm, ss));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBar.getId() == R.id.child_play_progress) {
                    bDraggingSeekBar = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With duration 0 no seek happens. Car-control observers are told of the seek only
                // when the target lies within the buffered range. bDraggingSeekBar is cleared
                // either way, so timer ticks resume.
                if (seekBar.getId() == R.id.child_play_progress) {
                    IPlayControl control = UserManager.getPlayControl();
                    int duration = control.getDuration();
                    if (duration != 0) {
                        int bufferingPos = control.getBufferingPos();
                        double d = duration * (seekBar.getProgress() * 1.0 / 1000);
                        final int nCurTime = (int) d;
                        control.seek(nCurTime);

                        if (bufferingPos >= 0 && nCurTime <= bufferingPos) {
                            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_CARCONTROL, new ObserverCenter.ObserverCallback<CarControlObserver>() {
                                @Override
                                public void call() {
                                    ob.ICarControlObserver_Seek(nCurTime);
                                }
                            });
                        }
                    }
                    bDraggingSeekBar = false;
                }
            }
        };
    }

    @Override
    public void onTimer(RefreshTimer timer) {
        refreshProgressBar();
    }

    /**
     * Skipped while dragging. Example: position 65000 of 180000 ms shows 01:05 and 03:00, and
     * progress is (int)(65000/180000*1000) = 361; the secondary progress uses the buffering
     * position the same way. Duration 0 sets both bars to 0 and avoids dividing by it.
     */
    private void refreshProgressBar() {
        if (!bRunning)
            return;

        IPlayControl player = UserManager.getPlayControl();
        int duration;
        if (!bDraggingSeekBar) {
            duration = player.getDuration();
            int nCurTime = player.getCurrentPos();
            int s = nCurTime / 1000 % 60;
            int m = nCurTime / 60000;
            int ss = (duration / 1000) % 60;
            int mm = duration / 60000;
            startTime.setText(String.format(Locale.getDefault(), "%02d:%02d", m, s));
            endTime.setText(String.format(Locale.getDefault(), "%02d:%02d", mm, ss));

            if (duration != 0) {
                final int bufferingPos = player.getBufferingPos();
                progress.setProgress((int) (nCurTime * 1.0 / duration * 1000));
                progress.setSecondaryProgress((int) (bufferingPos * 1.0 / duration * 1000));
            } else {
                progress.setProgress(0);
                progress.setSecondaryProgress(0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long truntime = System.currentTimeMillis();
        if (preActionTime == 0) {
            preActionTime = truntime;
        } else {
            if (truntime - preActionTime < 500) {
                if (truntime > preActionTime) {
                    return;
                }
            }
        }
        preActionTime = truntime;
        ChildPlayListManagerImpl.getInstance().playChildInNum(position);
    }

    /**
     * Ignored when no song is loaded, for null, or for an already recycled bitmap; any Throwable
     * from setting the image is printed and swallowed.
     */
    public void setBg(Bitmap drawable) {
        if (isPlayMusic() && drawable != null) {
            try {
                if (drawable != null && !drawable.isRecycled()) {
                    bg.setImageBitmap(drawable);
                    bg.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * A new song refreshes like, play, download, the child background and the list rows. RealPlay
     * refreshes the picture page and spins the cover. Pause and stop halt the cover. Continue
     * restarts it.
     */
    private PlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play() {
            Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
            setLikeBtn(nowPlayingMusic);
            setPlayBtnStatus();
            updatedDownLoadBtn(nowPlayingMusic);
            if (nowPlayingMusic instanceof ChildMusic) {
                String backPicUrl = ((ChildMusic) nowPlayingMusic).getBackPicUrl();
                loadBgPic(backPicUrl);
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            AppLogger.logToDebugFile(TAG, "ReadyPlay");

        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            updatePicFragmentState();
            setPlayBtnStatus();
            if (roundView != null) {
                roundView.start();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            AppLogger.logToDebugFile(TAG, "IPlayControlObserver_Pause");
            setPlayBtnStatus();
            roundView.stop();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean b) {
            AppLogger.logToDebugFile(TAG, "IPlayControlObserver_PlayStop");
            setPlayBtnStatus();
            roundView.stop();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            AppLogger.logToDebugFile(TAG, "IPlayControlObserver_Continue");
            roundView.start();
            setPlayBtnStatus();
        }

        @Override
        public void IPlayControllObserver_SwitchModeChanged(Music music, int mode) {
            setPlayBtnStatus();
            AppLogger.logToDebugFile(TAG, "IPlayControllObserver_SwitchModeChanged");
        }
    };


    /**
     * Returns without a child song. The dialog is reused, but its layout is set again each call,
     * so its views are looked up afresh. The age string splits on the pipe, and the two titles are
     * filled only for exactly two parts, as in "a|b". Tapping close or the root layout dismisses.
     * The stat is sent after show.
     */
    private void showDia() {
        ChildMusic childMusic = getCurrentChildMusic();
        if (childMusic == null) {
            return;
        }
        if (tagDialog == null) {
            tagDialog = new KwFullScreenDialog(getActivity());
        }
        tagDialog.setContentView(R.layout.child_play_tag_dia);
        Button tagButton = (Button) tagDialog.findViewById(R.id.bt_child_dia_tag);
        TextView tv_tag_text = (TextView) tagDialog.findViewById(R.id.tv_tag_text);
        ImageView iv_ta_dia_close = (ImageView) tagDialog.findViewById(R.id.iv_ta_dia_close);
        RelativeLayout parentLayout = (RelativeLayout) tagDialog.findViewById(R.id.child_dia_all);
        tagButton.setText(childMusic.getTagName());
        tv_tag_text.setText(childMusic.getTagText());
        String[] childAgeArr = new String[0];
        String tagAge = childMusic.getTagAge();
        if (!TextUtils.isEmpty(tagAge)) {
            childAgeArr = tagAge.split("\\|");
        }
        if (childAgeArr != null && childAgeArr.length == 2) {
            TextView tv_first_title = (TextView) tagDialog.findViewById(R.id.tv_first_title);
            TextView tv_second_title = (TextView) tagDialog.findViewById(R.id.tv_second_title);
            tv_first_title.setText(childAgeArr[0]);
            tv_second_title.setText(childAgeArr[1]);
        }

        iv_ta_dia_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagDialog != null) {
                    tagDialog.dismiss();
                }
            }
        });
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tagDialog != null) {
                    tagDialog.dismiss();
                }
            }
        });
        SimpleDraweeView detailImageVIew = (SimpleDraweeView) tagDialog.findViewById(R.id.iv_child_detail_icon);
        String tagIconUrl = childMusic.getTagIconUrl();
        ImageLoader.getInstance().displayImage(detailImageVIew, tagIconUrl);
        tagDialog.show();

        //个人数据发送用于统计
        UserManager.getChildManager().sendChildData(2, "CAPACITY_DIA", "NATIVE_PLAY");

    }


    private void loadBgPic(String url) {
        // setBg runs before the previous background is recycled. When setBg skips the bitmap
        // because no song is loaded, it is still kept in lastBgBit for later recycling.
        ImageLoader.getInstance().loadBitmap(url, new BitmapLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                setBg(bitmap);
                recycleBgBit();
                lastBgBit = bitmap;
            }
        });
    }

    /**
     * 0 means no action has been accepted yet; both the click guard and onItemClick read and write
     * it.
     */
    private long preActionTime = 0;

    /**
     * The helper is notified of the share click even when no song is loaded; sharing itself needs
     * a song.
     */
    private void shareMusic() {
        ActivityHelper.onShareClicked(MainActivity.getInstance());
        Music nowPlayingMusic = UserManager.getPlayControl().getNowPlayingMusic();
        if (nowPlayingMusic != null) {
            ShareUtils.getInstance().shareMusic(nowPlayingMusic, false);
        }
    }

    /**
     * The download result logged is "0" when the song's download is charged and "1" otherwise; the
     * download-click helper runs even with no song.
     */
    private void downMusic() {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            MineUtility.downloadMusic(music);
            String downGears = "SINGLE_DOWNLOAD";
            String downResult = music.isDownloadCharged() ? "0" : "1";
            PayTrackLogger.logMusicPay(music, "正在播放", "DOWNLOAD_CLICK", downGears, downResult);
        }
        ActivityHelper.onDownloadClicked(MainActivity.getInstance());
    }

    /**
     * Source 4 comes from the like button. Favourite codes -1 and -2 show failure toasts, and any
     * other code shows the liked icon; the stat event is logged for every favourite result,
     * failures included. For unfavourite, code 1 sets the unliked icon and any other code shows a
     * toast.
     */
    private void favoriteMusic(final View view, int source) {
        ActivityHelper.onFavoriteClicked(MainActivity.getInstance());

        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        if (music != null) {
            MineUtility.favoriteMusic(music, new MineUtility.OnFavoriteMusicListener() {
                @Override
                public void onFavoritedEvent(int errorcode) {
                    StatLogger2.logEvent(FeeSettings.StatEvent.FAVORITESONG.toString(), "FAVORITETYPE:FAVORITE");
                    if (-1 == errorcode) {
                        ToastUtils.show("喜欢失败");
                    } else if (-2 == errorcode) {
                        ToastUtils.show("喜欢失败，列表已达到上限");
                    } else {
                        ((ImageView) view).setImageResource(R.drawable.child_play_like);
                    }
                }

                @Override
                public void onUnfavoritedEvent(int errorcode) {
                    if (1 == errorcode) {
                        if (UserManager.getPlayControl().getNowPlayingMusic() == null) {
                            ((ImageView) view).setImageResource(R.drawable.child_play_unlike);
                        } else {
                            ((ImageView) view).setImageResource(R.drawable.child_play_unlike);
                        }
                    } else {
                        ToastUtils.show("取消喜欢失败");
                    }
                }
            }, true, source);
        }

    }

}
