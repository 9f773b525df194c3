package cn.zenrevik.ixrovik.ui.widget.banner;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a looping banner: with more than one item the pages repeat endlessly, adapter
 * position p showing item p modulo the item count.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerHolder> {
    /** Pages of a looping banner; large enough never to reach an end. */
    static final int LOOP_COUNT = 10000;

    private final BannerHolderCreator creator;
    private final List<Object> items = new ArrayList<>();
    private OnBannerItemClickListener clickListener;

    BannerAdapter(BannerHolderCreator creator, List<?> items) {
        this.creator = creator;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.clickListener = listener;
    }

    /** Number of real items. */
    public int getRealCount() {
        return items.size();
    }

    /** Item index shown at the adapter position. */
    public int getRealPosition(int position) {
        int count = items.size();
        return count == 0 ? 0 : ((position % count) + count) % count;
    }

    public Object getItem(int realPosition) {
        return realPosition >= 0 && realPosition < items.size() ? items.get(realPosition) : null;
    }

    /** Adapter position where a looping banner starts: item 0 in the middle of the loop. */
    int getStartPosition() {
        int count = items.size();
        if (count <= 1) {
            return 0;
        }
        int middle = LOOP_COUNT / 2;
        return middle - middle % count;
    }

    @Override
    public int getItemCount() {
        return items.size() > 1 ? LOOP_COUNT : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return creator.getViewType(getRealPosition(position));
    }

    @NonNull
    @Override
    public BannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return creator.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull BannerHolder holder, int position) {
        final int real = getRealPosition(position);
        holder.bindData(items.get(real));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(real);
                }
            }
        });
    }
}
