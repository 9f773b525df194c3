/*
 * Turns a list of PhotoFolder into list rows built in code: a square cover, the folder's name and
 * its photo count. A row's views are created only when the list has no view to reuse. They are
 * kept in a Holder stored as the row's tag, then filled from the folder at that position on every
 * call. Covers are loaded from their file paths through ImageLoader.
 */
package cn.zenrevik.sing.ui.fragment.gallery;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

import java.util.List;

/**
 * Rows of the gallery's folders: cover, name and number of photos.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; a null list gives zero rows.
     */
    private final List<PhotoFolder> folders;

    public FolderAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Sizes are in dp: at a density of 2 the cover is 112 px square and the padding is 16 px.
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (56 * density);
            int pad = (int) (8 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new Holder();
            holder.cover = new ImageView(context);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.cover, new LinearLayout.LayoutParams(size, size));
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.name.setPadding(pad, 0, pad, 0);
            // Zero width with weight 1 lets the name take the spare width, which pushes the count
            // to the right edge.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.count = new TextView(context);
            holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            row.addView(holder.count);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        PhotoFolder folder = getItem(position);
        holder.name.setText(folder.getName());
        // The count is the size of the folder's photo list at the moment the row is bound.
        holder.count.setText(String.valueOf(folder.getPhotos().size()));
        PhotoItem cover = folder.getCover();
        if (cover != null) {
            ImageLoader.getInstance().display(holder.cover, "file://" + cover.getPath());
        } else {
            // Clearing the image keeps a recycled row from still showing another folder's cover.
            holder.cover.setImageDrawable(null);
        }
        return convertView;
    }

    private static final class Holder {
        ImageView cover;
        TextView name;
        TextView count;
    }
}
