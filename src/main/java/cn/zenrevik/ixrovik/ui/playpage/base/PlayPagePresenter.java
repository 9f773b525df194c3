/*
 * Drives the play page's three timed animation queues: backgrounds, foregrounds and dynamic
 * foregrounds. It also listens for playback-control, gift and content-change events. register
 * attaches the three observers and loads each queue's list for the current chapter; unRegister
 * only detaches them. Each loader fetches and parses JSON, stops and replaces any existing queue,
 * and starts the new queue only when the view's screen mode is 1. Queue listeners turn item
 * changes into view calls, while play, seek, pause, continue and stop events reload, reset, stop
 * or start the queues.
 */
package cn.zenrevik.ixrovik.ui.playpage.base;

import android.graphics.Bitmap;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.listener.BitmapLoadListener;
import app.log.AppLogger;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.common.core.observer.BarrageObserver;
import app.common.core.observer.PlayContentChangedObserver;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.startheme.base.MvpBasePresenter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.util.anim.queue.AnimationQueue;
import cn.zenrevik.ixrovik.util.anim.queue.AnimationQueueListener;
import cn.zenrevik.ixrovik.common.data.loader.CachePolicy;
import cn.zenrevik.ixrovik.net.http.loader.DataLoader;
import cn.zenrevik.ixrovik.net.http.loader.JsonCallback;
import cn.zenrevik.ixrovik.ui.playpage.danmaku.gift.GiftDownloader;
import cn.zenrevik.ixrovik.ui.playpage.widget.background.BackgroundItem;
import cn.zenrevik.ixrovik.ui.playpage.widget.foreground.ForegroundItem;
import cn.zenrevik.ui.share.ShareUtils.OnShareEventListener;
import cn.zenrevik.ui.sharenew.Share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.binaryresource.FileBinaryResource;

public class PlayPagePresenter extends MvpBasePresenter<PlayPageFragment> implements PlayPageBase.Presenter {

    private PlayControlObserver playControlObserver = new PlayControlObserver();
    /**
     * Created in the constructor as a GiftAnimationHandler bound to this presenter, and attached
     * to the danmaku channel in register.
     */
    private BarrageObserver danmakuObserver;
    /**
     * Each queue stays null until its loader succeeds and is replaced on every reload, so every
     * user checks for null first.
     */
    private AnimationQueue<BackgroundItem> backgroundList;
    private AnimationQueue<ForegroundItem> dynamicForegroundList;
    private AnimationQueue<ForegroundItem> foregroundList;
    /**
     * When true, loaders pass no cache policy and accept the data whatever its isshow flag says.
     */
    private boolean preview;
    /**
     * Reports to the view whether the new content is TME_VIDEO, but only when changeContent is
     * true; other notifications are ignored.
     */
    private final PlayContentChangedObserver playContentObserver = new PlayContentChangedObserver() {
        @Override
        public void IPlayContentChangedObservice_OnChanged(final PlayDelegate.PlayContent playContent,
                                                           boolean changeContent) {
            if (!isViewAttached())
                return;
            /**
             * 内容变化通知
             */
            if (changeContent) {
                getView().onPlayContentChanged(
                        playContent == PlayDelegate.PlayContent.TME_VIDEO);
            }
        }
    };

    public PlayPagePresenter(boolean preview) {
        danmakuObserver = new GiftAnimationHandler(this);
        this.preview = preview;
    }

    @Override
    public boolean isViewAttached() {
        // Stricter than the base check: the view must also report itself valid, so asynchronous
        // callbacks skip a view that is attached but no longer valid.
        return super.isViewAttached() && getView().isViewValid();
    }

    @Override
    public void register() {
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_TINGSHUCONTROL,
                playControlObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_DANMAKU,
                danmakuObserver);
        ObserverCenter.getInstance().attach(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED,
                playContentObserver);

        // Each load reads the current chapter; if there is none, it returns without creating a
        // queue.
        loadBackgrounds();
        loadForegrounds();
        loadDynamicForegrounds();
    }

    @Override
    public void unRegister() {
        // Only detaches observers; running queues are left alone, and pauseAnimations is the
        // separate call that stops them.
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_TINGSHUCONTROL,
                playControlObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_DANMAKU,
                danmakuObserver);
        ObserverCenter.getInstance().detach(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED,
                playContentObserver);
    }

    @Override
    public void share(final PsrcInfo psrcInfo) {
        // Video content has no share path here, so the call returns without any feedback.
        if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.TME_VIDEO) {
            return;
        }

        final BookBean book = UserManager.getPlayControl().getCurBook();
        ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        // Both book and chapter are required for the share page; if either is missing, nothing
        // happens.
        if (book == null || chapter == null)
            return;

        Share.sharePlayPage(MainActivity.getInstance(), book, chapter, psrcInfo, new OnShareEventListener() {
            @Override
            public void onFinish(int shareType) {
                // Logs the finished share with -1 as the second argument; cancelling logs nothing.
                Share.sendShareLog(shareType, -1, book.bookId, book.name, psrcInfo);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Loads the background bitmap, records its pixel size on the item, then resolves the file the
     * image pipeline keeps for this URL. It stores that path on the item before asking the view to
     * show it. Any exception in this chain is printed, and the background is then not shown.
     */
    private void loadBackgroundImage(final BackgroundItem item) {
        final String url = item.getImageUrl();
        ImageLoader.getInstance().loadBitmap(url, new BitmapLoadListener() {
            @Override
            public void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                try {
                    if (!isViewAttached())
                        return;

                    item.setWidth(bitmap.getWidth());
                    item.setHeight(bitmap.getHeight());

                    // look up the downloaded image file in the image pipeline's disk cache
                    SimpleCacheKey cacheKey = new SimpleCacheKey(url);
                    // Uses the same URL string as the cache key. If no file resource is found for
                    // it, the resulting exception falls into the catch below.
                    String path = ((FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey)).getFile().getPath();

                    item.setLocalPath(path);
                    getView().showBackground(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the background list for the current chapter id, parses it off the JSON data object,
     * and swaps it into backgroundList on success.
     */
    private void loadBackgrounds() {
        final ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        if (chapter == null)
            return;

        String url = UrlManager.getBackgroundUrl(String.valueOf(chapter.chapterId));
        AppLogger.logToDebugFile("danmaku", "Background:" + url);
        CachePolicy cachePolicy = null;
        if (!preview) {
            cachePolicy = new CachePolicy("DIALOGUE_CACHE", 60 * 60, 1);
        }
        DataLoader<List<BackgroundItem>> dataLoader = new DataLoader<>();
        dataLoader.load(url, cachePolicy, new JsonCallback<List<BackgroundItem>>() {
            @Override
            public List<BackgroundItem> onParse(String json) throws Exception {
                ArrayList<BackgroundItem> list = new ArrayList<>();
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    // Entries are read only in preview mode or when data.isshow equals "online";
                    // otherwise, or when data is absent, an empty list is returned.
                    if (preview || "online".equals(data.optString("isshow"))) {
                        JSONArray backgrounds = data.optJSONArray("background");
                        for (int i = 0; i < backgrounds.length(); i++) {
                            list.add(BackgroundItem.fromJson(backgrounds.getJSONObject(i)));
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(List<BackgroundItem> list) {
                if (!isViewAttached())
                    return;

                // Stops the old queue before replacing it, so it no longer pushes items to the
                // view once the new one takes over.
                if (backgroundList != null) {
                    backgroundList.stop();
                    backgroundList = null;
                }
                backgroundList = new AnimationQueue<>(list, new BackgroundListener());

                // Queues run only in screen mode 1. In any other mode the queue is built but stays
                // idle until resumeAnimations starts it.
                if (getView().getScreenMode() == 1) {
                    backgroundList.start();
                }
            }
        });
    }

    /**
     * Same flow as loadBackgrounds, but reads the "frontground" array into ForegroundItems and
     * feeds foregroundList through ForegroundListener.
     */
    private void loadForegrounds() {
        final ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        if (chapter == null)
            return;

        CachePolicy cachePolicy = null;
        if (!preview) {
            cachePolicy = new CachePolicy("DIALOGUE_CACHE", 60 * 60, 1);
        }
        String url = UrlManager.getFrontgroundUrl(String.valueOf(chapter.chapterId));
        AppLogger.logToDebugFile("danmaku", "Foreground:" + url);
        DataLoader<List<ForegroundItem>> dataLoader = new DataLoader<>();
        dataLoader.load(url, cachePolicy, new JsonCallback<List<ForegroundItem>>() {
            @Override
            public List<ForegroundItem> onParse(String json) throws Exception {
                ArrayList<ForegroundItem> list = new ArrayList<>();
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    if (preview || "online".equals(data.optString("isshow"))) {
                        JSONArray foregrounds = data.optJSONArray("frontground");
                        for (int i = 0; i < foregrounds.length(); i++) {
                            ForegroundItem item = ForegroundItem.fromJson(foregrounds.getJSONObject(i));
                            list.add(item);
                            // fetch video/animation resources ahead of time
                            if (item.getId() > 10000) {
                                if ("video".equals(item.getType()) ||
                                        "animate".equals(item.getType())) {
                                    GiftDownloader.getInstance().enqueue(item.getResourceUrl());
                                }
                            }
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(List<ForegroundItem> list) {
                if (!isViewAttached())
                    return;

                if (foregroundList != null) {
                    foregroundList.stop();
                    foregroundList = null;
                }
                foregroundList = new AnimationQueue<>(list, new ForegroundListener());

                if (getView().getScreenMode() == 1) {
                    foregroundList.start();
                }
            }
        });
    }

    /**
     * Same flow as loadForegrounds, but reads the "background_dyn" array from the dynamic
     * background URL and feeds dynamicForegroundList.
     */
    private void loadDynamicForegrounds() {
        final ChapterBean chapter = UserManager.getPlayControl().getCurChapter();
        if (chapter == null)
            return;

        String url = UrlManager.getBackgroundDynUrl(String.valueOf(chapter.chapterId));

        AppLogger.logToDebugFile("danmaku", "lowerForeground:" + url);

        CachePolicy cachePolicy = null;
        if (!preview) {
            cachePolicy = new CachePolicy("DIALOGUE_CACHE", 60 * 60, 1);
        }
        DataLoader<List<ForegroundItem>> dataLoader = new DataLoader<>();
        dataLoader.load(url, cachePolicy, new JsonCallback<List<ForegroundItem>>() {
            @Override
            public List<ForegroundItem> onParse(String json) throws Exception {
                ArrayList<ForegroundItem> list = new ArrayList<>();
                JSONObject obj = new JSONObject(json);
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    if (preview || "online".equals(data.optString("isshow"))) {
                        JSONArray foregrounds = data.optJSONArray("background_dyn");
                        for (int i = 0; i < foregrounds.length(); i++) {
                            ForegroundItem item = ForegroundItem.fromJson(foregrounds.getJSONObject(i));
                            list.add(item);
                            // fetch video/animation resources ahead of time
                            if (item.getId() > 10000) {
                                if ("video".equals(item.getType()) ||
                                        "animate".equals(item.getType())) {
                                    GiftDownloader.getInstance().enqueue(item.getResourceUrl());
                                }
                            }
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(List<ForegroundItem> list) {
                if (!isViewAttached())
                    return;

                if (dynamicForegroundList != null) {
                    dynamicForegroundList.stop();
                    dynamicForegroundList = null;
                }
                dynamicForegroundList = new AnimationQueue<>(list, new DynamicForegroundListener());

                if (getView().getScreenMode() == 1) {
                    dynamicForegroundList.start();
                }
            }
        });
    }

    @Override
    public void resumeAnimations() {
        // Starts whichever queues already exist; a queue whose load is still pending starts on
        // success only if the screen mode is then 1.
        if (backgroundList != null)
            backgroundList.start();

        if (foregroundList != null)
            foregroundList.start();

        if (dynamicForegroundList != null)
            dynamicForegroundList.start();
    }

    @Override
    public void pauseAnimations() {
        // Stops the queues but keeps them, so resumeAnimations can start the same queues again.
        if (backgroundList != null)
            backgroundList.stop();

        if (foregroundList != null)
            foregroundList.stop();

        if (dynamicForegroundList != null)
            dynamicForegroundList.stop();
    }

    /**
     * Maps playback-control events onto the view and the three animation queues.
     */
    private class PlayControlObserver extends cn.zenrevik.core.observers.ext.PlayControlObserver {

        @Override
        public void IPlayControlObserver_Play() {
            if (!isViewAttached())
                return;

            // A new play stops and discards all three queues and refreshes the view. It then
            // reloads them for the chapter now current, and the loaders fill the fields again on
            // success.
            pauseAnimations();
            backgroundList = null;
            foregroundList = null;
            dynamicForegroundList = null;
            getView().refreshView();
            loadBackgrounds();
            loadDynamicForegrounds();
            loadForegrounds();
        }

        @Override
        public void IPlayControlObserver_SeekSuccess(int timeSeconds) {
            if (!isViewAttached())
                return;

            getView().onSeekSuccess();
            // Queues are reset only in screen mode 1; in other modes they keep their old position.
            if (getView().getScreenMode() == 1) {
                if (backgroundList != null)
                    backgroundList.reset(true);
                if (foregroundList != null)
                    foregroundList.reset(true);
                if (dynamicForegroundList != null)
                    dynamicForegroundList.reset(true);
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            // Animations stop even when the view is detached; only the view notification is
            // guarded.
            pauseAnimations();
            if (isViewAttached())
                getView().onPlayPaused();
        }

        @Override
        public void IPlayControlObserver_Continue() {
            if (!isViewAttached())
                return;

            if (getView().getScreenMode() == 1)
                resumeAnimations();
            getView().onPlayResumed();
        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean bError) {
            // Stops animations whatever the error flag is, with no attachment check.
            pauseAnimations();
        }

        @Override
        public void IPlayControlObserver_ChangMultiple(float multiple) {
            if (!isViewAttached())
                return;

            getView().onSpeedChanged(multiple);
        }
    }

    /**
     * A null item clears the background. Otherwise the image loads asynchronously, and the view
     * updates only once the bitmap arrives.
     */
    private class BackgroundListener implements AnimationQueueListener<BackgroundItem> {

        @Override
        public void onItemChanged(BackgroundItem item, int topQueueSize, boolean isFollow) {
            if (!isViewAttached())
                return;

            if (item == null) {
                getView().clearBackground();
                return;
            }

            loadBackgroundImage(item);
        }
    }

    private class ForegroundListener implements AnimationQueueListener<ForegroundItem> {

        @Override
        public void onItemChanged(ForegroundItem item, int topQueueSize, boolean isFollow) {
            if (!isViewAttached())
                return;

            // Shows the item only when topQueueSize is exactly 101 and isFollow is false. Any
            // other case hides the foreground, for example topQueueSize 100, isFollow true or a
            // null item.
            if (item == null || topQueueSize != 101 || isFollow) {
                getView().hideForeground();
                return;
            }

            getView().showForeground(item);
        }
    }

    private class DynamicForegroundListener implements AnimationQueueListener<ForegroundItem> {

        @Override
        public void onItemChanged(ForegroundItem item, int topQueueSize, boolean isFollow) {
            if (!isViewAttached())
                return;

            // Same rule as ForegroundListener: only topQueueSize 101 with isFollow false shows the
            // item, and everything else hides the dynamic foreground.
            if (item == null || topQueueSize != 101 || isFollow) {
                getView().hideDynamicForeground();
                return;
            }

            getView().showDynamicForeground(item);
        }
    }
}
