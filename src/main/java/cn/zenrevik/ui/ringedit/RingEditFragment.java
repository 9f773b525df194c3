/*
 * Lets the user cut a segment out of a local audio file, then save it or set it as a ringtone.
 * onCreate reads the path, name and artist from the arguments. onCreateView binds the waveform,
 * the two markers and the buttons, then loadFromFile prepares a MediaPlayer and decodes the file
 * on a background thread. When decoding succeeds, finishOpeningSoundFile runs on the main thread
 * and enables the controls. The selection lives in mStartPos and mEndPos as waveform pixels;
 * updateDisplay pushes it, the scroll offset and the playback cursor into the views, and saving
 * converts it to frames on a worker thread behind a shared loading dialog.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.base.utils.permission.PermissionUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.ringedit.uilib.CheapSoundFile;
import cn.zenrevik.ui.ringedit.uilib.MarkerView;
import cn.zenrevik.ui.ringedit.uilib.WaveformView;

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class RingEditFragment extends Fragment implements MarkerView.MarkerListener, WaveformView.WaveformListener, View.OnClickListener {
    private static final String TAG = "ringedit";
    /**
     * Created in onCreate only when the arguments are valid; onCreateView takes a null value as
     * the signal to skip all setup.
     */
    private Handler mHandler;
    /**
     * Set when the arguments are missing or the file is absent, and again when the view is torn
     * down; onResume then backs out, and the delayed runnables and finishOpeningSoundFile skip
     * their work.
     */
    private boolean mDestroyView;

    private float mDensity;
    private int mMarkerLeftInset;
    private int mMarkerRightInset;

    /**
     * Wall-clock time of the last waveform press; waveformTouchEnd treats a release within 300 ms
     * of it as a tap.
     */
    private long mWaveformTouchStartMsec;
    /**
     * X of the latest press on either a marker or the waveform; marker moves measure their delta
     * from it, and a waveform tap uses it as the tapped x.
     */
    private float mTouchStart;
    private boolean mTouchDragging;
    // start marker position when the touch began
    private int mTouchInitialStartPos;
    private MediaPlayer mPlayer;
    private boolean mIsPlaying;
    /**
     * Playback window in milliseconds, set by onPlay; updateDisplay pauses once the position
     * reaches mPlayEndMsec, and a waveform tap seeks only inside this window.
     */
    private int mPlayStartMsec;
    private WaveformView mWaveformView;
    private File mFile;
    private CheapSoundFile mSoundFile;
    private boolean mEndVisible;
    private boolean mStartVisible;
    private MarkerView mStartMarker;
    private MarkerView mEndMarker;
    // waveform display related states
    private int mStartPos;
    private int mEndPos;
    /**
     * Horizontal scroll of the waveform in pixels; updateDisplay subtracts it from marker
     * positions and keeps it between 0 and mMaxPos minus half the view width.
     */
    private int mOffset;
    /**
     * Last pixel position of the loaded waveform, read from the view once the file is decoded.
     */
    private int mMaxPos;
    /**
     * Drives the decaying scroll in updateDisplay, which is skipped while a drag is active.
     */
    private int mFlingVelocity;
    // markers related states
    private int mTouchInitialEndPos;
    /**
     * While true, waveformDraw refreshes only during playback or a fling; markerFocus clears it.
     */
    private boolean mKeyDown;

    private ImageView mPlayOrPause;
    private KwPhoneStateListener phoneListener;
    /**
     * Set only when the phone listener paused playback, so that returning to idle resumes only
     * playback it stopped itself.
     */
    private boolean mPauseByOther;
    /**
     * Milliseconds added to the player position when the player holds a byte subset that begins at
     * the play start; zero when the whole file is loaded.
     */
    private int mPlayStartOffset;
    private int mPlayEndMsec;
    /**
     * Gates the byte-subset reload in onPlay; when false, the whole file stays loaded and onPlay
     * seeks instead.
     */
    private boolean mCanSeekAccurately;

    /**
     * Set by finishOpeningSoundFile; until then onClick ignores every button.
     */
    private boolean mInit;
    /**
     * Measured waveform width, refreshed on each waveformDraw and used for the scroll bounds and
     * the centred cursor.
     */
    private int mWidth;
    private TextView mMusicLengthTextView;
    private String mMusicPath;
    private String mMusicName;
    private String mMusicArtist;
    /**
     * Display title built in onCreateView; it names both the default saved file and the ringtone
     * file.
     */
    private String mMusicTitle;

    /**
     * One dialog instance shared by loading, saving and ringtone writing, shown and dismissed
     * around each job.
     */
    private LoadingDialogFragment mLoadingDialog;

    /**
     * Picks a name that does not clash with an existing .mp3 in the directory from
     * AppPathProvider.getDir(13). If "Song.mp3" exists, it tries Song1 through Song99 and takes
     * the first free one. If all of those exist too, the original name comes back unchanged, and
     * the save dialog's own existence check then rejects it.
     */
    private String createDefaultRingName(String musicName) {
        String path = AppPathProvider.getDir(13);
        if (FileUtils.isExist(path + musicName + ".mp3")) {
            for (int i = 1; i < 100; i++) {
                String ringName = musicName + i;
                if (!FileUtils.isExist(path + ringName + ".mp3")) {
                    musicName = ringName;
                    break;
                }
            }
        }
        return musicName;
    }

    @Override
    public void markerDraw() {

    }

    /**
     * Refreshes at once and again 100 ms later on the handler; the second refresh is skipped once
     * the view is gone, and its exceptions are swallowed. It also clears mKeyDown so that
     * waveformDraw resumes normal updates.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        AppLogger.logInfo(TAG, "markerFocus-------->");
        updateDisplay();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                if (!mDestroyView)
                    try {
                        updateDisplay();
                    } catch (Exception e) {
                    }
            }
        }, 100);
    }

    // 滑动完毕
    public void markerTouchEnd(MarkerView marker) {
        // Only the dragging flag changes; the positions reached during the move stay as they are.
        mTouchDragging = false;
    }

    @Override
    public void markerTouchMove(MarkerView marker, float dx) {
        // dx is the current touch x and mTouchStart the x at press time, so the total delta is
        // applied to the positions saved in markerTouchStart rather than summed per event.
        // Example: a start of 100 pressed at x 50 and now at x 80 becomes 130. trap then clamps it
        // to 0..mMaxPos, and it is finally held at no more than mEndPos.
        float delta = dx - mTouchStart;
        if (marker == mStartMarker) { //  设置起点
            mStartPos = trap((int) (mTouchInitialStartPos + delta));
            if (mStartPos > mEndPos) { // 过了终点，重回终点
                mStartPos = mEndPos;
            }
        } else { // 设置终点
            mEndPos = trap((int) (mTouchInitialEndPos + delta));
            if (mEndPos < mStartPos) {
                mEndPos = mStartPos;
            }
        }

        updateDisplay();
    }

    // 开始滑动
    public void markerTouchStart(MarkerView marker, float dx) {
        // Snapshots both positions so markerTouchMove can apply the whole drag distance to them;
        // dragging also suppresses the fling step in updateDisplay.
        mTouchDragging = true;
        mTouchStart = dx;
        mTouchInitialStartPos = mStartPos;
        mTouchInitialEndPos = mEndPos;
    }

    @Override
    public void markerKeyUp() {

    }

    /**
     * Runs on the main thread after the decode succeeds; the destroy check keeps it away from
     * views already torn down. The waveform must receive the file before maxPos is read, and
     * mMaxPos must be set before resetPositions uses it. Setting mInit last turns the buttons on.
     */
    private void finishOpeningSoundFile() {
        if (mDestroyView) {
            return;
        }
        mWaveformView.setSoundFile(mSoundFile);
        mWaveformView.recomputeHeights(mDensity);
        mMaxPos = mWaveformView.maxPos();
        mTouchDragging = false;
        mOffset = 0;
        mFlingVelocity = 0;
        resetPositions();
        if (mEndPos > mMaxPos) {
            mEndPos = mMaxPos;
        }
        updateDisplay();
        mInit = true;
    }

    /**
     * Formats seconds with two rounded decimals. Example: 3.456 gives whole 3 and (int)(45.6 +
     * 0.5) = 46, so "3.46". 1.04 gives a fraction of 4, and the ".0" branch yields "1.04". 2.999
     * gives (int)(99.9 + 0.5) = 100, which carries into the whole part as "3.00".
     */
    private String formatDecimal(double x) {
        int xWhole = (int) x;
        int xFrac = (int) (100 * (x - xWhole) + 0.5);
        if (xFrac >= 100) {
            xWhole++; //Round up
            xFrac -= 100; //Now we need the remainder after the round up
            if (xFrac < 10) {
                xFrac *= 10; //we need a fraction that is 2 digits long
            }
        }
        if (xFrac < 10) return xWhole + ".0" + xFrac;
        else return xWhole + "." + xFrac;
    }

    /**
     * Returns an empty string until the waveform holds a file, so before loading finishes the
     * length label reads just "s".
     */
    private String formatTime(int pixels) {
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatDecimal(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    /**
     * Minutes and seconds, each zero-padded to two digits: 125 gives "02:05". Minutes above 99
     * print all their digits.
     */
    private String formatTrackLength(int partialSeconds) {
        int minutes = partialSeconds / 60;
        int seconds = partialSeconds % 60;
        StringBuilder builder = new StringBuilder();
        if (minutes < 10) {
            builder.append(0);
        }
        builder.append(minutes).append(":");
        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        return builder.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the permission helper can finish any request it started from this
        // fragment.
        PermissionUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Buttons do nothing until the waveform and the positions are ready.
        if (!mInit) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ring_play: // 播放按钮
                // onPlay toggles, so a press during playback pauses instead of restarting.
                onPlay(mStartPos);

                break;
            case R.id.btn_ring_set_start:
                handlerSetStart();
                break;
            case R.id.btn_ring_set_end:
                handlerSetEnd();
                break;
            case R.id.btn_ring_start_left:
                // Pausing first clears mIsPlaying, so the onPlay call below starts a fresh preview
                // from the moved start instead of acting as a stop.
                if (mIsPlaying) {
                    handlePause();
                }
                // Moves the start back by half a second, converted to pixels, stopping at 0.
                mStartPos -= mWaveformView.millisecsToPixels(500);
                if (mStartPos < 0) {
                    mStartPos = 0;
                }
                onPlay(mStartPos);
                updateDisplay();
                break;
            case R.id.btn_ring_start_right:
                if (mIsPlaying) {
                    handlePause();
                }
                // Moves the start forward by half a second, but never past the end marker.
                mStartPos += mWaveformView.millisecsToPixels(500);
                if (mStartPos > mEndPos) {
                    mStartPos = mEndPos;
                }
                onPlay(mStartPos);
                updateDisplay();
                break;
            case R.id.btn_ring_end_left:
                if (mIsPlaying) {
                    handlePause();
                }
                mEndPos -= mWaveformView.millisecsToPixels(500);
                if (mEndPos < mStartPos) {
                    mEndPos = mStartPos;
                }
                // Previews the last two seconds before the new end, starting no earlier than the
                // start marker. Example: an end moved to 9.5 s with the start at 3 s plays 7.5 s
                // to 9.5 s; with the start at 8 s, it plays from 8 s.
                int tryMove = mEndPos - mWaveformView.millisecsToPixels(2000);
                if (tryMove < mStartPos)
                    tryMove = mStartPos;
                onPlay(tryMove);
                updateDisplay();
                break;
            case R.id.btn_ring_end_right:
                if (mIsPlaying) {
                    handlePause();
                }
                mEndPos += mWaveformView.millisecsToPixels(500);
                // The end can move no further than the waveform length.
                if (mEndPos > mMaxPos) {
                    mEndPos = mMaxPos;
                }
                int tryMove2 = mEndPos - mWaveformView.millisecsToPixels(2000);
                if (tryMove2 < mStartPos)
                    tryMove2 = mStartPos;
                onPlay(tryMove2);
                updateDisplay();
                break;
            case R.id.btn_ring_save:  // 保存
                // An empty selection would write zero frames, so a toast asks the user to set the
                // start and end points first.
                if (mStartPos == mEndPos) {
                    ToastUtils.show("请选取好截取的起始点和终点后重试");
                    return;
                }
                // Suggests the title as the file name, numbered when that name is taken.
                showSaveRingDialog(createDefaultRingName(mMusicTitle));
                break;
            case R.id.btn_ring_set_ring:
                if (mStartPos == mEndPos) {
                    ToastUtils.show("请选取好截取的起始点和终点后重试");
                    return;
                }
                ArrayList<Integer> ignore = new ArrayList<>();
                // The clicked option's view tag carries the int id handed to
                // RingtoneUtils.setRing; the cast requires that tag to be an Integer.
                RingtoneUtils.showSetRingDialog(getActivity(), null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int id = (int) view.getTag();

                        showLoadingDialog();
                        // 保存到新路径
                        new Thread() {
                            public void run() {
                                // The clip goes into the directory from AppPathProvider.getDir(9),
                                // named after the title.
                                String targetName = AppPathProvider.getDir(9) + mMusicTitle + ".mp3";
                                final File targetFile = new File(targetName);
                                // Pixels are converted to seconds and then to frames, the unit
                                // WriteFile takes; the frame count passed is end minus start.
                                double startTime = mWaveformView.pixelsToSeconds(mStartPos);
                                double endTime = mWaveformView.pixelsToSeconds(mEndPos);
                                AppLogger.logInfo(TAG, "save:" + mStartPos + ":" + mEndPos);
                                final int startFrame = mWaveformView.secondsToFrames(startTime);
                                final int endFrame = mWaveformView.secondsToFrames(endTime);
                                try {
                                    mSoundFile.WriteFile(targetFile, startFrame, endFrame - startFrame);
                                    Music music = new Music();
                                    music.filePath = targetName;
                                    music.name = mMusicName;
                                    music.artist = mMusicArtist;
                                    RingtoneUtils.setRing(id, music);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A failed write deletes any partial output and skips setting
                                    // the ringtone.
                                    if (targetFile.exists()) {
                                        targetFile.delete();
                                    }
                                }
                                // The dialog is dismissed on the main thread whether or not the
                                // write succeeded.
                                ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                                    public void call() {
                                        dismissLoadingDialog();
                                    }
                                });
                            }
                        }.start();
                    }
                });
                break;
            case R.id.btn_ring_show_list: // 铃声包
                // Pauses playback, then replaces this fragment in the sub_fragment container with
                // the list, on the back stack so Back returns here.
                if (mPlayer.isPlaying()) {
                    handlePause();
                }
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.sub_fragment, new RingListFragment(), "RingListFragment");
                transaction.addToBackStack("RingListFragment");
                // commitAllowingStateLoss lets the transaction go through even after state has
                // been saved, at the risk of losing it if the activity is later restored.
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Called from clicks, marker callbacks and each waveform redraw, and synchronized with onPlay
     * and handlePause on this fragment.
     */
    private synchronized void updateDisplay() {
        // 播放状态改动更新游标
        if (mIsPlaying) {
            // When only a byte range is loaded, the player's position counts from the start of
            // that range, so mPlayStartOffset adds the play start back to get a position in the
            // whole file.
            int now = mPlayer.getCurrentPosition() + mPlayStartOffset;
            int frames = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(frames);
            setOffsetGoalNoUpdate(frames - mWidth / 2);
            // Reaching the end of the play window stops playback, even though the player would
            // keep going.
            if (now >= mPlayEndMsec) {
                handlePause(); // 播放结束
            }
        }

        if (!mTouchDragging) { // 非滑动状态, 因为有惯性?
            if (mFlingVelocity != 0) {
                // Each refresh scrolls by a thirtieth of the velocity and cuts its size by 80
                // until it falls within ±80, then stops it. Example: 250 scrolls 8 and drops to
                // 170, then scrolls 5 and drops to 90, then scrolls 3 and drops to 10, then
                // scrolls 0 and drops to 0.
                int offsetDelta = mFlingVelocity / 30; // 减小增量
                if (mFlingVelocity > 80) {
                    mFlingVelocity -= 80;
                } else if (mFlingVelocity < -80) {
                    mFlingVelocity += 80;
                } else {
                    mFlingVelocity = 0;
                }
                mOffset += offsetDelta;
                // Hitting either scroll bound also ends the fling.
                if (mOffset + mWidth / 2 > mMaxPos) {
                    mOffset = mMaxPos - mWidth / 2;
                    mFlingVelocity = 0;
                }
                if (mOffset < 0) {
                    mOffset = 0;
                    mFlingVelocity = 0;
                }
            }
        }
        mWaveformView.setParameters(mStartPos, mEndPos, mOffset);
        mWaveformView.invalidate();
        // 显示铃声剪切长度
        mMusicLengthTextView.setText(formatTime(mEndPos - mStartPos) + "s");

        // 起始点游标
        int startX = mStartPos - mOffset - mMarkerLeftInset;
        // A marker stays shown while any part of it is on screen; once it scrolls fully off the
        // left, it fades to alpha 0 and is pinned at x 0.
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                // Making the marker visible again is posted to the handler rather than done
                // inline, so it happens after this layout pass.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mStartVisible = true;
                        mStartMarker.setAlpha(255);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mStartMarker.setAlpha(0);
                mStartVisible = false;
            }
            startX = 0;
        }

        // 结束点游标
        int endX = mEndPos - mOffset - mEndMarker.getWidth() + mMarkerRightInset;
        // Places the end marker so its right edge sits at mEndPos plus the right inset, shifted by
        // the scroll offset.
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!mEndVisible) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mEndVisible = true;
                        mEndMarker.setAlpha(255);
                    }
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mEndMarker.setAlpha(0);
                mEndVisible = false;
            }
            endX = 0;
        }

        // The markers sit in an AbsoluteLayout: the start marker near the bottom of the waveform,
        // with its y taken from the end marker's height, and the end marker at the top.
        AbsoluteLayout.LayoutParams startParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                startX,
                mWaveformView.getMeasuredHeight() - mEndMarker.getHeight());
        mStartMarker.setLayoutParams(startParams);

        AbsoluteLayout.LayoutParams endParams = new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                endX, 0);
        mEndMarker.setLayoutParams(endParams);
    }

    /**
     * Clamps a pixel position to 0..mMaxPos: -5 gives 0, and mMaxPos + 10 gives mMaxPos.
     */
    private int trap(int pos) {
        if (pos < 0) {
            return 0;
        }
        if (pos > mMaxPos) {
            return mMaxPos;
        }
        return pos;
    }

    /**
     * Selects the whole file and clears the playing flag without touching the player.
     */
    private void resetPositions() {
        mIsPlaying = false;
        mStartPos = mWaveformView.secondsToPixels(0.0);
        mEndPos = mMaxPos;
    }

    private void setOffsetGoalNoUpdate(int offset) {
        if (mTouchDragging) {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logInfo(TAG, "RingEditFragment onCreate");
        // With no arguments, or a path that does not exist, mHandler stays null and mDestroyView
        // is set, so onCreateView inflates a bare layout and onResume backs out.
        Bundle arg = getArguments();
        if (arg != null) {
            mMusicPath = arg.getString("path");
            mMusicName = arg.getString("name");
            mMusicArtist = arg.getString("artist");
            if (!FileUtils.isExist(mMusicPath)) {
                mDestroyView = true;
                return;
            }
            // An empty name or artist gets a placeholder, so the title and the file names built
            // from it always have text.
            if (TextUtils.isEmpty(mMusicName)) {
                mMusicName = "未知";
            }
            if (TextUtils.isEmpty(mMusicArtist)) {
                mMusicArtist = "未知";
            }
            mHandler = new Handler();
            mLoadingDialog = LoadingDialogFragment.newInstance();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mDensity = metrics.density;
            // Marker insets in pixels from dp: left 0 and right 2 dp, so at a density of 3 the
            // right inset is 6 px.
            mMarkerLeftInset = (int) (0 * mDensity);
            mMarkerRightInset = (int) (2 * mDensity);
        } else {
            mDestroyView = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ring_edit, container, false);
        // A null handler means onCreate rejected the arguments; the bare layout is returned with
        // no listeners and no loading.
        if (mHandler == null) {
            return rootView;
        }
        // Cleared here because onDestroyView sets it, and a new view can be built when the
        // fragment comes back from the back stack.
        mDestroyView = false;
        mMusicLengthTextView = (TextView) rootView.findViewById(R.id.tv_music_length);
        // A name that already contains "-" is taken as the full title; otherwise artist and name
        // are joined as "Artist-Name".
        if (mMusicName.contains("-")) {
            mMusicTitle = mMusicName;
        } else {
            mMusicTitle = mMusicArtist + "-" + mMusicName;
        }
        ((TextView) rootView.findViewById(R.id.tv_music_name)).setText(mMusicTitle);
        mWaveformView = (WaveformView) rootView.findViewById(R.id.waveform);
        mWaveformView.setListener(this);
        mStartMarker = (MarkerView) rootView.findViewById(R.id.startmarker);
        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        mStartVisible = true;
        mEndMarker = (MarkerView) rootView.findViewById(R.id.endmarker);
        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        mEndVisible = true;

        mPlayOrPause = (ImageView) rootView.findViewById(R.id.btn_ring_play);
        mPlayOrPause.setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_set_start).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_set_end).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_start_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_start_right).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_end_left).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_end_right).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_save).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_set_ring).setOnClickListener(this);
        rootView.findViewById(R.id.btn_ring_show_list).setOnClickListener(this);
        // Loading starts only after the waveform and markers are bound, since its completion
        // callback writes into them.
        loadFromFile();
        // Call-state listening lets playback pause during calls; a registration failure is
        // reported, not thrown.
        TelephonyManager tpm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // Reuses an existing listener; onDestroyView nulls it after unregistering, so a
            // rebuilt view registers a fresh one.
            if (phoneListener == null) {
                phoneListener = new KwPhoneStateListener();
            }
            LocationMonitor.listen(tpm, phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            BitmapChecker.report(false, e);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The player is released only here, after onDestroyView has stopped it, so it outlives any
        // view teardown.
        super.onDestroy();
        PermissionUtils.onDestroy(this);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters with LISTEN_NONE and drops the listener.
        TelephonyManager tpm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (phoneListener != null) {
                LocationMonitor.listen(tpm, phoneListener, PhoneStateListener.LISTEN_NONE);
                phoneListener = null;
            }
        } catch (Exception e) {
            BitmapChecker.report(false, e);
        }
        super.onDestroyView();
        // Marks the view as gone, so pending runnables and the loader's main-thread callback skip
        // their view work.
        mDestroyView = true;
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers both rejected arguments and a torn-down view; the fragment leaves through the
        // activity's back handling.
        if (mDestroyView) {
            getActivity().onBackPressed();
            return;
        }
        FragmentActivity act = getActivity();
        // The title is updated only when the host is RingEditActivity.
        if (act instanceof RingEditActivity) {
            ((RingEditActivity) act).updateTitle("铃声剪辑");
        }
    }

    public void showLoadingDialog() {
        mLoadingDialog.show(getFragmentManager(), "load file");
    }

    public void dismissLoadingDialog() {
        // Dismisses only a visible dialog; dismissAllowingStateLoss still works after state has
        // been saved.
        if (mLoadingDialog != null && mLoadingDialog.isVisible()) {
            mLoadingDialog.dismissAllowingStateLoss();

        }
    }

    /**
     * On a background thread, first creates and prepares a MediaPlayer for the whole file, with
     * any failure only printed, then decodes the file into a CheapSoundFile for the waveform.
     */
    private void loadFromFile() {
        mFile = new File(mMusicPath);
        showLoadingDialog();

        new Thread() {
            public void run() {
                try {
                    // mPlayer is assigned on this worker thread, so onPlay and the click handlers
                    // may find it null until this runs.
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(mFile.getAbsolutePath());
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(),
                            null, DisplayUtils.decodeOption);
                    // The waveform and the dialog are touched only on the main thread.
                    ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                        public void call() {
                            finishOpeningSoundFile();
                            dismissLoadingDialog();
                        }
                    });
                } catch (Exception e) {
                    // A decode failure shows a toast about the file and backs out of the editor.
                    ToastUtils.show("本地文件不存在，请换一首歌曲");
                    ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                        public void call() {
                            dismissLoadingDialog();
                            getActivity().onBackPressed();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Starts a preview from startPosition in pixels, or pauses if already playing.
     */
    private synchronized void onPlay(int startPosition) {
        if (mIsPlaying) {
            handlePause();
            return;
        }
        // The icon switches to pause before the null check, so a press before the player exists
        // leaves the pause icon showing with no playback.
        mPlayOrPause.setImageResource(R.drawable.ring_pause_selector);
        if (mPlayer == null) {
            // Not initialized yet
            return;
        }
        try {
            mPlayStartMsec = mWaveformView.pixelsToMillisecs(startPosition);
            // Where playback starts decides the window's end: before the selection, it stops at
            // the start marker; past the end marker, it runs to the end of the waveform; inside
            // the selection, it stops at the end marker. Example: with a selection of 100..400, a
            // start of 50 plays 50..100.
            if (startPosition < mStartPos) {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mStartPos);
            } else if (startPosition > mEndPos) {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mMaxPos);
            } else {
                mPlayEndMsec = mWaveformView.pixelsToMillisecs(mEndPos);
            }
            mPlayStartOffset = 0;
            // Converts the window to frames and then to byte offsets; only offsets of zero or more
            // allow the subset path.
            int startFrame = mWaveformView.secondsToFrames(mPlayStartMsec * 0.001);
            int endFrame = mWaveformView.secondsToFrames(mPlayEndMsec * 0.001);
            int startByte = mSoundFile.getSeekableFrameOffset(startFrame);
            int endByte = mSoundFile.getSeekableFrameOffset(endFrame);
            // 寻源体验更佳
            if (mCanSeekAccurately && startByte >= 0 && endByte >= 0) {
                // Reloads the player with only the window's bytes. Its reported position then
                // starts at zero, so mPlayStartOffset records the window start for updateDisplay
                // and for seeks.
                try {
                    mPlayer.reset();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    FileInputStream subsetInputStream = new FileInputStream(
                            mFile.getAbsolutePath());
                    mPlayer.setDataSource(subsetInputStream.getFD(), startByte,
                            endByte - startByte);
                    mPlayer.prepare();
                    mPlayStartOffset = mPlayStartMsec;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    // If the subset cannot be loaded, the whole file is reloaded and the offset
                    // reset, so the seek below applies.
                    mPlayer.reset();
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setDataSource(mFile.getAbsolutePath());
                    mPlayer.prepare();
                    mPlayStartOffset = 0;
                }
            }
            // When the loaded data completes, the player is handled as paused, which restores the
            // play icon.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public synchronized void onCompletion(MediaPlayer arg0) {
                    handlePause();
                }
            });
            mIsPlaying = true;
            // Seeks only when the whole file is loaded, since a subset already begins at the
            // window start.
            if (mPlayStartOffset == 0) {
                mPlayer.seekTo(mPlayStartMsec);
            }

            mPlayer.start();
            // Shows the playback cursor at the new position at once.
            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    private synchronized void handlePause() {
        // The icon resets only when the player was actually playing; the cursor is cleared and the
        // flag dropped in every case, so a second call changes nothing more.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayOrPause.setImageResource(R.drawable.ring_play_selector);
        }
        mWaveformView.setPlayback(-1);
        mIsPlaying = false;
    }

    private void handlerSetStart() {
        // Takes the player's current position as the new start; a position past the end marker is
        // rejected with a toast and nothing changes.
        int newPosition = mWaveformView.millisecsToPixels(mPlayer.getCurrentPosition());
        if (newPosition > mEndPos) {
            ToastUtils.show("起点不能在终点之后");
            return;
        }
        mStartPos = newPosition;
        markerFocus(mStartMarker);
        updateDisplay();
    }

    private void handlerSetEnd() {
        // Rejects an end before the start in the same way; playback stops once a new end is set.
        int newPosition = mWaveformView.millisecsToPixels(mPlayer.getCurrentPosition());
        if (newPosition < mStartPos) {
            ToastUtils.show("终点不能在起始点之前");
            return;
        }
        mEndPos = newPosition;

        if (mIsPlaying) {
            handlePause();
        }
        markerFocus(mEndMarker);
        updateDisplay();
    }

    @Override
    public void waveformDraw() { // 每当波形发生变化都会回调
        // The width is read on every draw, so the scroll bounds in updateDisplay follow the
        // current layout.
        mWidth = mWaveformView.getMeasuredWidth();

        // Redraws keep the display loop running: updateDisplay invalidates the view, which draws
        // again and calls back here, unless a key is down with neither playback nor a fling.
        if (!mKeyDown) { // 按键状态除外
            updateDisplay();
        } else if (mIsPlaying) {
            updateDisplay();
        } else if (mFlingVelocity != 0) { // 抬起时有速度才更新
            updateDisplay();
        }
    }

    // 甩开
    @Override
    public void waveformFling(float vx) {
        // Only ends the drag state.
        mTouchDragging = false;
    }

    // 按住波形
    public void waveformTouchStart(float x) {
        // Records position and time so waveformTouchEnd can tell a tap from a hold.
        mTouchDragging = true;
        mTouchStart = x;
        mWaveformTouchStartMsec = System.currentTimeMillis();
    }

    // 抬起
    public void waveformTouchEnd() {
        mTouchDragging = false;
        // 点击操作
        if (System.currentTimeMillis() - mWaveformTouchStartMsec < 300) {
            if (mIsPlaying) {
                // During playback, a tap inside the current window seeks there, minus the subset
                // offset so the position matches the data the player holds; a tap outside the
                // window pauses. When stopped, a tap starts playback from that point, and onPlay
                // picks the window's end.
                int seekMsec = mWaveformView.pixelsToMillisecs((int) (mTouchStart + mOffset));
                if (seekMsec >= mPlayStartMsec && seekMsec < mPlayEndMsec) {
                    mPlayer.seekTo(seekMsec - mPlayStartOffset);
                } else {
                    handlePause();
                }
            } else {
                onPlay((int) (mTouchStart + mOffset));
            }
        }
    }

    // 来回滑动
    @Override
    public void waveformTouchMove(float dx) {
    }

    /**
     * 电话状态监听
     */
    private class KwPhoneStateListener extends PhoneStateListener {

        /**
         * Pauses playback when a call rings or is answered, and resumes on idle only if this
         * listener paused it. mIsPlaying is left unchanged, so updateDisplay keeps treating
         * playback as active during the call.
         */
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: // 挂断
                    if (mPlayer != null && mPauseByOther) {
                        mPlayer.start();
                        mPauseByOther = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接听
                case TelephonyManager.CALL_STATE_RINGING: // 响铃
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.pause();
                        mPauseByOther = true;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows a name dialog prefilled with defaultPath. On confirm, it appends ".mp3", strips path
     * separators and refuses a name that already exists. It then writes the selection on a worker
     * thread.
     */
    private void showSaveRingDialog(String defaultPath) {

        final EditText editText = new EditText(getActivity());
        editText.setText(defaultPath);
        editText.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));
        editText.setTextSize(12);
        editText.setHeight(DensityUtils.dip2px(35));
        editText.setBackgroundDrawable(App.getInstance().getResources().getDrawable(R.drawable.main_search_bg_selector));
        KwDialog dialog = new KwDialog(getActivity());
        dialog.setContentView(editText);
        dialog.setTitle(R.string.alert_save_ring);
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            public void onClick(View view) {
                String name = editText.getText().toString() + ".mp3";
                // replaceAll treats the separator as a regex; on Android it is "/", which matches
                // literally, so "a/b" becomes "ab.mp3".
                name = name.replaceAll(File.separator, "");
                final String path = AppPathProvider.getDir(13);
                // A name already in the target directory gets a toast, and nothing is written.
                if (FileUtils.isExist(path + name)) {
                    ToastUtils.show("该文件名已存在,请换一个文件名");
                    return;
                }
                showLoadingDialog();
                final String finalname = name;
                new Thread(new Runnable() {
                    public void run() {
                        final File targetFile = new File(path + finalname);
                        // Uses the same pixel-to-seconds-to-frames conversion as the ringtone
                        // path; the positions are read on the worker thread when it runs.
                        double startTime = mWaveformView.pixelsToSeconds(mStartPos);
                        double endTime = mWaveformView.pixelsToSeconds(mEndPos);
                        final int startFrame = mWaveformView.secondsToFrames(startTime);
                        final int endFrame = mWaveformView.secondsToFrames(endTime);
                        try {
                            mSoundFile.WriteFile(targetFile, startFrame, endFrame - startFrame);
                            ToastUtils.show("保存成功");
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A failed write deletes any partial file and reports the failure.
                            if (targetFile.exists()) {
                                targetFile.delete();
                            }
                            ToastUtils.show("保存失败,请稍后重试");
                        }
                        ObserverCenter.getInstance().runOnMain(new ObserverCenter.Task2() {
                            public void call() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                }).start();
            }
        });
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();

    }

    /**
     * Loading dialog with no title bar and a fixed progress message; newInstance creates it once
     * in onCreate, and it is then reused.
     */
    public static class LoadingDialogFragment extends DialogFragment {

        static LoadingDialogFragment newInstance() {
            LoadingDialogFragment f = new LoadingDialogFragment();
            f.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ProtocolDialog);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.loading_toast, container,
                    false);
            ((TextView) v.findViewById(R.id.tv_progress_tips))
                    .setText("正在处理中...");
            // Outside touches do not close it; it stays up until dismissLoadingDialog runs.
            getDialog().setCanceledOnTouchOutside(false);
            return v;
        }
    }
}
