package cn.zenrevik.mod.comment.runner;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.core.mod.manager.UserManager;
import app.ksing.url.KsingUrls;
import app.user.social.SocialUtils;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.UrlConfig;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.ICommentMgr;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.json.CommentParser;
import cn.zenrevik.ui.comment.CommentResultListener;

/**
 * Fetches one page of an item's comments (recommended, all, or all with the "king" comment) and
 * tells the listener on the main thread. Run it on a network thread; {@link #cancel()} drops the
 * answer.
 */
public class CommentListLoader implements Runnable {

    /** No answer, or an answer that is not a comment list. */
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_PARSE = 2;

    private final int listType;
    private final String digest;
    private final long sid;
    private final String pqid;
    private final long uid;
    private final int pageIndex;
    private final int pageSize;
    private final boolean refresh;
    private final CommentResultListener listener;
    private final HttpRequest request = new HttpRequest();
    private volatile boolean cancelled;

    /**
     * @param listType  {@link ICommentMgr#LIST_RECOMMEND}, {@link ICommentMgr#LIST_ALL} or
     *                  {@link ICommentMgr#LIST_ALL_AND_KING}
     * @param digest    kind of the commented item
     * @param sid       id of the commented item
     * @param pqid      id of the page that asks (kept for the listener's bookkeeping)
     * @param uid       user asking (0 when logged out)
     * @param pageIndex page wanted, from 0
     * @param pageSize  comments per page
     * @param refresh   true to ignore any cached answer
     */
    public CommentListLoader(int listType, String digest, long sid, String pqid, long uid, int pageIndex,
                             int pageSize, boolean refresh, CommentResultListener listener) {
        this.listType = listType;
        this.digest = digest;
        this.sid = sid;
        this.pqid = pqid;
        this.uid = uid;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.refresh = refresh;
        this.listener = listener;
    }

    public String getPqid() {
        return pqid;
    }

    public void cancel() {
        cancelled = true;
        request.cancel();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The list url, in the comment server's encoded query form. */
    String buildUrl() {
        StringBuilder sb = new StringBuilder();
        if (listType == ICommentMgr.LIST_RECOMMEND) {
            sb.append("94".equals(digest) ? "type=get_rec_comment_and_super_commet" : "type=get_rec_comment");
            sb.append("&isadd=1&aapiver=2");
        } else if (listType == ICommentMgr.LIST_ALL_AND_KING) {
            sb.append("type=get_comment_k&aapiver=1");
        } else {
            sb.append("type=get_comment&aapiver=1");
        }
        sb.append('&').append(UrlManager.getBaseParams(false));
        String sessionId = "";
        UserInfo user = UserManager.getUserInfoMgr() == null ? null : UserManager.getUserInfoMgr().getUserInfo();
        if (user != null && user.getSessionId() != null) {
            sessionId = user.getSessionId();
        }
        sb.append("deviceId=").append(DisplayUtils.deviceId)
                .append("&sesID=").append(sessionId)
                .append("&sx=").append(AppInfo2.getUid())
                .append("&uid=").append(uid)
                .append("&digest=").append(digest)
                .append("&sid=").append(sid)
                .append("&msgflag=1")
                .append("&start=").append(Math.max(0, pageIndex) * pageSize)
                .append("&count=").append(pageSize)
                .append(UrlManager.NEW_VER_PARAM);
        return KsingUrls.buildEncodedUrl(UrlConfig.UrlKeys.COMMENT_BASE_URL_NEW.getSafeUrl(), sb.toString().getBytes());
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        request.setCacheEnabled(!refresh);
        HttpResult result = request.get(buildUrl());
        if (cancelled) {
            return;
        }
        if (!result.isOk() || result.data == null) {
            deliverFail(ERROR_NETWORK, result.errorDescription);
            return;
        }
        String text = null;
        try {
            text = SocialUtils.decryptString(result.dataToString());
        } catch (Exception e) {
            text = null;
        }
        CommentRoot root = TextUtils.isEmpty(text) ? null : CommentParser.parserListJson(text, digest, String.valueOf(sid));
        if (root == null) {
            deliverFail(ERROR_PARSE, "bad comment list");
            return;
        }
        root.setPage(pageIndex);
        deliverSuccess(root);
    }

    private void deliverSuccess(final CommentRoot root) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listType == ICommentMgr.LIST_RECOMMEND) {
                    listener.onRecommendSuccess(digest, sid, root);
                } else {
                    listener.onAllSuccess(digest, sid, root);
                }
            }
        });
    }

    private void deliverFail(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listType == ICommentMgr.LIST_RECOMMEND) {
                    listener.onRecommendFail(digest, sid, code, message);
                } else {
                    listener.onAllFail(digest, sid, code, message);
                }
            }
        });
    }

    private void post(final Runnable r) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }
}
