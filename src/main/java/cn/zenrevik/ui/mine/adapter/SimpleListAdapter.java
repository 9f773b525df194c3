/*
 * Draws one row per song group from the list_item_mine layout. It shares its holder and binding
 * with SimpleListPicAdapter through the package-level holderOf and bind, so both adapters show the
 * name and count the same way.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ixrovik.R;

/**
 * Rows of song groups (local folders): the group's name and its number of songs.
 */
public class SimpleListAdapter extends ArrayListAdapter<MusicList> {

    /**
     * This holder is package-visible so the picture adapter can reuse it on the same layout.
     */
    static final class Holder {
        View icon;
        TextView name;
        TextView count;
        View delete;
    }

    public SimpleListAdapter(Activity context) {
        super(context);
    }

    /**
     * The delete icon is hidden, and the holder is stored as the tag so that getView can take it
     * back from a reused row.
     */
    static Holder holderOf(View view) {
        Holder holder = new Holder();
        holder.icon = view.findViewById(R.id.iv_mine_list_icon);
        holder.name = (TextView) view.findViewById(R.id.tv_mine_list_name);
        holder.count = (TextView) view.findViewById(R.id.tv_mine_list_count);
        holder.delete = view.findViewById(R.id.iv_mine_delete_list_icon);
        if (holder.delete != null) {
            holder.delete.setVisibility(View.GONE);
        }
        view.setTag(holder);
        return holder;
    }

    /**
     * An empty or null show name falls back to the plain name. The count reads like "8首" for eight
     * songs.
     */
    static void bind(Holder holder, MusicList list) {
        String name = list.getShowName();
        holder.name.setText(name == null || name.length() == 0 ? list.getName() : name);
        holder.count.setText(list.size() + "首");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mContext.getLayoutInflater().inflate(R.layout.list_item_mine, parent, false);
            holder = holderOf(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MusicList list = getItem(position);
        if (list != null) {
            bind(holder, list);
        }
        return convertView;
    }
}
