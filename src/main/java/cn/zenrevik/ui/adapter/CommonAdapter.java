/*
 * Adapts MultiItemTypeAdapter to lists that use one row layout. The constructor registers a single
 * delegate that matches every item and passes binding on to the subclass's abstract convert. A
 * subclass therefore only supplies the layout id and the binding code. addData appends to the
 * existing data list, while refreshDatas replaces the list reference; both then redraw the whole
 * list.
 */
package cn.zenrevik.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import cn.zenrevik.ui.adapter.base.ItemViewDelegate;

import java.util.List;

public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(final Context context, final LayoutInflater inflater, final int layoutId, List<T> datas) {
        super(context, inflater, datas);

        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Matches every item, so this one delegate serves every position.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);

    public void addData(List<T> mlist) {
        mDatas.addAll(mlist);
        notifyDataSetChanged();
    }

    public void refreshDatas(List<T> mlist) {
        mDatas = mlist;
        notifyDataSetChanged();
    }
}
