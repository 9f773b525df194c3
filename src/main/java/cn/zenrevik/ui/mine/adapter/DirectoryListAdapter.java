package cn.zenrevik.ui.mine.adapter;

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

import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.ixrovik.R;

/**
 * Folders with songs to pick from, each with a check mark; the "all" box follows the selection.
 */
public class DirectoryListAdapter extends BaseAdapter {
    private final List<MusicListMem> mFolders;
    private final Set<MusicListMem> mSelected = new HashSet<MusicListMem>();
    private final CheckBox mAllCheck;

    public DirectoryListAdapter(List<MusicListMem> folders, CheckBox allCheck) {
        mFolders = folders != null ? folders : new ArrayList<MusicListMem>();
        mAllCheck = allCheck;
    }

    public boolean isSelectAll() {
        return !mFolders.isEmpty() && mSelected.size() == mFolders.size();
    }

    public void selectAll() {
        mSelected.addAll(mFolders);
        notifyDataSetChanged();
    }

    public void cancelAll() {
        mSelected.clear();
        notifyDataSetChanged();
    }

    /** The checked folders, in list order. */
    public List<MusicListMem> getSelectedList() {
        List<MusicListMem> result = new ArrayList<MusicListMem>();
        for (MusicListMem folder : mFolders) {
            if (mSelected.contains(folder)) {
                result.add(folder);
            }
        }
        return result;
    }

    private void toggle(MusicListMem folder) {
        if (!mSelected.remove(folder)) {
            mSelected.add(folder);
        }
        if (mAllCheck != null) {
            mAllCheck.setChecked(isSelectAll());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFolders.size();
    }

    @Override
    public MusicListMem getItem(int position) {
        return position >= 0 && position < mFolders.size() ? mFolders.get(position) : null;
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
        final MusicListMem folder = getItem(position);
        ImageView check = (ImageView) convertView.findViewById(R.id.select_image);
        TextView name = (TextView) convertView.findViewById(R.id.musiclist_name);
        TextView desc = (TextView) convertView.findViewById(R.id.musiclist_desc);
        View opt = convertView.findViewById(R.id.music_list_opt_image);
        if (opt != null) {
            opt.setVisibility(View.GONE);
        }
        String show = folder.getShowName();
        name.setText(show == null || show.length() == 0 ? folder.getName() : show);
        desc.setText(folder.size() + "首");
        check.setVisibility(View.VISIBLE);
        check.setImageResource(mSelected.contains(folder)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(folder);
            }
        });
        return convertView;
    }
}
