/*
 * Loads one listen-calendar entry and its comments from the network and reports every outcome
 * through an IContract.ILoadListener. loadCalendarData fetches the entry and turns the "data"
 * object into a CalendarItemEntity. loadCommentData first asks for recommended comments. Whether
 * that succeeds or fails, it then requests the full comment list. All comment pages are merged
 * into one CommentRoot kept in mCommentRoot, and that same object is handed to the listener after
 * each merge.
 */
package cn.zenrevik.ui.listencalendar;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.mod.ModMgr;
import cn.zenrevik.ixrovik.net.RequestInfo;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequestModel;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.ui.comment.CommentResultListener;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.requester.CommentRequester;
import cn.zenrevik.tingshuweb.net.WebRequestHelper;
import cn.zenrevik.tingshuweb.net.WebUrlConfig;
import cn.zenrevik.ui.listencalendar.bean.CalendarItemEntity;
import cn.zenrevik.ui.listencalendar.bean.ListenCalendarTheme;

import org.json.JSONObject;

/**
 * Model side of the listen-calendar contract; the presenter creates one per digest/sid pair and
 * reuses it for every comment request.
 */
public class ListenCalendarModel implements IContract.IModel {

    private CommentRequester mCommentRequester;
    /**
     * One request description shared by the recommend and full-list requests, so both target the
     * same digest, sid and user.
     */
    private CommentRequestModel mCommentRequestModel;

    /**
     * Accumulated comment state; null until the first recommend or full-list result with content
     * arrives, and it decides whether later failures are reported.
     */
    private CommentRoot mCommentRoot;

    /**
     * Builds the comment request from the current user when one is logged in; otherwise uid stays
     * "" and vipLevel 0.
     */
    public ListenCalendarModel(String digest, long sid) {
        mCommentRequester = new CommentRequester();
        String uid = "";
        int vipLevel = 0;
        UserInfo userInfo = ModMgr.getUserInfoMgr().getUserInfo();

        if (userInfo != null) {
            uid = String.valueOf(userInfo.getUid());
            vipLevel = userInfo.getVipLevel();
        }

        mCommentRequestModel = new CommentRequestModel();
        // Starts at page 0 with pages of 5 comments, with recommendations enabled.
        mCommentRequestModel.setDigest(digest)
                .setSid(sid)
                .setRecommendEnabled(true)
                .setUid(uid)
                .setVipLevel((long) vipLevel)
                .setPage(0)
                .setPageSize(5);
    }

    /**
     * Sends the calendar request without blocking, then calls exactly one of the two calendar
     * callbacks on the listener, unless the listener is null.
     */
    @Override
    public void loadCalendarData(final IContract.ILoadListener listener) {
        RequestInfo requestInfo = WebUrlConfig.getListenCalendarRequest();
        Logger.d("lc_dev", "url = " + requestInfo.getUrl());
        WebRequestHelper.sendRequest(requestInfo, new WebRequestHelper.WebRequestCallback() {
            @Override
            public void onSuccess(JSONObject root, boolean cached) throws Exception {
                int code = root.optInt("code");
                JSONObject json = root.optJSONObject("data");
                // A reply counts as success only when its code is 200 and it carries a "data"
                // object; anything else, including a missing code that reads as 0, is reported as
                // a failure.
                if (code == 200 && (json != null)) {
                    if (listener != null) {
                        listener.onCalendarInfoLoadSuccess(parseCalendarInfo(json));
                    }
                } else {
                    if (listener != null) {
                        listener.onCalendarInfoLoadFailed();
                    }
                }
            }

            @Override
            public void onFail(String cause) {
                if (listener != null) {
                    listener.onCalendarInfoLoadFailed();
                }
            }

            @Override
            public void onLoading() {
            }
        }, false);

    }

    /**
     * Copies the "data" fields one by one with opt getters, so a missing key yields 0 or an empty
     * string instead of throwing.
     */
    private CalendarItemEntity parseCalendarInfo(JSONObject json) {
        CalendarItemEntity entity = new CalendarItemEntity();
        entity.setId(json.optLong("id"));
        entity.setAlbumId(json.optLong("albumId"));
        entity.setAlbumName(json.optString("albumName"));
        entity.setAlbumImage(json.optString("albumImg"));
        entity.setSongId(json.optLong("songId"));
        entity.setArtistId(json.optLong("artistId"));
        entity.setArtistName(json.optString("artistName"));
        entity.setIntegralCount(json.optInt("integralCount"));
        entity.setTotalIntegral(json.optInt("totalIntegral"));
        entity.setAudioUrl(json.optString("audioUrl"));
        entity.setLrcx(json.optString("lrcx"));
        entity.setOlrc(json.optString("olrc"));
        entity.setShowTime(json.optLong("showTime"));
        entity.setDuration(json.optInt("duration"));
        // The nested "theme" object may be absent, in which case fromJsonObject receives null.
        entity.setTheme(ListenCalendarTheme.fromJsonObject(json.optJSONObject("theme")));

        return entity;
    }

    /**
     * Fails at once when the network is unavailable or restricted; otherwise starts the recommend
     * request, whose callbacks chain into the full-list request.
     */
    @Override
    public void loadCommentData(IContract.ILoadListener listener) {
        if (!NetworkStateUtil.isAvailable()) {
            if (listener != null) {
                listener.onCommentLoadFailed();
            }
            return;
        }
        if (NetworkStateUtil.isRestricted()) {
            if (listener != null) {
                listener.onCommentLoadFailed();
            }
            return;
        }

        // A fresh result listener per load binds the callbacks to this caller; it replaces any
        // earlier one on the shared request model.
        mCommentRequestModel.setResultListener(new CommentResultListenerImpl(listener));
        mCommentRequester.requestRecommend(mCommentRequestModel);
    }

    /**
     * Second stage of a comment load, reached from both recommend callbacks.
     */
    private void requestComments(IContract.ILoadListener listener) {
        // The network is rechecked only while nothing has been shown yet; once mCommentRoot holds
        // data, the full-list request is sent regardless.
        if (mCommentRoot == null) {
            if (!NetworkStateUtil.isAvailable()) {
                if (listener != null) {
                    listener.onCommentLoadFailed();
                }
                return;
            }
            if (NetworkStateUtil.isRestricted()) {
                if (listener != null) {
                    listener.onCommentLoadFailed();
                }
                return;
            }
        }
        mCommentRequester.requestAll(mCommentRequestModel);
    }

    /**
     * Inner class so that it can read and write the model's mCommentRoot while forwarding results
     * to the presenter.
     */
    private class CommentResultListenerImpl implements CommentResultListener {

        private IContract.ILoadListener mLoadListener;

        private CommentResultListenerImpl(IContract.ILoadListener loadListener) {
            mLoadListener = loadListener;
        }

        @Override
        public void onAllSuccess(String digest, long sid, CommentRoot root) {
            // An empty full-list result is passed on as null, which the presenter treats as "no
            // comments".
            if (root == null) {
                if (mLoadListener != null) {
                    mLoadListener.onCommentLoadSuccess(null);
                }
                return;
            }
            // First result becomes the root; later pages only append their new comments to it,
            // keeping the hot and recommended parts from earlier results.
            if (mCommentRoot == null) {
                mCommentRoot = root;
            } else {
                mCommentRoot.addNewComments(root.getNewComments());
            }
            // Paging state always follows the latest page, so hasMore and page reflect the most
            // recent response.
            mCommentRoot.setHasMore(root.isHasMore());
            mCommentRoot.setPage(root.getPage());
            if (mLoadListener != null) {
                mLoadListener.onCommentLoadSuccess(mCommentRoot);
            }
        }

        /**
         * A failed full-list request is reported only if nothing has been shown yet; if
         * recommendations are already on screen, it stays silent.
         */
        @Override
        public void onAllFail(String digest, long sid, int code, String msg) {
            if (mCommentRoot == null) {
                if (mLoadListener != null) {
                    mLoadListener.onCommentLoadFailed();
                }
            }
        }

        @Override
        public void onRecommendSuccess(String digest, long sid, CommentRoot root) {
            // Recommendations are used only when at least one exists. For example, a root with a
            // recommend count of 0 is ignored and the screen waits for the full list.
            if (root != null && root.getRecommendCount() > 0) {
                mCommentRoot = root;
                if (mLoadListener != null) {
                    mLoadListener.onCommentLoadSuccess(mCommentRoot);
                }
            }
            // The full list is requested even after recommendations were shown, so both appear in
            // the merged root.
            requestComments(mLoadListener);
        }

        @Override
        public void onRecommendFail(String digest, long sid, int code, String msg) {
            requestComments(mLoadListener);
        }
    }

}
