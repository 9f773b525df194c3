package cn.zenrevik.ui.mine.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.bean.MusicListMem;

/**
 * Folders with songs to pick from, each with a check mark; the "all" box follows the selection.
 */
public class DirectoryListAdapter extends CheckListAdapter<MusicListMem> {

    public DirectoryListAdapter(List<MusicListMem> folders, CheckBox allCheck) {
        super(folders, allCheck, false);
    }

    @Override
    protected void bind(MusicListMem folder, TextView name, TextView desc) {
        String show = folder.getShowName();
        name.setText(show == null || show.length() == 0 ? folder.getName() : show);
        desc.setText(folder.size() + "首");
    }
}
