package cn.zenrevik.ui.discover.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.core.feed.adapter.extra.FeedExtra;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.prefs.AppConfigStore;
import cn.zenrevik.base.uilib.listvideoview.jcnew.FeedVideoListItemPlayer;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.player.App;
import cn.zenrevik.sing.ui.adapter.base.BaseListAdapter;
import cn.zenrevik.sing.ui.adapter.base.ParentAdapter;
import cn.zenrevik.sing.ui.adapter.feed.FeedAdapter;
import cn.zenrevik.ui.discover.DiscoverFragment;
import cn.zenrevik.ui.discover.utils.DiscoverUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The video feed list of the discover page. Each video ("mv" / "ext_mv") gets its own child
 * adapter (FeedRectangleOneAdapter) that draws one row; other feed kinds are not shown. A
 * "last read" row can sit above the feed that was on top before the last refresh.
 * <p>
 * Only one video plays at a time: the rows register the playing player here, and the page
 * pauses, resumes and closes it through this adapter.
 */
public class DiscoverAdapter extends BaseAdapter implements ParentAdapter<BaseQukuItem, FeedExtra> {

    private static final int VIEW_TYPE_FEED = 0;
    private static final int VIEW_TYPE_READ = 1;

    private final Context mContext;
    private final FeedExtra mExtra;
    /** All feeds, newest first. */
    private final List<BaseQukuItem> mItems = new ArrayList<>();
    /** One entry per row: a child adapter, or {@link #READ_ROW} for the "last read" row. */
    private final List<Object> mRows = new ArrayList<>();
    private static final Object READ_ROW = new Object();

    /** The "last read" row goes right above this feed; null when there is no such row. */
    private BaseQukuItem mReadItem;
    private PullToRefreshListView mListView;

    private int mPlayingIndex = -1;
    private FeedVideoListItemPlayer mPlayingVideoView;
    private View mPlayingAudioView;
    /** Set while the page paused the playing video, so resume restarts only that one. */
    private boolean mPausedByPage;

    /** Feeds shown but not yet logged, and those already logged (each is logged once). */
    private final Set<BaseQukuItem> mPendingShowLogs = new LinkedHashSet<>();
    private final Set<BaseQukuItem> mSentShowLogs = new HashSet<>();

    public DiscoverAdapter(Context context, FeedExtra extra, List<BaseQukuItem> items) {
        mContext = context;
        mExtra = extra;
        if (items != null) {
            mItems.addAll(items);
        }
        buildRows();
    }

    public Context getContext() {
        return mContext;
    }

    public FeedExtra getExtra() {
        return mExtra;
    }

    /** The list that shows this adapter; the "last read" row scrolls it up and refreshes it. */
    public void setListView(PullToRefreshListView listView) {
        mListView = listView;
    }

    /** All feeds, newest first. */
    public List<BaseQukuItem> getRootInfo() {
        return mItems;
    }

    /** A pulled-down batch: newer feeds go on top. */
    public void addFeedRootInfo(List<BaseQukuItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mItems.addAll(0, items);
        buildRows();
    }

    /**
     * Puts the "last read" row above the feed whose title was on top before the last refresh
     * (saved under DiscoverFragment.LAST_FEED_READ_NAME). No row when that feed is still first
     * or is not in the list.
     */
    public void addFeedReadAdapter() {
        mReadItem = null;
        String lastTitle = AppConfigStore.getString(App.getInstance(), DiscoverFragment.LAST_FEED_READ_NAME);
        if (!TextUtils.isEmpty(lastTitle)) {
            for (int i = 1; i < mItems.size(); i++) {
                if (lastTitle.equals(mItems.get(i).getFeedTitle())) {
                    mReadItem = mItems.get(i);
                    break;
                }
            }
        }
        buildRows();
    }

    /** Puts the similar videos right after the feed they were asked for. */
    public void insertSimilarMv(BaseQukuItem item, List<BaseQukuItem> similar) {
        if (similar == null || similar.isEmpty()) {
            return;
        }
        int index = mItems.indexOf(item);
        if (index < 0) {
            return;
        }
        for (BaseQukuItem one : similar) {
            one.isSimilarFeedMv = true;
        }
        mItems.addAll(index + 1, similar);
        buildRows();
    }

    /** Drops the feed of the given row ("not interested"). */
    public void removeFeedAdapter(FeedAdapter adapter) {
        if (adapter == null) {
            return;
        }
        Object item = adapter.getItem(0);
        if (!mItems.remove(item)) {
            return;
        }
        if (item == mReadItem) {
            mReadItem = null;
        }
        closeVideoView();
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        mRows.clear();
        for (BaseQukuItem item : mItems) {
            String type = item.getQukuItemType();
            if (!BaseQukuItem.TYPE_MV.equals(type) && !BaseQukuItem.TYPE_EXT_MV.equals(type)) {
                continue;
            }
            if (item == mReadItem && !mRows.isEmpty()) {
                mRows.add(READ_ROW);
            }
            mRows.add(new FeedRectangleOneAdapter(item, mRows.size(), this));
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public BaseQukuItem getItem(int position) {
        if (position < 0 || position >= mRows.size()) {
            return null;
        }
        Object row = mRows.get(position);
        if (row instanceof FeedAdapter) {
            Object item = ((FeedAdapter) row).getItem(0);
            return item instanceof BaseQukuItem ? (BaseQukuItem) item : null;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position) == READ_ROW ? VIEW_TYPE_READ : VIEW_TYPE_FEED;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = mRows.get(position);
        if (row == READ_ROW) {
            return getReadView(convertView, parent);
        }
        return ((BaseListAdapter<BaseQukuItem, FeedExtra>) row).getView(position, convertView, parent);
    }

    private View getReadView(View convertView, ViewGroup parent) {
        if (convertView != null) {
            return convertView;
        }
        TextView view = new TextView(mContext);
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText("上次看到这里，点击刷新");
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView == null) {
                    return;
                }
                ListView list = mListView.getRefreshableView();
                list.setSelection(0);
                mListView.setRefreshing();
            }
        });
        return view;
    }

    /** The row bound to this feed was drawn: its show log goes out with the next send. */
    public void addShowStaticLog(BaseQukuItem item) {
        if (item != null && !mSentShowLogs.contains(item)) {
            mPendingShowLogs.add(item);
        }
    }

    /** Rows first (inclusive) to last (exclusive) are on screen now. */
    public void saveVisibleIndex(int first, int last) {
        for (int i = Math.max(first, 0); i < last && i < mRows.size(); i++) {
            addShowStaticLog(getItem(i));
        }
    }

    /** Sends the show logs of the feeds drawn since the last send, once per feed. */
    public void sendShowStaticLogs() {
        String psrc = mExtra == null || mExtra.psrc == null ? "" : mExtra.psrc;
        for (BaseQukuItem item : mPendingShowLogs) {
            DiscoverUtils.sendOperationClickLog("SHOW", item, psrc, "展示");
            mSentShowLogs.add(item);
        }
        mPendingShowLogs.clear();
    }

    public int getPlayingIndex() {
        return mPlayingIndex;
    }

    public FeedVideoListItemPlayer getPlayingVideoView() {
        return mPlayingVideoView;
    }

    /** The row at index now plays in player; (-1, null) when none plays. */
    public void setPlayingVideoView(int index, FeedVideoListItemPlayer player) {
        mPlayingIndex = player == null ? -1 : index;
        mPlayingVideoView = player;
        mPausedByPage = false;
    }

    public View getPlayingAudioView() {
        return mPlayingAudioView;
    }

    /** The audio row that plays; (-1, null) when none. */
    public void setPlayingAudioView(int index, View view) {
        mPlayingAudioView = view;
    }

    /** The page went out of sight: the playing video stops and remembers to come back. */
    public void pauseVideoView() {
        if (mPlayingVideoView != null && !mPausedByPage) {
            mPlayingVideoView.stop();
            mPausedByPage = true;
        }
    }

    /** The page is back: a video the page stopped plays on. */
    public void resumeVideoView() {
        if (mPlayingVideoView != null && mPausedByPage) {
            mPausedByPage = false;
            mPlayingVideoView.startPlay();
        }
    }

    /** Ends the playing video and audio; nothing plays afterwards. */
    public void closeVideoView() {
        if (mPlayingVideoView != null) {
            mPlayingVideoView.release();
        }
        setPlayingVideoView(-1, null);
        if (mPlayingAudioView != null) {
            mPlayingAudioView.setVisibility(View.GONE);
        }
        setPlayingAudioView(-1, null);
    }
}
