/*
 * Draws the entry grid from the lists held by ArrayListAdapter. Each cell gets a holder on first
 * inflation and reuses it later. Each cell shows the list's name over its song count, always with
 * the default square picture.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.ixrovik.R;

/**
 * The entry grid of the "mine" page (local songs, downloads, recent plays, favourites): each cell
 * shows the list's name and how many songs it holds.
 */
public class MineGridviewAdapter extends ArrayListAdapter<MusicList> {

    private static final class Holder {
        ImageView image;
        TextView text;
    }

    public MineGridviewAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the cell's layout params without
            // adding the view twice.
            convertView = mContext.getLayoutInflater().inflate(R.layout.gridview_item, parent, false);
            holder = new Holder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            // The two badge images are hidden once when the cell is made. A reused cell keeps them
            // hidden, so this need not be redone on each bind.
            View defend = convertView.findViewById(R.id.image_defend);
            if (defend != null) {
                defend.setVisibility(View.GONE);
            }
            View defendAg = convertView.findViewById(R.id.image_defend_ag);
            if (defendAg != null) {
                defendAg.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MusicList list = getItem(position);
        if (list != null) {
            String name = list.getShowName();
            // An empty show name falls back to the plain name.
            if (TextUtils.isEmpty(name)) {
                name = list.getName();
            }
            // The name and count go on two lines of one text view. For example, a list shown as
            // "Downloads" holding 12 songs reads "Downloads\n12".
            holder.text.setText(name + "\n" + list.size());
            holder.image.setImageResource(R.drawable.default_square);
        }
        return convertView;
    }
}
