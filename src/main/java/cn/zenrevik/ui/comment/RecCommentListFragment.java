/*
 * Shows only the recommended (hot) comments for one item, identified by digest and sid, paged 20
 * at a time through a RecCommentListAdapter. innerLoadData requests a recommended page from the
 * comment manager. The listener appends each result into the shared mAllList root, updates offSet,
 * isHasMore and mCurrentPageNo, and switches the list holder between loading, content, empty and
 * error. Full-list callbacks do nothing, since this fragment requests only the recommended list,
 * and destroyLoader cancels that single loader.
 */
package cn.zenrevik.ui.comment;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;

import app.log.AppLogger;
import app.core.mod.manager.UserManager;

public class RecCommentListFragment extends CommentListBaseFragment {
    /**
     * Current recommended request; destroyLoader clears it so that late results are dropped.
     */
    public CommentListLoader recCommentLoader = null;
    private CommentResultListener mResultListener = new CommentResultListener() {

        @Override
        public void onRecommendFail(String digest, long sid, int statusCode, String errorMessage) {
            // Ignored unless a load is pending. The error screen appears only when no page has
            // loaded, so a failed later page keeps the shown comments.
            if (isLoading == false) return;
            if (digest != null && digest.equals(RecCommentListFragment.this.digest)) {
                if (sid == RecCommentListFragment.this.sid) {
                    isLoading = false;
                    if (mCurrentPageNo < 1) {
                        listHolder.showError();
                    }
                }
            }
        }

        @Override
        public void onRecommendSuccess(String digest, long sid, final CommentRoot root) {
            // A null loader means destroyLoader already ran, so the result is dropped.
            if (recCommentLoader == null) return;
            // Results for another digest or sid are ignored and leave isLoading as it was.
            if (digest != null && digest.equals(RecCommentListFragment.this.digest)) {
                if (sid == RecCommentListFragment.this.sid) {
                    isLoading = false;
                    if (root != null) {
                        final RecCommentListAdapter adapter = (RecCommentListAdapter) RecCommentListFragment.this.adapter;
                        // The returned offset is where the next innerLoadData call resumes.
                        offSet = root.getOffset();
                        // A full page of 20, the requested size, means more may follow; 19 items
                        // clear isHasMore.
                        if (root.recSize() >= 20) {
                            isHasMore = true;
                        } else {
                            isHasMore = false;
                        }
                        if (root.recSize() > 0) {
                            // The first non-empty page becomes mAllList, and any later page is
                            // appended to its recommendations.
                            if (mCurrentPageNo < 1) {//直接使用现成的列表
                                if (mAllList == null) {
                                    mAllList = root;
                                    adapter.setCommentList(mAllList);
                                } else {
                                    adapter.addRecCommentList(root);
                                }
                            } else {//循环加载
                                adapter.addRecCommentList(root);
                            }
                            mCurrentPageNo++;
                            listHolder.updateListView();
                            listHolder.showContent();
                        } else {
                            // An empty first page shows the empty state; an empty later page keeps
                            // what is already shown.
                            if (mCurrentPageNo < 1) {//第一页无数据，则显示EmptyView
                                if (mAllList == null) {
                                    mAllList = root;
                                    adapter.setCommentList(mAllList);
                                    listHolder.showEmpty();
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
                        // A null root shows the error screen on the first page, and otherwise a
                        // toast naming page mCurrentPageNo + 1.
                        if (mCurrentPageNo < 1) {
                            listHolder.showError();
                        } else {
                            ToastUtils.showToast("加载第" + (mCurrentPageNo + 1) + "页数据格式错误！");
                        }
                    }
                }
            }
        }

        // Full-list callbacks do nothing, as this fragment makes no full-list request.
        @Override
        public void onAllFail(String digest, long sid, int level, String errorMessage) {
        }

        @Override
        public void onAllSuccess(String digest, long sid, CommentRoot root) {
        }
    };

    /**
     * Creates the fragment and stores its object and item details; there is no entry type or
     * replied-to comment here.
     */
    public static RecCommentListFragment newInstance(
            String digest, long sid, long toUid, String mainTitle, String subTitle, Object object, int toFragmentType, String mPsrc) {
        RecCommentListFragment fragment = new RecCommentListFragment();
        fragment.object = object;
        fragment.initInfo(digest, sid, toUid, mainTitle, subTitle, toFragmentType, mPsrc);

        return fragment;
    }

    /**
     * Stores the item fields; the subtitle is kept exactly as given, and intoType is not set.
     */
    public void initInfo(String digest, long sid, long toUid, String mainTitle, String subTitle, int toFragmentType, String mPsrc) {
        this.digest = digest;
        this.sid = sid;
        this.toUid = toUid;
        this.mPsrc = mPsrc;
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.toFragmentType = toFragmentType;
    }

    @Override
    protected void initAdapter() {
        adapter = new RecCommentListAdapter(getActivity(), toFragmentType, subTitle, digest, sid, toUid, mPsrc);
    }

    @Override
    protected void innerLoadData(int pageNo, boolean isRefresh, boolean cache) {
        if (NetworkStateUtil.isOnlyWifiRestricted()) {
            listHolder.showOnlyWifi();
            return;
        }

        // Only the first page swaps the list for a loading view.
        if (pageNo < 1)
            listHolder.showLoading();
        isLoading = true;

        // User and session ids are read on each load; curSessionId keeps its old value if there is
        // no user info.
        uid = UserManager.getUserInfoMgr().getCurrentUserId();
        UserInfo usrInfo = UserManager.getUserInfoMgr().getUserInfo();
        if (usrInfo != null)
            curSessionId = usrInfo.getSessionId();

        // Requests 20 recommended comments from the current offSet; the results arrive in
        // mResultListener.
        recCommentLoader =
                UserManager.getCommentMgr().requestRecommendList(curSessionId, uid, digest, sid, offSet, 20, true, mResultListener);

    }

    @Override
    public void onSendCommentSuccess(String digest, long sid, long toUid, CommentInfo mCommentInfo) {
        // Input is re-enabled for any send result; the shown list is not changed.
        setSendBtnEnable(true);
        setEditViewEnable(true);
        AppLogger.logToDebugFile("CommentParser", "allList-->onSendCommentSuccess");
        if (digest != null && digest.equals(this.digest)) {
            if (sid == this.sid) {
                if (mInputControllder != null) {
                    mInputControllder.setInputText("");
                    mInputControllder.hidePreview();
                }
                ToastUtils.showToast("评论发表成功");
            }
        }
    }

    @Override
    protected void destroyLoader() {
        if (recCommentLoader != null) {
            recCommentLoader.cancel();
            recCommentLoader = null;
        }
    }
}
