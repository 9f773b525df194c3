/*
 * Shows one plain text row per ad entity in a RecyclerView, with each row built in code rather
 * than from a layout file. A row shows the ad's name, or its text id when the name is null or
 * empty. A tap opens the detail page for that entity through JumperUtils. The list is kept by
 * reference; setAdEntities swaps it, and a null list becomes an empty one.
 */
package cn.zenrevik.ui.adbackdoor.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.zenrevik.mod.mobilead.adbackdoor.AdBackDoorEntity;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The back-door ad list: one row per ad with its name (or its statistics id when it has none);
 * tapping a row previews the ad.
 */
public class AdReclyerItemAdapter extends RecyclerView.Adapter<AdReclyerItemAdapter.ItemHolder> {

    private static final int ROW_PADDING_DP = 16;

    private ArrayList<AdBackDoorEntity> adEntities;

    public AdReclyerItemAdapter(ArrayList<AdBackDoorEntity> adEntities) {
        setAdEntities(adEntities);
    }

    /** Replaces the list; call notifyDataSetChanged afterwards. */
    public void setAdEntities(ArrayList<AdBackDoorEntity> adEntities) {
        this.adEntities = adEntities != null ? adEntities : new ArrayList<AdBackDoorEntity>();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        // 16 dp is turned into pixels for the current screen; at a density of 3.0 this gives 48 px
        // on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_PADDING_DP,
                parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The size is in sp, so it follows the user's font scale.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(row);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final AdBackDoorEntity entity = adEntities.get(position);
        String name = entity.getName();
        holder.title.setText(name != null && name.length() > 0 ? name : entity.getTextId());
        // The listener is set again on each bind, so a recycled row opens the entity it now shows,
        // not the one it first held.
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumperUtils.JumpToAdBackDoorDetailFragment(entity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return adEntities.size();
    }

    /**
     * The row itself is the TextView, so the holder keeps it as title without looking up a child
     * view.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ItemHolder(TextView itemView) {
            super(itemView);
            title = itemView;
        }
    }
}
