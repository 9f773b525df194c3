/*
 * Fills grid cells built in code from a photos list and a selected list, both owned by the caller.
 * The first time a cell is needed, getView builds it with a ViewHolder as its tag. On every bind
 * it loads the photo's file into the cell through ImageLoader and shows the check mark when the
 * selected list contains the photo, compared by path through GalleryItem.equals. Callers change
 * the lists and then call notifyDataSetChanged.
 */
package cn.zenrevik.sing.ui.fragment.gallery;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

import java.util.List;

/**
 * Square cells of the photos of a gallery folder; a check mark shows on the selected ones.
 */
public class PhotoGridAdapter extends BaseAdapter {

    /** The views of a cell; the cell's tag. */
    public static class ViewHolder {
        public ImageView photoView;
        /** The check mark, visible while the photo is selected. */
        public View checkView;
    }

    private final Context context;
    /**
     * Held by reference; a null list gives zero cells.
     */
    private final List<PhotoItem> photos;
    /**
     * Read only for the check mark; a null list never shows one.
     */
    private final List<PhotoItem> selected;

    public PhotoGridAdapter(Context context, List<PhotoItem> photos, List<PhotoItem> selected) {
        this.context = context;
        this.photos = photos;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public PhotoItem getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A third of the parent's width, or of the screen's width while the parent is not yet
            // measured: 1080 px gives 360. The height is fixed when the cell is built, and reused
            // cells keep it.
            int width = parent.getWidth() > 0 ? parent.getWidth() / 3
                    : context.getResources().getDisplayMetrics().widthPixels / 3;
            FrameLayout cell = new FrameLayout(context);
            // The grid column sets the width, and with three columns this height makes the cell
            // roughly square.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
            holder = new ViewHolder();
            holder.photoView = new ImageView(context);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView check = new ImageView(context);
            check.setImageResource(android.R.drawable.checkbox_on_background);
            // The check mark sits over the photo in the top-end corner.
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            holder.checkView = check;
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoItem photo = getItem(position);
        ImageLoader.getInstance().display(holder.photoView, "file://" + photo.getPath());
        // Visibility is set on every bind so that a reused cell does not keep the previous photo's
        // mark.
        holder.checkView.setVisibility(selected != null && selected.contains(photo) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
