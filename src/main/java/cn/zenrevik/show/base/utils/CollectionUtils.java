/*
 * Delegates the emptiness check to the support library's CollectionUtils. isNotEmpty is its exact
 * negation, so the two always disagree, for null too.
 */
package cn.zenrevik.show.base.utils;

import java.util.Collection;

/** Null-safe checks of collections. */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return cn.zenrevik.ixrovik.cyan.support.CollectionUtils.isEmpty(collection);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
