/*
 * Drives a vertically paged, full-screen feed of audio and video items in a RecyclerView, where
 * the item that settles on screen becomes the "current" one, fades its cover out and starts
 * playing. The adapter keeps a FilterableList mirror of its data in step with every add, insert,
 * replace and remove, and pushes per-item refreshes (praise, favorite, comment, relationship,
 * download, cover URL) as posted payload notifications. Each row is an AudioStreamHolder wrapped
 * in a ViewHolderDecorator. Every decorator registers its own scroll listener and picks the
 * settled item on each scroll event. Static decorator state (current holder, pending resume,
 * comment-open and destroyed flags) is shared by all rows until release() clears it.
 */
package cn.zenrevik.video.immerse;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.CreatorInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.sing.ui.fragment.gallery.ImageSizeUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;
import cn.zenrevik.video.KwBaseVideoPlayer;
import cn.zenrevik.video.KwPlayerViewManager;
import cn.zenrevik.video.KwVideoPlayer;
import cn.zenrevik.video.PlayStateListener;
import cn.zenrevik.video.fragment.AudioCommentDialogFragment;
import cn.zenrevik.video.immerse.holders.AudioStreamHolder;
import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import app.core.mod.manager.UserManager;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.Collection;
import java.util.List;
import java.util.WeakHashMap;

public class ImmerseListAdapter extends BaseQuickAdapter<BaseQukuItem, BaseViewHolder> {
    private String from;
    private ViewHolderDecorator.OnItemSelectedListener selectListener;
    private RecyclerView recyclerView;
    private AudioStreamHolder.ActionListener streamListener;
    private PsrcInfo musicListener;
    /**
     * Set once by release(); posted notify and delayed-remove tasks check it so they do nothing
     * after the screen is torn down.
     */
    private boolean released = false;
    /**
     * Starts as a PrefetchPagerStrategy but is only used for scrollToNext here; nothing attaches
     * it to the RecyclerView until setPagerBehavior is called.
     */
    private ViewHolderDecorator.PagerBehavior pagerBehavior;
    private View headerView;
    /**
     * True from setHeaderView until the header has been placed once, so the header is positioned a
     * single time and not on every later bind.
     */
    private boolean needsHeaderPosition;
    /**
     * Mirror of the adapter data handed to every decorator; the add, remove and replace methods
     * below update it at the same index as the adapter list.
     */
    private FilterableList<BaseQukuItem> helperList;
    /**
     * Copied into each AudioStreamHolder at creation only, so setRid affects holders created after
     * the call.
     */
    private long rid;
    /**
     * Lazily allocated two-element buffer reused for getLocationInWindow so that header placement,
     * which runs on every bind, does not allocate.
     */
    private int[] locationBuffer;

    /**
     * The preload number of 4 makes BaseQuickAdapter ask for more data once binding gets within
     * four rows of the end. The mirror list is built from getData() after super(data), so both
     * start from the same contents.
     */
    public ImmerseListAdapter(@Nullable List<BaseQukuItem> data, String from, @NonNull RecyclerView rv) {
        super(data);
        setLoadMoreView(new ImmerseLoadMoreView());
        this.from = from;
        this.recyclerView = rv;
        setPreLoadNumber(4);
        helperList = new FilterableList<>(getData());
        pagerBehavior = new ViewHolderDecorator.PrefetchPagerStrategy();
    }

    public void setRid(long id) {
        rid = id;
    }

    /**
     * Places the header just below the title view of the topmost child and returns true only when
     * it did so. It returns false while no child is laid out, no header is pending, or the title
     * has no height yet. onBindViewHolder calls it on every bind, so it keeps retrying until a
     * laid-out title exists.
     */
    private boolean updateHeaderPosition() {
        View topChild = ViewHolderDecorator.findFirstVisibleViewOf(recyclerView, null);
        if (topChild == null) return false;
        if (headerView != null && needsHeaderPosition) {
            View target = topChild.findViewById(R.id.tv_title);
            // A title view that is missing or not yet laid out gives 0 here, which counts as "not
            // ready" and leaves needsHeaderPosition set for the next attempt.
            int targetBottom = target != null ? target.getBottom() : 0;
            if (targetBottom != 0) {
                if (locationBuffer == null) {
                    locationBuffer = new int[2];
                }
                target.getLocationInWindow(locationBuffer);
                int childTopY = locationBuffer[1];
                if (recyclerView != null) {
                    recyclerView.getLocationInWindow(locationBuffer);
                }
                int recyclerTopY = locationBuffer[1];
                // Both Y values are window coordinates, so the difference is the title's offset
                // inside the RecyclerView. Example: title top at 300, RecyclerView top at 100 and
                // title height 40 give a header Y of 240.
                int offsetY = childTopY - recyclerTopY + target.getHeight();
                needsHeaderPosition = false;
                headerView.setY(offsetY);
                headerView.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Posts the change notification instead of sending it at once, so it never lands inside a
     * layout or scroll pass, where RecyclerView refuses adapter change notifications. The position
     * is an index into getData().
     */
    private void notifyItemChangedDeferred(int position, Object item) {
        if (recyclerView == null) return;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after release(); the flag keeps it from touching a
                // torn-down list.
                if (released) return;
                notifyItemChanged(position, item);
            }
        });
    }

    /**
     * Only sends a PRAISE_UPDATE payload and does not change the items. For each updated item,
     * only the first matching row in the data is refreshed.
     */
    public void refreshPraise(List<BaseQukuItem> updatedItems) {
        if (updatedItems == null || updatedItems.size() == 0) {
            return;
        }
        List<BaseQukuItem> list = getData();
        int size = list == null ? 0 : list.size();
        for (BaseQukuItem updated : updatedItems) {
            for (int i = 0; i < size; ++i) {
                BaseQukuItem current = list.get(i);
                if (!DiscoverUtils.isItemEquals(updated, current)) {
                    // 不是同一个
                    continue;
                }
                // The payload lets onBindViewHolder route to bindPayload instead of a full rebind.
                notifyItemChangedDeferred(i, BaseMyHolder.PRAISE_UPDATE);
                break;
            }
        }
    }

    /**
     * Toggles the favorite flag of the first matching row for each updated item and adjusts its
     * count. The holder is refreshed with the PRAISE_UPDATE payload, not a separate favorite one.
     */
    public void refreshFavorite(List<BaseQukuItem> updatedItems) {
        if (updatedItems == null || updatedItems.size() == 0) {
            return;
        }
        List<BaseQukuItem> list = getData();
        int size = list == null ? 0 : list.size();
        for (int j = 0; j < updatedItems.size(); j++) {
            BaseQukuItem updated = updatedItems.get(j);
            for (int i = 0; i < size; ++i) {
                BaseQukuItem current = list.get(i);
                if (!DiscoverUtils.isItemEquals(updated, current)) {
                    // 不是同一个
                    continue;
                }
                int favoriteCount = current.getFeedFavoriteCount();
                boolean isFavorite = current.getFeedFavorite();
                // Example: a favorite item with count 5 becomes not-favorite with 4; a
                // not-favorite item with count 0 becomes favorite with 1. Un-favoriting at 0 stays
                // at 0 instead of going negative.
                if (isFavorite) {
                    favoriteCount--;
                    if (favoriteCount < 0) {
                        favoriteCount = 0;
                    }
                } else {
                    favoriteCount++;
                }
                current.setFeedFavoriteCount(favoriteCount);
                current.setFeedFavorite(!isFavorite);
                notifyItemChangedDeferred(i, BaseMyHolder.PRAISE_UPDATE);
                break;
            }
        }
    }

    /**
     * Scans from the end, so when several rows match, only the last one is replaced. Null rows are
     * skipped. A null newItem or no match leaves the list unchanged.
     */
    public void replaceItem(BaseQukuItem newItem) {
        if (newItem == null) {
            return;
        }
        List<BaseQukuItem> list = getData();
        for (int i = list.size() - 1; i >= 0; --i) {
            BaseQukuItem current = list.get(i);
            if (current == null) {
                continue;
            }
            if (DiscoverUtils.isItemEquals(current, newItem)) {
                // 相同，替换到原位置
                list.remove(i);
                list.add(i, newItem);

                // Keeps the mirror list in step at the same index; otherwise next/previous lookups
                // would still return the old object.
                helperList.setItem(newItem, i);

                // The new item itself is the payload, so a decorator row gets it through
                // bindPayload rather than through convert/bind.
                notifyItemChangedDeferred(i, newItem);
                break;
            }
        }
    }

    /**
     * Unlike the praise and favorite refreshes, this does not stop at the first match. Every
     * AudioStreamInfo row with this rid gets a MUSIC_COVER_URL_UPDATE payload.
     */
    public void updateMusicCoverUrl(long rid) {
        List<BaseQukuItem> list = getData();
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; ++i) {
            BaseQukuItem current = list.get(i);
            if (current instanceof AudioStreamInfo) {
                if (((AudioStreamInfo) current).getRid() == rid) {
                    AppLogger.logToDebugFile("cover_url", "updateMusicCoverUrl pos : " + i + "     rid : " + rid);
                    notifyItemChangedDeferred(i, BaseMyHolder.MUSIC_COVER_URL_UPDATE);
                }
            }
        }
    }

    @Override
    public void addData(int position, @NonNull BaseQukuItem data) {
        // Positions outside 0 to helperList.size() - 1 are ignored entirely, including position ==
        // size. Appending must go through addData(item).
        if (position >= 0 && position < helperList.size()) {
            helperList.insertItem(position, data);
            super.addData(position, data);
        }
    }

    @Override
    public void addData(@NonNull BaseQukuItem data) {
        // The adapter list and the mirror both append, so their indices stay aligned.
        super.addData(data);
        helperList.addItem(data);
    }

    /**
     * Sets a static flag, so it blocks scroll-driven autoplay for every decorator, not just this
     * adapter's rows.
     */
    public void setScrollBlocked(boolean blocked) {
        ViewHolderDecorator.setScrollBlocked(blocked);
    }

    /**
     * Marks the header as needing placement and tries at once. If no child is laid out yet, the
     * next bind places it.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        needsHeaderPosition = true;
        updateHeaderPosition();
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseQukuItem item) {
        if (helper instanceof ViewHolderDecorator) {
            ((ViewHolderDecorator) helper).bind(item);
        }
    }

    /**
     * getItemViewType returns the same type for every item, so every row is built by
     * onCreateDefViewHolder.
     */
    @Override
    protected int getDefItemViewType(int position) {
        BaseQukuItem item = getItem(position);
        return ViewHolderDecorator.getItemViewType(item);
    }

    /**
     * An empty payload list means a full bind through convert. A non-empty list on a decorator is
     * replayed payload by payload into bindPayload, and anything else falls back to the default
     * bind.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof ViewHolderDecorator) {
                for (Object obj : payloads) {
                    ((ViewHolderDecorator) holder).bindPayload(obj);
                }
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
        // Runs after every bind, full or partial, so a pending header gets placed as soon as a
        // bound title view has a height.
        updateHeaderPosition();
    }

    public void pauseVideo(String commandType) {
        ViewHolderDecorator.pauseVideo(commandType);
    }

    /**
     * Resuming also lets AudioCommentDialogFragment show any dialog it queued while playback was
     * paused.
     */
    public void resumeVideo() {
        ViewHolderDecorator.resumeVideo(recyclerView);
        AudioCommentDialogFragment.showPending();
    }

    /**
     * Forwards detach and recycle to the decorator so the wrapped holder can stop cover animations
     * and its player.
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder instanceof ViewHolderDecorator) {
            ((ViewHolderDecorator) holder).onDetached();
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder instanceof ViewHolderDecorator) {
            ((ViewHolderDecorator) holder).onRecycled();
        }
    }

    /**
     * Every row is an AudioStreamHolder wrapped in a decorator. rid, the stream listener, from,
     * the PsrcInfo, the mirror list and the select listener are read here once. Changing them
     * later through the setters only affects rows created afterwards.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int i) {
        AudioStreamHolder.DefaultHolderCallback callback = new AudioStreamHolder.DefaultHolderCallback();
        AudioStreamHolder holder = new AudioStreamHolder(callback, mLayoutInflater, parent);
        holder.setRid(rid);
        holder.setActionListener(streamListener);
        ViewHolderDecorator decorator = new ViewHolderDecorator(holder);
        // attachRecyclerView is where the decorator registers its scroll listener, which drives
        // cover fading and autoplay for this row.
        decorator.attachRecyclerView(recyclerView);
        decorator.setFrom(from, musicListener);
        decorator.setHelper(helperList);
        decorator.setSelectListener(selectListener);
        return decorator;
    }

    /**
     * Removes the first row matching the item and then removes the item from the mirror list. With
     * withAction, when a later row exists, the pager first moves to it and the removal is delayed
     * 800 ms so the scroll can play out before the rows shift.
     */
    public void removeItem(BaseQukuItem item, boolean withAction) {
        if (item == null) {
            return;
        }
        List<BaseQukuItem> data = getData();
        for (BaseQukuItem one : data) {
            if (!DiscoverUtils.isItemEquals(item, one)) {
                continue;
            }
            // The index is looked up again because the for-each loop gives no index. The loop
            // breaks right after, so the list is not changed while it is being iterated.
            final int position = data.indexOf(one);
            if (recyclerView == null) {
                remove(position);
            } else if (withAction) {
                // The header count is added because pager positions count header rows. Example: no
                // header, item at index 3 and 10 rows in total: pos is 3, and row 4 exists, so the
                // pager scrolls to 4 and removes index 3 after the delay.
                int pos = position + getHeaderLayoutCount();
                if ((pos + 1) < getItemCount() && (pos + 1) > 0) {
                    if (pagerBehavior != null) {
                        pagerBehavior.scrollToNext(recyclerView, one, pos);
                    }
                    // position was captured before the delay; the runnable checks released and the
                    // view again because the screen may be gone by the time it runs.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (released) {
                                return;
                            }
                            if (recyclerView == null) {
                                return;
                            }
                            remove(position);
                        }
                    }, 800);
                } else {
                    remove(position);
                }
            } else {
                // Without a scroll animation, another row moves into the vacated slot, so autoplay
                // is requested for whatever ends up on top.
                remove(position);
                scheduleAutoPlay();
            }
            break;
        }

        // Runs even when no row matched, so the mirror is cleaned up regardless of the adapter
        // list.
        helperList.removeItem(item);
    }

    public void setStreamListener(AudioStreamHolder.ActionListener listener) {
        this.streamListener = listener;
    }

    public void setSelectListener(ViewHolderDecorator.OnItemSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setListener(PsrcInfo listener) {
        this.musicListener = listener;
    }

    /**
     * Unlike the constructor default, this both stores the behavior and attaches it, which
     * replaces the RecyclerView's layout manager. A null behavior is stored as null, and a
     * PagerLayoutStrategy is attached in its place.
     */
    public void setPagerBehavior(ViewHolderDecorator.PagerBehavior behavior) {
        this.pagerBehavior = behavior;
        ViewHolderDecorator.attachPagerBehavior(recyclerView, behavior);
    }

    /**
     * Order matters: the flag stops posted tasks first, then the shared static decorator state and
     * players are cleared, then any queued comment dialog is dropped.
     */
    public void release() {
        released = true;
        ViewHolderDecorator.release();
        AudioCommentDialogFragment.clearPending();
    }

    /**
     * The 50 ms delay lets the pending layout settle so the topmost view is the one that gets
     * played.
     */
    public void scheduleAutoPlay() {
        if (recyclerView == null) {
            return;
        }
        ViewHolderDecorator.postAutoPlay(recyclerView, 50);
    }

    /**
     * A row is refreshed only when its id matches and the given name equals
     * ItemKeys.resolveKey(name). A null name is treated as an empty string. Every matching row is
     * refreshed, not only the first.
     */
    public void updateComment(long id, String name) {
        List<BaseQukuItem> data = getData();
        if (name == null) {
            name = "";
        }
        int size = data == null ? 0 : data.size();
        BaseQukuItem current;
        String fromUser;
        for (int i = 0; i < size; ++i) {
            current = data.get(i);
            // 先判定是否为同一条feed
            if (current.getId() != id) {
                continue;
            }
            fromUser = ItemKeys.resolveKey(name);
            if (!name.equals(fromUser)) {
                continue;
            }
            notifyItemChangedDeferred(i, BaseMyHolder.COMMENT_UPDATE);
        }
    }

    /**
     * Flags every item by the given person. byCreator picks whether id is compared with the
     * creator id or the user id. Items with no creator info are skipped.
     */
    public void updateRelationship(boolean byCreator, long id, boolean focus) {
        List<BaseQukuItem> data = getData();
        int size = data == null ? 0 : data.size();
        for (int i = 0; i < size; ++i) {
            BaseQukuItem current = data.get(i);
            CreatorInfo creatorInfo = DiscoverUtils.getCreatorInfo(current);
            if (creatorInfo == null) {
                continue;
            }
            long userId;
            if (byCreator) {
                userId = creatorInfo.getCreatorId();
            } else {
                userId = creatorInfo.getUserId();
            }
            if (userId != id) {
                continue;
            }
            DiscoverUtils.updateCreatorRelation(current, focus);
            notifyItemChangedDeferred(i, BaseMyHolder.RELATIONSHIP_UPDATE);
        }
    }

    /**
     * On success each matching row gets a DOWN_UPDATE payload. On failure a toast with that item's
     * title and a failure message is shown for each matching row, with no notification.
     */
    public void updateDownStatus(long id, boolean success) {
        List<BaseQukuItem> data = getData();
        int size = data == null ? 0 : data.size();
        BaseQukuItem current;
        for (int i = 0; i < size; ++i) {
            current = data.get(i);
            if (current.getId() == id) {
                if (success) {
                    notifyItemChangedDeferred(i, BaseMyHolder.DOWN_UPDATE);
                } else {
                    ToastUtils.show(current.getFeedTitle() + "下载失败");
                }
            }
        }
    }

    /**
     * The bulk add keeps the mirror in step through addAll2 after the adapter list has grown.
     */
    @Override
    public void addData(@NonNull Collection<? extends BaseQukuItem> newData) {
        super.addData(newData);
        helperList.addAll2(newData);
    }

    /**
     * Consumes no key events; callers get false and should fall through to their own handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Supplies the feed-specific load-more layout and the ids of its loading, failed and ended
     * views to BaseQuickAdapter.
     */
    private static class ImmerseLoadMoreView extends LoadMoreView {
        private static final int LOAD_MORE_LAYOUT = R.layout.item_audio_stream_feed_more;

        @Override
        public int getLayoutId() {
            return LOAD_MORE_LAYOUT;
        }

        @Override
        protected int getLoadingViewId() {
            return R.id.load_more_loading_view;
        }

        @Override
        protected int getLoadFailViewId() {
            return R.id.load_more_load_fail_view;
        }

        @Override
        protected int getLoadEndViewId() {
            return R.id.load_more_load_end_view;
        }
    }

    /**
     * Wraps a BaseMyHolder as the row BaseQuickAdapter works with and adds scroll tracking, cover
     * fading and autoplay. The static fields are shared by every decorator on screen. Whichever
     * decorator finds its own holder at the settled position becomes currentHolder, which pause
     * and resume requests then act on.
     */
    public static class ViewHolderDecorator extends BaseViewHolder {
        private static final int VIEW_TYPE_VIDEO = 5;
        private final static float HALF_RATIO = 0.5f;
        /**
         * Read from DisplayUtils once, when the class loads, and used as the square height of
         * audio items.
         */
        static final int defaultWidth = DisplayUtils.screenWidth;
        /**
         * Cover fade duration in milliseconds. Constructing any decorator on one specific device
         * model sets it to 0 for all of them, so covers switch instantly.
         */
        public static long delayMillis = 500;  // 封面渐变时长
        public static final float RATIO = 16f / 9f;     // 视频比例
        /**
         * Maps each bound item view to its holder so postAutoPlay can turn the topmost child view
         * back into a holder. Weak keys let views that are no longer referenced fall out of the
         * map.
         */
        private static WeakHashMap<View, BaseMyHolder> holderMap;
        /**
         * Set when a pause had no player to act on, or when the paused player was in a state that
         * should resume. Consumed by resumeVideo, resumePlayer and loop completion.
         */
        public static boolean pendingResume = false;     // 是否需要继续播放
        /**
         * While true, pausePlayer and resumePlayer return early. It is set when the last data item
         * finishes playing and cleared on the next player event of type 1.
         */
        public static boolean skipScroll = false;    // 跳过滑动
        private static boolean scrollBlocked = false;
        /**
         * True between pauseVideo and resumeVideo; while set, neither postAutoPlay nor the idle
         * scroll handler starts playback.
         */
        private static boolean commentOpened = false;
        /**
         * Set by release() and cleared by any new decorator, so a delayed autoplay that fires
         * after release does nothing.
         */
        private static boolean destroyed = false;
        private static BaseMyHolder currentHolder;
        public FilterableList<BaseQukuItem> helper;
        public RecyclerView recyclerView;
        public String from;
        public PsrcInfo musicListener;
        private BaseQukuItem currentItem;
        private BaseMyHolder holder;  // 实体
        /**
         * One listener per decorator, registered on the shared RecyclerView, so every created
         * decorator sees every scroll and works out whether its own holder is the target.
         */
        private final ScrollTracker scrollListener;
        private OnItemSelectedListener selectListener;
        /**
         * Tells the wrapped holder to prepare whenever the mirror list reports a change.
         */
        private final FilterableList.ChangeObserver helperListener = new FilterableList.ChangeObserver() {
            @Override
            public void onListChanged(FilterableList list) {
                holder.onPrepare();
            }
        };
        private final DefaultItemAnimator itemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };

        /**
         * The holder gets a back-reference to this decorator, which it uses to reach the mirror
         * list, the RecyclerView and the page source.
         */
        private ViewHolderDecorator(@NonNull BaseMyHolder holder) {
            super(holder.itemView);
            scrollListener = new ScrollTracker();
            this.holder = holder;
            holder.attachDecorator(this);
            destroyed = false;
            String model = DisplayUtils.getDeviceModel();
            if ("GIONEE M7".equals(model)) {
                delayMillis = 0;
            }
        }

        public static void setScrollBlocked(boolean blocked) {
            scrollBlocked = blocked;
        }

        /**
         * WeakHashMap.size() purges entries whose view keys have been collected; the returned
         * count is not used.
         */
        private void checkHolderMap() {
            WeakHashMap<View, BaseMyHolder> map = holderMap;
            if (map != null) {
                map.size();
            }
        }

        public static int getItemViewType(BaseQukuItem item) {
            return VIEW_TYPE_VIDEO;
        }

        @Nullable
        public static BaseMyHolder getHolder(View view) {
            WeakHashMap<View, BaseMyHolder> map = holderMap;
            return map == null ? null : map.get(view);
        }

        /**
         * Picks the child with the smallest decorated start, not the child at index 0. A child
         * partly scrolled off the top has a negative start and therefore wins. Example: starts of
         * -200 and 800 return the first child. Returns null when there are no children.
         */
        @Nullable
        public static View findFirstVisibleView(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }
            // 取最小位置
            View minChild = null;
            int minSize = Integer.MAX_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                final int startValue = helper.getDecoratedStart(child);
                if (startValue < minSize) {
                    minSize = startValue;
                    minChild = child;
                }
            }
            return minChild;
        }

        /**
         * A null helper defaults to a vertical OrientationHelper, which matches the vertical pager
         * used here.
         */
        @Nullable
        public static View findFirstVisibleViewOf(@Nullable RecyclerView recyclerView, @Nullable OrientationHelper helper) {
            if (recyclerView == null) {
                return null;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) {
                return null;
            }
            if (helper == null) {
                helper = OrientationHelper.createVerticalHelper(layoutManager);
            }
            return findFirstVisibleView(layoutManager, helper);
        }

        /**
         * Uses the same smallest-start search but returns the child index within the layout
         * manager plus one, not an adapter position. With no children it returns NO_POSITION.
         */
        public static int findFirstVisiblePosition(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return RecyclerView.NO_POSITION;
            }
            // 取第一个
            int position = RecyclerView.NO_POSITION;
            int minSize = Integer.MAX_VALUE;
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                final int startValue = helper.getDecoratedStart(child);
                if (startValue < minSize) {
                    minSize = startValue;
                    position = i;
                }
            }
            return position + 1;
        }

        @Nullable
        public static BaseMyHolder getCurrentHolder() {
            return currentHolder;
        }

        public static boolean isDestroyed() {
            return destroyed;
        }

        /**
         * Runs after the delay on ObserverCenter. It finds the topmost child, maps it to its
         * holder through holderMap and makes that holder current. It then starts playback only
         * when no comment is open and the player is in full-screen mode. A view that was never
         * bound has no map entry, so nothing happens.
         */
        public static void postAutoPlay(RecyclerView recyclerView, long delayMillis) {
            ObserverCenter.getInstance().runDelayed((int) delayMillis, new ObserverCenter.DelayedTask() {
                @Override
                public void call() {
                    if (destroyed) {
                        return;
                    }
                    View finalView = findFirstVisibleViewOf(recyclerView, null);
                    if (finalView == null) {
                        return;
                    }
                    BaseMyHolder holder = getHolder(finalView);
                    if (holder == null) {
                        return;
                    }
                    // currentHolder is updated before the comment check, so a later resumeVideo
                    // resumes this holder even when autoplay itself was skipped.
                    currentHolder = holder;
                    // 设置当前Player
                    if (holder.getPlayerView() instanceof KwVideoPlayer &&
                            KwPlayerViewManager.getFullScreenPlayer() != null) {
                        KwPlayerViewManager.setWindowScreenPlayer((KwBaseVideoPlayer) holder.getPlayerView());
                    }
                    // The window-screen player is still set above, so a full-screen player stays
                    // linked to the new row while the comment blocks playback.
                    if (commentOpened) {
                        return;
                    }

                    if (holder.isFullScreen()) {
                        holder.autoPlay(true);
                    }
                }
            });
        }

        /**
         * Resets every static flag and the holder map so the next screen starts clean. Player
         * views and their cache are also closed through KwPlayerViewManager.
         */
        public static void release() {
            destroyed = true;
            if (holderMap != null) {
                holderMap.clear();
                holderMap = null;
            }
            skipScroll = false;
            pendingResume = false;
            commentOpened = false;
            currentHolder = null;
            AudioStreamHolder.resetStaticState();
            KwPlayerViewManager.releaseAllAndCloseCache();
        }

        /**
         * With no current holder there is nothing to pause, so pendingResume is set and
         * resumeVideo will post an autoplay instead.
         */
        public static void pauseVideo(String from) {
            commentOpened = true;
            if (currentHolder != null) {
                currentHolder.pausePlayer(from);
            } else {
                pendingResume = true;
            }
        }

        /**
         * A current holder resumes itself, and its resumePlayer decides whether to play from
         * pendingResume. Without a holder, a pending resume becomes a delayed autoplay of the top
         * row.
         */
        public static void resumeVideo(@Nullable RecyclerView recyclerView) {
            commentOpened = false;
            if (currentHolder != null) {
                currentHolder.resumePlayer();
            } else if (pendingResume) {
                pendingResume = false;
                if (recyclerView != null) {
                    postAutoPlay(recyclerView, 100);
                }
            }
        }

        /**
         * A null behavior is replaced by the plain PagerLayoutStrategy, so the RecyclerView always
         * gets a paging layout manager here.
         */
        public static void attachPagerBehavior(@NonNull RecyclerView recyclerView, @Nullable PagerBehavior behavior) {
            if (behavior == null) {
                behavior = new PagerLayoutStrategy();
            }
            behavior.attach(recyclerView);
        }

        public BaseQukuItem getCurrentItem() {
            return currentItem;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public FilterableList<BaseQukuItem> getHelper() {
            return helper;
        }

        public String getFrom() {
            return from;
        }

        public void onDetached() {
            holder.onDetached();
        }

        public void onRecycled() {
            holder.onRecycled();
        }

        /**
         * Out-of-range positions, or a missing adapter or RecyclerView, are ignored. The position
         * is checked against the adapter count, which includes header and load-more rows.
         */
        public void scrollToPosition(int position, boolean smooth) {
            if (this.recyclerView == null || this.recyclerView.getAdapter() == null ||
                    position < 0 || position >= this.recyclerView.getAdapter().getItemCount()) {
                return;
            }
            // A smooth scroll ends in an idle scroll state, which lets ScrollTracker start
            // playback. A direct jump does not go through those state changes, so that branch
            // posts an autoplay itself.
            if (smooth) {
                this.recyclerView.smoothScrollToPosition(position);
            } else {
                RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                } else {
                    this.recyclerView.scrollToPosition(position);
                }
                postAutoPlay(this.recyclerView, 100);
            }
        }

        /**
         * Only the first RecyclerView is kept. Removing before adding guarantees the listener is
         * registered only once on that view.
         */
        public void attachRecyclerView(@NonNull RecyclerView recyclerView) {
            if (this.recyclerView != null) {
                return;
            }
            this.recyclerView = recyclerView;
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }

        public void setSelectListener(OnItemSelectedListener l) {
            this.selectListener = l;
        }

        /**
         * The observer is added for each non-null list passed in, so the holder is told about
         * every list change.
         */
        public void setHelper(FilterableList<BaseQukuItem> helper) {
            this.helper = helper;
            if (helper != null) {
                helper.addObserver(helperListener);
            }
        }

        public void setFrom(String from, PsrcInfo l) {
            this.from = from;
            this.musicListener = l;
        }

        /**
         * Registers this row in holderMap, stamps the item with this page's source string and
         * records it as the current item before the holder binds it. This lets postAutoPlay and
         * the scroll handlers find both.
         */
        public void bind(BaseQukuItem item) {
            if (holderMap == null) {
                holderMap = new WeakHashMap<>();
            }
            holderMap.put(itemView, holder);
            checkHolderMap();
            item.psrc = from;
            currentItem = item;
            holder.bindItem(item);
        }

        public void bindPayload(Object obj) {
            holder.bindPayload(obj);
        }

        public interface OnItemSelectedListener {
            void onItemSelected(BaseQukuItem item, int adapterPosition);
        }

        /**
         * scrollToNext is used by removeItem to move past an item that is about to be removed.
         * attach installs the layout manager and snapping on the RecyclerView.
         */
        public interface PagerBehavior {
            void scrollToNext(RecyclerView recyclerView, BaseQukuItem item, int pos);

            void attach(@NonNull RecyclerView recyclerView);
        }

        /**
         * Smooth-scrolls to the next row; autoplay follows from the idle state the scroll ends in.
         * attach replaces the layout manager and turns off item animations.
         */
        public static class PagerLayoutStrategy implements PagerBehavior {
            @Override
            public void scrollToNext(RecyclerView recyclerView, BaseQukuItem item, int pos) {
                if (recyclerView == null) {
                    return;
                }
                recyclerView.smoothScrollToPosition(pos + 1);
            }

            @Override
            public void attach(@NonNull RecyclerView recyclerView) {
                PagerSnapHelper helper = new PagerSnapHelper();
                RecyclerView.LayoutManager lm = helper.createLayoutManager(recyclerView.getContext());
                recyclerView.setLayoutManager(lm);
                helper.attachToRecyclerView(recyclerView);
                // With no item animator, payload updates and removals change rows in place without
                // change animations.
                recyclerView.setItemAnimator(null);
            }
        }

        /**
         * Jumps to the next row without animation. Because a jump does not reach the idle
         * callback, autoplay is posted after 500 ms.
         */
        public static class PrefetchPagerStrategy implements PagerBehavior {
            @Override
            public void scrollToNext(RecyclerView recyclerView, BaseQukuItem item, int pos) {
                if (recyclerView == null) {
                    return;
                }
                recyclerView.scrollToPosition(pos + 1);
                postAutoPlay(recyclerView, 500);
            }

            @Override
            public void attach(@NonNull RecyclerView recyclerView) {
                PagerSnapHelper helper = new PagerSnapHelper(false, false);
                RecyclerView.LayoutManager lm = helper.createLayoutManager(recyclerView.getContext());
                // Prefetch, plus two adjacent items when the layout manager supports it, lets
                // neighbouring pages be bound before the user swipes to them.
                lm.setItemPrefetchEnabled(true);
                if (lm instanceof PagerSnapHelper.LayoutManager) {
                    ((PagerSnapHelper.LayoutManager) lm).setAdjacentPrefetchItemCount(2);
                }
                recyclerView.setLayoutManager(lm);
                // Fixed size lets RecyclerView skip a full relayout when adapter contents change.
                recyclerView.setHasFixedSize(true);
                helper.attachToRecyclerView(recyclerView);
                recyclerView.setItemAnimator(null);
            }
        }

        /**
         * Each decorator's tracker compares its own holder's adapter position with the settled
         * target position. Only the tracker whose holder is the target reveals it and plays it;
         * every other tracker fades its cover back in.
         */
        private class ScrollTracker extends RecyclerView.OnScrollListener {
            int firstVisible;
            int firstCompleteVisible;
            int adapterPosition;
            int lastVisible;
            /**
             * -1 means no adapter, and the idle handler then does nothing. The value is only
             * recomputed when the layout manager is a LinearLayoutManager.
             */
            int targetPosition = -1;  // 用于检测滑动状态，确定选中item

            /**
             * Target is the first visible row, or the next row once the first has scrolled up by
             * at least half its height. It is clamped to the last adapter index and copied into
             * the holder's adapterPosition.
             */
            private void updateTargetPosition(RecyclerView recyclerView) {
                adapterPosition = getAdapterPosition();
                // 状态判断
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    LinearLayoutManager vlm = (LinearLayoutManager) lm;
                    firstCompleteVisible = vlm.findFirstCompletelyVisibleItemPosition();
                    firstVisible = vlm.findFirstVisibleItemPosition();
                    lastVisible = vlm.findLastVisibleItemPosition();
                    View childAt = vlm.findViewByPosition(firstVisible);
                    // firstVisible may be NO_POSITION when nothing is laid out, and then no view
                    // is found and the previous target stays.
                    if (childAt == null) {
                        return;
                    }
                    int top = childAt.getTop();
                    int height = childAt.getHeight();
                    // Example: height 1000 and top -500 gives 500 >= 500, so the next row is the
                    // target; at top -499 the first visible row stays the target.
                    if (top < 0 && Math.abs(top) >= height * HALF_RATIO) {
                        targetPosition = firstVisible + 1;
                    } else {
                        targetPosition = firstVisible;
                    }
                    if (recyclerView.getAdapter() == null) {
                        targetPosition = -1;
                    } else if (targetPosition >= recyclerView.getAdapter().getItemCount()) {
                        targetPosition = recyclerView.getAdapter().getItemCount() - 1;
                    }
                    holder.adapterPosition = targetPosition;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updateTargetPosition(recyclerView);

                if (-1 == targetPosition) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only the holder sitting at the target becomes current; every other decorator
                    // ignores the idle state.
                    if (adapterPosition == targetPosition) {

                        currentHolder = holder;
                        // smooth=false hides the cover with zero duration. The select listener is
                        // called only when a fade actually started, which keeps repeat idle events
                        // from selecting the same item again. It is handed lastVisible, not the
                        // target.
                        final boolean show = holder.fadeOutCover(false);
                        // 确定选中
                        if (show && selectListener != null) {
                            selectListener.onItemSelected(currentItem, lastVisible);
                        }

                        View playerView = holder.getPlayerView();
                        if (playerView instanceof KwBaseVideoPlayer &&
                                    KwPlayerViewManager.getFullScreenPlayer() != null) {
                            KwPlayerViewManager.setWindowScreenPlayer((KwBaseVideoPlayer) playerView);
                        }

                        // The focus flag and the global scroll block are checked only after the
                        // row has been made current and revealed, so those steps still happen
                        // while playback is suppressed.
                        if (holder.isFocused) {
                            return;
                        }

                        if (scrollBlocked) {
                            return;
                        }

                        if (holder.isFullScreen() && !commentOpened) {
                            holder.autoPlay(false);
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Starting a drag gives a full-screen holder the chance to react before the
                    // page changes.
                    if (holder != null) {
                        if (holder.isFullScreen()) {
                            holder.onScrollStart();
                        }
                    }
                }
            }

            /**
             * Runs on every frame of a scroll. Non-target rows fade their covers in and target
             * rows fade them out, so the covers cross-fade while scrolling.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateTargetPosition(recyclerView);

                if (-1 == firstVisible) {
                    return;
                }

                // 过渡过程中不断切换封面
                if (adapterPosition != targetPosition) {
                    // A non-target row whose cover fade started, or that has no cover, sends the
                    // "-1" command to its player while in full-screen mode.
                    if (holder.fadeInCover(true) && holder.isFullScreen()) {
                        holder.sendCommand("-1");
                    }
                } else {
                    // The target becomes current during the scroll already, before the idle state,
                    // so pause and resume act on the row being revealed.
                    currentHolder = holder;
                    final boolean show = holder.fadeOutCover(true);
                    if (show && selectListener != null) {
                        selectListener.onItemSelected(currentItem, lastVisible);
                    }
                }
                // 滑走了
                if (adapterPosition < firstVisible || adapterPosition > lastVisible) {
                    // A row scrolled fully out of the visible range loses its focus flag, so it
                    // can autoplay again when it comes back.
                    holder.isFocused = false;
                }
            }
        }
    }

    /**
     * Base row behavior shared by the feed's holders. It finds next and previous playable items
     * through the decorator's mirror list, reads the page source and RecyclerView through the
     * decorator, and leaves binding, cover fading and player control to subclasses.
     */
    public abstract static class BaseMyHolder extends RecyclerView.ViewHolder {
        /**
         * Payload keys that the adapter sends through notifyItemChanged and that bindPayload
         * receives.
         */
        public static final String PRAISE_UPDATE = "update_praise";
        public static final String COMMENT_UPDATE = "update_comment";
        public static final String RELATIONSHIP_UPDATE = "update_relationship";
        public static final String DOWN_UPDATE = "update_down";
        public static final String GOD_COMMENT_UPDATE = "update_god_comment";
        public static final String MUSIC_COVER_URL_UPDATE = "update_music_cover_url";

        private ViewHolderDecorator decorator;
        /**
         * While true, the idle scroll handler will not autoplay this row. Leaving the visible
         * range clears it, and so do several player states.
         */
        protected boolean isFocused = false;  // 焦点
        /**
         * Written by ScrollTracker with the settled target position, which may differ from this
         * row's own adapter position.
         */
        protected int adapterPosition;

        public BaseMyHolder(View itemView) {
            super(itemView);
        }

        /**
         * Returns true when the user is logged in. Otherwise, if the current player has screen
         * type 2, the back press is handled first; then the login dialog and the given message are
         * shown and false is returned.
         */
        public static boolean checkLogin(int msgId) {
            if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.STATUS_LOGGED_IN) {
                return true;
            }
            KwBaseVideoPlayer player = KwPlayerViewManager.getCurrentPlayer();
            if (player != null && player.getScreenType() == 2) {
                KwBaseVideoPlayer.handleBackPress();
            }
            LoginHelper.showLoginDialog(null);
            ToastUtils.showRes(msgId);
            return false;
        }

        private void attachDecorator(ViewHolderDecorator decorator) {
            this.decorator = decorator;
        }

        /**
         * Looks up the next or previous playable item, scrolls the pager to it and returns it. It
         * returns null, without scrolling, when there is no mirror list or the item's index falls
         * outside the adapter's data.
         */
        protected BaseQukuItem findNextItem(BaseQukuItem item, boolean isNext) {
            if (decorator == null) return null;
            FilterableList<BaseQukuItem> helper = decorator.helper;
            if (helper == null) {
                return null;
            }
            // getDataCount gives -1 when no RecyclerView or adapter is reachable, so every index
            // fails the check below.
            int itemCount = getDataCount();
            BaseQukuItem next = isNext ? getNextItem(item) : getPrevItem(item);
            int index = helper.indexOf(next);
            // Example: with 10 data items an index of 10 or -1 returns null, while 9 scrolls and
            // returns the item.
            if (index >= itemCount || index < 0) {
                // 不能找到
                return null;
            }
            // Only a neighbouring page is smooth-scrolled, and only in full-screen mode; farther
            // or other moves jump directly.
            boolean smooth = Math.abs(index - getItemPosition()) == 1;
            scrollToItem(index, isFullScreen() ? smooth : false);
            return next;
        }

        public abstract void sendCommand(String command);

        protected abstract void bindItem(BaseQukuItem item);

        protected void bindPayload(Object obj) {

        }

        protected int getItemPosition() {
            return decorator != null ? decorator.getAdapterPosition() : RecyclerView.NO_POSITION;
        }

        protected BaseQukuItem getNextItem(BaseQukuItem item) {
            if (decorator != null && decorator.helper != null) {
                return decorator.helper.nextPlayable(item);
            }
            return null;
        }

        /**
         * Returns the playable items around the given one. For anything other than an
         * AudioStreamInfo the list is cut down to its first two entries. Returns null without a
         * mirror list.
         */
        protected List<BaseQukuItem> getPlayItems(BaseQukuItem item) {
            if (decorator != null && decorator.helper != null) {
                List<BaseQukuItem> playable = decorator.helper.getNearbyPlayable(item);
                if (!(item instanceof AudioStreamInfo)) {
                    int count = playable.size();
                    // Removes from the end down to index 2. Example: 5 items lose indices 4, 3 and
                    // 2, leaving 2; lists of 2 or fewer are unchanged.
                    for (int i = (count - 1); i > 1; --i) {
                        playable.remove(i);
                    }
                }
                return playable;
            }
            return null;
        }

        @Nullable
        protected abstract View getPlayerView();

        protected abstract boolean fadeOutCover(boolean smooth);

        protected BaseQukuItem getPrevItem(BaseQukuItem item) {
            if (decorator != null && decorator.helper != null) {
                return decorator.helper.previousPlayable(item);
            }
            return null;
        }

        /**
         * Counts data items only. For a BaseQuickAdapter it uses getData(), which excludes header
         * and load-more rows. It returns -1 when there is no RecyclerView, adapter or data.
         */
        protected final int getDataCount() {
            if (getRecyclerView() == null) {
                return -1;
            }
            RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
            if (adapter == null) {
                return -1;
            }
            if (adapter instanceof BaseQuickAdapter) {
                List data = ((BaseQuickAdapter) adapter).getData();
                return data != null ? data.size() : -1;
            }
            return adapter.getItemCount();
        }

        @Nullable
        protected RecyclerView getRecyclerView() {
            return decorator == null ? null : decorator.recyclerView;
        }

        @Nullable
        public ViewHolderDecorator getDecorator() {
            return decorator;
        }

        protected String getPageFrom() {
            return decorator == null ? "" : decorator.from;
        }

        protected PsrcInfo getMusicListener() {
            return decorator == null ? null : decorator.musicListener;
        }

        protected final <T extends View> T findView(int idResId) {
            return itemView.findViewById(idResId);
        }

        /**
         * True when no current player exists or its screen type is 1. Autoplay and the scroll
         * handlers use this to decide whether to start playback.
         */
        protected boolean isFullScreen() {
            KwBaseVideoPlayer player = KwPlayerViewManager.getCurrentPlayer();
            if (player == null) {
                return true;
            }
            return player.getScreenType() == 1;
        }

        protected abstract boolean fadeInCover(boolean smooth);

        public abstract void pausePlayer(String from);

        protected void onPrepare() {

        }

        public abstract void resumePlayer();

        protected void scrollToItem(int position, boolean smooth) {
            if (decorator != null) {
                decorator.scrollToPosition(position, smooth);
            }
        }

        public abstract void autoPlay(boolean user);

        public void onScrollStart() {
        }

        public void onDetached() {
        }

        public void onRecycled() {
        }

        public interface OnPlayStateListener {
            void onProgressSaved(BaseQukuItem item, int position);
        }
    }

    /**
     * Runs a KwVideoPlayer inside a row. It reacts to player events and play states, advances to
     * the next item on completion, shows and hides a cover view with alpha animations, and handles
     * pause and resume requests from the decorator.
     */
    public abstract static class BaseKwVideoPlayerHolder extends BaseMyHolder {
        protected BaseQukuItem item;
        private KwVideoPlayer videoPlayer;
        private ObjectAnimator hideAnimator;
        private ObjectAnimator showAnimator;
        private BaseMyHolder.OnPlayStateListener playStateListener;
        private View cover;
        private FilterableList<BaseQukuItem> helper;
        private String from;
        /**
         * Every event goes to the subclass first through onPlayerEvent, then the types listed
         * below are handled here; other types only reach the subclass.
         */
        private final PlayStateListener playerEventListener = new PlayStateListener() {
            @Override
            public void onEvent(int type, KwBaseVideoPlayer videoPlayer) {
                BaseKwVideoPlayerHolder.this.onPlayerEvent(type, videoPlayer);
                switch (type) {
                    case 1:
                        // Any event of type 1 ends the skipScroll period that handleCompletion may
                        // have started.
                        ViewHolderDecorator.skipScroll = false;
                        handlePlayState(videoPlayer);
                        break;
                    case 12:
                    case 25:
                    case 15:
                        autoPlayNext(videoPlayer, true, true);
                        break;
                    case 14:
                        autoPlayNext(videoPlayer, false, true);
                        break;
                    case 17:
                        KwPlayerViewManager.setWindowScreenPlayer(BaseKwVideoPlayerHolder.this.videoPlayer);
                        break;
                    case 35:
                        isFocused = true; // 防止播放
                        break;

                    case 18:
                        // Falls back to the pending player when no list-screen player exists. Only
                        // a KwVideoPlayer gets its controls updated.
                        KwBaseVideoPlayer p = KwPlayerViewManager.getListScreenPlayer();
                        if (p == null) {
                            p = KwPlayerViewManager.getPendingPlayer();
                        }
                        if (p instanceof KwVideoPlayer) {
                            ((KwVideoPlayer) p).updateControlsByState(true, 2);
                        }
                        break;
                }
            }
        };

        public BaseKwVideoPlayerHolder(View itemView) {
            super(itemView);

        }

        /**
         * Acts on the player's play state after an event of type 1. It resets stale play info,
         * refreshes prev/next controls outside full-screen mode, applies a saved position,
         * advances on completion and saves progress when requested.
         */
        private void handlePlayState(KwBaseVideoPlayer videoPlayer) {
            if(videoPlayer == null){
                // 防止空指针
                return;
            }

            // When the manager's stored URL belongs to a different source than this player's, the
            // stale play info is reset before the state is handled.
            if (KwPlayerViewManager.hasPlayUrl() && !KwPlayerViewManager.getPlayUrl().equals(videoPlayer.getCurrentUrl())) {
                KwPlayerViewManager.resetPlayInfo();
            }
            boolean isFullscreen = isFullScreen();
            int state = videoPlayer.getPlayState();

            if (1 == state) {
                isFocused = false;
                videoPlayer.startPauseTimer();

                // Outside full-screen mode the player's own controls show whether a previous and
                // next playable item exist, along with the next item's title.
                if (!isFullscreen) {
                    BaseQukuItem lastItem = getPrevItem(videoPlayer.getPlayItem());
                    BaseQukuItem nextItem = getNextItem(videoPlayer.getPlayItem());
                    if (lastItem != null) {
                        videoPlayer.setCanPlayLast(true);
                    } else {
                        videoPlayer.setCanPlayLast(false);
                    }

                    if (nextItem != null) {
                        videoPlayer.setCanPlayNext(true);
                        videoPlayer.setNextPlayTitle(DiscoverUtils.getVideoTitle(nextItem));
                    } else {
                        videoPlayer.setCanPlayNext(false);
                        videoPlayer.setNextPlayTitle("");
                    }
                }

                // 历史播放位置
                BaseQukuItem item = videoPlayer.getPlayItem();
                // A saved position is applied once and then cleared to 0, so later play events on
                // the same item do not seek back.
                if(item != null && item.getFeedPlayPos() > 0){
                    videoPlayer.setSeekValue(item.getFeedPlayPos());
                    item.setFeedPlayPos(0);
                }

            } else if (2 == state) {
                if (isFullscreen) {
                    isFocused = false;
                }

            } else if (6 == state) {
                // handleCompletion returns false for looping players, and then no advance happens.
                if (handleCompletion(isFullscreen, videoPlayer)) {
                    autoPlayNext(videoPlayer, true, false);
                }

            } else if (9 == state) {
                // isAutoPlayEnabled returns true here, so the player is released unless a subclass
                // overrides it. The other branch rewinds both the player and the item's stored
                // position.
                if (isAutoPlayEnabled()) {
                    videoPlayer.release();
                } else {
                    videoPlayer.setSeekValue(0);
                    videoPlayer.getPlayItem().setFeedPlayPos(0);
                }
                // 保存当前播放进度
                if (playStateListener != null) {
                    // Progress is reported with the player's last position in both branches.
                    playStateListener.onProgressSaved(videoPlayer.getPlayItem(), videoPlayer.getLastPlayPosition());
                }
            }
        }

        /**
         * Subclasses may override this to keep the player and rewind instead of releasing it.
         */
        protected boolean isAutoPlayEnabled() {
            return true;
        }

        void startPlayer(KwBaseVideoPlayer player) {
            if (player == null) {
                return;
            }
            player.recoverPlayback();
        }

        void sendPlayerCommand(KwBaseVideoPlayer player, String commandType) {
            if (player == null) {
                return;
            }

            player.pauseWithReason(commandType);
        }

        /**
         * Called when playback completes. It returns false for a looping player, after marking
         * pendingResume, and otherwise clears the saved position, reports progress 0 and returns
         * true.
         */
        boolean handleCompletion(boolean isFullscreen, KwBaseVideoPlayer player) {
            int itemCount = getDataCount();
            ViewHolderDecorator.skipScroll = false;
            // When this row is the last data item, skipScroll is set, so pause and resume are
            // ignored until the next event of type 1.
            if ((itemCount - 1) == getItemPosition()) {
                ViewHolderDecorator.skipScroll = true;
            }
            if (player.isLoop()) {
                ViewHolderDecorator.pendingResume = true;
                return false;
            }

            if (isFullscreen) {
                isFocused = false;
            }
            player.getPlayItem().setFeedPlayPos(0);
            if (playStateListener != null) {
                playStateListener.onProgressSaved(player.getPlayItem(), 0);
            }
            return true;
        }

        /**
         * findNextItem scrolls the pager to the found item as a side effect. In full-screen mode
         * that scroll is all that happens, and the settled row starts itself. Otherwise this same
         * player is reused for the next item. isClickStartItem chooses next (true) or previous
         * (false).
         */
        void autoPlayNext(KwBaseVideoPlayer player, boolean isClickStartItem, boolean isSavePlayList) {
            if (player == null) {
                return;
            }
            BaseQukuItem nextItem = findNextItem(player.getPlayItem(), isClickStartItem);
            if (isFullScreen() || nextItem == null) {
                return;
            }
            // 滑屏情况下需要释放播放源
            player.clearCurrentSource();
            AppLogger.logToDebugFile("AutoNext", "沉浸全屏下一曲22：" + nextItem.getFeedTitle());
            nextItem.psrc = getPageFrom();
            // The next item is stamped with this page's source before setUp so it matches what
            // bind() would have stamped.
            player.setUp(nextItem, 2);
            player.recoverPlayback();
        }

        @Override
        public void sendCommand(String command) {
            sendPlayerCommand(videoPlayer, command);
        }

        /**
         * An AudioStreamInfo records the row's adapter position. The mirror list and source are
         * cached from the decorator. The player is only rebuilt when it holds a different item
         * object, and the cover is shown on every bind.
         */
        @Override
        protected void bindItem(BaseQukuItem item) {
            if (item instanceof AudioStreamInfo) {
                ((AudioStreamInfo) item).setPosition(getItemPosition());
            }
            this.item = item;

            if (getDecorator() != null) {
                helper = getDecorator().helper;
                from = getDecorator().from;
            }

            if (videoPlayer == null) {
                return;
            }
            if (videoPlayer.getPlayItem() != this.item) {
                // In full-screen mode the old item's position is saved and its source cleared
                // before setup, so the previous playback does not carry over into the reused row.
                if (isFullScreen()) {
                    videoPlayer.saveCurrentPosition();
                    isFocused = false;
                    videoPlayer.clearCurrentSource();
                }
                videoPlayer.setUp(this.item, 1);
                videoPlayer.resetSeekBar();
                applyVideoSize(videoPlayer, item);
            }
            // 显示封面
            showCover();
        }

        /**
         * Restores the cover instantly, without an animation, so a newly bound or recycled row
         * starts covered.
         */
        private void showCover() {
            if (cover != null) {
                cover.setAlpha(1.0F);
                cover.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Subclasses return their cover view. With the default null, both fade methods return true
         * and do nothing.
         */
        protected View createCoverView() {
            return null;
        }

        /**
         * Cancelling runs each animator's listener, and a cancelled hide animation also runs its
         * end callback, which makes the cover invisible. onRecycled therefore calls showCover
         * afterwards.
         */
        protected void cancelAnimators() {
            if (showAnimator != null) {
                showAnimator.cancel();
                showAnimator = null;
            }
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
        }

        protected abstract void onPlayerEvent(int type, KwBaseVideoPlayer videoPlayer);

        /**
         * 控制封面显示逻辑
         */
        @Override
        protected boolean fadeInCover(boolean smooth) {
            // Returns true when a fade-in starts or there is no cover. Returns false when the
            // cover is already fully opaque or a fade-in is running. The duration is delayMillis
            // whether or not smooth is set.
            if (cover == null) {
                cover = createCoverView();
            }
            if (cover == null) {
                return true;
            }

            if (showAnimator == null && cover.getAlpha() != 1.0F) {
                if (hideAnimator != null) {
                    hideAnimator.cancel();
                }
                // Visibility is set after cancelling the hide animation because that cancel also
                // runs the hide end callback, which marks the cover invisible.
                cover.setVisibility(View.VISIBLE);
                showAnimator = ObjectAnimator.ofFloat(cover, "alpha", cover.getAlpha(), 1.0F);
                showAnimator.setDuration(ViewHolderDecorator.delayMillis);
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        showAnimator = null;
                    }
                });
                showAnimator.start();
                return true;
            }
            return false;
        }

        @Override
        protected boolean fadeOutCover(boolean smooth) {
            if (cover == null) {
                cover = createCoverView();
            }
            if (cover == null) {
                return true;
            }
            // 等动画结束再动作
            if (hideAnimator == null && cover.getAlpha() != 0.0F && cover.getVisibility() == View.VISIBLE) {
                // Fades out only when no fade-out is running and the cover is visible and not
                // fully transparent. A true result tells the callers that the row was just
                // revealed, and the scroll handlers then notify the select listener.
                if (showAnimator != null) {
                    showAnimator.cancel();
                }
                cover.setVisibility(View.VISIBLE);
                hideAnimator = ObjectAnimator.ofFloat(cover, "alpha", cover.getAlpha(), 0.0F);
                // smooth=false gives zero duration, so the cover is hidden on the next animation
                // frame; smooth=true uses delayMillis.
                hideAnimator.setDuration(smooth ? ViewHolderDecorator.delayMillis : 0);
                hideAnimator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideAnimator = null;
                        // Invisible rather than gone keeps the row's layout unchanged once the
                        // cover has faded out.
                        cover.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        hideAnimator = null;
                    }
                });
                hideAnimator.start();
                return true;
            }
            return false;
        }

        /**
         * Subclasses must call this to give the holder its player; until then bindItem, autoPlay
         * and sendCommand do nothing with it. The holder's event listener is installed on the
         * player here.
         */
        protected final void bindVideoPlayer(KwVideoPlayer videoPlayer) {
            if (videoPlayer == null) {
                return;
            }
            this.videoPlayer = videoPlayer;
            videoPlayer.setEventListener(playerEventListener);
        }

        @Nullable
        @Override
        protected View getPlayerView() {
            return videoPlayer;
        }

        public void setPlayStateListener(OnPlayStateListener listener) {
            playStateListener = listener;
        }

        /**
         * Pauses the full-screen player if one exists, otherwise this row's own. pendingResume
         * records whether the player should start again on resume. States 5, 7, 12 and 10 clear
         * it, and every other state sets it.
         */
        @Override
        public void pausePlayer(String commandType) {
            KwBaseVideoPlayer player = KwPlayerViewManager.getFullScreenPlayer();
            if (player == null) {
                player = videoPlayer;
            }
            if (player == null) {
                return;
            }

            // During skipScroll nothing is paused and pendingResume is left as it was.
            if(ViewHolderDecorator.skipScroll){
                return;
            }

            if (player.getPlayState() != 5
                    && player.getPlayState() != 7
                    && player.getPlayState() != 12
                    && player.getPlayState() != 10){
                ViewHolderDecorator.pendingResume = true;
            }else {
                ViewHolderDecorator.pendingResume = false;
            }
            sendPlayerCommand(player, commandType);
        }

        @Override
        public void resumePlayer() {
            if(ViewHolderDecorator.skipScroll){
                return;
            }
            // Resumes only when a pause recorded pendingResume and clears that flag. Before the
            // row's own player starts, its cover is hidden instantly.
            if (ViewHolderDecorator.pendingResume) {
                ViewHolderDecorator.pendingResume = false;
                KwBaseVideoPlayer player = KwPlayerViewManager.getFullScreenPlayer();
                if (player != null) {
                    startPlayer(player);
                } else {
                    fadeOutCover(false);
                    startPlayer(videoPlayer);
                }
            }
        }

        /**
         * Skips the update when the player already measures the requested size. Without layout
         * params nothing changes.
         */
        protected void resizePlayer(KwVideoPlayer player, int width, int height) {
            if (player.getWidth() == width && player.getHeight() == height) {
                // 大小没有变化
                return;
            }
            ViewGroup.LayoutParams lp = player.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                lp.height = height;
                player.setLayoutParams(lp);
            }
        }

        /**
         * @return 高度
         */
        int getVideoHeight(BaseQukuItem item) {
            // Audio items are square, using the screen width as their height. Others use 16:9.
            // Example: a screen width of 1080 gives 1080 / 1.777… = 607.5, truncated to 607.
            if (item instanceof AudioStreamInfo) {
                return ViewHolderDecorator.defaultWidth;
            }
            return (int) ((float) DisplayUtils.screenWidth / ViewHolderDecorator.RATIO);
        }

        /**
         * The smooth flag is ignored; playback starts the same way either way.
         */
        @Override
        public void autoPlay(boolean smooth) {
            startPlayer(videoPlayer);
        }

        /**
         * Uses the item's own video size when both dimensions are positive. Otherwise it assumes a
         * video as wide as the screen with the height from getVideoHeight. ImageSizeUtils.fitSize
         * fits that size against the screen before the player is resized.
         */
        protected final void applyVideoSize(KwVideoPlayer player, BaseQukuItem item) {
            if (player == null) {
                return;
            }
            int w;
            int h;
            if (item.getVideoWidth() > 0 && item.getVideoHeight() > 0) {
                w = item.getVideoWidth();
                h = item.getVideoHeight();
            } else {
                w = DisplayUtils.screenWidth;
                h = getVideoHeight(item);
            }
            int[] size = ImageSizeUtils.fitSize(w,  h, DisplayUtils.screenWidth, DisplayUtils.screenHeight, false);
            resizePlayer(player, size[0], size[1]);
        }

        @Override
        public void onDetached() {
            // Only animations are stopped on detach; the cover and the player keep their state.
            cancelAnimators();
        }

        @Override
        public void onRecycled() {
            cancelAnimators();
            showCover();
            // Before reuse, the row's animations are stopped, its cover is restored and its own
            // player receives the "-1" command.
            sendPlayerCommand(videoPlayer, "-1");
        }

    }

}
