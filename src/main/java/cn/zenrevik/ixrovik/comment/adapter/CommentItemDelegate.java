package cn.zenrevik.ixrovik.comment.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Draws one kind of row of a comment list.
 *
 * @param <T> the row's data
 */
public interface CommentItemDelegate<T> {

    void convert(BaseViewHolder helper, T item);
}
