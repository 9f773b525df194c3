package cn.zenrevik.ixrovik.callback;

/**
 * Visits the items of a list one by one (see ListUtil.traverse); returning non-null stops the
 * walk and becomes its result.
 *
 * @param <T> the item type
 */
public interface TaskCallback<T> {

    T visit(T item, Object extra);
}
