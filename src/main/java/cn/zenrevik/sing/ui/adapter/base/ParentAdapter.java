package cn.zenrevik.sing.ui.adapter.base;

import android.content.Context;

/**
 * A list adapter whose rows are each drawn by a child {@link BaseListAdapter}; the children read
 * the context and the page's extra information (statistics source …) from it.
 *
 * @param <T> the items of the rows
 * @param <E> the extra information of the page
 */
public interface ParentAdapter<T, E> {

    Context getContext();

    E getExtra();
}
