package cn.zenrevik.ixrovik.util;

import cn.zenrevik.ixrovik.callback.TaskCallback;
import cn.zenrevik.ixrovik.func.ChapterMatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches and walks the chapter and task lists of the audiobook code.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /** The index of the first item the matcher accepts, or -1. */
    public static <T> int indexOf(List<? extends T> list, ChapterMatcher<T> matcher) {
        if (list == null || matcher == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (matcher.isOk(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public static <T> int findIndex(List<? extends T> list, ChapterMatcher<T> matcher) {
        return indexOf(list, matcher);
    }

    /**
     * Hands every item to the callback, first to last when forward, else last to first; stops at
     * the first item for which the callback returns non-null. The list may change meanwhile: a
     * copy is walked.
     */
    public static <T> T traverse(List<T> list, TaskCallback<T> callback, boolean forward) {
        if (list == null || callback == null) {
            return null;
        }
        List<T> copy = new ArrayList<>(list);
        int n = copy.size();
        for (int k = 0; k < n; k++) {
            T item = copy.get(forward ? k : n - 1 - k);
            T result = callback.visit(item, null);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
