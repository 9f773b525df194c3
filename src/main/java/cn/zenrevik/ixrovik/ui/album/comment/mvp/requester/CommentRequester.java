package cn.zenrevik.ixrovik.ui.album.comment.mvp.requester;

import cn.zenrevik.ixrovik.ui.album.comment.model.CommentRequestModel;
import cn.zenrevik.mod.comment.ICommentMgr;

import app.core.mod.manager.UserManager;

/**
 * Requests the recommended or the full comment list of a request model through the comment
 * manager; the results go to the model's listener. Each full-list request asks for the next page.
 */
public class CommentRequester {

    public void requestRecommend(CommentRequestModel model) {
        if (!model.isRecommendEnabled()) {
            if (model.getResultListener() != null) {
                model.getResultListener().onRecommendFail(model.getDigest(), model.getSid(), 0, "");
            }
            return;
        }
        manager().requestRecommendList(model.getUid(), currentUserId(), model.getDigest(), model.getSid(),
                0, model.getPageSize(), true, model.getResultListener());
    }

    public void requestAll(CommentRequestModel model) {
        int page = model.getPage();
        model.setPage(page + 1);
        manager().requestAllList(model.getUid(), currentUserId(), model.getDigest(), model.getSid(),
                page, model.getPageSize(), page == 0, model.getResultListener());
    }

    private static ICommentMgr manager() {
        return UserManager.getCommentMgr();
    }

    private static long currentUserId() {
        return UserManager.getUserInfoMgr().getCurrentUserId();
    }
}
