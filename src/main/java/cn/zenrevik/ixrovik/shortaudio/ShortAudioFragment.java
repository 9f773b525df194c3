package cn.zenrevik.ixrovik.shortaudio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.fragment.BaseTitleFragment;
import cn.zenrevik.ixrovik.shortaudio.utils.ShortAudioPaths;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.util.ToastUtil;

/**
 * The short audio ("哔哔") page: the short audios downloaded to the short-audio folder, newest
 * first. Tapping one plays it, tapping it again stops it. Arguments: "main_item" (the part of
 * the page asked for), "bibiMsgType" (the kind of push that opened it) and "source" (where it
 * was opened from, for statistics).
 */
public class ShortAudioFragment extends BaseTitleFragment {

    public static final String ARG_MAIN_ITEM = "main_item";
    public static final String ARG_MSG_TYPE = "bibiMsgType";
    public static final String ARG_SOURCE = "source";

    private ListView listView;
    private TextView emptyView;
    private AudioAdapter adapter;
    private final List<File> audios = new ArrayList<File>();

    private MediaPlayer player;
    private File playing;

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
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.ixrovik_short_audio_fragment, null);
        listView = (ListView) view.findViewById(R.id.sa_list);
        emptyView = (TextView) view.findViewById(R.id.sa_empty);
        adapter = new AudioAdapter();
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (position >= 0 && position < audios.size()) {
                        toggle(audios.get(position));
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAudios();
    }

    @Override
    public void onPause() {
        super.onPause();
        stop();
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    private void loadAudios() {
        audios.clear();
        String dir = ShortAudioPaths.getDir();
        File[] files = TextUtils.isEmpty(dir) ? null : new File(dir).listFiles();
        if (files != null) {
            List<File> list = new ArrayList<File>(Arrays.asList(files));
            for (File f : list) {
                if (f.isFile() && f.length() > 0) {
                    audios.add(f);
                }
            }
            Collections.sort(audios, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        boolean empty = audios.isEmpty();
        if (listView != null) {
            listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setText("还没有短音频");
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private void toggle(File file) {
        if (file.equals(playing)) {
            stop();
            return;
        }
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(file.getAbsolutePath());
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer m) {
                    stop();
                }
            });
            mp.prepare();
            mp.start();
            player = mp;
            playing = file;
        } catch (Exception e) {
            mp.release();
            ToastUtil.show("播放失败");
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void stop() {
        if (player != null) {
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
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private final class AudioAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return audios.size();
        }

        @Override
        public Object getItem(int position) {
            return audios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixrovik_item_short_audio, parent, false);
            }
            File file = audios.get(position);
            TextView name = (TextView) row.findViewById(R.id.sa_name);
            TextView state = (TextView) row.findViewById(R.id.sa_state);
            if (name != null) {
                name.setText(title(file));
            }
            if (state != null) {
                state.setText(file.equals(playing) ? "播放中" : "");
            }
            return row;
        }
    }
}
