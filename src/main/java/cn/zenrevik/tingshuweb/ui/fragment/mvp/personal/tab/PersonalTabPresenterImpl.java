/*
 * Loads the pages of one follow list of a personal page and hands them to the view. The tab type
 * is used by both buildUrl and createData: it picks which address is requested and which bean
 * class the response is parsed into, so the two switches must stay in step. Refresh and load-more
 * results are counted by sizeOf. A non-empty page adds to pageInfo's loaded count, and a page
 * shorter than pageInfo's page size is taken as the last. Every callback does nothing when no view
 * is attached.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

import java.util.List;

import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FanData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FollowData;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalTopicData;

/**
 * Pages of the follow lists of a personal page: the users followed (type 1), the topics followed
 * (type 2) or the fans (type 3).
 */
public class PersonalTabPresenterImpl extends BasePresenter<SquareGroup> {

    /**
     * Tab types; any value other than 2 or 3 falls to the default branch of both switches and is
     * treated as the followed-users list.
     */
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_FAN = 3;

    private final int tabType;
    private final PersonalIdInfo idInfo;

    public PersonalTabPresenterImpl(int tabType, PersonalIdInfo idInfo) {
        this.tabType = tabType;
        // A null id info becomes an empty PersonalIdInfo, so the url builders are never handed
        // null.
        this.idInfo = idInfo != null ? idInfo : new PersonalIdInfo();
    }

    @Override
    String buildUrl(int pn, int rn) {
        switch (tabType) {
            case TYPE_TOPIC:
                return IxrovikUrls.getTopicList(idInfo, pn, rn);
            case TYPE_FAN:
                return IxrovikUrls.getFansList(idInfo, pn, rn);
            default:
                return IxrovikUrls.getFollowList(idInfo, pn, rn);
        }
    }

    @Override
    void onPrepare() {
    }

    @Override
    SquareGroup createData(String result, boolean isRefresh) {
        switch (tabType) {
            case TYPE_TOPIC:
                return MomentJsonParser.parseBeanList(result, PersonalTopicData.class);
            case TYPE_FAN:
                return MomentJsonParser.parseBeanList(result, FanData.class);
            default:
                return MomentJsonParser.parseBeanList(result, FollowData.class);
        }
    }

    /**
     * A null group or a null item list counts as zero rows, so a null result is handled like an
     * empty page.
     */
    private static int sizeOf(SquareGroup group) {
        List<SquareItem> items = group != null ? group.getItems() : null;
        return items != null ? items.size() : 0;
    }

    @Override
    void onRefreshSuccess(SquareGroup result) {
        if (!isViewAttached()) {
            return;
        }
        int size = sizeOf(result);
        // An empty first page shows the empty view and leaves the loaded count unchanged.
        if (size == 0) {
            getView().showEmptyView();
            return;
        }
        pageInfo.addLoadedCount(size);
        // The second argument says whether more may follow: with a page size of 20, a first page
        // of 20 rows leaves loading open, while 13 rows mark the list as complete.
        getView().showData(result, size >= pageInfo.getPageSize());
    }

    @Override
    void onLoadMoreSuccess(SquareGroup result) {
        if (!isViewAttached()) {
            return;
        }
        int size = sizeOf(result);
        if (size > 0) {
            pageInfo.addLoadedCount(size);
            getView().appendData(result);
        }
        // An empty load-more page appends nothing but still ends loading here, because 0 rows is
        // fewer than a page size of 20.
        if (size < pageInfo.getPageSize()) {
            getView().onLoadMoreEnd();
        } else {
            getView().onLoadMoreComplete();
        }
    }

    @Override
    void onDataFailed(int code) {
        if (isViewAttached()) {
            getView().showTip(code);
        }
    }

    @Override
    void onLoadFailed(int code) {
        if (isViewAttached()) {
            getView().onLoadMoreFailed(code);
        }
    }
}
