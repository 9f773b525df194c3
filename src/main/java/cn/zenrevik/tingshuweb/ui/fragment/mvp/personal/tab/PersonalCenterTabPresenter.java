/*
 * Loads one paged tab of a personal center feed and keeps the shown list in step with app-wide
 * events. The overridden hooks build the request URL for a page (buildUrl), turn the response text
 * into a SquareGroup (createData), and pass results or failures to the view only while it is
 * attached. Four observers are registered in onCreate and removed in onDestroy. They edit the
 * view's data list in place when a moment is deleted or updated, a comment is updated, or
 * attention changes, or they ask the view to reload evaluations and subscriptions. tabType picks
 * the parser and the flag given to showRefreshData.
 */
package cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab;

import app.log.AppLogger;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.mod.subscribe.SubscribeObserver;
import cn.zenrevik.ixrovik.module.album.comment.bean.CommentBean;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ixrovik.core.album.comment.event.EvaluateObserver;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.bean.SquareGroup;
import cn.zenrevik.ixrovik.ui.square.moment.MomentJsonParser;
import cn.zenrevik.ixrovik.ui.square.moment.model.ArtistCard;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;
import lib.core.service.observer.MomentObserver;

import java.util.List;

public class PersonalCenterTabPresenter extends BasePresenter<SquareGroup> {

    private MomentObserver momentObserver;

    private AttentionObserver attentionObserver;

    private EvaluateObserver evaluateObserver;

    private SubscribeObserver subscribeObserver;

    /**
     * A value of 1 selects parseOtherHome and makes showRefreshData get false. Any other value
     * uses parseUserHome and passes true. The value is also sent in the URL as a string.
     */
    private int tabType;

    /**
     * Passed unchanged to whichever parser createData picks.
     */
    private boolean flag;

    /**
     * Supplies the login uid, target user, artist and company ids for every page URL, so it must
     * be non-null before buildUrl runs.
     */
    private PersonalIdInfo idInfo;

    private final String tag = "PersonalCenterTabPresentMainImp";


    public PersonalCenterTabPresenter(int tabType,boolean flag,PersonalIdInfo idInfo) {

        // Every handler first checks that the view is attached. It then works on the view's own
        // data list and ends with notifyDataSetChanged so the change is redrawn.
        momentObserver = new MomentObserver() {
            @Override
            public void onMomentDeleted(long momentId) {

                if(!isViewAttached())
                {
                    return;
                }

                List<SquareItem> list  =getView().getDataList();

                if(list == null)
                {
                    return;
                }

                // Only the first MomentItem with a matching id is removed. It is found first and
                // removed after the loop, so the loop index is never disturbed.
                MomentItem delObj = null;
                for(int i = 0 ;i<list.size();i++)
                {
                    SquareItem item = list.get(i);
                    if(item instanceof  MomentItem)
                    {
                        MomentItem it = (MomentItem)item;
                        if(it.getId() == momentId)
                        {
                            delObj  = it;
                            break;
                        }
                    }
                }

                if(delObj != null)
                {
                    list.remove(delObj);
                }

                // Runs even when no item matched, so the view is redrawn either way.
                getView().notifyDataSetChanged();

                // A second, delayed step after the immediate redraw lets the view run
                // refreshAfterRemove once the removal has shown, with a delay of 500.
                ObserverCenter.getInstance().postDelayed(500, new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        getView().refreshAfterRemove();
                    }
                });

            }

            @Override
            public void onMomentUpdated(MomentItem model) {
                if(!isViewAttached())
                {
                    return;
                }

                List<SquareItem> list  =getView().getDataList();

                if(list == null)
                {
                    return;
                }

                // Only the like and comment counts are copied from the incoming model onto the
                // first item with the same id. Other fields of the model are ignored.
                for(int i = 0 ;i<list.size();i++)
                {
                    SquareItem item = list.get(i);
                    if(item instanceof  MomentItem)
                    {
                        MomentItem it = (MomentItem)item;
                        if(it.getId() == model.getId())
                        {
                            it.setLikeNum(model.getLikeNum());
                            it.setCommentNum(model.getCommentNum());
                            break;
                        }
                    }
                }

                getView().notifyDataSetChanged();
            }

            @Override
            public void onCommentUpdated(MomentComment comment) {
                if(!isViewAttached())
                {
                    return;
                }

                List<SquareItem> list  =getView().getDataList();

                if(list == null)
                {
                    return;
                }

                for(int i = 0 ;i<list.size();i++)
                {
                    SquareItem item = list.get(i);
                    if(item instanceof  MomentItem)
                    {
                        MomentItem it = (MomentItem)item;

                        // Items with no attached comment are skipped. A match replaces the whole
                        // comment object, and only on the first matching item.
                        MomentComment cmt = it.getComment();
                        if(cmt!=null)
                        {
                            if(cmt.getId() == comment.getId())
                            {
                                it.setComment(comment);
                                break;
                            }

                        }

                    }
                }

                getView().notifyDataSetChanged();
            }
        };

        attentionObserver = new AttentionObserver() {
            // Nothing is done when attention data finishes loading; only changes are handled.
            @Override
            public void onAttentionLoaded(boolean success, PersonalIdInfo info) {

            }

            @Override
            public void onAttentionChanged(boolean attention, PersonalIdInfo info) {
                if(!isViewAttached())
                {
                    return;
                }

                List<SquareItem> list  =getView().getDataList();

                if(list == null)
                {
                    return;
                }

                for(int i = 0 ;i<list.size();i++)
                {
                    SquareItem item = list.get(i);
                    if(item instanceof  MomentItem)
                    {
                        MomentItem it = (MomentItem)item;
                        // Skips moments with no user or by another user. There is no break, so
                        // every moment by that user is updated. For example, three moments with
                        // uid 42 all get the new attention state when info gives user id 42.
                        if(it.getUser() == null ||it.getUser().getUid() != info.getLongToUserId())
                        {

                            continue;
                        }

                        it.setAttention(attention);

                    }else if(item instanceof ArtistCard)
                    {

                        ArtistCard artCard = (ArtistCard)item;

                        List<ArtistInfo> arList = artCard.getArtists();

                        if(arList == null || arList.isEmpty())
                        {
                            return;
                        }

                        // Within an artist card, every artist whose id equals the target user id
                        // gets setMvAvailable with the new attention value.
                        for(int j = 0 ;j<arList.size();j++)
                        {
                            ArtistInfo artistInfo = arList.get(j);
                            if(artistInfo.getId() == info.getLongToUserId())
                            {
                                artistInfo.setMvAvailable(attention);
                            }
                        }


                    }
                }

                getView().notifyDataSetChanged();
            }
        };

        // Both evaluate events ignore their payload and only ask the view to reload evaluations.
        evaluateObserver = new EvaluateObserver() {
            @Override
            public void onEvaluateAdded(CommentInfo info) {
                if(!isViewAttached())
                {
                    return;
                }

                getView().refreshEvaluate();


            }

            @Override
            public void onEvaluateReplied(CommentInfo info, CommentBean comment, int size) {
                if(!isViewAttached())
                {
                    return;
                }
                getView().refreshEvaluate();
            }
        };

        // The subscribed ids in suid and lids are not used. Any success only triggers
        // refreshSubscribe.
        subscribeObserver = new SubscribeObserver() {
            @Override
            public void onSubscribeSuccess(int suid, long... lids) {
                if(!isViewAttached())
                {
                    return;
                }

                if(!isViewAttached())
                {
                    return;
                }
                getView().refreshSubscribe();
            }
        };


        this.tabType = tabType;
        this.flag = flag;
        this.idInfo = idInfo;
    }


    /**
     * Combines the ids from idInfo with tabType as a string and the page values pn and rn. For
     * example, tabType 2 is sent as "2". The URL is also written to the debug log.
     */
    @Override
    String buildUrl(int pn, int rn) {

        String url = IxrovikUrls.getPersonalTabInfo(idInfo.getLoginUid(),idInfo.getToUserId(),idInfo.getArtistId(),idInfo.getCompanyId(),tabType+"",pn,rn);
        AppLogger.logToDebugFile(tag,"url"+url);
        return url;

    }

    @Override
    void onPrepare() {

    }

    @Override
    void onDataFailed(int code) {
        // Used for a failed first load, which shows the full failure view. onLoadFailed covers a
        // failed next page.
        if (isViewAttached()) {
            AppLogger.logToDebugFile(tag,"onDataFailed "+code);
            getView().showFailView(code);
        }
    }

    @Override
    void onLoadFailed(int code) {
        if (isViewAttached()) {
            getView().showLoadMoreFail(code);
        }

    }

    /**
     * Observers are attached only after super.onCreate and stay live until onDestroy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_MOMENT, momentObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_ATTENTION,attentionObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERBER_EVALUATE,evaluateObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_SUBSCRIBE,subscribeObserver);
    }

    /**
     * Each detach mirrors an attach in onCreate. Without these calls the observers would keep
     * getting events and touching this presenter after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_MOMENT, momentObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_ATTENTION,attentionObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERBER_EVALUATE,evaluateObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_SUBSCRIBE,subscribeObserver);
    }

    @Override
    void onRefreshSuccess(SquareGroup result) {

        if (isViewAttached()) {
            // A null group, a null item list or an empty list all show the empty view, and the
            // loaded count is left unchanged.
            if(result == null||result.getItems() == null||result.getItems().size() == 0)
            {
                getView().showEmptyView();
                return;
            }
            // The loaded count grows by the number of items received. For example, 20 items add
            // 20.
            pageInfo.addLoadedCount(result.getItems().size());
            // The second argument is true for every tab except tabType 1.
            getView().showRefreshData(result,tabType!=1);
        }

    }

    @Override
    void onLoadMoreSuccess(SquareGroup result) {

        if (isViewAttached()) {
            // The loaded count grows by the page size, then the page is appended and the load-more
            // spinner is closed.
            pageInfo.addLoadedCount(result.getItems().size());
            getView().appendData(result);
            getView().finishLoadMore();

        }

    }

    @Override
    SquareGroup createData(String result, boolean isRefresh) {

        // Tab 1 uses the other-home parser, which takes no isRefresh value. All other tabs pass
        // isRefresh on to parseUserHome.
        if(tabType==1)
        {
            return MomentJsonParser.parseOtherHome(result,flag);
        }

        return MomentJsonParser.parseUserHome(result,flag,isRefresh);

    }
}
