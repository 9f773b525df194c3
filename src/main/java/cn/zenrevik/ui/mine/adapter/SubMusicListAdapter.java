package cn.zenrevik.ui.mine.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.bean.Music;

/**
 * The songs of one folder to pick from; a tap checks a song and the "all" box follows.
 */
public class SubMusicListAdapter extends CheckListAdapter<Music> {

    public SubMusicListAdapter(List<Music> musics, CheckBox allCheck) {
        super(musics, allCheck, true);
        if (allCheck != null) {
            allCheck.setChecked(false);
        }
    }

    public List<Music> getSelectedMusicList() {
        return getSelectedList();
    }

    @Override
    protected void bind(Music music, TextView name, TextView desc) {
        name.setText(music.name);
        desc.setText(TextUtils.isEmpty(music.artist) ? music.album : music.artist);
    }
}
