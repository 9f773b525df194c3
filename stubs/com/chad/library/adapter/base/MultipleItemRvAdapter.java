// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.MultipleItemRvAdapter): an adapter
// that hands each view type to its own BaseItemProvider: subclasses register their providers on mProviderDelegate in
// registerItemProvider() and give each item's view type in getViewType().
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

/**
 * finishInitialize must run before the list is shown, since until then mItemProviders is null and
 * creating or binding a row throws; it and setNewData point each provider's mData at the adapter's
 * current list. A row's click and long-click go to its provider only when the adapter has no
 * matching listener.
 */
public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {
    /** The providers, by view type. */
    protected ProviderDelegate mProviderDelegate;
    private SparseArray<BaseItemProvider> mItemProviders;

    public MultipleItemRvAdapter(@Nullable List<T> data) {
        super(data);
    }

    /** Registers the providers on {@link #mProviderDelegate}. */
    public abstract void registerItemProvider();

    /** The view type of an item. */
    protected abstract int getViewType(T item);

    /** Finishes setting up: call from the subclass constructor once the list is given. */
    @SuppressWarnings("unchecked")
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
        mItemProviders = mProviderDelegate.getItemProviders();
        for (int i = 0; i < mItemProviders.size(); i++) {
            mItemProviders.valueAt(i).mData = mData;
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mItemProviders.get(viewType).layout());
    }

    @Override
    public void setNewData(@Nullable List<T> data) {
        super.setNewData(data);
        if (mItemProviders != null) {
            for (int i = 0; i < mItemProviders.size(); i++) {
                mItemProviders.valueAt(i).mData = mData;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void convert(@NonNull V helper, T item) {
        final BaseItemProvider provider = mItemProviders.get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        provider.convert(helper, item, position);
        bindClick(helper, item, position, provider);
    }

    private void bindClick(final V helper, final T item, final int position, final BaseItemProvider provider) {
        if (getOnItemClickListener() == null) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onClick(View v) {
                    provider.onClick(helper, item, position);
                }
            });
        }
        if (getOnItemLongClickListener() == null) {
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                @SuppressWarnings("unchecked")
                public boolean onLongClick(View v) {
                    return provider.onLongClick(helper, item, position);
                }
            });
        }
    }
}
