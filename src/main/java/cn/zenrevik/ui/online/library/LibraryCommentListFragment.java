/*
 * Shows the comment page of one song list or album as a list of sections: collectors (song lists
 * only), the comment total, hot comments, the newest comments and a button for all comments. The
 * base fragment fetches the URL from getUrl and passes the body to onCreateContentView, which
 * decrypts and parses it into listInfo and then builds onlineRootInfo through initRootInfo. Hot
 * comments and collectors arrive on their own requests through commentResultListener and
 * collectorsListObserver, filling section objects that the root already holds. Observers
 * registered in onCreate and removed in onDestroy keep the sections in step with comments sent,
 * liked or deleted and with song lists favorited or unfavorited.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineButton;
import cn.zenrevik.base.bean.online.OnlineComment;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineUser6s;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.OnlineCommentInfo;
import cn.zenrevik.base.bean.quku.OnlineUserInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.ThreadUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.comment.CommentResultListener;
import cn.zenrevik.ui.common.IDragCallBack;
import cn.zenrevik.ui.common.KwFirstItemUtils;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineListView;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.parser.OnlineParser;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import app.core.mod.observer.SongListObserver;
import app.core.mod.observer.adapter.CollectorsListObserver;
import app.core.mod.observer.adapter.CommentListenerAdapter;
import app.core.mod.observer.SongListNumListener;
import app.core.mod.observer.ObserverPayload;
import app.core.vip.charge.ChargeSwitch;
import app.core.user.util.SocialUtilImpl;
import app.user.social.SocialUtils;

import java.util.ArrayList;
import java.util.List;

public class LibraryCommentListFragment extends ListViewFragment implements IDragCallBack {
    /**
     * Parsed result of the main comment request; stays null until onCreateContentView succeeds,
     * and the comment observers do nothing while it is null.
     */
    private CommentRoot listInfo;
    private String fromStr;
    /**
     * Collectors parsed from the last collectors response, up to COLLECTOR_REQUEST_COUNT; only the
     * first COLLECTOR_SHOW_COUNT are copied into collectorsSection.
     */
    private List<BaseQukuItem> collectors;

    private static final int COLLECTOR_REQUEST_COUNT = 20;
    private static final int COLLECTOR_SHOW_COUNT = 8;
    private static final int COMMENT_SHOW_COUNT = 5;

    // section
    private OnlineRootInfo onlineRootInfo;
    /**
     * These section objects are created once and kept for the fragment's life, so observers can
     * change them in place and a later notifyDataSetChanged shows the change.
     */
    private OnlineUser6s collectorsSection;
    private OnlineButton commentCountSection;
    private OnlineButton newCommentCountSection;
    private OnlineButton commentAllSection;

    private OnlineComment commentSection;
    private OnlineButton recCommentCountSection;
    private OnlineComment recCommentSection;

    /**
     * Cached identity of the logged-in user, -1 and empty until getUrl finds a user.
     */
    private int uid;
    private String sessionId;
    private long toUid;
    /**
     * Handle of the hot-comments request; onRecommendSuccess ignores results that arrive while it
     * is still null.
     */
    private CommentListLoader recCommentLoader;

    public LibraryCommentListFragment() {
        super();
        uid = -1;
        sessionId = "";
        listInfo = null;

        collectors = new ArrayList<BaseQukuItem>();
        onlineRootInfo = new OnlineRootInfo();
        collectorsSection = new OnlineUser6s();
        commentCountSection = new OnlineButton();
        newCommentCountSection = new OnlineButton();
        commentSection = new OnlineComment();
        recCommentCountSection = new OnlineButton();
        recCommentSection = new OnlineComment();
        commentAllSection = new OnlineButton();
    }

    /**
     * Packs the item into arguments; "digest" and "desc" are set only when fromStr is "歌单" or
     * "专辑", and "TOUID" only for "歌单". For "歌单" the item must be a SongListInfo, since it is cast,
     * and a digest of "12" is stored as "8" while any other digest is kept as it is.
     */
    public static LibraryCommentListFragment newInstance(String psrc, BaseQukuItem item, String fromStr, long toUid) {
        LibraryCommentListFragment fragment = new LibraryCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", item.getId());
        bundle.putString("psrc", psrc);
        bundle.putString("title", item.getName());
        if (fromStr.equalsIgnoreCase("歌单")) {
            BaseQukuItemList album = (SongListInfo) item;
            if (album.getDigest().equalsIgnoreCase("12")) {
                bundle.putString("digest", "8");
            } else {
                bundle.putString("digest", album.getDigest());
            }
            bundle.putLong("TOUID", toUid);
            bundle.putString("desc", album.getListDescript());
        } else if (fromStr.equalsIgnoreCase("专辑")) {
            bundle.putString("digest", "13");
            bundle.putString("desc", item.getDescription());
        }
        bundle.putBoolean("innerFragment", true);
        bundle.putString("fromStr", fromStr);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected OnlineType getOnlineType() {
        return OnlineType.Songlist_comment_info;
    }

    @Override
    protected String getUrl() {
        // An id of 0 means no item to load, so a fixed invalid marker is returned in place of a
        // real request URL.
        if (mId == 0) {
            return "INVALIDURL";
        }

        // The user is read again on each call, so a login after creation is picked up; with no
        // user, the last stored uid and sessionId are used.
        UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
        if (user != null) {
            uid = user.getId();
            sessionId = user.getSessionId();
        }

        String url = UrlManager.getCommentListUrl2(2, sessionId, uid, mDigest, mId, 0, COMMENT_SHOW_COUNT);
        return url;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup root) {
        return null;
    }

    @Override
    public boolean isFirstItem() {
        // Before the list view exists the page counts as scrolled to the top.
        if (mOnlineListView == null || mOnlineListView.getListView() == null) {
            return true;
        }
        return KwFirstItemUtils.isFirstItem(mOnlineListView.getListView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            fromStr = args.getString("fromStr");
            toUid = args.getLong("TOUID");
            this.mPsrc = args.getString("psrc");
        }

        // Only song lists have collectors, so only they request the collectors list and listen for
        // collector and favorite changes.
        if (fromStr.equalsIgnoreCase("歌单")) {
            getCollectors();
            ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_COLLECTORSLIST, collectorsListObserver);
            ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_FAVORITESONGLIST, songListObserver);
        }

        // 加载推荐评论列表
        recCommentLoader = UserManager.getRecommendManager().requestRecommendList(sessionId, uid, mDigest, mId, 0, COMMENT_SHOW_COUNT, false,
                commentResultListener);
        // The hot-comments request uses whatever uid and sessionId the fields hold at this point.
        ObserverCenter.getInstance().addObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, String data) {
        ListView listView;
        View view = inflater.inflate(R.layout.online_content_fragment_v3, getContentContainer(), false);
        // The list view wrapper is built once and reused on later loads; the exception handler
        // clears it so the next load builds a new one.
        if (mOnlineListView == null) {
            listView = (ListView) view.findViewById(R.id.online_content_listview_v3);
            mOnlineListView = new OnlineListView(getActivity(), getOnlineExtra(), listView);
        }

        try {
            String decryptedData = null;
            // A failed decryption is swallowed and leaves decryptedData null, which shows the
            // empty state instead of an error.
            try {
                decryptedData = SocialUtils.decryptString(data);
            } catch (Exception e) {
            }

            if (decryptedData == null) {
                showOnlineView(OnlineFragmentState.EMPTY);
            } else {
                listInfo = CommentParser.parserListJson(decryptedData, mDigest, String.valueOf(mId));
                // Other screens listening for song-list counts get the new total as soon as it is
                // parsed.
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_SONGLISTNUM,
                        new ObserverCenter.ObserverCallback<SongListNumListener>() {
                            @Override
                            public void call() {
                                ob.getCommentNumSuccess(listInfo.getNew_total());
                            }
                        });

                mOnlineListView.setAdapter(inflater);
                // A fresh root is made so that the addSection calls in initRootInfo start from an
                // empty root and not from the one built on an earlier load.
                onlineRootInfo = null;
                onlineRootInfo = new OnlineRootInfo();
                initRootInfo();
                mOnlineListView.resetRootInfo(onlineRootInfo);
                mOnlineListView.notifyDataSetChanged();
                display(inflater, mOnlineListView);
            }
        } catch (Exception e) {
            // On any parse or build failure, the cached response stored under this URL is removed,
            // so the next load fetches from the network again instead of replaying the same body.
            mOnlineListView = null;
            AppLogger.logException(e);
            dealExceptionOnCreateContentView();
            CacheManager.getInstance().delete("QUKU_CACHE", getUrl());
            return null;
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes exactly the observers registered in onCreate, under the same "歌单" condition.
        if (fromStr.equalsIgnoreCase("歌单")) {
            ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_COLLECTORSLIST, collectorsListObserver);
            ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_FAVORITESONGLIST, songListObserver);
        }
        ObserverCenter.getInstance().removeObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
    }

    @Override
    protected int getFrom() {
        return 142;
    }

    /**
     * Rebuilds the all-comments button first, so that it switches between "all" and "none" when
     * comments are added, then pushes the same root to the list again.
     */
    protected void updateRootInfo() {
        setCommentAllSectionStr();
        if (mOnlineListView != null) {
            mOnlineListView.resetRootInfo(onlineRootInfo);
            mOnlineListView.notifyDataSetChanged();
        }
    }

    /**
     * 请求收藏者列表数据
     */
    private void getCollectors() {
        // Asks for up to COLLECTOR_REQUEST_COUNT (20) collectors from offset 0; the call can be
        // made again, as when a user leaves a long collectors list.
        final String url =
                UrlManager.getOnlineExtraUrl(OnlineExtra.createOnlineExtra(mId, mDigest, OnlineType.COLLECTES_INFO), 0, COLLECTOR_REQUEST_COUNT);

        // 放到网络线程执行
        ThreadUtils.runTask(ThreadUtils.TaskType.NET, new Runnable() {
            public void run() {
                HttpRequest request = new HttpRequest();
                // An 8-second timeout; a failed or empty result sends nothing, so the section
                // keeps its old contents.
                request.setTimeout(8000L);
                HttpResult result = request.get(url);
                if (result != null && result.isSuccess()) {
                    final String data = result.getData();
                    // The body is sent on OBSERVER_COLLECTORSLIST, and only this fragment's
                    // observer takes it.
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_COLLECTORSLIST,
                            new ObserverCenter.ObserverCallback<ObserverPayload>() {
                                @Override
                                public void call() {
                                    if (ob == collectorsListObserver) {
                                        ob.getCollectorsListSuccess(data);
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Runs when getCollectors posts its body: it parses into collectors, takes num[0] as the total
     * collector count and rebuilds the section.
     */
    private CollectorsListObserver collectorsListObserver = new CollectorsListObserver() {
        @Override
        public void getCollectorsListSuccess(String result) {
            collectors.clear();
            int[] num = OnlineParser.analysisCollectors(collectors, result);
            collectorsSection.setCount(num[0]);
            initCollectorsSection();
            if (mOnlineListView != null) {
                updateRootInfo();
            }
        }
    };

    /**
     * The title uses the formatted total count, while the avatars are capped: with 20 parsed
     * collectors and a count of 137, the title is built from 137 and only the first 8 avatars are
     * added.
     */
    private void initCollectorsSection() {
        collectorsSection.setId(mId);
        collectorsSection.setType(1);
        collectorsSection.setText("收藏者");
        int count = collectorsSection.getCount();

        StringBuilder sb = new StringBuilder();
        sb.append(SocialUtils.formatCount(count)).append("人收藏");
        collectorsSection.setTitle(sb.toString());
        // Cleared first because the section object is reused on each rebuild.
        collectorsSection.getList().clear();
        if (count > 0 && collectors != null) {
            int size = collectors.size() > COLLECTOR_SHOW_COUNT ? COLLECTOR_SHOW_COUNT : collectors.size();
            for (int i = 0; i < size; i++) {
                collectorsSection.addItem(collectors.get(i));
            }
        }
    }

    /**
     * Shared setup for the four button sections; only the label and type differ: 4 for the total,
     * 3 for the hot and latest headers and the no-comments button, 2 for the all-comments button.
     */
    private void initCommentBtnSection(OnlineButton section, String count, int type) {
        section.setButtonType(type);
        section.setText(count);
        section.setName(mTitle);
        section.setItemId(mId);
        section.setFromStr(fromStr);
        section.setPsrc(mPsrc);
        section.setDigest(mDigest);
        section.setToUid(toUid);
    }

    private void initCommentCountSection() {
        int total = listInfo.getNew_total();
        StringBuilder sb = new StringBuilder();
        sb.append(SocialUtils.formatCount(total)).append("条评论");
        initCommentBtnSection(commentCountSection, sb.toString(), 4);
    }

    private void initCommentSection() {
        // Cleared so that a reload does not append the comments a second time.
        commentSection.clear();
        int size = listInfo.getInfo().size();
        for (int i = 0; i < size; i++) {
            OnlineCommentInfo commentInfo = new OnlineCommentInfo();
            commentInfo.setCommentInfo(listInfo.getInfo().get(i));
            commentInfo.setName(mTitle);
            commentInfo.setId(mId);
            commentInfo.setFromStr(fromStr);
            commentInfo.setDigest(mDigest);

            commentInfo.setToUid(toUid);
            commentSection.addItem(commentInfo);
            // The last comment is flagged so that the row renders as the end of the section.
            if (i == size - 1) {
                commentInfo.setLastItem(true);
            }
        }
    }

    // 最新评论
    private void initNewCountSection() {
        int total = listInfo.getNew_total();
        StringBuilder sb = new StringBuilder();
        sb.append("最新评论(").append(SocialUtils.formatCount(total)).append(")");
        initCommentBtnSection(newCommentCountSection, sb.toString(), 3);
    }

    /**
     * 初始化推荐评论数
     */
    private void initRecCommentCountSection(CommentRoot root) {
        // A null root leaves the hot-comments header unchanged.
        if (root == null) {
            return;
        }

        int total = root.getRec_total();
        StringBuilder sb = new StringBuilder();
        sb.append("热门评论").append("(").append(SocialUtils.formatCount(total)).append(")");
        initCommentBtnSection(recCommentCountSection, sb.toString(), 3);
    }

    /**
     * 初始化推荐评论列表
     */
    private void initRecCommentSection(CommentRoot root) {
        // Wraps each hot comment with this item's title, id, source, digest and owner uid, and
        // flags the final one as last, the same way initCommentSection does for the newest
        // comments.
        int size = root.getRecommends().size();
        for (int i = 0; i < size; i++) {
            OnlineCommentInfo commentInfo = new OnlineCommentInfo();
            commentInfo.setCommentInfo(root.getRecommends().get(i));
            commentInfo.setName(mTitle);
            commentInfo.setId(mId);
            commentInfo.setFromStr(fromStr);
            commentInfo.setDigest(mDigest);

            commentInfo.setToUid(toUid);
            recCommentSection.addItem(commentInfo);
            if (i == size - 1) {
                commentInfo.setLastItem(true);
            }
        }
    }

    /**
     * Sections appear in the order added. The hot-comments header and list are always added, even
     * while empty, so that a later onRecommendSuccess only has to fill them. The newest-comments
     * header and list are added only when the main response has comments.
     */
    private void initRootInfo() {
        if (fromStr.equalsIgnoreCase("歌单")) {
            initCollectorsSection();
            onlineRootInfo.addSection(collectorsSection);
        }

        initCommentCountSection();
        onlineRootInfo.addSection(commentCountSection);

        // 推荐评论
        onlineRootInfo.addSection(recCommentCountSection);
        onlineRootInfo.addSection(recCommentSection);

        initNewCountSection();
        initCommentSection();
        // 如果有新评论提供下面模块
        if (listInfo.getInfo().size() > 0) {
            onlineRootInfo.addSection(newCommentCountSection);
            onlineRootInfo.addSection(commentSection);
        }
        setCommentAllSectionStr();
        onlineRootInfo.addSection(commentAllSection);
    }

    /**
     * Type 2 with the all-comments label when the newest-comments section has any items, otherwise
     * type 3 with the no-comments label.
     */
    private void setCommentAllSectionStr() {
        if (commentSection.size() > 0) {
            initCommentBtnSection(commentAllSection, getActivity().getResources().getString(R.string.songlist_all_comments), 2);
        } else {
            initCommentBtnSection(commentAllSection, getActivity().getResources().getString(R.string.songlist_no_comments), 3);
        }
    }

    /**
     * Keeps the collectors section in step when the current user favorites the song list; nothing
     * is done for a logged-out user or one already shown.
     */
    private SongListObserver songListObserver = new SongListObserver() {
        @Override
        public void favoriteSongList(SongListInfo info) {
            int size = collectorsSection.size();
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            if (user == null || user.getId() == -1)
                return;
            for (int i = 0; i < size; i++) {
                if (user.getId() == collectorsSection.getList().get(i).getId()) {
                    return;
                }
            }

            if (collectorsSection.size() >= COLLECTOR_SHOW_COUNT) {
                collectorsSection.getList().remove(COMMENT_SHOW_COUNT);
            }

            OnlineUserInfo collector = new OnlineUserInfo();
            collector.setId(user.getId());
            collector.setSex(user.getSex());
            collector.setName(user.getNickname());
            collector.setUrl(user.getPic());
            collector.setVipStatus(SocialUtilImpl.getVipStatus());
            collector.setChargeSwitch(ChargeSwitch.getChargeSwitch());
            collector.setChargeSwitch2(ChargeSwitch.getChargeSwitch2());

            // The new collector goes first and the total rises by one, so a count of 8 becomes 9
            // with the user's avatar at the front.
            collectorsSection.getList().add(0, collector);
            collectorsSection.setCount(collectorsSection.getCount() + 1);

            updateCollectorsCount();
            updateRootInfo();
        }

        @Override
        public void cancelavoriteSongList(SongListInfo info) {
            // When the user is among the shown avatars and the total fits on screen (8 or less),
            // the entry is removed locally. Otherwise the list is fetched again to fill the gap.
            // When the user is not shown, only the total is lowered: 12 becomes 11.
            int size = collectorsSection.size();
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            boolean deleted = false;
            for (int i = 0; i < size; i++) {
                if (user.getId() == collectorsSection.getList().get(i).getId()) {
                    if (collectorsSection.getCount() <= COLLECTOR_SHOW_COUNT) {
                        collectorsSection.getList().remove(i);
                        collectorsSection.setCount(collectorsSection.getCount() - 1);
                    } else {
                        collectors.clear();
                        getCollectors();
                    }
                    deleted = true;
                    break;
                }
            }

            if (!deleted && collectorsSection.getCount() > 0) {
                collectorsSection.setCount(collectorsSection.getCount() - 1);
            }

            updateCollectorsCount();
            updateRootInfo();
        }
    };

    /**
     * Builds the title from the raw count, not through formatCount as initCollectorsSection does.
     */
    private void updateCollectorsCount() {
        StringBuilder sb = new StringBuilder();
        sb.append(collectorsSection.getCount()).append("人收藏");
        collectorsSection.setTitle(sb.toString());
    }

    private CommentListenerAdapter commentObserver = new CommentListenerAdapter() {
        @Override
        public void onSendCommentError(String digest, long id, long toId, int status, String msg) {
            ActivityHelper.showToast(getActivity(), "评论失败");
        }

        @Override
        public void onSendCommentSuccess(String digest, long id, long toId, CommentInfo info) {
            // Acts only on a comment sent to this same item: the total goes up by one, the comment
            // is put at the front and the list is trimmed back to COMMENT_SHOW_COUNT. For example,
            // 5 shown plus 1 new becomes 6, then index 5 is removed to leave the 5 newest.
            if (listInfo != null) {
                if (mDigest != null && mDigest.equals(digest) && id == mId) {
                    listInfo.addNewInfo(info);
                    listInfo.setNew_total(listInfo.getNew_total() + 1);
                    // 最新评论加1
                    StringBuilder sb = new StringBuilder();
                    sb.append(SocialUtils.formatCount(listInfo.getNew_total())).append("条评论");
                    commentCountSection.setText(sb.toString());
                    OnlineCommentInfo tmp = new OnlineCommentInfo();
                    tmp.setCommentInfo(info);
                    tmp.setName(mTitle);
                    tmp.setId(mId);
                    tmp.setFromStr(fromStr);
                    tmp.setDigest(mDigest);
                    commentSection.insertItem(0, tmp);
                    if (commentSection.getList().size() > COMMENT_SHOW_COUNT) {
                        commentSection.getList().remove(COMMENT_SHOW_COUNT);
                    }
                    updateRootInfo();
                }
            }
            super.onSendCommentSuccess(digest, id, toId, info);
        }

        @Override
        public void onLikeClickSuccess(long cid, int status, boolean liked) {
            if (listInfo != null && mOnlineListView != null) {
                // The like state is changed in the parsed model and the list is redrawn from it.
                listInfo.changeCommentLike(cid, liked, status);
                mOnlineListView.notifyDataSetChanged();
                super.onLikeClickSuccess(cid, status, liked);
            }
        }

        @Override
        public void onLikeClickError(long cid, int status, String msg) {
            // The list is redrawn so that a like state shown ahead of time is drawn again from the
            // model.
            if (mOnlineListView == null) {
                return;
            }
            mOnlineListView.notifyDataSetChanged();
            super.onLikeClickError(cid, status, msg);
        }

        @Override
        public void onDeleteCommentSuccess(long id, long cid, String digest, long uid) {
            if (listInfo == null) {
                return;
            }
            // A full reload happens only when the deleted comment is one of those loaded on this
            // page; other deletions are ignored.
            int count = listInfo.infoSize();
            for (int i = 0; i < count; i++) {
                if (listInfo.getInfoComment(i).getId() == cid) {
                    doForceRefresh();
                    break;
                }
            }

        }
    };

    private CommentResultListener commentResultListener = new CommentResultListener() {
        @Override
        public void onAllSuccess(String digest, long id, CommentRoot result) {
        }

        @Override
        public void onAllFail(String digest, long id, int status, String msg) {
        }

        @Override
        public void onRecommendSuccess(String digest, long id, final CommentRoot result) {
            // Results are used only when they match this item's digest and id and contain at least
            // one hot comment. The list is not redrawn here; the filled sections show at the next
            // notifyDataSetChanged.
            if (recCommentLoader != null && result != null) {
                if (digest != null && digest.equals(mDigest) && id == mId) {
                    if (result.getRecommends() != null && result.getRecommends().size() > 0) {
                        // 设置推荐评论数
                        initRecCommentCountSection(result);
                        // 设置推荐评论列表
                        initRecCommentSection(result);
                    }
                }
            }
        }

        @Override
        public void onRecommendFail(String digest, long id, int status, String msg) {
        }
    };
}
