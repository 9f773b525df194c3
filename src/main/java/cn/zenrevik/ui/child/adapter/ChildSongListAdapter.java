/*
 * Binds a list of Music items to numbered song rows and highlights the row whose rid matches the
 * play proxy's now-playing music. getView reuses row views through a ViewHolder tag and reads the
 * current track on each call. It fills the number, name and level text only for ChildMusic
 * entries.
 */
package cn.zenrevik.ui.child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.bean.ChildMusic;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.R;

import app.core.mod.manager.UserManager;

import java.util.List;

/**
 * 播放界面中歌曲列表适配器
 */
public class ChildSongListAdapter extends BaseAdapter {

    private Context context;
    private List<Music> musics;

    public ChildSongListAdapter(Context context, List<Music> musics) {
        this.musics = musics;
        this.context = context;
    }

    @Override
    public int getCount() {
        return null == musics ? 0 : musics.size();

    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read on each getView call, so the highlight follows whichever track is playing whenever
        // rows are redrawn.
        Music nowPlay = UserManager.getPlayProxy().getNowPlayingMusic();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_play_song_list_item, null);
            holder = new ViewHolder();
            holder.songNum = (TextView) convertView.findViewById(R.id.tv_child_song_num);
            holder.songName = (TextView) convertView.findViewById(R.id.iv_child_song_name);
            holder.songTag = (TextView) convertView.findViewById(R.id.tv_child_song_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Music music = musics.get(position);
        // Entries that are not ChildMusic keep whatever text and background the recycled row
        // already had.
        if (music instanceof ChildMusic) {
            ChildMusic childMusic = (ChildMusic) music;
            // Numbering is one-based: position + 1 is added first and then turned into text, so
            // position 4 shows "5".
            holder.songNum.setText(position + 1 + "");
            holder.songName.setText(childMusic.getName());
            holder.songTag.setText("提升" + childMusic.getLevelText());
            // The playing row gets black at alpha 0x33 (51/255, about 20%), and all other rows
            // become fully transparent, which clears a highlight left on a recycled row.
            if (nowPlay != null && music.rid == nowPlay.rid) {
                convertView.setBackgroundColor(Color.parseColor("#33000000"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        return convertView;
    }

    class ViewHolder {
        private TextView songNum;
        private TextView songName;
        private TextView songTag;
    }
}
