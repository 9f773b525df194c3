/*
 * Builds its rows in code rather than from a layout, with a name and a song count side by side.
 * The holder made with a new row is stored as its tag and read back when the row is reused. The
 * count comes from songCount, which reads an empty inner list's description in place of its size.
 */
package cn.zenrevik.ui.mine.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.mod.list.MusicListInner;

/**
 * Rows of the "songs listened" card: the name of each list and how many songs it holds. The list
 * is read on each call, so a caller may refill it and call notifyDataSetChanged.
 */
public class CardsUserListenAdapter extends BaseAdapter {

    private final List<MusicList> lists;

    public CardsUserListenAdapter(List<MusicList> lists) {
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem is never reached for it.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public MusicList getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is built only when there is none to reuse. Otherwise the holder stored in its
        // tag gives the two text views directly.
        Holder holder;
        if (convertView == null) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 12 dp of padding on all sides, converted to pixels for the screen.
            int pad = dp(context, 12);
            row.setPadding(pad, pad, pad, pad);
            holder = new Holder();
            holder.name = new TextView(context);
            holder.name.setSingleLine(true);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 lets the name take all the space the count leaves, so a long
            // name is cut off on its single line rather than pushing the count away.
            row.addView(holder.name, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.count = new TextView(context);
            holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(holder.count, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        MusicList list = getItem(position);
        if (list != null) {
            String name = list.getShowName();
            // An empty or null show name falls back to the list's plain name.
            holder.name.setText(name == null || name.length() == 0 ? list.getName() : name);
            holder.count.setText(songCount(list) + "首");
        } else {
            holder.name.setText("");
            holder.count.setText("");
        }
        return convertView;
    }

    /** Lists read from the server carry no songs; their song count is kept in the description. */
    private static int songCount(MusicList list) {
        // Only an empty MusicListInner reads its description. For example, a description of "25"
        // gives 25, and "abc" or null gives 0. A list that holds songs always reports its own
        // size.
        if (list.size() == 0 && list instanceof MusicListInner) {
            try {
                return Integer.parseInt(((MusicListInner) list).getDesc());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return list.size();
    }

    private static int dp(Context context, int value) {
        // Adding 0.5 rounds to the nearest pixel. For example, 12 dp at density 2.75 gives 33 +
        // 0.5, which truncates to 33.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class Holder {
        TextView name;
        TextView count;
    }
}
