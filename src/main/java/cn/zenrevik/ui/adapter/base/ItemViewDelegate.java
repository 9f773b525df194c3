/*
 * Describes one kind of row: its layout, which items it matches, and how it binds them.
 */
package cn.zenrevik.ui.adapter.base;

import cn.zenrevik.ui.adapter.ViewHolder;

public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
