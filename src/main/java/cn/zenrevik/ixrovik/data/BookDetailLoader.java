/*
 * Loads a book's detail JSON through RequestManager, which can answer from cache and from the
 * network, and turns each answer into a ChapterList passed to the caller's Callback. requestBook
 * resets the shared hasCachedData flag and sends both the success and the cache answers into
 * parseBook. parseBook reads the chapters, marks each one's download state from the download
 * manager, optionally reverses their order and fills the list's metadata. Because the loader is a
 * single shared instance, hasCachedData is shared by every request. Once a success answer has
 * delivered chapters, it decides whether later cache answers, errors and empty results still reach
 * the callback.
 */
package cn.zenrevik.ixrovik.data;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ModuleTracker;
import cn.zenrevik.ixrovik.bean.BannerBean;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.bean.ChapterList;
import cn.zenrevik.ixrovik.bean.DownloadBean;
import cn.zenrevik.ixrovik.cyan.android.sdk.http.Callback;
import cn.zenrevik.ixrovik.parser.AdParser;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.BookParser;
import cn.zenrevik.ixrovik.parser.DataSource;
import cn.zenrevik.ixrovik.net.ApiRequest;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ixrovik.util.JsonFieldUtil;
import cn.zenrevik.base.utils.StringUtils;
import app.ixrovik.api.IxrovikUrls;
import app.core.mod.manager.UserManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载书籍对应的章节列表
 */
public class BookDetailLoader {

    /**
     * Created eagerly; every caller of getInstance gets this same object and so shares
     * hasCachedData.
     */
    private static BookDetailLoader INSTANCE = new BookDetailLoader();
    /**
     * Set to true only when parseBook handles a success-path answer that has chapters, and reset
     * at the start of each requestBook.
     */
    private boolean hasCachedData = false;

    private BookDetailLoader() {
    }


    /**
     * Linear scan comparing each bean's rid with cid; null or empty lists give false, so
     * markChapters costs chapters × downloads comparisons.
     */
    private boolean containsChapterId(List<DownloadBean> list, long cid) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (DownloadBean bean : list) {
            if (bean.rid == cid) {
                return true;
            }
        }
        return false;
    }


    public static BookDetailLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Keys absent from the UserInfo object leave the int field at 0 and the string fields empty.
     */
    private BannerBean parseUser(JSONObject json) {
        BannerBean ub = new BannerBean();
        ub.position = JsonFieldUtil.getInt(json, "Id", 0);
        ub.name = JsonFieldUtil.getString(json, "Name", StringUtils.EMPTY);
        ub.imgUrl = JsonFieldUtil.getString(json, "RegTime", StringUtils.EMPTY);
        ub.linkUrl = JsonFieldUtil.getString(json, "Intro", StringUtils.EMPTY);
        ub.desc = JsonFieldUtil.getString(json, "Mail", StringUtils.EMPTY);
        ub.extra = JsonFieldUtil.getString(json, "Birth", StringUtils.EMPTY);
        ub.text = JsonFieldUtil.getString(json, "Region", StringUtils.EMPTY);
        return ub;
    }

    /**
     * A chapter found in the completed list gets status 1 even if it is also unfinished; otherwise
     * 2 if unfinished, else 0. Null entries are skipped without using up an index, so [a, null, b]
     * gives a index 1 and b index 2.
     */
    private void markChapters(List<ChapterBean> cc, long bid) {
        if (cc == null) {
            return;
        }
        List<DownloadBean> finishedList = UserManager.getDownloadManager().getCompletedItems(bid);
        List<DownloadBean> downloadingList = UserManager.getDownloadManager().getUnfinishedItems(bid);
        int index = 1;
        for (ChapterBean cb : cc) {
            if (cb == null) {
                continue;
            }
            boolean isFinished = containsChapterId(finishedList, cb.rid);
            if (isFinished) {
                cb.downloadStatus = 1;
            } else {
                boolean isDownloading = containsChapterId(downloadingList, cb.rid);
                if (isDownloading) {
                    cb.downloadStatus = 2;
                } else {
                    cb.downloadStatus = 0;
                }
            }
            cb.index = index;
            cb.bookId = bid;
            index++;
        }
    }

    /**
     * The message is wrapped in a CyanException with code 0; a null callback makes this a no-op.
     */
    private void notifyError(Callback<ChapterList> cb, String msg) {
        if (cb != null) {
            cb.onError(new cn.zenrevik.ixrovik.cyan.android.sdk.exception.CyanException(msg, 0));
        }
    }

    private void notifySuccess(Callback<ChapterList> cb, ChapterList data) {
        if (cb != null) {
            cb.onSuccess(data);
        }
    }

    /**
     * 解析书籍详情数据
     */
    private void parseBook(final Callback<ChapterList> cb, JSONObject jo,
                           BookBean book, boolean isCacheData) {
        final long bid = book.bookId;
        // A null result is reported as a parse failure whatever hasCachedData holds, while a
        // non-null empty list goes to the empty-data branch below.
        @SuppressWarnings("unchecked")
        List<ChapterBean> chapterList = BookJsonUtils.parseList(jo, "Chapters", DataSource.Network);

        if (chapterList == null) {
            notifyError(cb, "解析失败");
            return;
        }
        // Marking runs before any reversal, so indexes follow the server's order: with three
        // chapters reversed, the first element carries index 3.
        markChapters(chapterList, bid);

        if (chapterList != null && chapterList.size() > 0) {
            // isCacheData is true on the network-success path, so only that path sets the flag.
            if (isCacheData) {
                hasCachedData = true;
            }
            // Only the value 2 reverses the chapters; a missing key reads as 0 and keeps the
            // server order.
            switch (JsonFieldUtil.getInt(jo, "Ni", 0)) {
                case 2:
                    // 需要反向排列
                    Collections.reverse(chapterList);
                    break;
            }
            ChapterList list = new ChapterList();
            list.bookId = bid;
            list.imgUrl = JsonFieldUtil.getString(jo, "Img", StringUtils.EMPTY);
            list.pid = JsonFieldUtil.getInt(jo, "Pid", 0);
            list.scoreCount = JsonFieldUtil.getInt(jo, "ScoreCnt", 0);
            list.score = JsonFieldUtil.getFloat(jo, "Score", 0.0F);

            //解析播放信息
            try {
                // A JSONException here is only printed, and the list is still built and delivered
                // without play info.
                list.setPlayInfo(BookParser.Network.parse(jo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.addAll(chapterList);
            if (jo.has("UserInfo")) {
                JSONObject object = JsonFieldUtil.getJSONObject(jo, "UserInfo");
                if (object != null) {
                    list.setUser(parseUser(object));
                }
            }
            // Only the text before the first space is kept, so "A B" becomes "A"; a value without
            // spaces is kept whole.
            String date = JsonFieldUtil.getString(jo, "Create", StringUtils.EMPTY);
            if (!StringUtils.isEmpty(date)) {
                list.setCreateDate(date.split(" ")[0]);
            }

            if (jo.has("RelatedBooks")) {
                list.setRelatedBooks(BookJsonUtils.parseList(jo, "RelatedBooks", BookParser.Network));
            }
            if (jo.has("ad")) {
                JSONObject adsJobj = JsonFieldUtil.getJSONObject(jo, "ad");
                list.setAds(BookJsonUtils.parseList(adsJobj, "list", AdParser.getInstance()));
            }
            // A missing Summary makes getString throw, which is swallowed, leaving the summary
            // unset.
            try {
                list.setSummary(jo.getString("Summary"));
            } catch (Exception e) {
            }
            // One request can reach this twice, once from the cache answer and once from the
            // network answer.
            notifySuccess(cb, list);
        } else if (!hasCachedData) {
            notifyError(cb, "Empty data");
        }
    }

    public void loadBook(final BookBean book,
                         final Callback<ChapterList> cb, final boolean skipIfCacheReturned) {
        // Delegates with ignoreServerTimeStamp set to false.
        requestBook(book, cb, skipIfCacheReturned, false);
    }

    /**
     * 加载书籍的章节列表
     *
     * @param book                  书籍
     * @param cb                    加载结果回调
     * @param skipIfCacheReturned   已有数据时是否跳过后续返回的数据
     * @param ignoreServerTimeStamp 是否忽略服务端的时间戳
     */
    public void requestBook(final BookBean book,
                            final Callback<ChapterList> cb, final boolean skipIfCacheReturned, boolean ignoreServerTimeStamp) {
        // Reset before the null check so every call starts without earlier success data.
        hasCachedData = false;
        if (book == null) {
            notifyError(cb, "The book is null");
            return;
        }
        ApiRequest request = IxrovikUrls.getBookDetail(book.bookId);
        RequestManager.getInstance().request(request, new RequestCallbacks.OnSuccess<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Passes true as isCacheData, so a network answer with chapters sets
                // hasCachedData.
                parseBook(cb, jsonObject, book, true);
            }
        }, true, new RequestCallbacks.OnCache<JSONObject>() {
            @Override
            public void onCache(JSONObject jsonObject) {
                // The cache answer is parsed unless a success answer already delivered chapters
                // and the caller asked to skip; tracking fires only when it is parsed.
                if (!hasCachedData || !skipIfCacheReturned) {
                    parseBook(cb, jsonObject, book, false);

                    ModuleTracker.track("ixrovik");
                }
            }
        }, new RequestCallbacks.OnError() {
            @Override
            public void onError(HttpResult result) {
                // The error is suppressed only after a success answer has delivered chapters; data
                // given by the cache path does not set the flag, so an error can still follow it.
                if (!hasCachedData) {
                    notifyError(cb, "没有可用资源");
                }
            }
        }, ignoreServerTimeStamp);
    }
}
