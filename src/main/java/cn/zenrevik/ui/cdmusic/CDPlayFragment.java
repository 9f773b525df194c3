/*
 * Shows the CD playback screen: track title and artist, elapsed and total time, a seek bar on a
 * 0–1000 scale, transport buttons and a spinning disc view. The screen reads all playback state
 * from AppCoreManager.getPlayControl(). An observer attached in onCreate and detached in onDestroy
 * reacts to playback events. A TickTimer started in Resume and stopped in Pause refreshes the
 * progress bar. The isRunning flag, set only between Resume and Pause, gates most UI updates.
 * mDragingseekbar keeps timer refreshes from overwriting the seek bar while the user drags it.
 */
package cn.zenrevik.ui.cdmusic;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.ICarControlObserver;
import cn.zenrevik.core.observers.ext.IPlayControlObserver;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.callback.BitmapLoadCallback;
import cn.zenrevik.base.bean.CDAlbum;
import cn.zenrevik.base.bean.CDMusicInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.TickTimer;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.cdmusic.utils.CDMusicMenuHelper;
import cn.zenrevik.ui.cdmusic.utils.CDUtils;
import cn.zenrevik.ui.cdmusic.widget.CDSurfaceView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Locale;

public class CDPlayFragment extends BaseFragment implements View.OnClickListener, TickTimer.TickListener {
    private static final String Tag = "CDPlayFragment";
    /**
     * Title text size in pixels, read once in onCreate and applied through an AbsoluteSizeSpan in
     * setPlayStatus.
     */
    private int mSongTextSize;
    /**
     * True while the user drags the seek bar. refreshView and refreshProgressBar then leave the
     * bar and time labels alone, so the preview shown by onProgressChanged is not overwritten.
     */
    private boolean mDragingseekbar = false;
    private TickTimer mTimer;
    /**
     * Set true in Resume and false in Pause. refreshView, refreshProgressBar, setPlayModeStatus
     * and the return button do nothing while it is false.
     */
    private boolean isRunning = false;

    private NowPlayViewHolder mViewHolder;
    private View mRootView;
    /**
     * Interval passed to mTimer.start in Resume; each tick calls onTimer, which refreshes the
     * progress bar.
     */
    private int mTimerInterval = 500;

    public static CDPlayFragment getInstance() {
        return new CDPlayFragment();
    }

    /**
     * Seek bar progress runs from 0 to 1000 and is scaled against the play control's duration. The
     * listener previews times while the user drags, and seeks only when the drag ends.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, final int progress, boolean bFromUser) {
            if (seekBar == null) {
                return;
            }
            // Only user drags update the labels; programmatic setProgress calls from the refresh
            // methods are ignored. Example: progress 250 with duration 240000 ms gives time 60000,
            // shown as "01:00" of "04:00".
            if (seekBar.getId() == R.id.nowplay_seekbar && bFromUser) {
                int duration = AppCoreManager.getPlayControl().getDuration();
                int time = (int) (progress * 1.0 / 1000 * duration);
                int tm_scond = (time / 1000) % 60;
                int tm_miniute = time / 60000;
                int dur_scond = (duration / 1000) % 60;
                int dur_miniute = duration / 60000;
                mViewHolder.starttimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", tm_miniute, tm_scond));
                mViewHolder.endtimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", dur_miniute, dur_scond));
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Raising the flag here stops the timer refresh from moving the bar under the finger
            // until onStopTrackingTouch clears it.
            if (seekBar.getId() == R.id.nowplay_seekbar) {
                mDragingseekbar = true;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Every early exit clears mDragingseekbar; otherwise the periodic refresh would stay
            // frozen.
            final CDMusicInfo music = AppCoreManager.getPlayControl().getCurCDMusic();
            if (music == null) {
                mDragingseekbar = false;
                return;
            }
            if (seekBar.getId() == R.id.nowplay_seekbar) {
                int duration = AppCoreManager.getPlayControl().getDuration();
                if (duration == 0) {
                    mDragingseekbar = false;
                    return;
                }
                int bufferLength = AppCoreManager.getPlayControl().getBufferingPos();
                // offset is relative to the track, so the track's start time is added to get the
                // absolute seek position.
                int offset = (int) (seekBar.getProgress() * 1.0 / 1000 * duration);

                int newPos = offset + music.getStartTime();

                // Clamps the seek target to the track's end. Example: start 120000, track duration
                // 180000, offset 200000 gives newPos 320000, which is cut to 300000.
                if (newPos > (music.getStartTime() + music.getDuration())) {
                    newPos = music.getStartTime() + music.getDuration();
                    AppCoreManager.getPlayControl().seek(newPos);
                } else {
                    AppCoreManager.getPlayControl().seek(newPos);
                }
                // Car-control observers are told of the seek only when the buffering position is
                // non-negative and the unclamped relative offset lies within it.
                if (bufferLength >= 0 && offset <= bufferLength) {
                    final int pos = offset;
                    ObserverManager.getInstance().notifyObservers(ObserverIds.OBSERVER_CARCONTROL, new ObserverManager.ObserverTypedTask<ICarControlObserver>() {

                        @Override
                        public void call() {
                            ob.ICarControlObserver_Seek(pos);
                        }
                    });
                }
                mDragingseekbar = false;
            }
        }
    };

    /**
     * Playback events can arrive before onCreateView or after the views are gone. Each handler
     * that touches mViewHolder therefore checks it first; setPlayBtnStatus runs its own check.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_Play() {
            // A new track fills in the title, artist and play button, then refreshes times and
            // progress.
            CDMusicInfo cdMusic = AppCoreManager.getPlayControl().getCurCDMusic();
            if (mViewHolder == null || cdMusic == null) {
                return;
            }
            setPlayStatus(cdMusic);
            refreshView();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // The button icon is updated first, since setPlayBtnStatus guards itself; the disc
            // animation is stopped only if views exist.
            setPlayBtnStatus();
            if (mViewHolder == null) {
                return;
            }
            mViewHolder.cdView.stop();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            setPlayBtnStatus();
            if (mViewHolder == null) {
                return;
            }
            mViewHolder.cdView.start();
        }

        @Override
        public void IPlayControlObserver_Seek(int pos) {
            refreshView();
        }

        @Override
        public void IPlayControlObserver_UseAudioEffect() {
            setAudioEffectText();
        }

        @Override
        public void IPlayControlObserver_ReadyPlay() {
            CDMusicInfo cdMusic = AppCoreManager.getPlayControl().getCurCDMusic();
            if (mViewHolder == null || cdMusic == null) {
                return;
            }
            setPlayStatus(cdMusic);
            refreshView();
        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int newMode) {
            setPlayModeStatus(newMode);
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volumn) {
            if (mViewHolder == null) {
                return;
            }
            // Volume and mute changes only call lightUp on the disc view.
            mViewHolder.cdView.lightUp();
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean mute) {
            if (mViewHolder == null) {
                return;
            }
            mViewHolder.cdView.lightUp();
        }

        @Override
        public void IPlayControlObserver_PreSart(boolean bFast) {
            if (mViewHolder == null) {
                return;
            }
        }

        @Override
        public void IPlayControlObserver_RealPlay() {
            if (mViewHolder == null) {
                return;
            }
            // Actual playback start refreshes the times and button, and starts the disc spinning.
            refreshView();
            setPlayBtnStatus();
            mViewHolder.cdView.start();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            if (mViewHolder == null) {
                return;
            }
            // On failure the display is refreshed and the disc is stopped, so the button shows the
            // play icon again unless the status is still PLAYING.
            refreshView();
            setPlayBtnStatus();
            mViewHolder.cdView.stop();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean bException) {
            setPlayBtnStatus();
            if (mViewHolder == null) {
                return;
            }
            mViewHolder.cdView.stop();
        }

        @Override
        public void IPlayControlObserver_FFTDataReceive(float[] left, float[] right) {
        }

        @Override
        public void IPlayControlObserver_ChangeMusicQuality(int quality) {
        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {
        }
    };

    @Override
    public void Pause() {
        // Order matters: clearing isRunning makes late observer calls skip UI updates, and
        // stopping the timer ends periodic refreshes before the disc is stopped and hidden.
        super.Pause();
        isRunning = false;
        mTimer.stop();
        pauseCDPlayView();
        hideCDPlayView();
    }

    @Override
    public void Resume() {
        super.Resume();
        // isRunning must be true before the refresh calls below, because refreshView and
        // setPlayModeStatus return early while it is false. The disc is made visible before
        // initCDPlayView may start it.
        isRunning = true;
        mTimer.start(mTimerInterval);
        setPlayStatus(AppCoreManager.getPlayControl().getCurCDMusic());
        setPlayModeStatus(AppCoreManager.getPlayControl().getPlayMode());
        refreshView();
        showCDPlayView();
        initCDPlayView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here and detached in onDestroy, so events arrive for the fragment's whole life,
        // including while paused. The handlers rely on the mViewHolder and isRunning guards.
        ObserverManager.getInstance().attach(ObserverIds.OBSERVER_CDCONTROL, playControlObserver);
        bSpecialLayer = false;
        bIsNeedSwipeBack = true;
        mSwipeBackEnable = true;
        mSongTextSize = getResources().getDimensionPixelSize(R.dimen.nowplay_title_big_textsize);
        // The timer is created once here and only started or stopped in Resume and Pause.
        mTimer = new TickTimer(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_cd_music_play, null);
        mRootView = v;

        // The view holder is built before loadAlbumPic and setAudioEffectText, both of which write
        // into its views.
        mViewHolder = new NowPlayViewHolder();
        mViewHolder.initViews(v);
        mViewHolder.setListener(this);
        mViewHolder.setHeight();
        loadAlbumPic();
        setAudioEffectText();

        topPanel = v.findViewById(R.id.nowplay_top_layout);

        return v;
    }

    View topPanel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (topPanel != null) {
            // Top padding is added only on API 19 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addViewPaddingTop(topPanel);
            }
        }

    }

    /**
     * Returns false when there is no host activity, the activity is finishing, or the fragment is
     * detached. Asynchronous callbacks use it before touching views.
     */
    protected final boolean isFragmentAlive() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || isDetached()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().detach(ObserverIds.OBSERVER_CDCONTROL, playControlObserver);
        // Relies on onCreateView having run, because mViewHolder and cdView are used here without
        // a null check.
        mViewHolder.cdView.destroy();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes the fragment through FragmentControl when its return status is
                // non-zero, and otherwise slides the root view out. Either way the key is
                // consumed.
                if (FragmentControl.getInstance().getReturnStormStatus() != 0) {
                    FragmentControl.getInstance().closeFragment();
                } else {
                    UIUtils.slideOut(mRootView);
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Full refresh of times and progress. With no current track it blanks the title and artist,
     * shows "00:00" twice and zeroes both bars.
     */
    private void refreshView() {
        if (!isRunning || mViewHolder == null) {
            return;
        }

        IPlayControl playControl = AppCoreManager.getPlayControl();

        if (playControl.getCurCDMusic() == null) {
            mViewHolder.titleview.setText("");
            mViewHolder.starttimeview.setText("00:00");
            mViewHolder.endtimeview.setText("00:00");
            mViewHolder.nameView.setText("");
            mViewHolder.nameView.setVisibility(View.GONE);
            mViewHolder.seekbar.setProgress(0);
            mViewHolder.seekbar.setSecondaryProgress(0);
            return;
        }

        if (!mDragingseekbar) {
            int dur = playControl.getDuration();
            int pos = playControl.getCurrentPos();
            int tm_scond = (pos / 1000) % 60;
            int tm_miniute = pos / 60000;
            int dur_scond = (dur / 1000) % 60;
            int dur_miniute = dur / 60000;
            mViewHolder.starttimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", tm_miniute, tm_scond));
            mViewHolder.endtimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", dur_miniute, dur_scond));
            if (dur != 0) {
                // Progress is per mille of the duration. Example: pos 90000 and dur 240000 give
                // 375. The secondary bar shows the buffering position on the same scale.
                mViewHolder.seekbar.setProgress((int) (1000 * (1.0 * pos / dur)));
                int bufferingPos = playControl.getBufferingPos();
                mViewHolder.seekbar.setSecondaryProgress((int) (1000 * (1.0 * bufferingPos / dur)));
            } else {
                mViewHolder.seekbar.setProgress(0);
                mViewHolder.seekbar.setSecondaryProgress(0);
            }
        }
    }

    /**
     * Timer-driven update of the labels and bars only. Unlike refreshView it has no branch for a
     * missing track, so the title and artist are left untouched.
     */
    private void refreshProgressBar() {
        if (!isRunning || mViewHolder == null) {
            return;
        }
        IPlayControl playControl = AppCoreManager.getPlayControl();
        if (!mDragingseekbar) {
            int dur = playControl.getDuration();
            int pos = playControl.getCurrentPos();
            int tm_scond = (pos / 1000) % 60;
            int tm_miniute = pos / 60000;
            int dur_scond = (dur / 1000) % 60;
            int dur_miniute = dur / 60000;
            mViewHolder.starttimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", tm_miniute, tm_scond));
            mViewHolder.endtimeview.setText(String.format(Locale.getDefault(), "%02d:%02d", dur_miniute, dur_scond));
            if (dur != 0) {
                mViewHolder.seekbar.setProgress((int) (1000 * (1.0 * pos / dur)));
                int bufferingPos = playControl.getBufferingPos();
                mViewHolder.seekbar.setSecondaryProgress((int) (1000 * (1.0 * bufferingPos / dur)));
            } else {
                mViewHolder.seekbar.setProgress(0);
                mViewHolder.seekbar.setSecondaryProgress(0);
            }
        }
    }

    /**
     * Shows the pause icon only when a track exists and the status is PLAYING; every other case
     * shows the play icon.
     */
    private void setPlayBtnStatus() {
        if (mViewHolder == null) {
            return;
        }
        IPlayControl playControl = AppCoreManager.getPlayControl();

        if (playControl.getCurCDMusic() == null) {
            mViewHolder.btnPlay.setImageResource(R.drawable.nowplay_play_selector);
            return;
        }

        PlayProxy.Status status = playControl.getStatus();
        if (status == PlayProxy.Status.PLAYING) {
            mViewHolder.btnPlay.setImageResource(R.drawable.nowplay_pause_selector);
        } else {
            mViewHolder.btnPlay.setImageResource(R.drawable.nowplay_play_selector);
        }
    }

    private void setAudioEffectText() {
        if (mViewHolder == null) {
            return;
        }
        // If the stored surround setting contains the character '1', a fixed label is shown and
        // the effect type is never read.
        String value = ConfigStore.getString("audioeffect", "sourroundtype", "");

        if (TextUtils.isEmpty(value) || value.indexOf('1') == -1) {
        } else {
            mViewHolder.btnEffect.setText("全景");
            return;
        }

        // Effect types 0 to 4 map to fixed labels. Type 5 shows the name of the current equalizer.
        // Any other value leaves the button text unchanged.
        switch (AppCoreManager.getAudioEffectMgr().getEffectType()) {
            case 0:
                mViewHolder.btnEffect.setText("音效");
                break;
            case 1:
                mViewHolder.btnEffect.setText("3D");
                break;
            case 2:
                mViewHolder.btnEffect.setText("低音");
                break;
            case 3:
                mViewHolder.btnEffect.setText("人声");
                break;
            case 4:
                mViewHolder.btnEffect.setText("现场");
                break;
            case 5:
                mViewHolder.btnEffect.setText(AppCoreManager.getAudioEffectMgr().getEqName(AppCoreManager.getAudioEffectMgr().getEqualizer()));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing without a track, views or track name. Otherwise it sets the sized title and the
     * artist line, then updates the play button.
     */
    private void setPlayStatus(CDMusicInfo cdMusic) {
        if (cdMusic == null) {
            return;
        }

        if (mViewHolder == null) {
            return;
        }

        if (cdMusic == null || cdMusic.getName() == null) {
            return;
        }

        Spannable span = new SpannableString(cdMusic.getName());
        span.setSpan(new AbsoluteSizeSpan(mSongTextSize, false), 0, cdMusic.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mViewHolder.titleview.setText(span);

        String name = cdMusic.getArtist();
        if (!TextUtils.isEmpty(name)) {
            // The artist is shortened with a limit of 28 before display. An empty artist hides the
            // line entirely, so no blank row is left.
            name = SingUserHelper.cutString(name, null, 28);
            mViewHolder.nameView.setText(name);
            mViewHolder.nameView.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.nameView.setText("");
            mViewHolder.nameView.setVisibility(View.GONE);
        }
        setPlayBtnStatus();

    }

    /**
     * Modes 0 to 3 each select a mode icon; any other value keeps the current icon. Like the
     * refresh methods, it is skipped while the fragment is not running.
     */
    private void setPlayModeStatus(int mode) {
        if (!isRunning || mViewHolder == null) {
            return;
        }
        switch (mode) {
            case 0:
                mViewHolder.btnMode.setImageResource(R.drawable.modesingle_selector);
                break;
            case 1:
                mViewHolder.btnMode.setImageResource(R.drawable.modeorder_selector);
                break;
            case 2:
                mViewHolder.btnMode.setImageResource(R.drawable.modecircle_selector);
                break;
            case 3:
                mViewHolder.btnMode.setImageResource(R.drawable.moderandom_selector);
                break;
            default:
                break;
        }
    }

    /**
     * Title and artist views also route clicks here, but their ids match no case and fall through
     * to default.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        final IPlayControl playControl = AppCoreManager.getPlayControl();
        switch (id) {
            case R.id.Nowplay_BtnMore:
                new CDMusicMenuHelper(getActivity(), AppCoreManager.getPlayControl().getCurCDAlbum(), AppCoreManager.getPlayControl().getCurCDMusic()).showMenu();
                break;
            case R.id.nowplay_audioeffect_btn:
                JumperUtils.JumpToMusic3d();
                break;
            case R.id.Nowplay_BtnPlay: {
                // The disc view is lit up and then toggled locally right away. The observer later
                // sets it again when the play control reports the change.
                mViewHolder.cdView.lightUp();
                PlayProxy.Status status = playControl.getStatus();
                if (status == PlayProxy.Status.PLAYING) {
                    playControl.pause();
                    mViewHolder.cdView.stop();
                } else {
                    playControl.cdContinuePlay();
                    mViewHolder.cdView.start();
                }
                break;
            }
            case R.id.Nowplay_BtnNext: {
                mViewHolder.cdView.lightUp();
                playControl.cdPlayNext();
                break;
            }
            case R.id.Nowplay_BtnPre: {
                mViewHolder.cdView.lightUp();
                playControl.cdPlayPre();
                break;
            }
            case R.id.Nowplay_BtnPlayMode: {
                mViewHolder.cdView.lightUp();
                // Cycles the play mode through 0, 1, 2, 3 and back. Example: mode 3 becomes 4,
                // which wraps to 0. The icon is set at once instead of waiting for
                // IPlayControlObserver_ChangePlayMode.
                int mode = AppCoreManager.getPlayControl().getPlayMode();
                mode++;
                if (mode >= 4) {
                    mode = 0;
                }
                AppCoreManager.getPlayControl().setPlayMode(mode);
                setPlayModeStatus(mode);
                break;
            }
            case R.id.Nowplay_BtnCurList: {
                mViewHolder.cdView.lightUp();
                CurCDListDialog.popUp(0, false);
                break;
            }
            case R.id.Nowplay_BtnReturn:
                // Same choice as the back key, except that the slide-out is skipped while the
                // fragment is not running.
                if (FragmentControl.getInstance().getReturnStormStatus() != 0) {
                    FragmentControl.getInstance().closeFragment();
                } else {
                    if (!isRunning) {
                        return;
                    }
                    UIUtils.slideOut(mRootView);

                }
                break;
            default:
                break;
        }
    }

    private void pauseCDPlayView() {
        if (mViewHolder == null || mViewHolder.cdView == null) {
            return;
        }
        mViewHolder.cdView.stop();
    }

    /**
     * Starts the disc at full speed on resume only if playback is already PLAYING; otherwise it
     * stays stopped until a play event arrives.
     */
    private void initCDPlayView() {
        if (mViewHolder == null || mViewHolder.cdView == null) {
            return;
        }
        if (AppCoreManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING) {
            mViewHolder.cdView.startWithMaxSpeed();
        }
    }

    private void hideCDPlayView() {
        if (mViewHolder == null || mViewHolder.cdView == null) {
            return;
        }
        mViewHolder.cdView.setVisibility(View.GONE);
    }

    private void showCDPlayView() {
        if (mViewHolder == null || mViewHolder.cdView == null) {
            return;
        }
        mViewHolder.cdView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from onCreateView, so the disc image is the album current when the view was created.
     * Nothing happens when no album is set.
     */
    private void loadAlbumPic() {
        CDAlbum album = AppCoreManager.getPlayControl().getCurCDAlbum();
        if (album == null) {
            return;
        }
        ImageLoader.getInstance().loadBitmap(album.getImageUrl(), 400, 400, new BitmapLoadCallback() {
            @Override
            public void onSuccess(Bitmap data) {
                // The load finishes asynchronously, so the fragment, the views and the bitmap are
                // all checked before the disc image is set.
                if (isFragmentAlive() && mViewHolder != null && mViewHolder.cdView != null && data != null) {
                    mViewHolder.cdView.setBitmap(data);
                }
            }
        });
    }

    /**
     * Holds the screen's views. initViews must run before setListener and setHeight, since both
     * use the fields it fills.
     */
    private class NowPlayViewHolder {
        private TextView titleview;
        private TextView nameView;
        private TextView starttimeview;
        private TextView endtimeview;
        private ImageView btnMode;
        private ImageView btnPlay;
        private ImageView btnNext;
        private ImageView btnCurList;
        private ImageView btnPre;
        private ImageView btnReturn;
        private SeekBar seekbar;
        private Button btnEffect;
        private View btnMore;
        private CDSurfaceView cdView;
        private TextView line_separate;

        public void initViews(View v) {
            btnMore = v.findViewById(R.id.Nowplay_BtnMore);
            cdView = (CDSurfaceView) v.findViewById(R.id.cd_view);
            line_separate = (TextView) v.findViewById(R.id.line_separate);

            titleview = (TextView) v.findViewById(R.id.Nowplay_Title);
            nameView = (TextView) v.findViewById(R.id.NowPlay_Name);
            seekbar = (SeekBar) v.findViewById(R.id.nowplay_seekbar);
            starttimeview = (TextView) v.findViewById(R.id.nowplay_start_time_text);
            endtimeview = (TextView) v.findViewById(R.id.nowplay_end_time_text);
            btnMode = (ImageView) v.findViewById(R.id.Nowplay_BtnPlayMode);
            btnPlay = (ImageView) v.findViewById(R.id.Nowplay_BtnPlay);
            btnNext = (ImageView) v.findViewById(R.id.Nowplay_BtnNext);
            btnCurList = (ImageView) v.findViewById(R.id.Nowplay_BtnCurList);
            btnPre = (ImageView) v.findViewById(R.id.Nowplay_BtnPre);
            btnReturn = (ImageView) v.findViewById(R.id.Nowplay_BtnReturn);
            btnEffect = (Button) v.findViewById(R.id.nowplay_audioeffect_btn);

        }

        private void setListener(View.OnClickListener listener) {
            btnMore.setOnClickListener(listener);
            btnPlay.setOnClickListener(listener);
            btnNext.setOnClickListener(listener);
            btnCurList.setOnClickListener(listener);
            btnPre.setOnClickListener(listener);
            btnReturn.setOnClickListener(listener);
            titleview.setOnClickListener(listener);
            nameView.setOnClickListener(listener);
            btnMode.setOnClickListener(listener);
            btnEffect.setOnClickListener(listener);
            seekbar.setOnSeekBarChangeListener(onSeekBarListener);
        }

        /**
         * Sizes the disc as a square as wide as the screen. Any vertical space left beyond 115 dp
         * of fixed rows is split, half going to the separator. Example with dipToPx scaling by 3:
         * height 1920, width 1080, status bar 72 gives 1920-300-1080-72=468. That exceeds 345, so
         * the separator gets (468-345)/2 = 61.
         */
        private void setHeight() {
            int bottomHeight = DensityUtils.dipToPx(100);
            int line_height = DensityUtils.dipToPx(43 + 72);
            int height = ScreenUtils.HEIGHT - bottomHeight - ScreenUtils.WIDTH - CDUtils.getStatusHeight(MainActivity.getInstance());
            if (height > line_height) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) line_separate.getLayoutParams();
                params.height = (int) ((height - line_height) / 2.0f);
                line_separate.setLayoutParams(params);
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cdView.getLayoutParams();
            params.height = ScreenUtils.WIDTH;
            cdView.setLayoutParams(params);
        }
    }

    /**
     * Called by mTimer each interval between Resume and Pause.
     */
    @Override
    public void onTimer(TickTimer timer) {
        // 刷新进度条
        refreshProgressBar();

    }
}
