/*
 * RecyclerView adapter for a share menu: each row inflates the layout given at construction and
 * shows one menu item's icon and name. Clicks are passed with the item and its position to the
 * listener set through setItemClickListener. A null item list shows no rows.
 */
package cn.zenrevik.ixrovik.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.core.CommonProvider;
import cn.zenrevik.ui.sharenew.core.ExShareMenuItem;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

import java.util.List;

public class ExShareMenuAdapter extends RecyclerView.Adapter<ExShareMenuAdapter.ViewHolder> {
    private List<ExShareMenuItem> items;
    private MenuItemOnClickListener listener;
    @LayoutRes
    private int layoutResId;

    public ExShareMenuAdapter(List<ExShareMenuItem> items, @LayoutRes int layoutResId) {
        this.items = items;
        this.layoutResId = layoutResId;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Skips binding when the list is null or the position lies beyond it.
        if (items == null || position >= items.size()) {
            return;
        }

        final ExShareMenuItem menuItem = items.get(position);
        // Icons are loaded through the main activity's resources rather than the row's context.
        holder.iconView.setImageDrawable(MainActivity.getInstance().getResources().getDrawable(menuItem.iconResId));
        holder.nameView.setText(menuItem.name);


        // Screens below 160 dpi, the mdpi baseline, get a 13 sp name so labels fit.
        if (DisplayUtils.densityDpi < 160) {
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }

        // The position is captured at bind time; on click the item is read from the list again and
        // passed on as a CommonProvider.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick((CommonProvider) items.get(position), position);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
        // Inflating with a null parent means the row root's layout_* attributes are not applied.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, null);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemClickListener(MenuItemOnClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;

        public ViewHolder(final View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
        }

        public Context getContext() {
            return itemView.getContext();
        }
    }
}
