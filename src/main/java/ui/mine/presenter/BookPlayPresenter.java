/*
 * Serves the paid-playback view by reading the current book and chapter from the shared book
 * manager on each call, and runs the purchase check and two network requests. isPurchased counts a
 * chapter as bought in two cases: its charge info has type 1 and belongs to the logged-in user, or
 * checkPurchase's resume callback last stored that chapter's id in currentChapterId. For chapters
 * that match neither case, the result depends on checkPurchase having run first.
 * requestChapterEndTime and openBook return their results asynchronously through the callbacks
 * passed in.
 */
package ui.mine.presenter;

import app.core.mod.manager.UserManager;
import app.ixrovik.api.BookRequest;
import app.ixrovik.api.ShareIdUtils;
import app.ixrovik.api.IxrovikUrls;
import app.ixrovik.charge.ChargeChecker;
import app.ixrovik.charge.JsBridge;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import ui.mine.contract.BookPlayContract;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;

/**
 * 付费播放
 */
public class BookPlayPresenter extends BasePresenter implements BookPlayContract.BookPlayView {

    /**
     * Id of the chapter that checkPurchase last let through; it stays 0 until resume runs, and
     * only isPurchased reads it.
     */
    private long currentChapterId = 0;

    @Override
    public BookBean getCurrentBook() {
        return UserManager.getBookManager().getCurBook();
    }

    @Override
    public ChapterBean getCurrentChapter() {
        return UserManager.getBookManager().getCurChapter();
    }

    @Override
    public DownloadBean getChapterInfo() {
        if(getCurrentChapter() != null){
            // Download tasks are looked up by chapter id, so this returns the download entry of
            // the chapter that is playing.
            return UserManager.getDownloadManager().getTaskItem(getCurrentChapter().chapterId);
        }
        return null;
    }

    /**
     * 判断专辑是否已购买
     */
    @Override
    public boolean isPurchased() {
        ChapterBean curChapter = getCurrentChapter();
        if (null == curChapter) {
            return false;
        }
        // A type-1 charge owned by the current user counts as bought without any earlier
        // checkPurchase call.
        if (curChapter.chargeInfo.type == 1
                && curChapter.chargeInfo.userId == UserManager.getLoginManager().getCurrentUserId()) {
            return true;
        }
        // Otherwise the chapter counts as bought only if it is the one checkPurchase last resumed;
        // switching chapters makes this false until the check runs again.
        return currentChapterId == curChapter.chapterId;
    }



    @Override
    public String getBookShareUrl() {
        if (getCurrentBook() == null)
            return null;
        return ShareIdUtils.getShareUrl(getCurrentBook().bookId);
    }

    @Override
    public void requestChapterEndTime(long bookId, BookPlayContract.ProgressCallback callback) {
        String url = UrlManager.getAdvertRightEndTimeUrl(-1, bookId);
        DataLoader<Long> loader = new DataLoader<>();
        loader.load(url, new JsonCallback<Long>() {
            @Override
            public Long onParse(String json) throws Exception {
                JSONObject object = new JSONObject(json);
                JSONObject songs = object.optJSONObject("songs");
                // Only the first key of "songs" is examined. For example,
                // {"songs":{"42":{"endtime":1700}}} with bookId 42 yields 1700, and any other
                // first key yields 0.
                Iterator<String> i = songs.keys();
                if (i.hasNext()) {
                    String key = i.next();
                    long id = Long.parseLong(key);
                    if (id == bookId) {
                        return songs.optJSONObject(key).optLong("endtime");
                    }
                }
                return (long) 0;
            }

            @Override
            public void onSuccess(Long endTime) {
                if (callback != null)
                    callback.onResult(endTime);
            }

            @Override
            public void onFailed(int code) {
                // A failed request reports -1, which the callback can tell apart from the 0
                // returned when no entry matches.
                if (callback != null)
                    callback.onResult((long)-1);
            }
        });
    }
    @Override
    public void checkPurchase(BookPlayContract.ChapterLoadCallback callback) {
        BookBean book = getCurrentBook();
        ChapterBean chapter = getCurrentChapter();
        // When there is no book or chapter it returns without calling either callback method.
        if (book == null || chapter == null)
            return;
        JsBridge js = new JsBridge(book, chapter) {
            @Override
            public void resume(List<ChapterBean> chapters) {
                // Stores the chapter id so that isPurchased treats this chapter as bought from now
                // on.
                currentChapterId = chapter.chapterId;
                if (callback != null)
                    callback.onLoaded(book, chapter);
            }

            @Override
            public void buySucceed() {
            }

            @Override
            public void netFailed() {
                if (callback != null)
                    callback.onFailed();
            }
        };
        js.setShowLoading(false);
        // When the check passes, resume runs straight away with the bridge's charge chapter list;
        // otherwise nothing in this method calls resume.
        if (ChargeChecker.check(js, false)) {
            js.resume(js.getChargeChapterList());
        }
    }

    @Override
    public void openBook(long bookId, BookRequest.JsonCallback callback) {
        // Requests the album detail for bookId and leaves parsing and delivery to BookRequest and
        // the given callback.
        String url = IxrovikUrls.getAlbumDetail(bookId).getUrl();
        BookRequest.request(url, callback, false, false);
    }



}
