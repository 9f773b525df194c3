/*
 * Drives a paged list of moments for one feed and keeps the rows already on screen in step with
 * events raised elsewhere in the app. A PageLoader builds each page's URL from the feed type, and
 * a MomentListLoader, given this presenter, fetches the pages. The result callbacks update the
 * pager's cursor and loaded count, then push items or status views to the attached MomentFragment.
 * Four observers registered through ObserverCenter edit the fragment's item list in place on
 * publish, delete, like, vote, comment-count and follow events, or reload it after login and
 * logout.
 */
package cn.zenrevik.ixrovik.ui.square.moment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.ixrovik.core.data.net.PageLoader;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.ui.square.moment.request.MomentListLoader;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentComment;
import cn.zenrevik.ixrovik.ui.square.moment.model.ArtistCard;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentItem;
import cn.zenrevik.ixrovik.ui.square.moment.model.MomentListResult;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AttentionObserver;
import lib.core.service.observer.MomentObserver;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.mod.observer.PublishObserver;

import java.util.List;

public class MomentPresenter extends MvpBasePresenter<MomentContract.MomentView> implements MomentContract.MomentActionListener {
    /**
     * Number of items requested per page; the PageLoader below starts at page 1.
     */
    private static final int PAGE_SIZE = 10;
    private PageLoader pager;
    private MomentListLoader dataLoader;
    private PsrcInfo dataSource;
    private TopicModel model;
    /**
     * Feed selector, read by getUrl on every request; any value other than the four strings the
     * switch handles produces an empty URL.
     */
    private String type;
    private long userId;

    MomentPresenter(String type, PsrcInfo dataSource) {
        this.type = type;
        dataLoader = new MomentListLoader(this);
        pager = createPager();
        this.dataSource = dataSource;
    }

    /**
     * The URL depends on type, model and userId as they are at request time, so setModel or
     * setUserId must run before the first load of a topic or personal feed. The method also
     * assigns the field itself, and the constructor then assigns the same object again.
     */
    private PageLoader createPager() {
        pager = new PageLoader(1, PAGE_SIZE) {
            @Override
            public String getUrl(int page, int pageSize) {
                String url = "", type = MomentPresenter.this.type;
                switch (type) {
                    case "TYPE_ALL":
                        url = UrlManager.getMomentListUrl(page, pageSize);
                        break;
                    // A topic feed whose model is not set yet gets an empty URL, the same as an
                    // unrecognised type.
                    case "TYPE_TOPIC":
                        if (model != null)
                            url = UrlManager.getMomentTopicUrl(model.getTopicId(), page, pageSize);
                        break;
                    case "TYPE_ATTENTION":
                        url = UrlManager.getFollowMomentsUrl(page, pageSize);
                        break;
                    case "TYPE_PERSONAL":
                        url = UrlManager.getMomentUserUrl(userId, page, pageSize);
                        break;
                }
                return url;
            }
        };
        return pager;
    }

    public void setModel(TopicModel model) {
        this.model = model;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Resets the pager before refreshing, so the refresh request uses the pager's state from a
     * fresh start.
     */
    @Override
    public void onStart() {
        pager.reset();
        dataLoader.refresh(pager.getCurrentPage());
    }

    /**
     * Asks for the next page only while the pager reports more; otherwise it tells the view the
     * list has ended.
     */
    @Override
    public void onStop() {
        if (!isViewAttached()) {
            return;
        }
        if (pager.hasMore()) {
            dataLoader.loadMore(pager.getCurrentPage());
        } else {
            getView().loadMoreEnd();
        }
    }

    /**
     * Whatever page is passed, this only marks the load-more as failed.
     */
    @Override
    public void onPageChanged(int page) {
        if (!isViewAttached()) {
            return;
        }
        getView().loadMoreFail();
    }

    /**
     * Calls loadMoreIfAllowed on the view before showing the error view for the given code, in the
     * same order as onCommentSent.
     */
    @Override
    public void onLikeChanged(int type) {
        if (!isViewAttached()) {
            return;
        }
        getView().loadMoreIfAllowed();
        getView().showErrorView(type);
    }

    /**
     * A null result, a missing list or an empty list shows error view code 4. Otherwise the cursor
     * is saved for the next request, and the loaded count leaves out a trailing footer row: 10
     * items with hasFooter true count as 9.
     */
    @Override
    public void onCommentSent(MomentListResult result) {
        if (!isViewAttached()) {
            return;
        }
        getView().loadMoreIfAllowed();
        if (result == null || result.getList() == null || result.getList().isEmpty()) {
            getView().showErrorView(4);
        } else {
            pager.setCursor(result.getCursor());
            int count = result.getList().size(), exact = result.hasFooter() ? count - 1 : count;
            pager.setLoadedCount(exact);
            getView().showSuccessView(result.getList());
            // Load-more is bound only after a non-empty page has been shown.
            getView().bindLoadMore(true);
        }
    }

    @Override
    public void onLoading() {
        if (!isViewAttached()) {
            return;
        }
        getView().showLoadingView();
    }

    /**
     * Handles an appended page. An empty or missing list ends load-more; otherwise the page size
     * is recorded without the footer adjustment used in onCommentSent, the items are appended, and
     * load-more is completed.
     */
    @Override
    public void onCommentDeleted(MomentListResult result) {
        if (!isViewAttached()) {
            return;
        }
        if (result == null || result.getList() == null || result.getList().isEmpty()) {
            getView().loadMoreEnd();
        } else {
            pager.setLoadedCount(result.getList().size());
            getView().appendItems(result.getList());
            getView().loadMoreComplete();
        }
    }

    /**
     * Narrows the view to MomentFragment; attaching any other view implementation makes this cast
     * fail.
     */
    @Override
    public MomentFragment getView() {
        return (MomentFragment) super.getView();
    }

    //发布动态
    private PublishObserver publishObserver = new PublishObserver() {
        // Adds a newly published moment to the list on screen.
        @Override
        public void onMomentPublished(MomentItem result) {
            if (!isViewAttached()) {
                return;
            }
            getView().addMoment(result);
        }
    };

    //登录状态改变
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        // Any successful login or logout makes the fragment request its data again; failed ones
        // are ignored.
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean success, String netUid, String source) {
            if (success && isViewAttached()) {
                //刷新
                getView().requestData();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String netUid, int source) {
            if (success && isViewAttached()) {
                //刷新
                getView().requestData();
            }
        }
    };

    /**
     * Each handler edits rows in the fragment's own item list in place, skipping any row that is
     * not a MomentItem.
     */
    private MomentObserver momentObserver = new MomentObserver() {
        // Removes only the first row with this id. If that leaves the list empty, error view code
        // 4 is shown; otherwise the whole list is redrawn, even when nothing matched.
        @Override
        public void onMomentDeleted(long momentId) {
            if (!isViewAttached()) {
                return;
            }
            //删除动态
            List<SquareItem> items = getView().getItems();
            if (items == null) {
                return;
            }
            MomentItem delItem = null;
            for (int i = 0; i < items.size(); i++) {
                SquareItem item = items.get(i);
                if (!(item instanceof MomentItem)) {
                    continue;
                }
                MomentItem momentItem = (MomentItem) item;
                if (momentItem.getId() == momentId) {
                    delItem = momentItem;
                    break;
                }
            }
            if (delItem != null) {
                items.remove(delItem);
            }
            if (items.isEmpty()) {
                getView().showErrorView(4);
            } else {
                getView().notifyDataSetChanged();
            }
        }

        // Copies the like count and liked flag from the event onto the matching row and redraws
        // only that row with the like payload; if nothing matches, nothing is redrawn.
        @Override
        public void onMomentLikeChanged(MomentItem moment) {
            if (!isViewAttached() || moment == null) {
                return;
            }
            List<SquareItem> items = getView().getItems();
            if (items == null) {
                return;
            }
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                SquareItem item = items.get(i);
                if (!(item instanceof MomentItem)) {
                    continue;
                }
                MomentItem momentItem = (MomentItem) item;
                if (momentItem.getId() == moment.getId()) {
                    index = i;
                    //更新赞状态
                    momentItem.setLikeCount(moment.getLikeCount());
                    momentItem.setLiked(moment.isLiked());
                    break;
                }
            }
            if (index > -1) {
                //刷新数据
                getView().refreshItem(index, "PAY_LOADS_LIKE");
            }
        }

        // Matches on the vote's id, not the moment's id, and replaces the row's vote object with
        // the event's. Rows without a vote are skipped, and only the matched row is redrawn with
        // the vote payload.
        @Override
        public void onVoteChanged(MomentComment vote) {
            if (!isViewAttached() || vote == null) {
                return;
            }
            List<SquareItem> items = getView().getItems();
            if (items == null) {
                return;
            }
            int index = -1;
            for (int i = 0; i < items.size(); i++) {
                SquareItem item = items.get(i);
                if (!(item instanceof MomentItem)) {
                    continue;
                }
                MomentItem momentItem = (MomentItem) item;
                MomentComment momentVote = momentItem.getVote();
                if (momentVote == null) {
                    continue;
                }
                //投票id相等，更新投票
                if (momentVote.getId() == vote.getId()) {
                    index = i;
                    //更新投票状态
                    momentItem.setVote(vote);
                    break;
                }
            }
            if (index >= 0) {
                //更新投票
                getView().refreshItem(index, "PAY_LOADS_VOTE");
            }
        }

        // Adds one to the matching row's own comment count instead of copying the event moment's
        // count, so each event counts as exactly one new comment. The full list is redrawn even
        // when nothing matches.
        @Override
        public void onCommentCountChanged(MomentItem moment) {
            if (!isViewAttached() || moment == null) {
                return;
            }
            List<SquareItem> items = getView().getItems();
            if (items == null) {
                return;
            }

            for (int i = 0; i < items.size(); i++) {
                SquareItem squareItem = items.get(i);
                if (!(squareItem instanceof MomentItem)) {
                    continue;
                }
                MomentItem item = (MomentItem) squareItem;
                if (item.getId() == moment.getId()) {
                    item.setCommentCount(item.getCommentCount() + 1);
                    break;
                }
            }
            getView().notifyDataSetChanged();
        }
    };

    private AttentionObserver attentionObserver = new AttentionObserver() {
        // Sets the followed flag to the event's value on every moment whose author uid equals the
        // event's target user id; moments without a user are skipped. The whole list is then
        // redrawn.
        @Override
        public void onAttentionChanged(boolean changed, PersonalIdInfo info) {
            if (!isViewAttached()) {
                return;
            }
            List<SquareItem> items = getView().getItems();
            if (items == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                SquareItem item = items.get(i);
                if (item instanceof MomentItem) {
                    MomentItem moment = (MomentItem) item;
                    UserInfo user = moment.getUser();
                    if (user == null) {
                        continue;
                    }
                    if (user.getUid() == info.getLongToUserId()) {
                        moment.setFollowed(changed);
                    }
                } else if (item instanceof ArtistCard) {
                    ArtistCard card = (ArtistCard) item;
                    List<ArtistInfo> artists = card.getArtists();
                    if (artists == null || artists.isEmpty()) {
                        return;
                    }
                    for (int artistIndex = 0; artistIndex < artists.size(); artistIndex++) {
                        ArtistInfo artistInfo = artists.get(artistIndex);
                        if (artistInfo.getMvCount() == info.getLongToUserId()) {
                            artistInfo.setMvAvailable(changed);
                        }
                    }
                }
            }
            getView().notifyDataSetChanged();
        }

        @Override
        public void onFollowerChanged(boolean changed, PersonalIdInfo info) {

        }
    };


    /**
     * Treats a view that is attached but no longer active as detached, so none of the callbacks
     * above touch it.
     */
    @Override
    public boolean isViewAttached() {
        return super.isViewAttached() && getView().isActive();
    }

    /**
     * unRegister removes these same four instances from the same channels, so the two calls are
     * meant to be made as a pair.
     */
    @Override
    public void register() {
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_PUBLISH, publishObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_MOMENT, momentObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_ATTENTION, attentionObserver);
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }

    @Override
    public void unRegister() {
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_PUBLISH, publishObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_MOMENT, momentObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_ATTENTION, attentionObserver);
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
    }
}
