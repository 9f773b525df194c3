/*
 * Loads one page of child comments for a reply view. The URL is built from the request, and the
 * response is decrypted and parsed into a CommentPage. The outcome goes to the request's
 * CommentLoadCallback, if one is set: success to onRecommendSuccess and failure to onAllFail. Both
 * are tagged with the request's digest and sid.
 */
package cn.zenrevik.ixrovik.comment.task;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.loader.ResponseCallbacks;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentJsonParser;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentListRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentPage;
import cn.zenrevik.ixrovik.ui.album.comment.model.callback.CommentLoadCallback;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.reply.model.ReplyCommentModel;

import app.user.social.SocialUtils;

public class CommentLoader implements ReplyCommentModel {

    private static final String TAG = "b";

    @Override
    public void loadComments(final CommentListRequest request) {
        String url = UrlManager.getChildCommentUrl(request);
        final CommentLoadCallback listener = request.getCallback();

        final DataLoader<CommentPage> loader = new DataLoader<>();
        loader.load(url, new ResponseCallbacks.ResponseCallback<CommentPage>() {
            @Override
            public void onSuccess(CommentPage data) {
                if (listener != null) {
                    listener.onRecommendSuccess(request.getDigest(), request.getSid(), data);
                }
            }

            @Override
            public CommentPage onParse(String jsonString) throws Exception {
                String decrypt = SocialUtils.decryptString(jsonString);
                CommentPage commentList = CommentJsonParser.parseCommentList(decrypt, request.getDigest(),request.getSid());
                return commentList;
            }

            @Override
            public void onFailed(int code) {
                if (listener != null) {
                    // Failure code 4 is reported as error 2, and any other code as 0, always with
                    // an empty message.
                    int err = code == 4 ? 2 : 0;
                    listener.onAllFail(request.getDigest(), request.getSid(), err, "");
                }
            }

            @Override
            public void onStart() { /* no-op */ }
        });
    }

}
