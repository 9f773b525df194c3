/*
 * Serves the downloaded audiobooks from the download manager to whichever page is attached,
 * choosing what to call on it by the contracts that page implements. The books pages read the
 * manager's finished books on each load, while the chapter pages go through load(BookBean), which
 * keeps the book and its completed chapters in fields. Playing and deleting chapters index into
 * that kept chapter list, so they act on nothing until a book has been loaded. Each delete asks
 * the manager to remove the download and then reloads, so the page and the kept list stay in step.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import android.view.View;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.mod.manager.UserManager;
import app.ixrovik.api.BookRequest;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterItem;
import cn.zenrevik.ixrovik.bean.DirBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.bean.DownloadTask;
import cn.zenrevik.ixrovik.core.data.bean.Album;
import cn.zenrevik.ixrovik.download.DownloadManager2;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.mvp.contract.BookContract;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadContract;
import cn.zenrevik.tingshuweb.mvp.contract.DownloadedContract;
import cn.zenrevik.tingshuweb.mvp.contract.EditContract;
import cn.zenrevik.tingshuweb.mvp.contract.downloaded.DownloadedView;
import cn.zenrevik.tingshuweb.ui.fragment.BaseRecycleFragment;
import cn.zenrevik.tingshuweb.ui.fragment.TsDownloadedChild;
import cn.zenrevik.tingshuweb.ui.fragment.TsDownloadedChildEdit;
import cn.zenrevik.tingshuweb.ui.fragment.TsDownloadedChildFrg;
import cn.zenrevik.tingshuweb.ui.fragment.editlist.TsDownloadedChildEditFrg;
import lib.app.tingshu.ui.PlaybackLauncher;

/**
 * The downloaded audiobooks: the books page, the chapters page of one book and its edit page,
 * in both layouts of the app. The data is the book download manager's finished downloads; the
 * presenter updates whichever page is attached through the contract that page implements.
 */
public class DownloadedPresenter extends FragmentPresenter<Object, Object>
        implements DownloadContract.DownloadPresenter, DownloadContract.DownloadListPresenter,
        DownloadedContract.Presenter, DownloadedView, EditContract.EditListPresenter,
        BookContract.ChildListPresenter {

    /**
     * getInstance hands out this one shared presenter, while newInstance gives a fresh one each
     * call; the two never share book or chapters.
     */
    private static DownloadedPresenter instance;

    /** The book whose chapters are shown, on the chapter pages. */
    private BookBean book;
    /** The chapters shown, on the chapter pages. */
    private final List<DownloadBean> chapters = new ArrayList<>();

    /**
     * Synchronized so that two threads calling it first at once still create only one presenter.
     */
    public static synchronized DownloadedPresenter getInstance() {
        if (instance == null) {
            instance = new DownloadedPresenter();
        }
        return instance;
    }

    public static DownloadedPresenter newInstance() {
        return new DownloadedPresenter();
    }

    @Override
    public Object createModel() {
        // The presenter is its own model, so getModel, called from attachView, returns this and is
        // never null afterwards.
        return this;
    }

    private static DownloadManager2 manager() {
        return UserManager.getDownloadManager();
    }

    private static long bookIdOf(BookBean bean) {
        // Prefers bookId and falls back to id when bookId is 0; for example bookId 0 with id 42
        // gives 42, and a null bean gives 0.
        return bean == null ? 0 : (bean.bookId != 0 ? bean.bookId : bean.id);
    }

    private void showEmpty(boolean empty) {
        Object page = getView();
        // Only pages built on BaseRecycleFragment switch between the empty and content views;
        // other pages are left as they are.
        if (page instanceof BaseRecycleFragment) {
            if (empty) {
                ((BaseRecycleFragment) page).showEmptyView();
            } else {
                ((BaseRecycleFragment) page).showContentView();
            }
        }
    }

    // ---------------------------------------------------------------- books

    /** The books with finished chapters. */
    public List<DirBean> getBooks() {
        List<DirBean> dirs = manager().getFinishedDirs();
        // A null answer from the manager becomes an empty list, so callers can iterate it and call
        // isEmpty.
        return dirs != null ? dirs : new ArrayList<DirBean>();
    }

    @Override
    public void loadData() {
        List<DirBean> dirs = getBooks();
        Object page = getView();
        if (page instanceof DownloadContract.DownloadView) {
            ((DownloadContract.DownloadView) page).showList(dirs);
            ((DownloadContract.DownloadView) page).updateHeaderText();
        }
        // Not an else: a page implementing both contracts gets both sets of updates.
        if (page instanceof DownloadedContract) {
            ((DownloadedContract) page).setBookList(dirs);
            ((DownloadedContract) page).refreshStorageInfo();
        }
        showEmpty(dirs.isEmpty());
    }

    @Override
    public void load() {
        loadData();
    }

    @Override
    public long getDownloadedSize(DirBean dir) {
        long size = 0;
        // Adds up totalLen over the book's completed chapters; for example chapters of 3,000,000
        // and 2,500,000 bytes give 5,500,000, and a book with none gives 0.
        for (DownloadBean bean : manager().getCompletedItems(bookIdOf(dir))) {
            size += bean.totalLen;
        }
        return size;
    }

    @Override
    public long getDirSize(DirBean dir) {
        return getDownloadedSize(dir);
    }

    /** Opens the chapters of the book. */
    public void onItemClick(int position, DirBean item) {
        if (item == null) {
            return;
        }
        // Pages implementing DownloadedContract open TsDownloadedChildFrg; any other page, or
        // none, opens TsDownloadedChild.
        if (getView() instanceof DownloadedContract) {
            FragmentNavigator.getInstance().showFragment(TsDownloadedChildFrg.newInstance(item));
        } else {
            FragmentNavigator.getInstance().showFragment(TsDownloadedChild.newInstance(item));
        }
    }

    @Override
    public void onItemClick(int position, DirBean item, View... views) {
        onItemClick(position, item);
    }

    /** Deletes the book with its downloaded chapters. */
    @Override
    public void onItemDelete(int position, DirBean item) {
        if (item != null) {
            manager().deleteBook(bookIdOf(item));
            // Reloads so the book list and the storage figures drop the deleted book.
            loadData();
        }
    }

    /** Deletes every downloaded book. */
    @Override
    public void clearAll() {
        // Deletes from one fetched list and reloads only once at the end.
        for (DirBean dir : getBooks()) {
            manager().deleteBook(bookIdOf(dir));
        }
        loadData();
    }

    // ---------------------------------------------------------------- chapters of a book

    @Override
    public void load(BookBean bookBean) {
        book = bookBean;
        // Cleared first, so a null book leaves no chapters from an earlier book.
        chapters.clear();
        if (bookBean != null) {
            chapters.addAll(manager().getCompletedItems(bookIdOf(bookBean)));
        }
        List<ChapterItem> items = new ArrayList<>();
        List<DownloadTask> tasks = new ArrayList<>();
        for (DownloadBean bean : chapters) {
            // One DownloadTask per chapter goes into both lists, so position i on the page always
            // matches chapters[i].
            DownloadTask task = new DownloadTask(bean);
            tasks.add(task);
            items.add(task);
        }
        Object page = getView();
        // Only the first matching contract is updated; the edit page starts with 0 checked and
        // every row unchecked.
        if (page instanceof BookContract.ChildView) {
            ((BookContract.ChildView) page).showList(items);
            ((BookContract.ChildView) page).updateCount();
        } else if (page instanceof EditContract.EditView) {
            ((EditContract.EditView) page).showList(items);
            ((EditContract.EditView) page).updateEditState(0, items.size());
        } else if (page instanceof DownloadedContract.IView) {
            ((DownloadedContract.IView) page).setDataList(tasks);
            ((DownloadedContract.IView) page).updateDownloadedCount();
        }
        // Pages of the IView contract show their own empty view when there are no chapters; others
        // use the shared empty and content switch.
        if (page instanceof DownloadedContract.IView && tasks.isEmpty()) {
            ((DownloadedContract.IView) page).showEmptyView();
        } else {
            showEmpty(items.isEmpty());
        }
    }

    @Override
    public void loadBook(BookBean bookBean) {
        load(bookBean);
    }

    /** Loads the book's details (chapter count, copyright) for the chapters page. */
    @Override
    public void loadBookInfo(long bookId) {
        BookRequest.request(IxrovikUrls.getAlbumDetail(bookId), new BookRequest.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json, boolean fromCache) throws Exception {
                JSONObject data = json.optJSONObject("data");
                // Reads the book from the "data" object when present, else from the whole answer.
                BookBean loaded = BookJsonUtils.readBook(data != null ? data : json);
                // The page is read when the answer arrives, so a page that detached by then gets
                // no update.
                Object page = getView();
                if (page instanceof BookContract.ChildView) {
                    ((BookContract.ChildView) page).updateBook(loaded);
                } else if (page instanceof DownloadedContract.IView) {
                    ((DownloadedContract.IView) page).onBookLoaded(loaded);
                }
            }
        }, false);
    }

    @Override
    public void loadChapters(long bookId) {
        // Loads only the book details; the chapters themselves come from load(BookBean).
        loadBookInfo(bookId);
    }

    private int indexOf(long rid) {
        // Linear search by rid over the kept chapters; -1 when none matches.
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).rid == rid) {
                return i;
            }
        }
        return -1;
    }

    /** Plays the downloaded chapters of the book from the one at position. */
    private void play(int position) {
        // Nothing plays before a book is loaded or when it has no chapters.
        if (book == null || chapters.isEmpty()) {
            return;
        }
        List<ChapterBean> list = new ArrayList<>();
        for (DownloadBean bean : chapters) {
            list.add(bean.toChapterBean());
        }
        // Passes the whole chapter list so playback runs on through the book; a position below 0
        // starts at the first chapter.
        PlaybackLauncher.play(book, list, Math.max(0, position), 0, (PsrcInfo) null, null);
    }

    @Override
    public void playItem(int position, DownloadTask item, View... views) {
        // The chapter matching the item's taskId wins over the given position; for example a
        // taskId found at index 3 plays from 3 even when position is 5.
        play(item != null && indexOf(item.taskId) >= 0 ? indexOf(item.taskId) : position);
    }

    @Override
    public void deleteItem(int position, DownloadTask item) {
        // Takes the rid from the item, else from the chapter at position; a rid of 0 deletes
        // nothing, but the list is still reloaded.
        long rid = item != null ? item.taskId : (position >= 0 && position < chapters.size() ? chapters.get(position).rid : 0);
        if (rid != 0) {
            manager().deleteTask(rid);
        }
        load(book);
    }

    @Override
    public void onItemDelete(int position, ChapterItem item) {
        if (position >= 0 && position < chapters.size()) {
            manager().deleteTask(chapters.get(position).rid);
        }
        load(book);
        Object page = getView();
        // After the reload, a chapters page with nothing left is cleared and closed.
        if (chapters.isEmpty() && page instanceof BookContract.ChildView) {
            ((BookContract.ChildView) page).clearAndClose();
        }
    }

    /** Plays the chapter at position, or toggles its check on the edit page. */
    @Override
    public void onItemClick(int position, ChapterItem item, View... views) {
        Object page = getView();
        // On the edit page a click flips the row's check instead of playing.
        if (page instanceof EditContract.EditView) {
            if (item != null) {
                item.checked = !item.checked;
            }
            refreshEditState((EditContract.EditView) page);
        } else {
            play(position);
        }
    }

    private void refreshEditState(EditContract.EditView page) {
        List<ChapterItem> items = page.getData();
        int checked = 0;
        // For example 5 rows with 2 checked report 2 checked and 3 unchecked; with no data both
        // counts are 0.
        int total = items != null ? items.size() : 0;
        if (items != null) {
            for (ChapterItem it : items) {
                if (it.checked) {
                    checked++;
                }
            }
            page.showList(items);
        }
        page.updateEditState(checked, total - checked);
    }

    @Override
    public void toggleCheckAll() {
        Object page = getView();
        if (!(page instanceof EditContract.EditView)) {
            return;
        }
        List<ChapterItem> items = ((EditContract.EditView) page).getData();
        if (items == null) {
            return;
        }
        // If every row is checked all become unchecked, otherwise all become checked; an empty
        // list changes nothing.
        boolean allChecked = true;
        for (ChapterItem it : items) {
            allChecked &= it.checked;
        }
        for (ChapterItem it : items) {
            it.checked = !allChecked;
        }
        refreshEditState((EditContract.EditView) page);
    }

    @Override
    public void deleteChecked() {
        Object page = getView();
        if (!(page instanceof EditContract.EditView)) {
            return;
        }
        List<ChapterItem> checked = ((EditContract.EditView) page).getCheckedItems();
        List<ChapterItem> items = ((EditContract.EditView) page).getData();
        if (items != null) {
            for (ChapterItem it : checked) {
                // The row's place in the page data is used as an index into chapters, which holds
                // because load built both in the same order.
                int index = items.indexOf(it);
                if (index >= 0 && index < chapters.size()) {
                    manager().deleteTask(chapters.get(index).rid);
                }
            }
        }
        // Reloads once after all checked chapters are deleted.
        load(book);
    }

    @Override
    public void edit() {
        // Opens the edit page only once a book has been loaded.
        if (book != null) {
            FragmentNavigator.getInstance().showFragment(TsDownloadedChildEditFrg.newInstance(book));
        }
    }

    @Override
    public void onTitleRightClick() {
        if (book != null) {
            FragmentNavigator.getInstance().showFragment(TsDownloadedChildEdit.newInstance(book));
        }
    }

    /** Opens the book's page, where more chapters are downloaded. */
    @Override
    public void downloadMore(long bookId) {
        // Only the id is set on the album before its detail page is opened.
        Album album = new Album();
        album.setId(bookId);
        LoginHelper.openAlbumDetail(album, 0, null);
    }

    @Override
    public void downloadMore(BookBean bookBean) {
        // A null book gives id 0.
        downloadMore(bookIdOf(bookBean));
    }
}
