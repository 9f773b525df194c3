/*
 * Shows the comments for one item, identified by digest and sid, as a paged list backed by a
 * CommentListAdapter. Unless the load comes from the K-song path or asks for cache, innerLoadData
 * first requests the recommended (hot) list. The listener then chains a request for the full list.
 * Full-list pages are appended behind the recommended items in the shared mAllList root. Each
 * callback compares digest and sid with the fragment's own before touching the list, and
 * destroyLoader cancels both loaders so that late full-list results are dropped.
 */
package cn.zenrevik.ui.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.ui.comment.adapter.CommentListAdapter;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

public class CommentListFragment extends CommentListBaseFragment {
    /**
     * Entry modes passed as intoType to newInstance and stored by initInfo.
     */
    public static final int INTO_TYPE_WRITE = 101;//写评论被动进去
    public static final int INTO_TYPE_MORE = 102;//点击查看更多被动进
    public static final int INTO_TYPE_REPLY = 103;//回复别人的评论

    /**
     * Values for toFragmentType, which initAdapter hands on to the CommentListAdapter.
     */
    public static final int TO_MINE_KSING = 1;//从我的K歌界面过来
    public static final int TO_MINE_SONGLIST = 2;//从我的歌单界面过来
    public static final int TO_USER = 3;//去个人中心
    public Object object;
    /**
     * Receives recommended and full-list results; each callback reads or updates the fragment's
     * paging state (offSet, mCurrentPageNo, isLoading, isHasMore, mAllList).
     */
    private CommentResultListener mResultListener = new CommentResultListener() {

        // A failed recommended request falls back to the full list, keyed by the digest and sid
        // the failed request reported, with pages of 20 from the current offSet.
        @Override
        public void onRecommendFail(String digest, long sid, int statusCode, String errorMessage) {
            //热门评论加载失败时直接加载全部评论
            commentLoader = UserManager.getCommentMgr().requestAllList(curSessionId, uid, digest, sid, offSet, 20, true, mResultListener);
        }

        @Override
        public void onRecommendSuccess(String digest, long sid, CommentRoot root) {
            // Recommended items are used only while recCommentLoader is still set (destroyLoader
            // clears it) and the result is non-empty. Either way the full list is requested next
            // from the unchanged offSet, so its first page is appended behind these
            // recommendations.
            if (recCommentLoader != null && root != null && root.recSize() > 0) {
                // The result must belong to the item this fragment shows; otherwise only the
                // follow-up request is made.
                if (digest != null && digest.equals(CommentListFragment.this.digest)) {
                    if (sid == CommentListFragment.this.sid) {
                        if (root != null && root.recSize() > 0) {
                            mAllList = root;
                            adapter.setCommentList(mAllList);
                        }
                    }
                }
                commentLoader = UserManager.getCommentMgr().requestAllList(curSessionId, uid, CommentListFragment.this.digest, CommentListFragment.this.sid, offSet, 20, true, mResultListener);
            } else {
                commentLoader = UserManager.getCommentMgr().requestAllList(curSessionId, uid, CommentListFragment.this.digest, CommentListFragment.this.sid, offSet, 20, true, mResultListener);
            }
        }

        @Override
        public void onAllSuccess(String digest, long sid, CommentRoot root) {
            // A null commentLoader means destroyLoader already ran, so the result is dropped.
            if (commentLoader == null) return;
            if (digest != null && digest.equals(CommentListFragment.this.digest)) {
                if (sid == CommentListFragment.this.sid) {
                    isLoading = false;

                    if (root != null) {
                        final CommentListAdapter adapter = (CommentListAdapter) CommentListFragment.this.adapter;
                        // The server's offset is kept so the next innerLoadData call continues
                        // after this page.
                        offSet = root.getOffset();
                        // A full page of 20, the requested size, means more may follow: 20 items
                        // set isHasMore, 19 clear it.
                        if (root.infoSize() >= 20) {
                            isHasMore = true;
                        } else {
                            isHasMore = false;
                        }
                        if (root.infoSize() > 0) {
                            // On the first page mAllList may already hold the recommended root
                            // from onRecommendSuccess, so the new items are appended to it instead
                            // of replacing it; mAllList is null only when no recommendations were
                            // shown.
                            if (mCurrentPageNo < 1) {//直接使用现成的列表
                                if (mAllList == null) {
                                    mAllList = root;
                                    adapter.setCommentList(mAllList);
                                } else {
                                    adapter.addCommentList(root);
                                }
                            } else {//循环加载
                                adapter.addCommentList(root);
                            }
                            adapter.setNewTotal(root.getNew_total());
                            // mCurrentPageNo counts full-list pages received, so the checks
                            // against 1 treat the next result as a later page.
                            mCurrentPageNo++;
                            listHolder.updateListView();
                            listHolder.showContent();
                        } else {//内容为空，而未刷新非首页则不显示空界面
                            // An empty first page shows the empty state only when no
                            // recommendations are on screen; otherwise the recommended list stays
                            // visible.
                            if (mCurrentPageNo < 1) {//全部评论第一页无数据，则显示EmptyView
                                if (mAllList == null) {
                                    mAllList = root;
                                    adapter.setCommentList(mAllList);
                                    listHolder.showEmpty();
                                    showEmptyView();
                                } else {
                                    listHolder.updateListView();
                                    listHolder.showContent();
                                }
                            } else {//有数据则直接显示以前内容
                                listHolder.updateListView();
                                listHolder.showContent();
                            }
                        }
                    } else {
                        // A null root gives an error screen on the first page but only a toast on
                        // later pages, so loaded comments stay; the toast names page
                        // mCurrentPageNo + 1, e.g. 2 after one page.
                        if (mCurrentPageNo < 1) {
                            listHolder.showError();
                        } else {
                            ToastUtils.showToast("加载第" + (mCurrentPageNo + 1) + "页数据格式错误！");
                        }
                    }
                }
            }
        }

        @Override
        public void onAllFail(String digest, long sid, int level, String errorMessage) {
            // Ignored unless a load is pending. The error screen is shown only when nothing has
            // loaded yet, so a failed later page keeps what is shown.
            if (isLoading == false) return;
            if (digest != null && digest.equals(CommentListFragment.this.digest)) {
                if (sid == CommentListFragment.this.sid) {
                    isLoading = false;
                    if (mCurrentPageNo < 1) {
                        listHolder.showError();
                    }
                }
            }
        }
    };
    protected boolean isAttachMsg = false;//是否是来自可见的回复通知消息
    protected boolean needResumeRefresh = false;//每次恢复onResume是否需要刷新数据
    public CommentInfo replyInfo = null;
    public CommentListLoader commentLoader = null;
    public CommentListLoader recCommentLoader = null;

    /**
     * Builds a fragment with no replied-to comment.
     */
    public static CommentListFragment newInstance(
            int intoType, String digest, long sid, long toUid, String mainTitle, String subTitle, Object object, int toFragmentType, String mPsrc) {
        return newInstance(null, intoType, digest, sid, toUid, mainTitle, subTitle, object, toFragmentType, mPsrc);

    }

    /**
     * Same as the main factory, then sets msgDetailItem from detailItem.
     */
    public static CommentListFragment newInstance(
            CommentInfo mRepliedInfo, int intoType, String digest, long sid, long toUid,
            String mainTitle, String subTitle, Object object, int toFragmentType, KSingMsgDetailItem detailItem, String mPsrc) {
        CommentListFragment fragment = newInstance(mRepliedInfo, intoType, digest, sid, toUid, mainTitle, subTitle, object, toFragmentType, mPsrc);
        fragment.msgDetailItem = detailItem;
        return fragment;
    }

    /**
     * Main factory: stores the replied-to comment and object, then copies the remaining arguments
     * through initInfo.
     */
    public static CommentListFragment newInstance(CommentInfo mRepliedInfo,
                                                  int intoType, String digest, long sid, long toUid,
                                                  String mainTitle, String subTitle, Object object, int toFragmentType, String mPsrc) {
        CommentListFragment fragment = new CommentListFragment();
        fragment.replyInfo = mRepliedInfo;
        fragment.object = object;
        fragment.initInfo(intoType, digest, sid, toUid, mainTitle, subTitle, toFragmentType, mPsrc);

        return fragment;
    }

    private void showSuccessToast() {
        ToastUtils.showToast("评论发表成功");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment opened to reply to a comment switches the list holder into reply state for
        // that comment once the view exists.
        if (replyInfo != null) {
            listHolder.changeReplyState(replyInfo);
        }
    }

    public void initInfo(int intoType, String digest, long sid, long toUid, String mainTitle, String subTitle, int toFragmentType, String mPsrc) {
        this.intoType = intoType;
        this.digest = digest;
        this.sid = sid;
        this.toUid = toUid;
        this.mPsrc = mPsrc;
        this.mainTitle = mainTitle;
        // A subtitle starting with "null:" loses that prefix, e.g. "null:Song" becomes "Song";
        // null or empty subtitles are stored as given.
        if (!TextUtils.isEmpty(subTitle) && subTitle.startsWith("null:"))
            this.subTitle = subTitle.replaceFirst("null:", "");
        else
            this.subTitle = subTitle;
        this.toFragmentType = toFragmentType;
    }

    @Override
    protected void initAdapter() {
        adapter = new CommentListAdapter(getActivity(), toFragmentType, isFromKsing, subTitle, digest, sid, toUid, mPsrc);
    }

    @Override
    protected void innerLoadData(int pageNo, boolean isRefresh, boolean cache) {
        // Under the Wi-Fi-only restriction nothing is requested, and isLoading is left unchanged.
        if (NetworkStateUtil.isOnlyWifiRestricted()) {
            listHolder.showOnlyWifi();
            return;
        }

        // Only the first page replaces the list with a loading view; later pages load under the
        // existing content.
        if (pageNo < 1)
            listHolder.showLoading();
        isLoading = true;

        // User id and session id are read on every load; curSessionId keeps its previous value if
        // there is no user info.
        uid = UserManager.getUserInfoMgr().getCurrentUserId();
        UserInfo usrInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (usrInfo != null)
            curSessionId = usrInfo.getSessionId();
        // The K-song entry or a cache load goes straight to the full list, 20 per page. Otherwise
        // the recommended list (10 items) is fetched first, and the listener chains the full-list
        // request.
        if (isFromKsing || cache) {
            commentLoader = UserManager.getCommentMgr().requestAllList(curSessionId, uid, digest, sid, offSet, 20, true, mResultListener);
        } else {
            recCommentLoader =
                    UserManager.getCommentMgr().requestRecommendList(curSessionId, uid, digest, sid, offSet, 10, true, mResultListener);
        }
    }

    @Override
    public void onSendCommentSuccess(String digest, long sid, long toUid, CommentInfo mCommentInfo) {
        // Input controls are re-enabled for any result, even one for another item.
        setSendBtnEnable(true);
        setEditViewEnable(true);
        AppLogger.logToDebugFile("CommentParser", "allList-->onSendCommentSuccess");
        if (digest != null && digest.equals(this.digest)) {
            if (sid == this.sid) {
                if (mInputControllder != null) {
                    mInputControllder.setInputText("");
                    mInputControllder.hidePreview();
                }
                showSuccessToast();
                // The new comment is put at the top and the new-comment total raised only if a
                // list is already loaded; e.g. a total of 5 becomes 6.
                if (mCommentInfo != null && mAllList != null) {
                    mAllList.setNew_total(mAllList.getNew_total() + 1);
                    mAllList.insertNewCommentToFirst(mCommentInfo);
                    listHolder.updateListView();
                    listHolder.showContent();
                }

            }
        }
    }

    @Override
    protected void destroyLoader() {
        if (recCommentLoader != null) {
            recCommentLoader.cancel();
            recCommentLoader = null;
        }
        if (commentLoader != null) {
            commentLoader.cancel();
            commentLoader = null;
        }
    }

    /**
     * Empty hook, called when the first full-list page is empty and no recommendations are shown;
     * subclasses can override it.
     */
    protected void showEmptyView() {

    }
}
