/*
 * Feeds a RecyclerView with share targets from a caller's list, inflating one row per target from
 * a layout id, which is the default share row unless another is given. Binding fills the icon and
 * name views found in the row and makes the whole row clickable, so a tap passes the target and
 * its position to the listener. setItemClickListener can set or replace the listener at any time,
 * because each click reads the field when it fires.
 */
package cn.zenrevik.ui.sharenew.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.sharenew.ShareProvider;
import cn.zenrevik.ui.sharenew.inter.MenuItemOnClickListener;

/**
 * The share targets of a share menu (icon and name); a tap reports the target.
 */
public class ShareProviderAdapter extends RecyclerView.Adapter<ShareProviderAdapter.ViewHolder> {

    /**
     * Kept as given, not copied; a null list yields zero rows in getItemCount.
     */
    private final List<? extends ShareProvider> items;
    private final int layoutResId;
    private MenuItemOnClickListener listener;

    public ShareProviderAdapter(List<? extends ShareProvider> items) {
        this(items, R.layout.share_provider_item);
    }

    public ShareProviderAdapter(List<? extends ShareProvider> items, int layoutResId) {
        this.items = items;
        this.layoutResId = layoutResId;
    }

    public void setItemClickListener(MenuItemOnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ShareProvider provider = items.get(position);
        // A zero or negative icon id leaves the image view untouched.
        if (holder.iconView != null && provider.icon > 0) {
            holder.iconView.setImageResource(provider.icon);
        }
        if (holder.nameView != null) {
            holder.nameView.setText(provider.name);
        }
        // The position is captured at bind time and reported as-is when the row is tapped.
        final int index = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(provider, index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The views of a share target. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView iconView;
        final TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            // A custom layout may lack either id; findViewById then returns null, which
            // onBindViewHolder checks before using the view.
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
        }
    }
}
