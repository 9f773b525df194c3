/*
 * Parses video feed, item detail, like, music, hot-comment and cover responses, folds them into
 * one shared FeedData, and keeps the paging state used to build the next request URL. The
 * buildQueryUrl, buildActionUrl and build*Params overrides prepare each request from signature,
 * pageIndex, pageCount, extUrl and the Bundle params. The matching handleQuery or handleAction
 * branch parses the returned JSON on the calling thread. It then posts a task through
 * ObserverCenter that changes the shared data and calls the callback. Local comment-count changes
 * and cached covers go through onActionEmpty instead. Callers seed the loader with setItems,
 * setExtUrl and setItemInfo before loading.
 */
package cn.zenrevik.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.AudioStreamSection;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AudioStreamInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.http.MultipartEntity;
import cn.zenrevik.base.utils.BitmapChecker;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.lyrics.LyricsDefine;
import cn.zenrevik.video.http.BaseHttpModel;
import cn.zenrevik.video.http.DataLoaderContract.Callbacks;
import cn.zenrevik.video.http.DataLoaderContract.DataRequestItem;
import cn.zenrevik.video.http.DataLoaderContract.DataRequestType;
import cn.zenrevik.video.parse.ItemUtils;
import cn.zenrevik.video.parse.JsonParser2;

import cn.zenrevik.ixrovik.db.CacheManager;
import app.log.AppLogger;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import core.app.mod.observer.AudioStreamListener;
import app.core.mod.manager.UserManager;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 视频推荐数据加载器
 * 处理视频列表、详情、音乐、评论、封面等数据加载
 */
public class VideoFeedLoader extends BaseHttpModel<VideoFeedLoader.FeedData> {
    /**
     * 每页项目数量
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Only computeHasMore reads this: a root status of -2 on a section with no positive total
     * count means there are no further pages.
     */
    private static final int STATUS_INVALID = -2;
    /**
     * Serves as the numeric zero throughout: empty-size checks, the reset page index when the
     * signature changes, and the like-response code that means success.
     */
    private static final int STATUS_NONE=0;
    /**
     * 分页签名
     */
    private String signature;
    /**
     * 项目ID
     */
    private long itemId = -1;
    /**
     * 追踪ID
     */
    private String traceId = "";
    /**
     * 页面计数
     */
    private int pageCount = STATUS_READY;
    /**
     * 页面索引
     */
    private int pageIndex = STATUS_NONE;
    /**
     * 外部URL
     */
    private String extUrl;
    /**
     * 加载的数据
     */
    private final FeedData data = new FeedData();
    /**
     * Serves as the numeric one: the default page count, the offset from a list size to its last
     * index, and the step from the zero-based pageIndex to the page number put in list URLs. It
     * can appear after its first use in a field initializer because it is a compile-time constant.
     */
    private static final int STATUS_READY = 1;

    /**
     * The supported types and items are handed to BaseHttpModel unchanged; the FeedLoadType and
     * FeedAction enums below are the values the overrides recognise.
     */
    public VideoFeedLoader(DataRequestType[] supportedTypes, DataRequestItem[] supportedItems) {
        super(supportedTypes, supportedItems);
    }

    /**
     * 获取最后一个项目的ID
     *
     * @return 最后一个项目的ID字符串，没有时使用当前项目ID，都没有则为空
     */
    private String getLastItemId() {
        // Prefers the id of the last entry in the externally supplied pageItems and falls back to
        // the loader's itemId. For example, pageItems ending in an item with id 555 gives "555". A
        // null last entry, or an id of 0 or less, leaves the string empty, so itemId 42 would then
        // give "42". With neither available the result is "".
        String id = "";
        if (data.pageItems != null && data.pageItems.size() > STATUS_NONE) {
            BaseQukuItem item = data.pageItems.get(data.pageItems.size() - STATUS_READY);
            long itemId = item != null ? item.getId() : 0;
            id = itemId > 0 ? String.valueOf(itemId) : "";
        }
        if (TextUtils.isEmpty(id) && this.itemId > 0) {
            id = String.valueOf(this.itemId);
        }
        return id;
    }

    /**
     * Lenient check used by the list, detail and MORE branches: a non-null root passes if
     * isValid() holds or if its status is 0, even when isValid() is false.
     */
    private boolean isResultOk(OnlineRootInfo info) {
        if (info == null) {
            return false;
        } else if (info.isValid() || info.getStatus() == STATUS_NONE) {
            return true;
        }
        return false;
    }

    /**
     * 严格的响应验证
     */
    private boolean isStrictResultOk(OnlineRootInfo info) {
        // Stricter check used by the external-URL branches: only isValid() counts, and the status
        // code is ignored.
        if (info == null || !info.isValid()) {
            return false;
        }
        return true;
    }

    /**
     * 更新签名和页面索引
     * <p>
     * 第一次记录签名时页面索引取页面计数；
     * 如果当前签名与之前的签名不同，则重置页面索引并更新签名；
     * 如果签名相同，则将页面索引增加。
     * </p>
     *
     * @param signature 当前签名
     */
    private void trackSignature(String signature) {
        // The first signature seen (while the stored one is empty) sets pageIndex to pageCount, so
        // paging continues after the pages supplied through setItems. For example, with pageCount
        // 3, the first call gives pageIndex 3, a repeat of the same signature gives 4, and a
        // different signature resets it to 0 and stores the new one. A null first signature leaves
        // the stored value empty, so the next call takes the first branch again.
        if (TextUtils.isEmpty(this.signature)) {
            this.pageIndex = this.pageCount;
            this.signature = signature;
        } else {
            final String sig = signature == null ? "" : signature;
            if (!sig.equals(this.signature)) {
                this.pageIndex = STATUS_NONE;
                this.signature = sig;
            } else {
                this.pageIndex++;
            }
        }
    }


    @Override
    protected boolean handleQuery(String json, @NonNull DataRequestType type, Bundle params,
                                  final Callbacks.QueryCallback<FeedData> callback) throws Exception {
        // Types are matched by getId(), so any DataRequestType with the same id is handled here as
        // well. The parse happens immediately, but paging state and data change only inside the
        // posted task.
        if (type.getId() == FeedLoadType.INIT_LOAD_LIST.getId()) {
            final OnlineRootInfo rootInfo = JsonParser2.parseAudioStreams(json);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (isResultOk(rootInfo)) {
                        BaseOnlineSection section = rootInfo.getSection();
                        if (section instanceof AudioStreamSection) {
                            AudioStreamSection as = (AudioStreamSection) section;
                            trackSignature(as.getSignature());
                        } else {
                            // A section that carries no signature restarts paging from pageCount
                            // instead of going through trackSignature.
                            pageIndex = pageCount;
                        }

                        // Replaces the accumulated network list with this response, filtering out
                        // items already held when needsReload is set.
                        data.replaceItems(rootInfo);
                    }
                    if (callback == null) {
                        return;
                    } else if (isResultOk(rootInfo)) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError(1006);
                    }
                }
            });
            // The boolean returned here is computed independently of the posted task, so it
            // reflects only the parse result, not whether the callback has already run.
            return isResultOk(rootInfo);
        } else if (type.getId() == FeedLoadType.INIT_LOAD_INFO.getId()) {
            // Detail load: the first item of the section becomes the current audio, so the
            // response must be parsed into AudioStreamInfo items for the cast to hold.
            final OnlineRootInfo rootInfo = JsonParser2.parseAudioStreams(json);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (rootInfo.getSection() != null && rootInfo.getSection().getItems() != null
                            && rootInfo.getSection().getItems().size() > STATUS_NONE) {
                        AudioStreamInfo audio = (AudioStreamInfo) rootInfo.getSection().getItems().get(0);
                        // The trace id from setItemInfo is stamped onto the detail item only when
                        // one was given.
                        if (!TextUtils.isEmpty(traceId) && audio != null) {
                            audio.setTraceid(traceId);
                        }
                        // Besides storing the audio, this removes its duplicate from listItems so
                        // the current item is not shown twice.
                        data.setCurrentAudio(audio);

                        if (callback == null) {
                            return;
                        } else if (isResultOk(rootInfo)) {
                            callback.onSuccess(data);
                        } else {
                            callback.onError(1006);
                        }
                    } else {
                        // A missing or empty section reports error 1006 without touching the data.
                        callback.onError(1006);
                    }
                }
            });
            return isResultOk(rootInfo);
        } else if (type.getId() == FeedLoadType.INIT_LOAD_LIST_WITH_URL.getId()) {
            // External-URL listing uses the page parser rather than the signature-based stream
            // parser, so paging here never consults trackSignature.
            final OnlineRootInfo rootInfo = JsonParser2.parseAudioStreamPage(json, false);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    // For this type the page index is synchronised with pageCount, so the next
                    // MORE_WITH_EXT_URL asks for page pageCount + 1.
                    if (isStrictResultOk(rootInfo)) {
                        // 对于此类型的输入，页面索引与pageCount同步
                        pageIndex = pageCount;
                        data.replaceItems(rootInfo);
                    }
                    if (callback == null) {
                        return;
                    } else if (isStrictResultOk(rootInfo)) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError(1006);
                    }
                }
            });
            return isStrictResultOk(rootInfo);
        }
        return false;
    }

    @Override
    protected boolean handleAction(String json, @NonNull DataRequestItem action, final Bundle params,
                                   final Callbacks.ActionCallback<FeedData> callback) throws Exception {
        // Load-more mirrors the initial list load, but appends to the list instead of replacing it
        // and, without a signature, advances pageIndex by one.
        if (action.getId() == FeedAction.MORE.getId()) {
            final OnlineRootInfo rootInfo = JsonParser2.parseAudioStreams(json);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    boolean result = isResultOk(rootInfo);
                    if (result) {
                        BaseOnlineSection section = rootInfo.getSection();
                        if (section instanceof AudioStreamSection) {
                            AudioStreamSection as = (AudioStreamSection) section;
                            trackSignature(as.getSignature());
                        } else {
                            pageIndex++;
                        }
                        // Appends the page to listItems and also stores it alone in allItems,
                        // which getItems returns.
                        data.appendItems(rootInfo);
                    }
                    if (callback == null) {
                        return;
                    } else if (result) {
                        callback.onSuccess(data);
                    } else {
                        // Errors from actions pass the original params back so the caller can tell
                        // which request failed.
                        callback.onError(1006, params);
                    }
                }
            });
            return isResultOk(rootInfo);
        } else if (action.getId() == FeedAction.LIKE.getId()) {
            // The target id comes from the serialized item in params; without one it is 0, and
            // updateFavorite then matches only items whose id is 0.
            final JsonParser2.LikeResult like = JsonParser2.parseLikeResult(json);
            final BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            final long targetId = item != null ? item.getId() : 0;
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    // Only a response code of 0 counts as success; any other code reports 1006 and
                    // leaves every favourite flag unchanged.
                    if (like.code == STATUS_NONE) {
                        data.updateFavorite(like.isLiked(), like.likes, targetId);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(1006, params);
                        }
                    }
                }
            });
            // Always returns false, whatever the parse result; the outcome reaches the caller only
            // through the posted callback.
            return false;
        } else if (action.getId() == FeedAction.GET_MUSIC.getId()) {
            // The parsed music is kept on the data and also attached to items whose rid equals the
            // requested music id. A missing KEY_MUSIC_ID reads as 0 here, but buildActionUrl
            // already refuses such requests.
            final MusicInfo music = JsonParser2.parseMusicInfo(json);
            final long musicId = params.getLong(FeedAction.KEY_MUSIC_ID);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (music != null) {
                        data.musicInfo = music;
                        data.updateMusicInfo(musicId, music);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(1006, params);
                        }
                    }
                }
            });
        } else if (action.getId() == FeedAction.MORE_WITH_EXT_URL.getId()) {
            // Page-based load-more: a valid page advances pageIndex by exactly one, so the next
            // URL asks for the following page.
            final OnlineRootInfo rootInfo = JsonParser2.parseAudioStreamPage(json, false);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    boolean validResult = rootInfo.isValid();
                    if (validResult) {
                        pageIndex++;
                        data.appendItems(rootInfo);
                    }
                    if (callback == null) {
                        return;
                    } else if (validResult) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError(1006, params);
                    }
                }
            });
            return isStrictResultOk(rootInfo);
        } else if (action == FeedAction.GET_ITEM_INFO) {
            // The refreshed item is swapped into the shared lists, but the callback receives a
            // fresh FeedData that carries only selectedItem, so the listener can find which item
            // changed.
            final AudioStreamInfo audio = JsonParser2.parseAudioStream(json);
            ObserverCenter.getInstance().post(new ObserverCenter.Task2() {
                @Override
                public void call() {
                    if (audio != null) {
                        data.replaceItem(audio);
                        if (callback == null) {
                            return;
                        }
                        FeedData result = new FeedData();
                        result.setSelectedItem(audio);
                        callback.onSuccess(result);
                    } else {
                        callback.onError(1006, params);
                    }
                }
            });
        } else if (action == FeedAction.GET_GOD_HOT_COMMENT) {
            // Without the item in params there is nothing to attach comments to, and the request
            // ends silently with no callback.
            final BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            if (item == null) {
                return false;
            }
            // The digest falls back to the same default literal used when building the comment
            // URL, so storage and request agree on the key.
            final String digest = TextUtils.isEmpty(item.getDigest()) ? "94" : item.getDigest();
            final CommentRoot root = JsonParser2.parseRecommendComments(json, item.getDigest(), item.getId());
            if (root == null) {
                ObserverCenter.getInstance().postMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        if (callback == null) {
                            return;
                        }
                        callback.onError(1004, params);
                    }
                });
            } else {
                ObserverCenter.getInstance().postMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        // Hot comments are written to every matching item in the shared data. The
                        // callback gets a new FeedData, shadowing the field, whose detailItem
                        // identifies the commented item.
                        data.setHotComments(item.getId(), digest, root.getRecommends());
                        if (callback != null) {
                            FeedData data = new FeedData();
                            data.detailItem = item;
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        } else if (action == FeedAction.GET_MUSIC_COVER) {
            // An empty body is reported as error 1006; only a non-empty body is cached and
            // applied.
            if (TextUtils.isEmpty(json)) {
                ObserverCenter.getInstance().postMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        if (callback != null) {
                            callback.onError(1006, params);
                        }
                    }
                });
            } else {
                BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
                if (!(item instanceof AudioStreamInfo)) {
                    return false;
                }
                // Covers are keyed by rid rather than item id, so every item sharing the rid
                // receives the same cover.
                final long rid = ((AudioStreamInfo) item).getRid();
                String key = UrlManager.getPicUrlDefault(rid, "", "", "");
                // The raw response body is stored under the default picture URL for the rid, the
                // same key that buildActionUrl and onActionEmpty look up.
                CacheManager.getInstance().put("ALBUM_CACHE", 86400, 30, key, json);
                ObserverCenter.getInstance().postMain(new ObserverCenter.Task2() {
                    @Override
                    public void call() {
                        // The response body itself is used as the cover URL for every item with
                        // this rid; the callback learns only the rid, through albumRid.
                        data.updateAudioUrl(rid, json);
                        if (callback != null) {
                            FeedData data = new FeedData();
                            data.setAlbumRid(rid);
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        }
        // Every branch other than the early returns ends here with false, including those that
        // posted a task.
        return false;
    }

    @Override
    protected void onActionEmpty(@NonNull DataRequestItem action, Bundle params,
                                 Callbacks.ActionCallback<FeedData> callback) {
        // Missing Bundle values default to -1 for ids and "" for the digest; -1 ids make the
        // comment branches return without updating or calling back.
        long id = params.getLong(FeedAction.KEY_ID, -1);
        String digest = params.getString(FeedAction.KEY_ITEM_DIGEST, "");
        long commentId = params.getLong(FeedAction.KEY_COMMENT_ID, -1);
        if (action.getId() == FeedAction.LOCAL_PLUS_COMMENT.getId()) {
            if (-1 == id) {
                return;
            }
            // Adjusts the comment count by one on the current audio and on the first matching item
            // of each list, clamped so it never drops below zero.
            data.updateCommentCount(id, digest, commentId, 1);
            if (callback != null) {
                FeedData data = new FeedData();
                // The listener receives a new FeedData that only names the affected item and
                // digest, not the shared data.
                data.setCommentTarget(id, digest);
                callback.onSuccess(data);
            }
        } else if (action.getId() == FeedAction.LOCAL_DEC_COMMENT.getId()) {
            if (-1 == id) {
                return;
            }
            data.updateCommentCount(id, digest, commentId, -1);
            if (callback != null) {
                FeedData data = new FeedData();
                data.setCommentTarget(id, digest);
                callback.onSuccess(data);
            }
        } else if (action == FeedAction.GET_MUSIC_COVER) {
            BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            if (!(item instanceof AudioStreamInfo)) {
                return;
            }
            // Handles the cover directly from ALBUM_CACHE under the same rid-derived key the
            // network path writes to, then reports the rid the same way.
            final long rid = ((AudioStreamInfo) item).getRid();
            String key = UrlManager.getPicUrlDefault(rid, "", "", "");
            if (!CacheManager.getInstance().contains("ALBUM_CACHE", key)) {
                final String json = CacheManager.getInstance().get("ALBUM_CACHE", key);
                data.updateAudioUrl(rid, json);
                if (callback != null) {
                    FeedData data = new FeedData();
                    data.setAlbumRid(rid);
                    callback.onSuccess(data);
                }
            }
        } else if (action == FeedAction.GET_LYRICS) {
        }
    }

    /**
     * 获取视频列表的数据
     */
    public FeedData getData() {
        // Returns the live shared instance, so later loads keep changing what the caller holds.
        return data;
    }

    /**
     * 设置项目和追踪ID
     *
     * @param itemId  项目id
     * @param traceId 追踪id
     */
    public void setItemInfo(final long itemId, final String traceId) {
        // Setting an item id after an external URL is already present marks the data for reload.
        // Together with setExtUrl this means that, whichever arrives second, items already held
        // are filtered out of the next replaced list.
        this.itemId = itemId;
        this.traceId = traceId;
        if (!TextUtils.isEmpty(extUrl)) {
            data.needsReload = true;
        }
    }

    /**
     * 设置项目列表并计算分页计数
     *
     * @param items 要设置的项目列表
     */
    public void setItems(List<BaseQukuItem> items) {
        // Keeps the caller's list itself as pageItems and derives the next page to request. For
        // example, 45 items give pageCount 45/20+1 = 3, and because 45 % 20 = 5 the partial third
        // page will be fetched again, so needsReload is set to drop its duplicates. 40 items give
        // pageCount 3 with no reload, 19 items give 1 with reload, and 0 items give 1 with no
        // reload. A null list clears pageItems and leaves pageCount unchanged.
        data.pageItems = items;
        if (items == null) {
            return;
        }
        if (items.size() >= PAGE_SIZE) {
            pageCount = items.size() / PAGE_SIZE + STATUS_READY;
        } else {
            pageCount = STATUS_READY;
        }
        if (items.size() % PAGE_SIZE != 0) {
            data.needsReload = true;
        }
    }

    /**
     * 设置外部请求URL
     *
     * @param url 外部URL
     */
    public void setExtUrl(String url) {
        // Mirrors setItemInfo: when a positive item id is already known, the external URL marks
        // the data for reload.
        this.extUrl = url;
        if (itemId > 0) {
            data.needsReload = true;
        }
    }

    @Override
    protected Map<String, String> buildQueryParams(@NonNull DataRequestType type) {
        // Only the initial list query sends the paging signature (which may still be null) and the
        // current user id.
        if (type.getId() == FeedLoadType.INIT_LOAD_LIST.getId()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("sig", signature);
            headers.put("uid", String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
            return headers;
        }
        return null;
    }

    @Override
    protected Map<String, String> buildActionParams(@NonNull DataRequestItem action, Bundle params) {
        // Load-more sends the same signature and user id as the initial list so the server can
        // continue the same sequence.
        if (action == FeedAction.MORE) {
            Map<String, String> headers = new HashMap<>();
            headers.put("sig", signature);
            headers.put("uid", String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
            return headers;
        } else if (action == FeedAction.LIKE) {
            Map<String, String> headers = new HashMap<>();
            // The like request is sent as a form post with the user id header; its body is built
            // in buildActionEntity.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("uid", String.valueOf(UserManager.getUserInfoMgr().getCurrentUserId()));
            return headers;
        }
        return null;
    }

    @Override
    protected HttpConfig createQueryConfig(@NonNull DataRequestType type) {
        // Every query and action uses a no-cache HTTP config, so repeated calls always hit the
        // network.
        return BaseHttpModel.createNoCacheConfig();
    }

    @Override
    protected HttpConfig createActionConfig(@NonNull DataRequestItem action) {
        return BaseHttpModel.createNoCacheConfig();
    }

    @Override
    protected HttpEntity buildActionEntity(@NonNull DataRequestItem action, Bundle params) {
        // Only likes have a body: a multipart part named "vid" holding the item id, and only for
        // AudioStreamInfo items. Other items yield no entity, matching buildActionUrl, which
        // returns no URL for them.
        if (action == FeedAction.LIKE) {
            BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            if (!(item instanceof AudioStreamInfo)) {
                return null;
            }
            long id = item.getId();
            MultipartEntity cache = new MultipartEntity();
            try {
                // StringBody declares UnsupportedEncodingException; if it is thrown, the request
                // goes out with no body.
                cache.addPart("vid", new StringBody(String.valueOf(id), Charset.forName("utf-8")));
                return cache;
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    protected String buildQueryUrl(@NonNull DataRequestType type) {
        // Returns no URL while the same list or detail query is already pending, so a second
        // request of that type is not started. The page number is pageIndex + 1; for example,
        // pageIndex 0 requests page 1.
        if (type.getId() == FeedLoadType.INIT_LOAD_LIST.getId() && !hasPendingQuery(FeedLoadType.INIT_LOAD_LIST)) {
            return UrlManager.getVideoListUrl(pageIndex + STATUS_READY);
        } else if (type.getId() == FeedLoadType.INIT_LOAD_INFO.getId() && !hasPendingQuery(FeedLoadType.INIT_LOAD_INFO)) {
            return UrlManager.getAudioDetailUrl(itemId);
        } else if (type.getId() == FeedLoadType.INIT_LOAD_LIST_WITH_URL.getId()) {
            // This type requires setExtUrl to have been called first. It requests page pageCount,
            // the page after those supplied through setItems, or the partial page itself.
            BitmapChecker.assertTrue(extUrl != null);
            return UrlManager.getPagedUrl(extUrl, pageCount, PAGE_SIZE);
        }
        return null;
    }

    @Override
    protected String buildActionUrl(@NonNull DataRequestItem action, Bundle params) {
        if (action.getId() == FeedAction.MORE.getId()) {
            // Any pending initial list query is cancelled before load-more, so its response cannot
            // replace the list after more pages are appended.
            cancelQuery(FeedLoadType.INIT_LOAD_LIST);
            return UrlManager.getVideoListUrl(pageIndex + STATUS_READY);
        } else if (action.getId() == FeedAction.LIKE.getId()) {
            BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            if (!(item instanceof AudioStreamInfo)) {
                return null;
            }
            return UrlManager.getVideoLikeUrl(item.getId());
        } else if (action.getId() == FeedAction.GET_MUSIC.getId()) {
            // Music lookups are skipped while one is pending or when no music id was supplied.
            if (hasPendingAction(FeedAction.GET_MUSIC)) {
                return null;
            }
            long musicId = params.getLong(FeedAction.KEY_MUSIC_ID, -1);
            if (-1 == musicId) {
                return null;
            }
            return UrlManager.getCommonMusicUrl(musicId);
        } else if (action.getId() == FeedAction.MORE_WITH_EXT_URL.getId()) {
            // Cancels a pending external-URL list query for the same reason as load-more, then
            // requests page pageIndex + 1 of the external URL.
            cancelQuery(FeedLoadType.INIT_LOAD_LIST_WITH_URL);
            return UrlManager.getPagedUrl(extUrl, pageIndex + STATUS_READY, PAGE_SIZE);
        } else if (action == FeedAction.GET_ITEM_INFO) {
            long id = params.getLong(FeedAction.KEY_ID, -1);
            if (-1 == id) {
                return null;
            }
            return UrlManager.getVideoUrl(id, true);
        } else if (action == FeedAction.GET_GOD_HOT_COMMENT) {
            BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            if (item == null) {
                return null;
            }
            // Signed-out users request comments with uid 0 and an empty session id; signed-in
            // users send their id and session, with the session empty if no user info exists.
            long uid = 0;
            String sessionId = "";
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_OUT) {
                uid = UserManager.getUserInfoMgr().getCurrentUserId();
                UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
                sessionId = user != null ? user.getSessionId() : "";
            }
            // The digest is read only from AudioStreamInfo items, so other item types always use
            // the default digest.
            String digest = item instanceof AudioStreamInfo ? item.getDigest() : "";
            String url = UrlManager.getCommentListUrl2(4, sessionId, uid, TextUtils.isEmpty(digest) ? "94" : digest, item.getId(), 0, 10);
            AppLogger.logToDebugFile("GodComment", "getCommentListUrl = " + url);
            return url;
        } else if (action == FeedAction.GET_MUSIC_COVER) {
            BaseQukuItem item = (BaseQukuItem) params.getSerializable(FeedAction.KEY_ITEM);
            if (!(item instanceof AudioStreamInfo)) {
                return null;
            }
            long rid = ((AudioStreamInfo) item).getRid();
            String key = UrlManager.getPicUrlDefault(rid, "", "", "");
            // A URL is returned only when ALBUM_CACHE already contains the rid's key; otherwise no
            // request is made.
            if (CacheManager.getInstance().contains("ALBUM_CACHE", key)) {
                return UrlManager.getPicUrlDefault(rid, "", "", "");
            }
            return null;
        } else if (action == FeedAction.GET_LYRICS) {
        }
        return null;
    }

    /**
     * 视频列表的行动请求类型
     */
    public enum FeedAction implements DataRequestItem {
        /**
         * 加载更多
         */
        MORE(1),
        /**
         * 喜欢动作
         */
        LIKE(2),
        /**
         * 获取音乐信息
         */
        GET_MUSIC(3),
        /**
         * 请求增加评论计数
         */
        LOCAL_PLUS_COMMENT(4),
        /**
         * 请求减少评论计数
         */
        LOCAL_DEC_COMMENT(6),
        /**
         * 加载更多带有外部URL
         */
        MORE_WITH_EXT_URL(7),
        /**
         * 获取项目详情
         */
        GET_ITEM_INFO(8),
        /**
         * 获取热门评论
         */
        GET_GOD_HOT_COMMENT(9),
        /**
         * 获取音乐封面
         */
        GET_MUSIC_COVER(10),
        /**
         * 获取歌词
         */
        GET_LYRICS(11);
        /**
         * key项
         */
        public static final String KEY_ITEM = "key_item";
        /**
         * key id
         */
        public static final String KEY_ID = "key_id";
        /**
         * key 评论id
         */
        public static final String KEY_COMMENT_ID = "key_comment_id";
        /**
         * key 音乐id
         */
        public static final String KEY_MUSIC_ID = "key_music_id";
        /**
         * key 项目摘要
         */
        public static final String KEY_ITEM_DIGEST = "key_item_digest";
        /**
         * key 喜欢状态
         */
        public static final String KEY_LIKE_STATUS = "key_like_status";
        /**
         * id
         */
        private int id;

        /**
         * @param id 类型id
         */
        private FeedAction(int id) {
            // Ids are what the getId() comparisons in the loader match, so they must stay unique
            // within this enum; gaps in the sequence do not matter.
            this.id = id;
        }

        @Override
        public int getId() {
            return this.id;
        }
    }

    /**
     * 视频列表的查询请求类型
     */
    public enum FeedLoadType implements DataRequestType {
        /**
         * 请求列表时
         */
        INIT_LOAD_LIST(1),
        /**
         * 请求为一个项目加载信息
         */
        INIT_LOAD_INFO(2),
        /**
         * 使用外部请求URL加载列表
         */
        INIT_LOAD_LIST_WITH_URL(3);
        /**
         * Matched by getId() in handleQuery, buildQueryParams and buildQueryUrl, so ids must stay
         * unique.
         */
        private int id;

        /**
         * @param id 类型id
         */
        private FeedLoadType(int id) {
            this.id = id;
        }

        @Override
        public int getId() {
            return this.id;
        }
    }

    /**
     * 包含加载的视频数据
     */
    public static class FeedData {
        /**
         * Holds only the items of the most recent appended page and is rebuilt on every
         * appendItems; getItems returns it.
         */
        private List<BaseQukuItem> allItems;
        /**
         * Filled only on the fresh result object sent after hot comments load, never on the shared
         * instance.
         */
        private BaseQukuItem detailItem;
        /**
         * The network-loaded list: replaced by replaceItems and grown by appendItems.
         */
        private List<BaseQukuItem> listItems;
        /**
         * The externally supplied list from setItems; network loads never replace it but do update
         * its entries.
         */
        private List<BaseQukuItem> pageItems;
        /**
         * The detail item from INIT_LOAD_INFO; per-item updates are applied to it as well as to
         * both lists.
         */
        private AudioStreamInfo audioInfo;
        private BaseQukuItem selectedItem;
        private MusicInfo musicInfo;
        private OnlineRootInfo rootInfo;
        /**
         * Starts true so paging is allowed before the first response; any load without a section
         * sets it to false.
         */
        private boolean hasMore = true;
        /**
         * When set, replaceItems drops response items already in pageItems or matching the current
         * audio.
         */
        private boolean needsReload = false;
        /**
         * -1 means no comment target; set only on result objects sent by the local comment-count
         * actions.
         */
        private long commentTargetId = -1;
        private String commentDigest = "";
        private long albumRid = -1;

        /**
         * Decides paging from the section's total count. With no items it returns false. A total
         * of 0 or less means no total is known, so paging continues unless the status is -2. If
         * one response holds at least the total, it stops. Otherwise the held items are compared
         * with the total: 20 pageItems plus 40 listItems against a total of 100 gives 60 < 100, so
         * there are more. It must run after the lists are updated.
         */
        private boolean computeHasMore(OnlineRootInfo info) {
            boolean hasNext = false;
            if (info != null && info.getSection() != null && info.getSection().getItems() != null && info.getSection().getItems().size() != 0) {
                int totalCount = info.getSection().getTotalCount();
                if (totalCount <= 0) {
                    hasNext = info.getStatus() != STATUS_INVALID;
                } else if (info.getSection().getItems().size() >= totalCount) {
                    hasNext = false;
                } else {
                    int totalItemCount = STATUS_NONE;
                    totalItemCount += pageItems != null ? pageItems.size() : STATUS_NONE;
                    totalItemCount += listItems != null ? listItems.size() : STATUS_NONE;
                    hasNext = totalItemCount < totalCount;
                }
            }
            return hasNext;
        }

        /**
         * A section with an items list, even an empty one, counts as present; an empty list then
         * yields hasMore false through computeHasMore.
         */
        private boolean hasSection(OnlineRootInfo info) {
            return info != null && info.getSection() != null && info.getSection().getItems() != null;
        }

        /**
         * Updates the current audio and only the first matching item in each list. For example, a
         * count of 0 decremented stays 0 because of clampNonNegative. Decrements also drop the hot
         * comment whose id equals commentId.
         */
        private void updateCommentCount(long itemId, String digest, long commentId, int increment) {
            if (audioInfo != null && audioInfo.getId() == itemId) {
                audioInfo.setCommentCnt(clampNonNegative(audioInfo.getCommentCnt() + increment));
                if (increment < 0) {
                    clearComment(audioInfo, commentId);
                }
            }
            if (pageItems != null) {
                for (BaseQukuItem item : pageItems) {
                    if (item.getId() == itemId) {
                        item.setCommentCnt(clampNonNegative(item.getCommentCnt() + increment));
                        if (increment < 0) {
                            clearComment(item, commentId);
                        }
                        break;
                    }
                }
            }
            if (listItems != null) {
                for (BaseQukuItem item : listItems) {
                    if (item.getId() == itemId) {
                        item.setCommentCnt(clampNonNegative(item.getCommentCnt() + increment));
                        if (increment < 0) {
                            clearComment(item, commentId);
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Walks each list backwards and replaces every entry with the same id, first merging old
         * and new through ItemUtils.mergeStreamInfo so the new object keeps whatever that merge
         * carries over, then putting it in the old position.
         */
        private void replaceItem(BaseQukuItem newItem) {
            if (newItem == null) {
                return;
            }
            int itemId;
            int i;
            if (listItems != null) {
                for (i = listItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = listItems.get(i);
                    if (item != null && item.getId() == newItem.getId()) {
                        ItemUtils.mergeStreamInfo(item, newItem);
                        listItems.remove(item);
                        listItems.add(i, newItem);
                    }
                }
            }
            if (pageItems != null) {
                for (itemId = pageItems.size() - STATUS_READY; itemId >= 0; --itemId) {
                    BaseQukuItem item = pageItems.get(itemId);
                    if (item != null && item.getId() == newItem.getId()) {
                        ItemUtils.mergeStreamInfo(item, newItem);
                        pageItems.remove(item);
                        pageItems.add(itemId, newItem);
                    }
                }
            }
        }

        /**
         * The current audio is removed from listItems so it is not listed twice. The break is
         * needed because removing inside a for-each loop would otherwise throw
         * ConcurrentModificationException. audio must be non-null whenever listItems exists, since
         * its id is read in the loop.
         */
        private void setCurrentAudio(AudioStreamInfo audio) {
            this.audioInfo = audio;
            if (listItems != null) {
                for (BaseQukuItem i : listItems) {
                    if (i.getId() == audio.getId()) {
                        listItems.remove(i);
                        break;
                    }
                }
            }
        }

        private void setCommentTarget(long id, String digest) {
            this.commentTargetId = id;
            this.commentDigest = digest;
        }

        private void setSelectedItem(BaseQukuItem item) {
            selectedItem = item;
        }

        /**
         * Copies the section's items into a new list, so later removals do not touch the parsed
         * response. With needsReload set, items whose id appears in pageItems are removed, walking
         * backwards so removals do not shift indexes not yet checked. For example, pageItems with
         * ids 1 to 45 and a response with ids 41 to 60 leave 46 to 60. The current audio's
         * duplicate is then removed too. Both paths end by recomputing hasMore.
         */
        private void replaceItems(OnlineRootInfo info) {
            if (!hasSection(info)) {
                hasMore = false;
                return;
            }
            this.rootInfo = info;
            listItems = new ArrayList<BaseQukuItem>(info.getSection().getItems());
            int i;
            if (needsReload) {
                if (pageItems != null) {
                    for (i = listItems.size() - STATUS_READY; i >= 0; --i) {
                        boolean exist = false;
                        for (BaseQukuItem item : pageItems) {
                            if (listItems.get(i).getId() == item.getId()) {
                                exist = true;
                                break;
                            }
                        }
                        if (exist) {
                            listItems.remove(i);
                        }
                    }
                }
                if (audioInfo != null) {
                    // 删除当前音频对应的项目，避免重复
                    if (listItems != null) {
                        for (BaseQukuItem item : listItems) {
                            if (item.getId() == audioInfo.getId()) {
                                listItems.remove(item);
                                break;
                            }
                        }
                    }
                    hasMore = computeHasMore(info);
                    return;
                }
            }
            hasMore = computeHasMore(info);
        }

        private void setAlbumRid(long rid) {
            this.albumRid = rid;
        }

        /**
         * Writes the new like state to the current audio and to the first match in each list. The
         * last match found wins in the order audioInfo, pageItems, listItems. Only an
         * AudioStreamInfo target is broadcast to audio-stream observers, as favourited or
         * unfavourited according to its updated flag.
         */
        private void updateFavorite(final boolean isLiked, int likes, long id) {
            BaseQukuItem itemUpdate = null;
            if (audioInfo != null && audioInfo.getId() == id) {
                audioInfo.setFeedFavorite(isLiked);
                audioInfo.setFeedFavoriteCount(likes);
                itemUpdate = audioInfo;
            }
            if (pageItems != null) {
                for (BaseQukuItem item : pageItems) {
                    if (item.getId() == id) {
                        item.setFeedFavorite(isLiked);
                        item.setFeedFavoriteCount(likes);
                        itemUpdate = item;
                        break;
                    }
                }
            }
            if (listItems != null) {
                for (BaseQukuItem item : listItems) {
                    if (item.getId() == id) {
                        item.setFeedFavorite(isLiked);
                        item.setFeedFavoriteCount(likes);
                        itemUpdate = item;
                        break;
                    }
                }
            }
            if (!(itemUpdate instanceof AudioStreamInfo)) {
                return;
            }
            final AudioStreamInfo target = (AudioStreamInfo) itemUpdate;
            ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_AUDIOSTREAM,
                    new ObserverCenter.ObserverCallback<AudioStreamListener>() {
                        @Override
                        public void call() {
                            if (target.getFeedFavorite()) {
                                ob.onAudioFavorited(target);
                            } else {
                                ob.onAudioUnfavorited(target);
                            }
                        }
                    });
        }

        /**
         * Matches by rid rather than id and updates every matching entry, since several items can
         * share one rid.
         */
        private void updateLyrics(long rid, LyricsDefine.LyricsInfo lyricsInfo) {
            if (audioInfo != null && audioInfo.getRid() == rid) {
                audioInfo.setLyricsInfo(lyricsInfo);
            }
            if (listItems != null) {
                for (int i = listItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = listItems.get(i);
                    if (item instanceof AudioStreamInfo && (((AudioStreamInfo) item).getRid() == rid)) {
                        ((AudioStreamInfo) item).setLyricsInfo(lyricsInfo);
                    }
                }
            }
            if (pageItems != null) {
                for (int i = pageItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = pageItems.get(i);
                    if (item instanceof AudioStreamInfo && (((AudioStreamInfo) item).getRid() == rid)) {
                        ((AudioStreamInfo) item).setLyricsInfo(lyricsInfo);
                    }
                }
            }
        }

        /**
         * The new page is kept alone in allItems and also appended to listItems (created on the
         * first page), so both lists reference the same item objects.
         */
        private void appendItems(OnlineRootInfo info) {
            if (!hasSection(info)) {
                hasMore = false;
                return;
            }
            this.rootInfo = info;
            allItems = new ArrayList<BaseQukuItem>(rootInfo.getSection().getItems());
            List<BaseQukuItem> items = info.getSection().getItems();
            if (listItems == null) {
                listItems = new ArrayList<BaseQukuItem>(items);
            } else {
                listItems.addAll(items);
            }
            hasMore = computeHasMore(info);
        }

        /**
         * Only AudioStreamInfo items carry a hot comment, and it is cleared only when its id
         * equals the deleted comment's id.
         */
        private void clearComment(BaseQukuItem item, long commentId) {
            if (!(item instanceof AudioStreamInfo)) {
                return;
            }
            AudioStreamInfo si = (AudioStreamInfo) item;
            CommentInfo comment = si.getHotComment();
            if (comment == null) {
                return;
            }
            if (comment.getId() == commentId) {
                si.setHotComment(null);
            }
        }

        /**
         * 获取专辑rid
         *
         * @return rid
         */
        public long getAlbumRid() {
            return albumRid;
        }

        /**
         * 列表是否还有更多的数据
         *
         * @return 还有更多项返回true，反之返回false
         */
        public boolean hasMoreItems() {
            return hasMore;
        }

        /**
         * 数据是否为空
         *
         * @return true 如果数据为空, 反之返回false
         */
        public boolean isEmpty() {
            // Counts as empty only when there is no current audio and both item lists are missing
            // or empty.
            return (listItems == null || listItems.size() == 0) && audioInfo == null &&
                    (pageItems == null || pageItems.isEmpty());
        }

        /**
         * 设置热门评论
         *
         * @param itemId      项目id
         * @param digest      摘要
         * @param hotComments 热门评论
         */
        public void setHotComments(final long itemId, final String digest, List<CommentInfo> hotComments) {
            // Replaces the comments on the current audio and on every AudioStreamInfo entry with
            // the same id in both lists; a null list is stored as given.
            if (hotComments != null) {
                AppLogger.logToDebugFile("GodComment", "加载外露热门评论数量：" + hotComments.size());
            }
            if (this.audioInfo != null && this.audioInfo.getId() == itemId) {
                audioInfo.setComments(hotComments);
            }
            if (listItems != null) {
                for (int i = listItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = listItems.get(i);
                    if (!(item instanceof AudioStreamInfo)) {
                        continue;
                    }
                    if (item.getId() == itemId) {
                        ((AudioStreamInfo) item).setComments(hotComments);
                    }
                }
            }
            if (pageItems != null) {
                for (int i = pageItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = pageItems.get(i);
                    if (!(item instanceof AudioStreamInfo)) {
                        continue;
                    }
                    if (item.getId() == itemId) {
                        ((AudioStreamInfo) item).setComments(hotComments);
                    }
                }
            }
        }

        /**
         * 按rid更新封面网址
         *
         * @param rid RID
         * @param url 封面网址
         */
        public void updateAudioUrl(long rid, String url) {
            // Every entry whose rid matches receives the cover URL, including the current audio.
            if (this.audioInfo != null && this.audioInfo.getRid() == rid) {
                audioInfo.setAudioUrl(url);
            }
            if (listItems != null) {
                for (int i = listItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = listItems.get(i);
                    if (item instanceof AudioStreamInfo && (((AudioStreamInfo) item).getRid() == rid)) {
                        ((AudioStreamInfo) item).setAudioUrl(url);
                    }
                }
            }
            if (pageItems != null) {
                for (int i = pageItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = pageItems.get(i);
                    if (item instanceof AudioStreamInfo && (((AudioStreamInfo) item).getRid() == rid)) {
                        ((AudioStreamInfo) item).setAudioUrl(url);
                    }
                }
            }
        }

        /**
         * 更新音乐信息
         *
         * @param rid       RID
         * @param musicInfo 音乐信息
         */
        public void updateMusicInfo(long rid, MusicInfo musicInfo) {
            // Music is attached only where none is set yet, so an existing related music is never
            // overwritten by a later lookup.
            if (this.audioInfo != null && this.audioInfo.getRid() == rid && this.audioInfo.getRelatedMusic() == null) {
                audioInfo.setRelatedMusic(musicInfo);
            }
            if (listItems != null) {
                for (int i = listItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = listItems.get(i);
                    if (item instanceof AudioStreamInfo && (((AudioStreamInfo) item).getRid() == rid) && ((AudioStreamInfo) item).getRelatedMusic() == null) {
                        ((AudioStreamInfo) item).setRelatedMusic(musicInfo);
                    }
                }
            }
            if (pageItems != null) {
                for (int i = pageItems.size() - STATUS_READY; i >= 0; --i) {
                    BaseQukuItem item = pageItems.get(i);
                    if (item instanceof AudioStreamInfo && (((AudioStreamInfo) item).getRid() == rid) && ((AudioStreamInfo) item).getRelatedMusic() == null) {
                        ((AudioStreamInfo) item).setRelatedMusic(musicInfo);
                    }
                }
            }
        }

        /**
         * 当前音频
         *
         * @return 返回当前的音频信息
         */
        public AudioStreamInfo getCurrentAudio() {
            return audioInfo;
        }

        /**
         * 项目详情获取器
         *
         * @return 返回项目的详细信息
         */
        public BaseQukuItem getDetailItem() {
            return detailItem;
        }

        /**
         * 项目
         *
         * @return 最近一次追加的项目列表，没有则返回空列表
         */
        public List<BaseQukuItem> getItems() {
            // Returns the live batch list rather than a copy; with no appended page it returns a
            // new empty list each call.
            return allItems != null ? allItems : new ArrayList<BaseQukuItem>();
        }

        /**
         * 获取评论摘要
         *
         * @return 返回评论摘要
         */
        public String getCommentDigest() {
            return commentDigest;
        }

        /**
         * 获取评论目标ID
         *
         * @return 返回评论目标Id
         */
        public long getCommentTargetId() {
            return commentTargetId;
        }

        /**
         * 获取列表项目快照
         *
         * @return 列表项目的副本，列表为空时返回新的空列表
         */
        public List<BaseQukuItem> getItemsSnapshot() {
            if (listItems != null) {
                // Unlike getItems, this returns a copy of the accumulated list, so callers may
                // change it without affecting the loader.
                return new ArrayList<>(listItems);
            }
            return new ArrayList<>();
        }

        /**
         * 获取音乐信息
         *
         * @return 返回音乐信息
         */
        public MusicInfo getMusicInfo() {
            return musicInfo;
        }

        /**
         * 获取选定项
         *
         * @return 返回选定的项
         */
        public BaseQukuItem getSelectedItem() {
            return selectedItem;
        }

        /**
         * 获取根信息的部分
         *
         * @return 返回根信息的部分
         */
        public BaseOnlineSection getSection() {
            // Returns the section of the most recent response applied by replaceItems or
            // appendItems, or null before any.
            if (rootInfo != null) {
                return rootInfo.getSection();
            }
            return null;
        }

        /**
         * 钳制非负数
         *
         * @param count 计数
         * @return count 是负数时返回 0，反之返回 count
         */
        private int clampNonNegative(int count) {
            // Keeps comment counts from going negative when decrements outnumber the known count.
            return count < 0 ? 0 : count;
        }
    }
}
