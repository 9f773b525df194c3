/*
 * Keeps one shared chapter list per process and grows it in two steps: loadChapters replaces the
 * whole state (book, sort order, total, chapters) from the page around an anchor chapter, and
 * loadMore then appends pages after the last chapter held. loadMore does nothing until a
 * loadChapters call has succeeded, because it needs a book and at least one chapter. The
 * loadChapters listener receives a separate list, while the player is handed the shared list
 * itself after each page that adds chapters.
 */
package cn.zenrevik.ixrovik.ui.templist;

import app.core.mod.listener.LoadMoreListener;
import app.core.mod.manager.UserManager;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterList;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.album.program.AlbumPageResult;
import cn.zenrevik.ixrovik.ui.album.program.ChapterListParser;

import java.util.List;

/**
 * The chapter list of the book being played, loaded a page at a time: the page around the chapter
 * the user stopped in first, then the following pages on demand. Each further page is handed to
 * the player and announced on OBSERVER_TEMP_LIST_LOAD.
 */
public class TempListManager {
    /** Chapters asked for before and after the anchor chapter. */
    static final int PAGE_SIZE = 25;

    /**
     * Lazily created by getInstance; every caller shares this one state.
     */
    private static TempListManager instance;

    /**
     * Set only by a successful loadChapters and cleared by init; loadMore also uses it as a
     * reference token to drop replies for a book that is no longer current.
     */
    private BookBean book;
    private final ChapterList chapters = new ChapterList();
    /**
     * Chapter count reported with the first page; loadMore lowers it to the held count when a page
     * adds nothing, which makes isAllLoaded true.
     */
    private int total;
    /**
     * Sort order of the first page, reused by loadMore so later pages continue in the same order.
     */
    private int sortOrder;
    /**
     * Allows one loadMore request at a time; both callbacks clear it.
     */
    private boolean loadingMore;

    private TempListManager() {
    }

    public static synchronized TempListManager getInstance() {
        if (instance == null) {
            instance = new TempListManager();
        }
        return instance;
    }

    /** Starts with no book loaded. */
    public void init() {
        // sortOrder is left as is; it is read only after a successful loadChapters has set it
        // again. A loadMore reply still in flight is dropped, since book no longer matches.
        book = null;
        chapters.clear();
        total = 0;
        loadingMore = false;
    }

    /** Loads the chapters around the chapter the user stopped in. */
    public void load(RecentBean recent, TempListLoadListener listener) {
        loadChapters(recent, listener);
    }

    /** Loads the chapters around the chapter the user stopped in; they become the current list. */
    public void loadChapters(final RecentBean recent, final TempListListener listener) {
        // A null entry fails at once, without a request.
        if (recent == null) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        final long bookId = bookId(recent);
        // The anchor is the entry's rid, or mLastRid when rid is 0.
        long chapterRid = recent.rid != 0 ? recent.rid : recent.mLastRid;
        String url = UrlManager.getAlbumInfoUrl(bookId, chapterRid, PAGE_SIZE, PAGE_SIZE, recent.sortOrder);
        new DataLoader<AlbumPageResult<List<ChapterBean>>>().load(url, new JsonCallback<AlbumPageResult<List<ChapterBean>>>() {
            @Override
            public AlbumPageResult<List<ChapterBean>> onParse(String json) throws Exception {
                return new ChapterListParser().parse(json);
            }

            @Override
            public void onSuccess(AlbumPageResult<List<ChapterBean>> page) {
                // A null or empty page is routed to onFailed, so the listener hears onLoadFailed
                // and the state from any earlier load is kept.
                if (page == null || page.getChapters() == null || page.getChapters().isEmpty()) {
                    onFailed(DataLoader.ERROR_EMPTY);
                    return;
                }
                // State is replaced only here, after a usable page, so a failed reload leaves the
                // previous book's list intact.
                book = recent;
                sortOrder = recent.sortOrder;
                total = page.getTotal();
                chapters.clear();
                chapters.addAll(page.getChapters());
                chapters.bookId = bookId;
                chapters.setBook(recent);
                if (listener != null) {
                    // The listener gets its own list, so later loadMore appends to chapters do not
                    // change what it holds; the chapter objects themselves are shared.
                    ChapterList copy = new ChapterList();
                    copy.addAll(chapters);
                    copy.bookId = bookId;
                    copy.setBook(recent);
                    listener.onLoadSuccess(copy);
                }
            }

            @Override
            public void onFailed(int errorCode) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });
    }

    /** Whether every chapter of the current book is loaded (true when no book is). */
    public boolean isAllLoaded() {
        // Example: total 120 with 50 chapters held gives false; with 120 held, or with total 0, it
        // gives true.
        return book == null || chapters.size() >= total;
    }

    /** Loads the page after the last loaded chapter of the current book. */
    public void loadMore() {
        // Skips when nothing was loaded, a request is running, or every chapter is already held.
        if (book == null || loadingMore || isAllLoaded() || chapters.isEmpty()) {
            return;
        }
        loadingMore = true;
        // Captured so the reply can tell whether loadChapters or init changed the book meanwhile.
        final BookBean current = book;
        ChapterBean last = chapters.get(chapters.size() - 1);
        // Anchored at the last held chapter, asking for nothing before and PAGE_SIZE after it.
        String url = UrlManager.getAlbumInfoUrl(bookId(current), last.rid, 0, PAGE_SIZE, sortOrder);
        new DataLoader<AlbumPageResult<List<ChapterBean>>>().load(url, new JsonCallback<AlbumPageResult<List<ChapterBean>>>() {
            @Override
            public AlbumPageResult<List<ChapterBean>> onParse(String json) throws Exception {
                return new ChapterListParser().parse(json);
            }

            @Override
            public void onSuccess(AlbumPageResult<List<ChapterBean>> page) {
                // Cleared before the stale check so a dropped reply still frees the guard.
                loadingMore = false;
                // A reference comparison: once book is cleared or replaced by another object, the
                // reply is ignored and no observer is told.
                if (current != book) {
                    return;
                }
                int before = chapters.size();
                if (page != null && page.getChapters() != null) {
                    for (ChapterBean chapter : page.getChapters()) {
                        // Chapters already held, matched by rid, are skipped, so overlap with the
                        // held pages adds no duplicates; each check scans the whole list.
                        if (!containsRid(chapter.rid)) {
                            chapters.add(chapter);
                        }
                    }
                }
                // Example: total 120, 100 held, a reply of only known chapters: total becomes 100
                // and loadMore stops asking.
                if (chapters.size() == before) {
                    // nothing new: the list is complete
                    total = chapters.size();
                } else {
                    // The player is updated only when the list grew.
                    UserManager.getPlayControl().updateChapterList(chapters);
                }
                // Computed now, so observers see the state at the end of this reply even though
                // they are told later.
                final boolean hasMore = !isAllLoaded();
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TEMP_LIST_LOAD,
                        new ObserverCenter.ObserverCallback<LoadMoreListener>() {
                            @Override
                            public void call() {
                                ob.loadMoreSuccess(hasMore);
                            }
                        });
            }

            @Override
            public void onFailed(int errorCode) {
                // chapters and total are unchanged on failure, so a later loadMore retries the
                // same page.
                loadingMore = false;
                ObserverCenter.getInstance().asyncNotify(ObserverType.OBSERVER_TEMP_LIST_LOAD,
                        new ObserverCenter.ObserverCallback<LoadMoreListener>() {
                            @Override
                            public void call() {
                                ob.loadMoreFail();
                            }
                        });
            }
        });
    }

    /**
     * Linear scan by rid over every held chapter.
     */
    private boolean containsRid(long rid) {
        for (ChapterBean chapter : chapters) {
            if (chapter.rid == rid) {
                return true;
            }
        }
        return false;
    }

    /**
     * bookId wins; id is the fallback when bookId is 0.
     */
    private static long bookId(BookBean book) {
        return book.bookId != 0 ? book.bookId : book.id;
    }
}
