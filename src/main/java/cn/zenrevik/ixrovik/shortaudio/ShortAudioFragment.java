/*
 * Lists the files of the short-audio folder and plays them with one MediaPlayer owned by the
 * fragment. The list is rebuilt on every resume, and playback is stopped on pause and on destroy,
 * so leaving the page ends the sound. player and playing are set together only after a successful
 * start and cleared together in stop(), which every path goes through; the rows read playing to
 * show which one is sounding. items, adapter, initList and showItems belong to the
 * ListTitleFragment base.
 */
package cn.zenrevik.ixrovik.shortaudio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fragment.ListTitleFragment;
import cn.zenrevik.ixrovik.shortaudio.utils.ShortAudioPaths;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;

/**
 * The short audio ("哔哔") page: the short audios downloaded to the short-audio folder, newest
 * first. Tapping one plays it, tapping it again stops it. Arguments: "main_item" (the part of
 * the page asked for), "bibiMsgType" (the kind of push that opened it) and "source" (where it
 * was opened from, for statistics).
 */
public class ShortAudioFragment extends ListTitleFragment<File> {

    public static final String ARG_MAIN_ITEM = "main_item";
    public static final String ARG_MSG_TYPE = "bibiMsgType";
    public static final String ARG_SOURCE = "source";

    private MediaPlayer player;
    private File playing;

    /**
     * Logs the page view with the source, or with "msg_" and the push type when there is no
     * source: no source and type 3 gives "msg_3".
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        String source = args == null ? null : args.getString(ARG_SOURCE);
        int msgType = args == null ? 0 : args.getInt(ARG_MSG_TYPE, 0);
        ConfigUtil.logEvent("ShortAudioPage", TextUtils.isEmpty(source) ? ("msg_" + msgType) : source);
    }

    /** The part of the page asked for by the opener (0 when none). */
    public int getMainItem() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(ARG_MAIN_ITEM, 0);
    }

    @Override
    protected String getHeaderTitle() {
        return "短音频";
    }

    @Override
    protected View initView() {
        // Passes the page layout, its list and empty views, and the row layout to the base list.
        return initList(R.layout.ixrovik_short_audio_fragment, R.id.sa_list, R.id.sa_empty,
                R.layout.ixrovik_item_short_audio);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows files downloaded while the page was away.
        loadAudios();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps audio from playing on after the page is left.
        stop();
    }

    @Override
    public void onDestroy() {
        // The player is released before the base fragment is destroyed.
        stop();
        super.onDestroy();
    }

    private void loadAudios() {
        // Cleared first, so repeated resumes do not list a file twice.
        items.clear();
        String dir = ShortAudioPaths.getDir();
        // listFiles gives null when the path is not a readable folder, and the list then stays
        // empty.
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files != null) {
            List<File> list = new ArrayList<File>(Arrays.asList(files));
            for (File f : list) {
                // Folders and zero-length files are skipped.
                if (f.isFile() && f.length() > 0) {
                    items.add(f);
                }
            }
            Collections.sort(items, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a puts later times first: a file modified at 2000 comes
                    // before one at 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        showItems("还没有短音频");
    }

    /** Plays the tapped audio, or stops it when it is the one playing. */
    @Override
    protected void onRowClick(File file) {
        // playing is null when nothing plays, so equals is false and the file starts.
        if (file.equals(playing)) {
            stop();
            return;
        }
        // Any other playing audio is stopped and released before the new player is made.
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(file.getAbsolutePath());
            // On completion stop() clears the player and the playing mark.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    stop();
                }
            });
            // prepare() is the blocking form and runs on the calling thread before start().
            mp.prepare();
            mp.start();
            // Set only after start() succeeds, so a failure leaves both fields null.
            player = mp;
            playing = file;
        } catch (Exception e) {
            // The failed player is released here, since it was never stored in player.
            mp.release();
            ToastUtil.show("播放失败");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void stop() {
        if (player != null) {
            // stop() can throw IllegalStateException in some player states; it is ignored so
            // release() still runs.
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
        playing = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static String title(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name such as ".hidden" whole, while "a.b.mp3" becomes "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    protected void bindRow(View row, File file) {
        TextView name = (TextView) row.findViewById(R.id.sa_name);
        TextView state = (TextView) row.findViewById(R.id.sa_state);
        if (name != null) {
            name.setText(title(file));
        }
        if (state != null) {
            // Only the row equal to playing gets the playing label; the others are cleared, as
            // rows are reused.
            state.setText(file.equals(playing) ? "播放中" : "");
        }
    }
}
