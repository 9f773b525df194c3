/*
 * Shows songs already uploaded under the same name and lets the user preview any of them before
 * continuing. The caller supplies a JSON array of songs through setMusicJsonArray and a continue
 * handler through setOnRightClickListener. executeInBackground turns the array into Music objects,
 * and onCreateContentView lists them under a count message. Each row's play button toggles a
 * one-song online preview, tracked by the playing index and flag. Leaving the page pauses a
 * preview that this page started.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.quku.OnClickConnectListener;

import app.log.PlayStopLogger;
import app.core.mod.manager.UserManager;
import app.user.social.SocialUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserUploadReiterationFragment extends KSingLocalFragment<List<Music>> {

    private TextView tip;
    private ListView lv;
    private JSONArray musicJsonArray;
    private View.OnClickListener onRightClickListener;
    /**
     * -1 means no row is marked as playing. Each row compares its position with this index to
     * choose its icon.
     */
    private int nowPlayingSong = -1;
    /**
     * Records whether this page started playback, so onDestroy pauses only in that case.
     */
    private boolean isPlaying = false;

    public static UserUploadReiterationFragment getInstance() {
        UserUploadReiterationFragment reiteration = new UserUploadReiterationFragment();
        return reiteration;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {

        View titleView = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar titleBar = (KwTitleBar) titleView;
        titleBar.setMainTitle("重复单曲").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });
        titleBar.setRightTextBtn("继续").setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                if (onRightClickListener != null) {
                    // The handler receives a null view. This button does not navigate by itself,
                    // so what happens next is up to the handler.
                    onRightClickListener.onClick(null);
                }
            }
        });
        return titleView;
    }

    @Override
    public void onDestroy() {
        // Logs a stop entry before pausing, and only when playback started here is still marked as
        // running.
        if (isPlaying) {
            isPlaying = false;
            PlayStopLogger.logPlayStop(new PlayStopLogger.StopInfo("PAUSE", "UNUSED"));
            UserManager.getPlayControl().pause("NBQH");
        }
        super.onDestroy();
    }

    /**
     * All five keys are required. If any one is missing or has the wrong type, the whole entry
     * becomes null and the caller skips it. "length" is treated as seconds by the row's time
     * format.
     */
    private Music getMusic(JSONObject json) {
        Music music = new Music();
        try {
            music.rid = json.getLong("rid");
            music.name = json.getString("musicname");
            music.artist = json.getString("artist");
            music.album = json.getString("album");
            music.duration = json.getInt("length");
        } catch (JSONException e) {
            return null;
        }
        return music;
    }

    private void initViews(View contentView, List<Music> musics) {
        tip = contentView.findViewById(R.id.reiteration_tip);
        // The count is the number of parsed songs, which can be lower than the raw array length.
        tip.setText("已有" + musics.size() + "首同名歌曲, 是否继续上传");
        lv = contentView.findViewById(R.id.reiteration_lv);
        lv.setAdapter(new UserUploadReiteratinAdapter(musics));
    }

    public void setMusicJsonArray(JSONArray musicJsonArray) {
        this.musicJsonArray = musicJsonArray;
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        this.onRightClickListener = listener;
    }

    @Override
    protected List<Music> executeInBackground() throws Exception {
        LinkedList<Music> musics = new LinkedList<>();
        for (int i = 0; i < musicJsonArray.length(); i++) {
            JSONObject musicJson = musicJsonArray.getJSONObject(i);
            Music music = getMusic(musicJson);
            if (music != null) {
                musics.add(music);
            }
        }
        if (musics.isEmpty()) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        return musics;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, List<Music> musics) {
        View contentView = inflater.inflate(R.layout.user_upload_reiteration_fagment, container, false);
        initViews(contentView, musics);
        return contentView;
    }

    private class UserUploadReiteratinAdapter extends BaseAdapter {
        private List<Music> musics;

        public UserUploadReiteratinAdapter(List<Music> musics) {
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            UserUploadChooseSong.ViewHolder holder;
            if (convertView == null) {
                convertView = getInflater().inflate(R.layout.user_upload_choose_song_item, parent, false);
                holder = new UserUploadChooseSong.ViewHolder(convertView);
                // The holder's constructor is not relied on to set the tag, so the tag is stored
                // here for recycled rows.
                convertView.setTag(holder);
            } else {
                holder = (UserUploadChooseSong.ViewHolder) convertView.getTag();
            }
            holder.title.setText(musics.get(position).getName());
            holder.singer.setText(musics.get(position).getSonger());
            int time = getItem(position).duration;
            // The marked row shows the playing flag and a pause icon. Every other row shows a play
            // icon.
            if (position == nowPlayingSong) {
                holder.playingFlag.setVisibility(View.VISIBLE);
                holder.play.setImageDrawable(getResources().getDrawable(R.drawable.mini_player_bar_pause_normal));
            } else {
                holder.playingFlag.setVisibility(View.GONE);
                holder.play.setImageDrawable(getResources().getDrawable(R.drawable.mini_player_bar_play_normal));
            }
            // For example, 185 seconds gives 185/60 = 3 and 185%60 = 5, shown as "03:05".
            holder.duration.setText(String.format(Locale.getDefault(), "%02d:%02d", time / 60, time % 60));
            holder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row already playing pauses playback and clears the mark. Any
                    // other row first checks the network, then plays only that song as a one-item
                    // playlist. notifyDataSetChanged redraws every row's icon.
                    if (nowPlayingSong == position) {
                        nowPlayingSong = -1;
                        UserManager.getPlayControl().pause("ZT");
                        isPlaying = false;
                    } else {
                        SocialUtils.checkNetworkThenRun(getActivity(), new OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                nowPlayingSong = position;
                                ArrayList<Music> musicList = new ArrayList<Music>();
                                musicList.add(getItem(position));
                                TemporaryPlayUtils.playOnlineMusic(getActivity(), getItem(position), musicList, null, null, null);  // 传递当前的list作为播放列表
                                isPlaying = true;
                            }
                        });
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
