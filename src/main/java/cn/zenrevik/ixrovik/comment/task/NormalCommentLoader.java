/*
 * Loads top-level comment lists in two variants through the same DataLoader path, with optional
 * caching. loadRecommended and loadLatest differ in the first argument they pass to
 * getCommentListUrl (1 or 2), in which CommentLoadCallback methods they call, and in how they map
 * failure codes. Both decrypt the response, parse it into a CommentPage tagged with the request's
 * digest and sid, and write the decrypted text to the debug log. A non-refresh request gets a
 * COMMENT_CACHE cache config, and a refresh passes null instead.
 */
package cn.zenrevik.ixrovik.comment.task;

import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.ixrovik.loader.CacheConfig;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.loader.ResponseCallbacks;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentJsonParser;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentListRequest;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentPage;
import cn.zenrevik.ixrovik.ui.album.comment.model.callback.CommentLoadCallback;
import cn.zenrevik.ixrovik.ui.album.comment.mvp.normal.CommentListContract;

import app.log.AppLogger;
import app.user.social.SocialUtils;

public class NormalCommentLoader implements CommentListContract.Model {

    private static final String TAG = "d";

    @Override
    public void loadRecommended(final CommentListRequest request) {
        String url = UrlManager.getCommentListUrl(1, request);
        final boolean isRefresh = request.isRefresh();
        final CommentLoadCallback listener = request.getCallback();
        // Only non-refresh loads build a cache config; a refresh hands null to loadWithCache as
        // its cache config.
        CacheConfig cacheStrategy = null;
        if (!isRefresh) {
            cacheStrategy = new CacheConfig("COMMENT_CACHE", 60, 5);
        }

        final DataLoader<CommentPage> dataLoader = new DataLoader<>();
        dataLoader.loadWithCache(url, cacheStrategy, new ResponseCallbacks.ResponseCallback<CommentPage>() {

            @Override
            public void onSuccess(CommentPage data) {
                if (listener != null) {
                    // This method reports success through onAllSuccess whether or not the page is
                    // empty, unlike loadLatest.
                    listener.onAllSuccess(request.getDigest(), request.getSid(), data);
                }
            }

            @Override
            public CommentPage onParse(String jsonString) throws Exception {
                String decrypt = SocialUtils.decryptString(jsonString);
                CommentPage commentList = CommentJsonParser.parseCommentList(decrypt, request.getDigest(),request.getSid());
                // Logging runs after parsing, so an exception from decryption or parsing skips the
                // log entry.
                AppLogger.logToDebugFile(TAG, decrypt);
                return commentList;
            }

            @Override
            public void onFailed(int code) {
                if (listener != null) {
                    // Codes 2 and 3 become error 0 and every other code becomes 2. For example,
                    // code 4 gives 2 and code 3 gives 0. The message is always empty.
                    int err = code != 2 && code != 3 ? 2 : 0;
                    listener.onRecommendFail(request.getDigest(), request.getSid(), err, "");
                }
            }

            @Override
            public void onStart() { /* no-op */ }
        });
    }


    @Override
    public void loadLatest(final CommentListRequest request) {
        String url = UrlManager.getCommentListUrl(2, request);
        final boolean isRefresh = request.isRefresh();
        final CommentLoadCallback listener = request.getCallback();
        CacheConfig cacheStrategy = null;
        if (!isRefresh) {
            // Same cache rule as loadRecommended: a config only when the request is not a refresh.
            cacheStrategy = new CacheConfig("COMMENT_CACHE", 60, 5);
        }

        final DataLoader<CommentPage> dataLoader = new DataLoader<>();
        dataLoader.loadWithCache(url, cacheStrategy, new ResponseCallbacks.ResponseCallback<CommentPage>() {

            @Override
            public void onSuccess(CommentPage data) {
                // A null or empty page is treated as a failure. onFailed(4) maps it to error 2 and
                // calls onAllFail, so listeners never receive an empty page as a success from this
                // method.
                if (data == null || data.isEmpty()) {
                    // 无数据按失败处理
                    onFailed(4);
                } else if (listener != null) {
                    listener.onRecommendSuccess(request.getDigest(), request.getSid(), data);
                }
            }

            @Override
            public CommentPage onParse(String jsonString) throws Exception {
                String decrypt = SocialUtils.decryptString(jsonString);
                CommentPage commentList = CommentJsonParser.parseCommentList(decrypt,request.getDigest(),request.getSid());
                AppLogger.logToDebugFile(TAG, decrypt);
                return commentList;
            }

            @Override
            public void onFailed(int code) {
                if (listener != null) {
                    // Here only code 4 becomes 2 and every other code becomes 0, the reverse of
                    // the mapping in loadRecommended, where most codes become 2.
                    int err = code == 4 ? 2 : 0;
                    listener.onAllFail(request.getDigest(), request.getSid(), err, "");
                }
            }

            @Override
            public void onStart() { /* no-op */ }
        });
    }



}
