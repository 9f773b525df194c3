package cn.zenrevik.ixrovik.ui.widget.banner;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one banner page: finds its views once, then binds each item shown in it.
 */
public abstract class BannerHolder<T> extends RecyclerView.ViewHolder {

    public BannerHolder(@NonNull View itemView) {
        super(itemView);
        bindView(itemView);
    }

    /** Finds the views of the page. */
    public abstract void bindView(View itemView);

    /** Shows item in the page. */
    public abstract void bindData(T item);
}
