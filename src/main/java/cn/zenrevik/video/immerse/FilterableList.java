/*
 * Keeps an ordered list of items, each wrapped in an entry with a selection flag, and answers
 * playback-navigation questions against it: where an item sits, the nearest playable item before
 * or after it, and the playable items just after it. Identity and playability come from an
 * ItemMatcher that is created lazily as DefaultItemMatcher, so lookups match by equals or by equal
 * id plus key rather than by reference. Content changes call every registered ChangeObserver
 * synchronously with this list. setSelected changes flags without notifying.
 */
package cn.zenrevik.video.immerse;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.FeedAdInfo;
import cn.zenrevik.base.bean.quku.ImmerseAdInfo;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FilterableList<T> {

    /**
     * Default rules used when no matcher has been set: what may be auto-played and when two items
     * count as the same.
     */
    public static class DefaultItemMatcher implements ItemMatcher {

        @Override
        public boolean isPlayable(Object item) {
            // Only BaseQukuItem values count; anything else, including null (instanceof is false
            // for null), is never playable.
            if (!(item instanceof BaseQukuItem)) {
                return false;
            }
            if (item instanceof ImmerseAdInfo) {
                return false;
            }
            if (item instanceof FeedAdInfo) {
                return false;
            }

            // Immerse ads and feed ads were excluded above, so only ordinary items reach the
            // video-playability check.
            return DiscoverUtils.isItemCanPlayByVideo((BaseQukuItem) item);
        }

        @Override
        public boolean isSame(Object a, Object b) {
            // Two nulls match and a single null never does, so the later casts only see non-null
            // values.
            if (a == null) {
                return b == null;
            }
            if (b == null) {
                return false;
            }
            if (a.equals(b)) {
                return true;
            }

            if (!(a instanceof BaseQukuItem)) {
                return false;
            }
            if (!(b instanceof BaseQukuItem)) {
                return false;
            }

            // Items that are not equal still match when ids are equal and keys are equal, with a
            // null key read as empty. For example, ids 5 and 5 with keys null and "" match, but
            // ids 5 and 6 never do.
            BaseQukuItem core = (BaseQukuItem) a;
            BaseQukuItem compare = (BaseQukuItem) b;
            if (core.getId() == compare.getId()) {
                String s = ItemKeys.getKey(core);
                if (s == null) s = "";
                String s2 = ItemKeys.getKey(compare);
                if (s2 == null) s2 = "";
                if (s.equals(s2)) {
                    return true;
                }
            }
            return false;
        }

    }

    /**
     * 通知接口
     */
    public interface ChangeObserver {
        void onListChanged(FilterableList list);
    }
    /**
     * 匹配接口
     */
    public interface ItemMatcher {
        boolean isPlayable(Object item);

        boolean isSame(Object a, Object b);
    }

    /**
     * Filled by addObserver and notified in the order of registration.
     */
    private List<ChangeObserver> observers;
    /**
     * 数据列表
     */
    private List<ListEntry<T>> items = new ArrayList<>();

    private ItemMatcher filter;

    /**
     * Items are copied into new unselected entries, so later changes to the caller's list do not
     * show here; a null list leaves the list empty. No observers exist yet, so nothing is
     * notified.
     */
    public FilterableList(List<T> list) {
        if (list != null) {
            items = new ArrayList<>();
            items.addAll(wrapItems(list));
        }
        observers = new ArrayList<>();
    }

    /**
     * Pairs one item with its selection flag; the flag starts false and is changed only through
     * setSelected.
     */
    public static class ListEntry<T> {
        private boolean selected;
        private T item;

        private ListEntry(T value) {
            item = value;
            selected = false;
        }
    }

    /**
     * 执行一个包裹动作
     */
    @NonNull
    private List<ListEntry<T>> wrapItems(@NonNull Collection<? extends T> list) {
        // The collection is first copied into an ArrayList so it can be read by index; the cast to
        // T is unchecked.
        ArrayList collection = new ArrayList(list);
        List<ListEntry<T>> entries = new ArrayList<>(collection.size());
        for (int i = 0; i < collection.size(); i++) {
            entries.add(new ListEntry<T>((T) collection.get(i)));
        }
        return entries;
    }

    /**
     * 执行解套的动作
     */
    @NonNull
    private List<T> unwrapItems(@NonNull List<ListEntry<T>> entries) {

        List<T> result = new ArrayList<T>(entries.size());
        for (int i = 0; i < entries.size(); i++) {
            result.add(entries.get(i).item);
        }
        return result;
    }

    /**
     * Linear scan with isSameItem, so with duplicate matches the earliest index wins; a null item
     * gives -1.
     */
    private int findIndex(T o) {
        if (items == null) {
            return -1;
        }
        if (null == o) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            ListEntry<T> t = items.get(i);
            if (isSameItem(t.item, o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Every use of filter goes through this, so the default matcher exists before isSame or
     * isPlayable is called.
     */
    private void ensureFilter() {
        if (null == filter) {
            filter = new DefaultItemMatcher();
        }
    }

    /**
     * 触发列表变化通知事件
     */
    private void notifyObservers() {
        // Observers run on the calling thread before the mutating method returns.
        if (observers == null) {
            return;
        }

        // 有数据变化需要通知观察者
        for (ChangeObserver observer : observers) {
            observer.onListChanged(this);
        }
    }


    /**
     * 增加一个被监听对象
     */
    public void addObserver(ChangeObserver observer) {
        // Null is ignored, but there is no duplicate check, so adding one observer twice notifies
        // it twice.
        if (observer == null) {
            return;
        }

        observers.add(observer);
    }

    public int indexOf(T item) {
        int i = findIndex(item);
        return i;
    }

    public boolean isSameItem(T t1, T t2) {
        ensureFilter();
        return filter.isSame(t1, t2);
    }

    /**
     * Out-of-range indices report unselected instead of throwing.
     */
    public boolean isSelectedAt(int index) {
        if (index < 0 || index >= items.size()) {
            return false;
        }
        return items.get(index).selected;
    }

    /**
     * Only the first matching entry decides; an unknown item reports false.
     */
    public boolean isItemSelected(T item) {
        for (int i = 0; i < items.size(); i++) {
            ListEntry<T> t = items.get(i);
            if (isSameItem(item, t.item)) {
                return t.selected;
            }
        }
        return false;
    }

    /**
     * Every matching entry is updated, not only the first, and observers are not told.
     */
    public void setSelected(T item, boolean selected) {
        for (int i = 0; i < items.size(); i++) {
            ListEntry<T> t = items.get(i);
            if (isSameItem(item, t.item)) {
                t.selected = selected;
            }
        }
    }

    /**
     * @param item 参照物
     * @return null 表示找不到
     */
    @Nullable
    public T nextPlayable(T item) {
        // The reference item itself is never returned even if playable; the scan starts after it.
        // Returns null when the reference is absent or nothing later is playable.
        if (items == null || item == null) {
            return null;
        }
        ensureFilter();

        // 定位当前播放索引
        int index = findIndex(item);

        // 不存在的话直接返回null
        if (-1 == index) {
            return null;
        }
        for (int i = index + 1; i < items.size(); i++) {
            ListEntry<T> t = items.get(i);
            // 遇到一个可以播放的则直接返回
            if (filter.isPlayable(t.item)) {
                return t.item;
            }
        }
        return null;
    }

    /**
     * Same search as nextPlayable, but returns the position, or -1 in the same cases.
     */
    public int nextPlayableIndex(T item) {
        if (items == null || item == null) {
            return -1;
        }
        ensureFilter();

        // 定位当前播放索引
        int index = findIndex(item);

        // 不存在的话直接返回-1
        if (-1 == index) {
            return -1;
        }
        for (int i = index + 1; i < items.size(); i++) {
            ListEntry<T> t = items.get(i);
            // 遇到一个可以播放的则直接返回
            if (filter.isPlayable(t.item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks at most five entries after the reference (len + 1) and keeps the playable ones.
     * Example: reference at index 2 of 10 gives start 3 and end min(10, 8) = 8, so indices 3 to 7
     * are checked; the result can be shorter than five or empty.
     */
    public List<T> getNearbyPlayable(T item) {
        if (items == null || item == null) {
            return Collections.emptyList();
        }
        ensureFilter();

        // 定位当前播放索引
        int index = findIndex(item);

        // 不存在的话直接返回空列表
        if (-1 == index) {
            return Collections.emptyList();
        }

        List<T> nears = new ArrayList<>(6);
        int len = 4;
        int start = index + 1;
        int end = Math.min(items.size(), start + len + 1);
        for (int i = start; i < end; i++) {
            ListEntry<T> t = items.get(i);
            // 可以播放的加入列表
            if (filter.isPlayable(t.item)) {
                nears.add(t.item);
            }
        }
        return nears;
    }

    @Nullable
    public T previousPlayable(T item) {
        if (items == null || item == null) {
            return null;
        }
        ensureFilter();

        // 定位当前播放索引
        int index = findIndex(item);

        // 不存在的话直接返回null
        if (-1 == index) {
            return null;
        }

        // Walks backwards from just before the reference, so the closest earlier playable item
        // wins.
        for (int i = index - 1; i >= 0; i--) {
            ListEntry<T> t = items.get(i);
            // 遇到一个可以播放的则直接返回
            if (filter.isPlayable(t.item)) {
                return t.item;
            }
        }
        return null;

    }

    /**
     * Builds a new list on each call; adding to or removing from it does not change this list.
     */
    public List<T> getItems() {
        if (null == items) {
            return Collections.emptyList();
        }
        return unwrapItems(items);
    }

    /**
     * Replaces the contents in place, so all selection flags are lost; observers are notified even
     * when the new list is null or empty.
     */
    public void setItems(List<T> list) {
        // 执行一下空检查，没有对象的话创建一个空数组
        if (null == items) {
            items = new ArrayList<>();
        } else {
            // 有数组的话清空一下
            items.clear();
        }

        // 添加一个非空列表对象
        if (null != list) {
            items.addAll(wrapItems(list));
        }

        // 触发全局刷新
        notifyObservers();
    }

    /**
     * Appends new unselected entries; observers are notified even when nothing was added.
     */
    public void addAll2(Collection<? extends T> list) {
        if (null != list) {
            items.addAll(wrapItems(list));
        }
        // 触发全局刷新
        notifyObservers();
    }


    /**
     * position follows List.add rules, so a value below 0 or above size() throws
     * IndexOutOfBoundsException; null items are accepted.
     */
    public void insertItem(int position, T item) {
        if (items == null) {
            return;
        }

        ListEntry<T> wrap = new ListEntry<T>(item);

        // 插入一个视频
        items.add(position, wrap);

        // 触发全局刷新
        notifyObservers();
    }

    public void addItem(T item) {
        if (items == null) {
            return;
        }

        ListEntry<T> wrap = new ListEntry<T>(item);

        // ArrayList.add returns true, so this path always notifies.
        boolean added = items.add(wrap);
        if (added) {
            // 触发全局刷新
            notifyObservers();
        }
    }

    public void removeItem(T item) {
        if (items == null || item == null) {
            return;
        }

        boolean removed = false;
        // Walking from the end keeps earlier indices valid after each removal; every matching
        // entry is removed, not only the first.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (isSameItem(item, items.get(i).item)) {
                items.remove(i);
                removed = true;
            }
        }
        if (removed) {
            // 触发全局刷新
            notifyObservers();
        }
    }

    public int size() {
        return null == items ? 0 : items.size();
    }

    /**
     * @param item 替换匹配到的原对象
     */
    public void replaceMatching(T item) {

        boolean removed = false;
        // Swaps in the new item for every matching entry while keeping each entry's selection
        // flag; observers hear of it only if at least one entry matched.
        for (int i = items.size() - 1; i >= 0; i--) {
            ListEntry<T> entry = items.get(i);
            if (isSameItem(item, entry.item)) {
                entry.item = item;
                removed = true;
            }
        }
        if (removed) {
            // 触发全局刷新
            notifyObservers();
        }
    }

    /**
     * An out-of-range index is ignored silently; the entry keeps its selection flag.
     */
    public void setItem(T item, int i) {
        if (i < 0 || i >= items.size()) {
            return;
        }
        items.get(i).item = item;

        // 通知观察者
        notifyObservers();

    }
}
