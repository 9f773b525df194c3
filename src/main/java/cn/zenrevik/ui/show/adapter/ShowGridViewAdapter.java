/*
 * Builds grid cells in code for the kinds of shows: each cell is a vertical LinearLayout holding a
 * picture 96dp tall above a centred name. Items are read from the current ShowClassifyRequest on
 * every call, so the count and the items follow whatever the request holds, and the grid is empty
 * while there is no request. The category type is fixed at construction and is only handed back by
 * getType. Each cell keeps its holder in its tag, and the holder records which kind the cell
 * shows.
 */
package cn.zenrevik.ui.show.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.mod.show.lib.ShowClassifyRequest;
import cn.zenrevik.show.base.utils.ImageLoader;

/**
 * The kinds of shows of the catalogue as a grid of pictures with names.
 */
public class ShowGridViewAdapter extends BaseAdapter {

    /** The views of a cell; {@code item} is the kind the cell shows. */
    public static class ViewHolder {
        /**
         * Updated on every bind, so code that reads the holder from a cell's tag gets the kind
         * shown now.
         */
        public ShowItem item;
        SimpleDraweeView picture;
        TextView name;
    }

    private ShowClassifyRequest request;
    private final ShowCatRequest.CatType type;

    public ShowGridViewAdapter(ShowClassifyRequest request, ShowCatRequest.CatType type) {
        this.request = request;
        this.type = type;
    }

    public void setRequest(ShowClassifyRequest request) {
        this.request = request;
    }

    public ShowCatRequest.CatType getType() {
        return type;
    }

    /**
     * Without a request, a new empty list is returned each time and is not stored.
     */
    private List<ShowItem> items() {
        return request == null ? new ArrayList<ShowItem>() : request.getClassItems();
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public ShowItem getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if its tag is a holder from this adapter; any other view
        // is replaced with a new cell.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            // Converts 96dp to pixels: at density 2.0 that is 192 px, and the cast truncates any
            // fraction.
            int size = (int) (96 * parent.getResources().getDisplayMetrics().density);
            holder.picture = new SimpleDraweeView(parent.getContext());
            cell.addView(holder.picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            holder.name = new TextView(parent.getContext());
            holder.name.setTextColor(Color.DKGRAY);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.name.setGravity(Gravity.CENTER);
            cell.addView(holder.name);
            // The tag is what lets a later call reuse this cell without building it again.
            cell.setTag(holder);
            convertView = cell;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item = getItem(position);
        holder.name.setText(holder.item.name);
        // The picture address of the kind is loaded into the cell's image view by ImageLoader.
        ImageLoader.load(holder.picture, holder.item.pic);
        return convertView;
    }
}
