/*
 * Drives the list of one online page from parsed text to rows. parserRootInfo parses the first
 * page and resetRootInfo stores it and passes it on to a single MultiTypeAdapterV3, which
 * setAdapter creates and puts on the ListView. setOnLoadMoreListener adds a LoadMoreHelper footer
 * while the last list section still has more items. When the list reaches its end, loadNextPage
 * fetches page mPage + 1 on a worker thread and posts the result to onPageLoaded, which appends
 * the items to that section and refreshes the adapter. mLoading allows only one fetch at a time,
 * and mReleased makes late results be dropped after release.
 */
package cn.zenrevik.ui.online.extra;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineRecadSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.adapter.MultiTypeAdapterV3;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.widget.LoadMoreHelper;

import java.util.List;

/**
 * The list of an online page: parses the page text into root info, shows it through a
 * {@link MultiTypeAdapterV3} on the given ListView and loads further pages when the list is
 * scrolled to its end.
 */
public class OnlineListView {
    /** Bottom ad type that shows the song list's recommendation banner under the list. */
    public static final int BOTTOM_AD_RECAD = 2;

    private final Context mContext;
    private final OnlineExtra mExtra;
    private final ListView mListView;
    private MultiTypeAdapterV3 mAdapter;
    private OnlineRootInfo mRootInfo;
    private LoadMoreHelper mLoadMoreHelper;

    /**
     * The page size sent with further-page requests. setCount only accepts positive values, so
     * this never becomes zero or negative.
     */
    private int mCount = OnlineFragment.COUNT;
    /**
     * The index of the last page shown. It is 0 after the first page, and each request asks for
     * mPage + 1.
     */
    private int mPage;
    /**
     * Set when a fetch starts and cleared in onPageLoaded, so a second scroll to the end while a
     * fetch is running starts nothing.
     */
    private volatile boolean mLoading;
    /**
     * Once set, loadNextPage starts no fetch and onPageLoaded ignores any result that arrives.
     */
    private volatile boolean mReleased;
    private int mBottomAdType;
    /**
     * A banner section appended after the list sections. lastListSection skips it, so new pages
     * grow the real list and not the banner.
     */
    private OnlineRecadSection mRecadSection;
    private boolean mFromMainFragment;
    private boolean mFromVipBuyAlbum;

    public OnlineListView(Context context, OnlineExtra extra, ListView listView) {
        mContext = context;
        mExtra = extra;
        mListView = listView;
    }

    public ListView getListView() {
        return mListView;
    }

    public OnlineRootInfo getOnlineRootInfo() {
        return mRootInfo;
    }

    public MultiTypeAdapterV3 getMultiTypeAdapter() {
        return mAdapter;
    }

    /** Page size of the further pages. */
    public void setCount(int count) {
        // A count of zero or less is ignored and the previous page size stays.
        if (count > 0) {
            mCount = count;
        }
    }

    public void setmBottomAdType(int type) {
        mBottomAdType = type;
    }

    public void setmRecadSection(OnlineRecadSection section) {
        mRecadSection = section;
    }

    public void setFromMainFragment(boolean fromMainFragment) {
        mFromMainFragment = fromMainFragment;
    }

    public boolean isFromMainFragment() {
        return mFromMainFragment;
    }

    public void setFromVipBuyAlbum(boolean fromVipBuyAlbum) {
        mFromVipBuyAlbum = fromVipBuyAlbum;
    }

    public boolean isFromVipBuyAlbum() {
        return mFromVipBuyAlbum;
    }

    /**
     * Parses the first page and shows it. XML pages go through OnlineParser; JSON pages through
     * the parser of their type. A page that cannot be parsed throws.
     */
    public void parserRootInfo(String content) {
        OnlineRootInfo info = parse(content);
        // A parser that returns no root info is treated as fatal, and the exception message names
        // the page type.
        if (info == null) {
            throw new IllegalStateException("online page has no root: " + (mExtra == null ? null : mExtra.getOnlineType()));
        }
        // The text parsed here is the first page, so paging starts over from 0.
        mPage = 0;
        resetRootInfo(info);
    }

    private OnlineRootInfo parse(String content) {
        // Empty text fails here, before any parser is chosen.
        if (TextUtils.isEmpty(content)) {
            throw new IllegalArgumentException("empty online page");
        }
        OnlineType type = mExtra == null ? null : mExtra.getOnlineType();
        try {
            if (type != null) {
                // Collector and fan lists, song-list recommendations, bought albums and songs, and
                // the listen rank each have their own parser. Every other type, and a missing
                // type, goes to OnlineParser.parse.
                switch (type) {
                    case COLLECTES_INFO:
                    case ARTIST_FIRST_FANS:
                    case ARTIST_NEW_FANS:
                        return OnlineParser.parseColletors(mContext, content);
                    case SONG_LIST_INFO_RCM:
                        return OnlineParser.parseSongListRcm(mContext, content);
                    case VIP_BUYED_ALBUM:
                        return OnlineParser.parseVipBuyedAlbum(mContext, content);
                    case VIP_BUYED_SONG:
                        return OnlineParser.parseVipBuyedSong(mContext, content);
                    case USER_LISTEN_RANK_MUSIC:
                        // The listen-rank parser also needs the JSON key set in the extra.
                        return OnlineParser.parseUserListenRankSong(mContext, content, mExtra.getParserAttr());
                    default:
                        break;
                }
            }
            return OnlineParser.parse(mContext, content);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Shows new root info (with the recommendation banner at the bottom when one is set). */
    public void resetRootInfo(OnlineRootInfo info) {
        mRootInfo = info;
        // The banner is appended only when the bottom ad type is BOTTOM_AD_RECAD and a section has
        // been set. The contains check keeps it from being added twice when the same info is reset
        // again.
        if (info != null && mBottomAdType == BOTTOM_AD_RECAD && mRecadSection != null
                && !info.getSections().contains(mRecadSection)) {
            info.addSection(mRecadSection);
        }
        // Before setAdapter runs there is no adapter yet; setAdapter will hand it mRootInfo later.
        if (mAdapter != null) {
            mAdapter.resetRootInfo(info);
        }
        // This has no effect until setOnLoadMoreListener has installed the helper.
        updateHasMore();
    }

    public void addHeadView(View view) {
        if (view != null && mListView != null) {
            mListView.addHeaderView(view);
        }
    }

    /** Creates the page adapter (once) and puts it on the list. */
    public void setAdapter(LayoutInflater inflater) {
        if (mListView == null) {
            return;
        }
        // The adapter is built only once and is given whatever root info is current, which may be
        // null.
        if (mAdapter == null) {
            mAdapter = new MultiTypeAdapterV3(mContext, mExtra, new MultiTypeClickListenerV3());
            mAdapter.resetRootInfo(mRootInfo);
        }
        // The adapter is attached only if the list has none, so repeated calls do not attach it
        // again.
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /** Shows child billboards, one row each, instead of a loaded page. */
    public void setAdapter(LayoutInflater inflater, List<TabInfo> tabs) {
        OnlineRootInfo info = new OnlineRootInfo();
        OnlineList section = new OnlineList();
        if (tabs != null) {
            section.addAll(tabs);
        }
        // The total equals the item count, so hasMore is false and no further pages are fetched.
        // For example, 5 tabs give a total of 5 and 5 items. Null tabs give an empty section.
        section.setTotal(section.getItemCount());
        info.addSection(section);
        mRootInfo = info;
        setAdapter(inflater);
        // This is needed because setAdapter passes root info only when it creates the adapter; an
        // existing adapter would otherwise keep showing the old info.
        mAdapter.resetRootInfo(info);
        mAdapter.notifyDataSetChanged();
    }

    /** Loads the next page when the list is scrolled to its end, while the page has more. */
    public void setOnLoadMoreListener() {
        // Nothing is installed without a list, when a helper already exists (so only one footer is
        // ever added), or when the page has nothing more to load.
        if (mListView == null || mLoadMoreHelper != null || !hasMore()) {
            return;
        }
        mLoadMoreHelper = new LoadMoreHelper(mListView, new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        mLoadMoreHelper.addFootView();
        // It can start as true because hasMore was checked just above.
        mLoadMoreHelper.setHasMore(true);
    }

    private BaseOnlineSection lastListSection() {
        if (mRootInfo == null) {
            return null;
        }
        List<BaseOnlineSection> sections = mRootInfo.getSections();
        // The list is walked from the end, skipping the banner section. The result is null when
        // there are no sections or only the banner.
        for (int i = sections.size() - 1; i >= 0; i--) {
            if (sections.get(i) != mRecadSection) {
                return sections.get(i);
            }
        }
        return null;
    }

    private boolean hasMore() {
        BaseOnlineSection section = lastListSection();
        // There is more when the last list section has items and the server's total is larger than
        // what it holds. For example, a total of 120 with 30 items gives true, and with 120 items
        // gives false. An empty section gives false whatever its total.
        return section != null && section.getItemCount() > 0 && section.getTotal() > section.getItemCount();
    }

    private void updateHasMore() {
        if (mLoadMoreHelper != null) {
            boolean more = hasMore();
            mLoadMoreHelper.setHasMore(more);
            if (!more) {
                mLoadMoreHelper.showNoMoreView();
            }
        }
    }

    private void loadNextPage() {
        // The request is dropped while another fetch is running, after release, without an extra,
        // or when nothing more is left.
        if (mLoading || mReleased || mExtra == null || !hasMore()) {
            return;
        }
        // The page index and page size are passed to the URL builder. After the first page, mPage
        // is 0, so page 1 is requested.
        final String url = OnlineUrlUtils.createOnlineUrl(mExtra, mPage + 1, mCount);
        // When this page type has no paging URL, paging ends and the no-more footer is shown.
        if (TextUtils.isEmpty(url)) {
            mLoadMoreHelper.setHasMore(false);
            mLoadMoreHelper.showNoMoreView();
            return;
        }
        // This is set before the thread starts, so a scroll event arriving in between is rejected.
        mLoading = true;
        ThreadUtils.runThread(new Runnable() {
            @Override
            public void run() {
                OnlineRootInfo page = null;
                try {
                    HttpRequest request = new HttpRequest();
                    request.setTimeout(8000L);
                    HttpResult result = request.request(url);
                    if (result != null && result.isOk()) {
                        String text;
                        // Zipped types are unpacked by OnlineTask.decodeXml and read as UTF-8; if
                        // decoding yields null, the text is null. Other types use the response
                        // text as it is.
                        if (mExtra.getOnlineType().isDecodeXml()) {
                            byte[] xml = OnlineTask.decodeXml(result);
                            text = xml == null ? null : new String(xml, "UTF-8");
                        } else {
                            text = result.text();
                        }
                        // Empty text or the literal "TP=none" answer leaves the page null, which
                        // later shows the error footer.
                        if (!TextUtils.isEmpty(text) && !"TP=none".equalsIgnoreCase(text)) {
                            page = parse(text);
                        }
                    }
                } catch (Exception e) {
                    page = null;
                }
                final OnlineRootInfo loaded = page;
                // The result goes back through ObserverCenter.postOnMain, so the sections and the
                // adapter are only changed inside onPageLoaded.
                ObserverCenter.getInstance().postOnMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        onPageLoaded(loaded);
                    }
                });
            }
        });
    }

    private void onPageLoaded(OnlineRootInfo page) {
        // This is cleared before the checks below, so a dropped or failed result still allows a
        // later retry.
        mLoading = false;
        if (mReleased || mLoadMoreHelper == null) {
            return;
        }
        BaseOnlineSection target = lastListSection();
        BaseOnlineSection loaded = page == null ? null : page.getLastSection();
        // On failure mPage does not advance, so the next attempt asks for the same page again.
        if (target == null || loaded == null) {
            mLoadMoreHelper.showErrorView();
            return;
        }
        mPage++;
        target.addAll(loaded.getItems());
        // A positive total from the new page replaces the stored total.
        if (loaded.getTotal() > 0) {
            target.setTotal(loaded.getTotal());
        }
        // An empty page pins the total to the current item count, which makes hasMore false and
        // stops further fetches. For example, with a total of 120, 90 items and an empty page, the
        // total becomes 90.
        if (loaded.getItemCount() == 0) {
            target.setTotal(target.getItemCount());
        }
        if (mAdapter != null) {
            // The adapter's pieces are rebuilt from the grown sections before the list is told
            // that its data changed.
            mAdapter.initOrResetAdapter();
            mAdapter.notifyDataSetChanged();
        }
        updateHasMore();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Forgets the loaded pages; the next setAdapter shows what is parsed next. */
    public void reset() {
        // The footer helper is removed and set to null, so a later setOnLoadMoreListener installs
        // a new one for the next page.
        mPage = 0;
        mLoading = false;
        mRootInfo = null;
        if (mLoadMoreHelper != null) {
            mLoadMoreHelper.removeFootView();
            mLoadMoreHelper = null;
        }
        if (mAdapter != null) {
            mAdapter.resetRootInfo(null);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** Stops loading and releases the adapter. */
    public void release() {
        // The flag is set first, so the result of a fetch that is still running is ignored when it
        // arrives.
        mReleased = true;
        if (mAdapter != null) {
            mAdapter.release();
        }
    }
}
