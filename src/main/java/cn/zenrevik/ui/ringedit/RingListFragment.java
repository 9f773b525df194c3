/*
 * Lists the audio files in one app directory as ringtones, plays them on tap, and lets each one be
 * set as the ringtone or deleted. onCreate creates a single MediaPlayer and subscribes a
 * call-state listener. onCreateView shows a loading view, scans the directory on a new thread,
 * then builds the list through ObserverCenter. mMusics, mPlayPos and mPlayer are shared by the
 * adapter, the click handler, deletion and the call listener: mPlayPos names the row loaded into
 * the player, and the adapter reads it together with mPlayer.isPlaying() to draw the play icon.
 * onDestroyView stops playback, and onDestroy releases the player and unsubscribes the listener.
 */
package cn.zenrevik.ui.ringedit;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.utils.AppPathProvider;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.RingtoneHelper;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.util.SdcardUtil;
import cn.zenrevik.ui.common.KwDialog;

import com.tencent.qmethod.pandoraex.monitor.LocationMonitor;

import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class RingListFragment extends Fragment
        implements AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener {

    /**
     * Built only when the scan finishes and null until then, which is why onCompletion checks it.
     */
    private RingListAdapter mAdapter;

    /**
     * Backing list for the adapter. The adapter holds this same instance, so removals here appear
     * after notifyDataSetChanged.
     */
    private List<Music> mMusics;

    private ListView mListView;

    /**
     * Index of the row whose file is loaded in mPlayer, whether playing or paused; -1 means no row
     * is loaded.
     */
    private int mPlayPos = -1;

    private MediaPlayer mPlayer;
    private TextView mTextView;
    /**
     * Set only when a call paused playback, so the end of the call resumes it while a pause made
     * by the user is left alone.
     */
    private boolean mPauseByOther;
    private KwPhoneStateListener kwPhoneStateListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMusics = new ArrayList<>();
        mPlayer = new MediaPlayer();
        // On completion the list is refreshed so the loaded row's icon switches from playing to
        // paused.
        mPlayer.setOnCompletionListener(this);

        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            kwPhoneStateListener = new KwPhoneStateListener();
            // Subscribes for call-state changes only; onDestroy sends LISTEN_NONE for the same
            // listener to end the subscription. Exceptions go to BitmapChecker instead of failing
            // the fragment.
            LocationMonitor.listen(tm, kwPhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            BitmapChecker.check(false, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ring_list, container, false);
        FrameLayout parent = view.findViewById(R.id.fl_ring_list_root);
        View loadingView = inflater.inflate(R.layout.ring_loading_view, container, false);
        parent.addView(loadingView);
        // Cleared before the rescan so a recreated view does not append duplicates.
        mMusics.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppLogger.log("ringlog", "path:" + AppPathProvider.getPath(13));
                File[] files = FileUtils.listFiles(AppPathProvider.getPath(13));
                if (files != null) {
                    // Sorted newest first.
                    Arrays.sort(files, new LastModifiedFileComparator());
                    for (int i = 0; i < files.length; i++) {
                        File file = files[i];
                        Music music = new Music();
                        MediaFormat mediaFormat = null;
                        try {
                            mediaFormat = new MediaFormat();
                            // Files that MediaFormat cannot open are skipped, so the list can be
                            // shorter than the directory.
                            if (!mediaFormat.open(file.getAbsolutePath()))
                                continue;
                            music.filePath = file.getAbsolutePath();
                            music.name = FileUtils.getFileName(music.filePath);
                            // A name such as "Artist-Title" gives the artist "Artist"; a name
                            // without a hyphen leaves artist unset.
                            if (music.name.contains("-")) {
                                music.artist = music.name.split("-")[0];
                            }
                            // The description joins track length and file size; for example, 125
                            // and 3,145,728 bytes give "02:05   |   3.00MB".
                            music.description = formatTrackLength(mediaFormat.length()) + "   |   "
                                    + formatFileSize(file.length());
                            mMusics.add(music);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        } finally {
                            if (mediaFormat != null) {
                                // Closed in finally so each MediaFormat is released whether its
                                // file was added or skipped.
                                mediaFormat.close();
                            }
                        }
                    }
                }
                // The list view is built after the scan, inside an ObserverCenter runner rather
                // than on the scanning thread, and it replaces the loading view in the root frame.
                ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
                    @Override
                    public void call() {
                        View listView = inflater.inflate(R.layout.ring_list_view, null);
                        mTextView = listView.findViewById(R.id.ring_no_music);
                        mAdapter = new RingListAdapter(getActivity(), mMusics);
                        mListView = listView.findViewById(R.id.ring_list_view);
                        mListView.setAdapter(mAdapter);
                        mListView.setOnItemClickListener(RingListFragment.this);
                        // An empty result shows the no-music text in place of the list.
                        if (mMusics.size() == 0) {
                            mTextView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mTextView.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        parent.removeAllViews();
                        parent.addView(listView);
                    }
                });
            }
        }).start();
        return view;
    }

    /**
     * Orders files by last-modified time, newest first.
     */
    class LastModifiedFileComparator implements Comparator<File> {

        @Override
        public int compare(File lhs, File rhs) {
            // Only the sign of the long difference decides the result, so no cast to int can flip
            // it. For example, lhs 2000 and rhs 1000 give 1000, which returns -1 and puts lhs
            // first.
            long a = lhs.lastModified() - rhs.lastModified();
            if (a < 0) {
                return 1;
            } else if (a > 0) {
                return -1;
            }
            return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here rather than in onDestroyView because the player is created in onCreate and
        // outlives view recreation; setting it to null makes the call listener skip it.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        TelephonyManager tm = (TelephonyManager) App.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            LocationMonitor.listen(tm, kwPhoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            BitmapChecker.check(false, e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the sound when the view is torn down, for example when another screen replaces
        // this one.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Music music = mMusics.get(position);
        try {
            // Tapping the loaded row toggles between pause and play. Tapping any other row resets
            // the player and prepares the new file synchronously before starting it.
            if (this.mPlayPos == position) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
            } else {
                mPlayer.reset();
                mPlayer.setDataSource(music.filePath);
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.prepare();
                mPlayer.start();
            }
            // This line is reached only on success, so after an exception mPlayPos and the icons
            // keep their previous state.
            this.mPlayPos = position;
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The bar title is set only when this fragment is hosted by RingEditActivity.
        if (activity instanceof RingEditActivity) {
            ((RingEditActivity) activity).updateTitle("我的铃声");
        }
    }

    /**
     * Adapter over the shared mMusics list. Each row shows a 1-based number, the name and the
     * description, plus ringtone and delete actions.
     */
    public class RingListAdapter extends BaseAdapter {

        private Context context;

        private List<Music> musics;

        public RingListAdapter(Context context, List<Music> musics) {
            this.musics = musics;
            this.context = context;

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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RingHoler holer;
            View view;
            // A new row inflates its layout once and keeps its views in a RingHoler tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                holer = new RingHoler();
                view = LayoutInflater.from(context).inflate(R.layout.fragment_ring_list_item, null);
                holer.numberTextView = view.findViewById(R.id.ring_item_number);
                holer.nameTextView = view.findViewById(R.id.ring_item_name);
                holer.descTextView = view.findViewById(R.id.ring_item_desc);
                holer.ringtoneLinearLayout = view.findViewById(R.id.music_menu_ringtone);
                holer.deleteLinearLayout = view.findViewById(R.id.music_menu_delete);
                holer.playStateImageView = view.findViewById(R.id.ring_item_play_state);
                view.setTag(holer);
            } else {
                holer = (RingHoler) convertView.getTag();
                view = convertView;
            }

            final Music music = getItem(position);
            holer.numberTextView.setText(String.valueOf(position + 1));
            holer.nameTextView.setText(music.name);
            holer.descTextView.setText(music.description);
            // Only the mPlayPos row shows the state icon, which reflects mPlayer.isPlaying() at
            // bind time. Other rows hide it, so a recycled view drops a stale icon.
            if (position == mPlayPos) {
                holer.playStateImageView.setVisibility(View.VISIBLE);
                if (mPlayer.isPlaying()) {
                    holer.playStateImageView.setImageResource(R.drawable.list_item_music_playing);
                } else {
                    holer.playStateImageView.setImageResource(R.drawable.list_item_music_pause);
                }
            } else {
                holer.playStateImageView.setVisibility(View.GONE);
            }
            // Listeners are rebound on every bind so that recycled rows act on their current
            // position.
            holer.ringtoneLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the ringtone first checks the SD card, and nothing happens when the
                    // card is unavailable.
                    SdcardUtil.checkSdcard(new SdcardUtil.SdcardListener() {
                        @Override
                        public void onSdcardAvailable() {
                            setRingtone(position);
                        }

                        @Override
                        public void onSdcardUnavailable(String msg) {

                        }
                    });
                }
            });
            holer.deleteLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion runs only after the dialog's OK button is pressed.
                    showDeleteMusicDialog(getActivity(), music.name, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteMusic(position);
                        }
                    });
                }
            });
            return view;
        }
    }

    /**
     * Deletes the row's file and, if that succeeds, removes the row from the list. An empty list
     * or an out-of-range position returns at once.
     */
    private void deleteMusic(final int position) {
        if (mMusics == null || mMusics.size() < 1 || position >= mMusics.size())
            return;
        // Playback is stopped only when the deleted row is the one loaded, playing or paused.
        if (position == mPlayPos) {
            // mPlayPos is reset to -1 so that no row keeps the play icon.
            mPlayer.stop();
            mPlayPos = -1;
        }
        Music music = mMusics.get(position);
        File file = new File(music.filePath);
        // If the file cannot be deleted, the list is left unchanged, apart from any stop done
        // above.
        if (file.delete()) {
            ObserverCenter.getInstance().post(new ObserverCenter.Runner() {
                @Override
                public void call() {
                    mMusics.remove(position);
                    // Later rows shift up by one, so a loaded row after the removed one moves with
                    // them; for example, deleting row 1 while row 3 is loaded makes mPlayPos 2.
                    if (position < mPlayPos) {
                        mPlayPos--;
                    }
                    if (mMusics.size() == 0) {
                        mTextView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mTextView.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Pauses playback while the phone rings or a call is active, and resumes it when the line goes
     * idle, but only if this listener did the pausing.
     */
    private class KwPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (mPlayer != null) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            mPauseByOther = true;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mPlayer != null && mPauseByOther) {
                        mPlayer.start();
                        mPauseByOther = false;
                    }
                    break;
            }
        }
    }

    /**
     * Takes a byte count and divides it by 1024 up to three times, stopping at the first unit
     * whose value is at most 1024, and formats it with two decimals. For example, 3,145,728 gives
     * 3072 KB and then "3.00MB", while exactly 1,048,576 stays "1024.00KB" because the tests use a
     * strict greater-than.
     */
    private String formatFileSize(double size) {
        double v = 1024;
        DecimalFormat df = new DecimalFormat("0.00");
        StringBuilder sb = new StringBuilder();
        size = size / v;
        if (size > v) {
            size = size / v;
            if (size > v) {
                size = size / v;
                sb.append(df.format(size));
                sb.append("GB");
            } else {
                sb.append(df.format(size));
                sb.append("MB");
            }
        } else {
            sb.append(df.format(size));
            sb.append("KB");
        }
        return sb.toString();
    }

    /**
     * Treats the value as seconds and returns minutes and seconds, each zero-padded to two digits;
     * for example, 754 gives "12:34" and 65 gives "01:05". Minutes of 100 or more print all their
     * digits.
     */
    private String formatTrackLength(int second) {
        int minute = second / 60;
        int s = second % 60;
        StringBuilder sb = new StringBuilder();
        if (minute < 10) {
            sb.append(0);
        }
        sb.append(minute);
        sb.append(":");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s);
        return sb.toString();
    }

    /**
     * Reached only after the SD card check in the row's ringtone action, and it passes the row's
     * Music to RingtoneHelper.
     */
    private void setRingtone(int position) {
        Music music = mMusics.get(position);
        List<Music> list = new ArrayList<>();
        RingtoneHelper.setRingtone(getActivity(), music, false, null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches one row's views, filled once per inflated item in getView.
     */
    public static class RingHoler {
        public TextView numberTextView;
        public TextView nameTextView;
        public TextView descTextView;
        public LinearLayout ringtoneLinearLayout;
        public LinearLayout deleteLinearLayout;
        public ImageView playStateImageView;
    }

    /**
     * Shows a confirmation dialog that names the file. clicklistener runs on OK, and cancel has no
     * action of its own.
     */
    public void showDeleteMusicDialog(Context context, String musicName, View.OnClickListener clicklistener) {
        KwDialog dialog = new KwDialog(context, -1);
        dialog.setTitle(R.string.alert_title);
        dialog.setMessage("您确定删除" + musicName + "吗?");
        dialog.setOkBtn(R.string.alert_confirm, clicklistener);
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.show();
    }

}
