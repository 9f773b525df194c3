// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.provider.BaseItemProvider): binds
// the items of one view type inside a MultipleItemRvAdapter.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {
    public Context mContext;
    public List<T> mData;

    /** The view type this provider binds. */
    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /** Called when a row of this type is clicked and the adapter has no item click listener. */
    public void onClick(V helper, T data, int position) {
    }

    /** Called when a row of this type is long-pressed; returns whether it was handled. */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
