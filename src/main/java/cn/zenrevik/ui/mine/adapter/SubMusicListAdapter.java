package cn.zenrevik.ui.mine.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.ixrovik.R;

/**
 * The songs of one folder to pick from; a tap checks a song and the "all" box follows.
 */
public class SubMusicListAdapter extends BaseAdapter {
    private final List<Music> mMusics;
    private final Set<Music> mSelected = new HashSet<Music>();
    private final CheckBox mAllCheck;

    public SubMusicListAdapter(List<Music> musics, CheckBox allCheck) {
        mMusics = musics != null ? musics : new ArrayList<Music>();
        mAllCheck = allCheck;
        if (mAllCheck != null) {
            mAllCheck.setChecked(false);
        }
    }

    public void selectAll() {
        mSelected.addAll(mMusics);
        notifyDataSetChanged();
    }

    public void cancelAll() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    public List<Music> getSelectedMusicList() {
        List<Music> result = new ArrayList<Music>();
        for (Music music : mMusics) {
            if (mSelected.contains(music)) {
                result.add(music);
            }
        }
        return result;
    }

    private void toggle(Music music) {
        if (!mSelected.remove(music)) {
            mSelected.add(music);
        }
        if (mAllCheck != null) {
            mAllCheck.setChecked(!mMusics.isEmpty() && mSelected.size() == mMusics.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMusics.size();
    }

    @Override
    public Music getItem(int position) {
        return position >= 0 && position < mMusics.size() ? mMusics.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nowplay_similarsong_musiclist_item, parent, false);
        }
        final Music music = getItem(position);
        ImageView check = (ImageView) convertView.findViewById(R.id.select_image);
        TextView name = (TextView) convertView.findViewById(R.id.musiclist_name);
        TextView desc = (TextView) convertView.findViewById(R.id.musiclist_desc);
        View opt = convertView.findViewById(R.id.music_list_opt_image);
        if (opt != null) {
            opt.setVisibility(View.GONE);
        }
        name.setText(music.name);
        desc.setText(TextUtils.isEmpty(music.artist) ? music.album : music.artist);
        check.setImageResource(mSelected.contains(music)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(music);
            }
        });
        return convertView;
    }
}
