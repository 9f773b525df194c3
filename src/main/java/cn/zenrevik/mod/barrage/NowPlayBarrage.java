/*
 * Runs the danmaku overlay for the now-playing screen as a lazily created singleton under the
 * "longaudio" namespace. enableShow gets a target's on/off switch from BarrageRepository, keeps it
 * in mSwitchBean and reports it through sendShowEnable, or reports failure to OBSERVER_DANMAKU
 * observers. initBarrageView builds a DanmakuContext once, attaches the view with a draw callback
 * whose prepared() tells observers the view is ready. loadBarrages then fetches a target's list,
 * clears the view and queues each item. Two target-id fields block duplicate requests and stale
 * replies; releaseView and sendShowEnable reset them.
 */
package cn.zenrevik.mod.barrage;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.log.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.observers.DanmakuObserver;

import java.util.HashMap;
import java.util.List;

import danmaku.engine.core.base.model.Danmaku;
import danmaku.engine.core.base.model.DanmakuTimer;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;

public class NowPlayBarrage extends BaseBarrageMgr {

    private static BaseBarrageMgr instance;
    /**
     * Passed as the namespace in every repository request and every observer notification this
     * class makes, through getNameSpace.
     */
    protected static final String NAME_SPACE = "longaudio";

    private NowPlayBarrage() {
    }

    /**
     * Double-checked creation: the class lock is only taken while instance is still null, and the
     * second check stops a waiting thread from building a second manager.
     */
    public static BaseBarrageMgr getInstance() {
        if (instance == null) {
            synchronized (NowPlayBarrage.class) {
                if (instance == null) {
                    instance = new NowPlayBarrage();
                }
            }
        }
        return instance;
    }

    /**
     * 写日志
     */
    private static void showLog(String txt) {
        AppLogger.logToDebugFile("Danmaku-NowPlay", txt);
    }

    @Override
    public final String getNameSpace() {
        return NAME_SPACE;
    }

    //正在loading的开关的targetId
    private volatile String enableLoadingTargetId = null;

    @Override
    public final void enableShow(final String targetId) {
        // Null or empty ids do nothing: no request, no clearing, no notification.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        //从网络缓存中直接获取开关
        if (mSwitchBean.isSample(targetId)) {
            // mSwitchBean holds the target and result stored by the last successful switch
            // request, so a matching target is answered without touching the network or the view.
            showLog("---enableShow(" + targetId + ")--isSample bean return");
            sendShowEnable(targetId, mSwitchBean.isEnabled());
            return;
        }
        //清屏
        if (getView() != null) {
            getView().removeAllDanmakus(true);
            getView().clear();
        }
        // This check runs after the clear above, so a repeated call for a target whose switch
        // request is still pending wipes the screen but does not start a second request.
        if (enableLoadingTargetId != null && enableLoadingTargetId.equals(targetId)) {
            showLog("---enableShow(" + targetId + ")--enableLoadingTargetId sample return");
            return;
        }
        // Set before the request; both callbacks set it back to null, so once a reply arrives,
        // success or failure, a later call for the same target can request again.
        enableLoadingTargetId = targetId;
        showLog("---enableShow---");
        //获取弹幕开关
        BarrageRepository.requestSwitch(getNameSpace(), targetId, new BarrageRepository.IHttpCallback() {

            // Reports the failure with the namespace, target, code and message to OBSERVER_DANMAKU
            // observers via ObserverCenter.
            private void sendFailed(final String targetId, final int code, final String errMsg) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {
                    @Override
                    public void call() {
                        ob.onBarrageShowFailed(getNameSpace(), targetId, code, errMsg);
                    }
                });
            }

            @Override
            public void onHttpFailed(int code, String errMsg) {
                enableLoadingTargetId = null;
                sendFailed(targetId, code, errMsg);
            }

            @Override
            public void onHttpSuccess(String json, boolean isFromCache) {
                // Cleared before parsing, so even an unparseable reply frees the target for a
                // retry.
                enableLoadingTargetId = null;
                BarrageResult<Boolean> parser = BarrageParser.parserSwitchJson(json);
                if (parser != null) {
                    if (parser.isSuccess()) {
                        // Stores the target and flag in mSwitchBean so the isSample check at the
                        // top of enableShow can answer the next call for this target directly.
                        mSwitchBean.setTargetId(targetId);
                        mSwitchBean.setEnabled(parser.getData());
                        sendShowEnable(targetId, parser.getData());
                    } else {
                        sendFailed(targetId, parser.getCode(), parser.getErrMsg());
                    }
                } else {
                    // A null parser result means the JSON could not be read; it is reported with
                    // code -1.
                    sendFailed(targetId, -1, "JSON解析失败");
                }
            }
        });
    }

    //弹幕绘制回调
    private DrawHandler.Callback danmakuDrawCallback;

    @Override
    public final void initBarrageView(final IDanmakuView view) {
        if (view == null) {
            return;
        }
        showLog("---initBarrageView---");
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5); // 最大显示5行
        // 设置是否禁止重叠
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(1, true);
        overlappingEnablePair.put(5, true);
        // The context is built only on the first call and reused for every later view, so its
        // style, speed, line and overlap settings come from that first call.
        if (mDanmakuContext == null) {//初始化
            showLog("initBarrageView()--mDanmakuContext is null");
            mDanmakuContext = master.flame.danmaku.danmaku.model.android.DanmakuContext.create()
                    .setDanmakuStyle(2, DensityUtils.dpToPx(1.0F))
                    .setDuplicateMergingEnabled(false)
                    .setScrollSpeedFactor(1.8f)
                    .setScaleTextSize(1.0f)
                    .setCacheStuffer(buildStuffer(), null)//设置缓存填充
                    .setMaximumLines(maxLinesPair)
                    .setDanmakuMargin(DensityUtils.dpToPx(6.0F))
                    .alignBottom(true)
                    .preventOverlapping(overlappingEnablePair);
        }
        // The view is stored before prepare, so getView() in loadBarrages and in the reply
        // callbacks sees it from here on.
        setView(view);
        // The view is prepared with this parser; items reach it afterwards through addDanmaku in
        // loadBarrages.
        master.flame.danmaku.danmaku.parser.BaseDanmakuParser parser = createEmptyParser();
        //回调只创建一次，releaseView时重置
        if (danmakuDrawCallback == null) {
            showLog("initBarrageView()--DrawCallback is null");
            danmakuDrawCallback = new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer timer) {

                }

                @Override
                public void drawingFinished() {

                }

                @Override
                public void danmakuShown(Danmaku danmaku) {

                }

                @Override
                public void prepared() {
                    // The namespace goes out with onBarrageViewInited once the library reports the
                    // view prepared.
                    showLog("initBarrageView()-->prepared()");
                    ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {
                        @Override
                        public void call() {
                            ob.onBarrageViewInited(getNameSpace());
                        }
                    });
                }
            };
        }
        // The callback is attached before prepare so its prepared() is in place when preparation
        // completes.
        view.setCallback(danmakuDrawCallback);
        view.prepare(parser, mDanmakuContext);
        // The FPS counter is drawn only when AppInfo2.debuggable is true.
        view.showFPS(AppInfo2.debuggable);
        view.enableDanmakuDrawingCache(true);
        if (!view.isShown()) {
            showLog("---initBarrageView--show view-");
            view.show();
        }
    }

    /**
     * Target whose list is loaded or loading; null means none. Failures, releaseView and
     * sendShowEnable for a different target reset it.
     */
    private String mLoadedTargetId = null;

    /**
     * 加载弹幕列表
     */
    @Override
    public final void loadBarrages(final String targetId) {
        if (getView() == null) {
            return;
        }
        //该targetId的弹幕列表已经加载或者正在加载
        if (mLoadedTargetId != null && mLoadedTargetId.equals(targetId)) {
            showLog("loadBarrages(" + targetId + ")--> mLoadedTargetId is sample return;");
            return;
        }
        mLoadedTargetId = targetId;
        //清屏
        if (getView() != null) {
            getView().removeAllDanmakus(true);
            getView().clear();
        }
        showLog("---loadBarrages---" + targetId);
        BarrageRepository.requestDanmakuList(getNameSpace(), targetId, new BarrageRepository.IHttpCallback() {

            private void sendFailed(final String targetId, final int code, final String errMsg) {
                // No failure notification goes out once the view has been released.
                if (getView() == null) {
                    return;
                }
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {
                    @Override
                    public void call() {
                        ob.onBarrageLoadFailed(getNameSpace(), targetId, code, errMsg);
                    }
                });
            }

            private void sendSuccess(final String targetId, final List<Danmaku> data, final boolean isMoreLoad) {
                ObserverCenter.getInstance().notifyObservers(ObserverType.OBSERVER_DANMAKU, new ObserverCenter.ObserverCallback<DanmakuObserver>() {
                    @Override
                    public void call() {
                        ob.onBarrageLoadList(getNameSpace(), targetId, data, isMoreLoad);
                    }
                });
            }

            @Override
            public void onHttpFailed(int code, String errMsg) {
                // Only cleared while this target is still the current one, so a failure for "a"
                // arriving after loadBarrages("b") leaves "b" marked.
                if (TextUtils.equals(targetId, mLoadedTargetId)) {
                    mLoadedTargetId = null;
                }
                sendFailed(targetId, code, errMsg);
            }

            @Override
            public void onHttpSuccess(String json, boolean isFromCache) {
                // The view can be released while the request is in flight. The repeated checks
                // below stop adding danmakus or notifying once it is gone. A reply for a target
                // that is no longer the loaded one is dropped.
                if (getView() == null || !TextUtils.equals(targetId, mLoadedTargetId)) {
                    return;
                }
                BarrageResult<List<Danmaku>> parser = BarrageParser.parserListJson(NowPlayBarrage.this, targetId, json);
                if (parser != null) {
                    if (parser.isSuccess()) {
                        if (parser.getData() != null) {
                            showLog("加载弹幕：" + parser.getData().size());
                            if (getView() == null) {
                                return;
                            }
                            // The view is cleared again on arrival so it holds only this reply's
                            // items.
                            getView().removeAllDanmakus(true);
                            getView().clear();
                            for (Danmaku danmaku : parser.getData()) {
                                if (getView() == null) {
                                    return;
                                }
                                getView().addDanmaku(danmaku);//加入队列
                            }
                            if (getView() == null) {
                                return;
                            }
                            // isMoreLoad is false because the reply replaces the whole list rather
                            // than extending it.
                            sendSuccess(targetId, parser.getData(), false);
                        } else {
                            // A successful reply with null data is reported like a parse failure,
                            // code -1, and the marker is cleared so a later call fetches again.
                            mLoadedTargetId = null;
                            sendFailed(targetId, -1, "JSON解析失败");
                        }
                    } else {
                        mLoadedTargetId = null;
                        sendFailed(targetId, parser.getCode(), parser.getErrMsg());
                    }
                } else {
                    mLoadedTargetId = null;
                    sendFailed(targetId, -1, "JSON解析失败");
                }
            }
        });
    }

    @Override
    public final void releaseView() {
        // Clearing both fields means the next initBarrageView creates a fresh draw callback and
        // the next loadBarrages refetches, even for the same target.
        super.releaseView();
        mLoadedTargetId = null;
        danmakuDrawCallback = null;
    }

    @Override
    public final void sendShowEnable(String targetId, boolean isEnabled) {
        // Switching to another target drops the loaded marker and mInputDraft; e.g. with "a"
        // loaded, sendShowEnable("b", true) lets a later loadBarrages("b") fetch, while
        // sendShowEnable("a", …) keeps both.
        if (this.mLoadedTargetId != null && !this.mLoadedTargetId.equals(targetId)) {
            this.mLoadedTargetId = null;
            this.mInputDraft = null;
            showLog("sendShowEnable(" + targetId + "," + isEnabled + ")-->mLoadedTargetId reset");
        }
        super.sendShowEnable(targetId, isEnabled);
    }

    @Override
    protected final BaseCacheStuffer.Proxy buildStufferProxy() {
        return null;
    }

    /**
     * ************************************************Stuffer 相关********************************************
     */
    //填充器
    private BaseCacheStuffer kuwoViewCacheStuffer = new ViewCacheStuffer<KuwoViewHolder>() {

        @Override
        public KuwoViewHolder onCreateViewHolder(int viewType) {
            // A new item layout is inflated with the application context each time the library
            // asks for a holder; viewType is not used.
            return new KuwoViewHolder(View.inflate(App.getInstance(), R.layout.layout_nowplay_danmaku_itemview, null));
        }

        @Override
        public void onBindViewHolder(
                int viewType,
                KuwoViewHolder viewHolder,
                Danmaku danmaku,
                master.flame.danmaku.danmaku.model.android.AndroidDisplayer.DisplayerConfig displayerConfig,
                TextPaint paint) {
            if (paint != null) {
                // Copies the library's paint into the TextView so the item is drawn with the same
                // font settings the library measures with.
                viewHolder.mTvContent.getPaint().set(paint);
            }
            // Tag key 1 carries the extra map used for the like display; it may be absent, which
            // the null branch below handles.
            @SuppressWarnings("unchecked") HashMap<String, Object> ext = (HashMap<String, Object>) danmaku.getTag(1);
            // Items of type 4 are capped at 340dp wide so long text wraps; every other type is
            // left unbounded.
            if (danmaku.type == 4) {
                viewHolder.mTvContent.setMaxWidth(DensityUtils.dpToPx(340.0F));
            } else {
                viewHolder.mTvContent.setMaxWidth(Integer.MAX_VALUE);
            }

            viewHolder.mTvContent.setText(danmaku.text);
            viewHolder.mTvContent.setTextColor(danmaku.textColor);
            viewHolder.mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, danmaku.textSize);
            // Only priority 1 items get the tinted background; all others have it removed.
            viewHolder.enableBackgound((danmaku.priority == 1), danmaku.textColor);
            //显示点赞
            if (ext != null) {
                // The like row is shown only when the flag is exactly "1"; the count is stored as
                // a string and converted below.
                boolean showLike = "1".equals((String) ext.get("ext_danmaku_like_show"));
                String likeNum = (String) ext.get("ext_danmaku_like_num");
                if (!TextUtils.isEmpty(likeNum)) {
                    viewHolder.showLike(showLike, parseInteger(likeNum));
                }
            } else {
                // With no extra map the like row is hidden.
                viewHolder.showLike(false, 0);
            }
        }

        // Returns 0 for any text Integer.parseInt rejects: "37" gives 37, "12a" gives 0.
        public int parseInteger(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public void releaseResource(Danmaku danmaku) {

        }

        @Override
        public void measure(Danmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            // Any exception from measuring is printed and swallowed here instead of leaving the
            // library's measure call.
            try {
                super.measure(danmaku, paint, fromWorkerThread);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected final BaseCacheStuffer buildStuffer() {
        // Returns the same stuffer instance on every call, and that instance is the one installed
        // in the shared context.
        return kuwoViewCacheStuffer;
    }

    /**
     * The four child views are looked up once when the holder is built and reused on every bind.
     */
    public static class KuwoViewHolder extends ViewCacheStuffer.ViewHolder {
        protected TextView mTvContent;
        protected View mTvLikeLayout;
        protected TextView mTvLikeIcon;
        protected TextView mTvLikeNum;

        public KuwoViewHolder(View p) {
            super(p);
            mTvContent = (TextView) p.findViewById(R.id.item_danmaku_content);
            mTvLikeLayout = p.findViewById(R.id.item_danmaku_like_layout);
            mTvLikeIcon = (TextView) p.findViewById(R.id.item_danmaku_like_icon);
            mTvLikeNum = (TextView) p.findViewById(R.id.item_danmaku_like_txt);
        }

        /**
         * Background on: the shape drawable is tinted with the text colour, and a colour of -1
         * clears the filter instead. Background off: resource 0 removes any background set
         * earlier.
         */
        public void enableBackgound(boolean isBackground, int textColor) {
            if (isBackground) {
                itemView.setBackgroundResource(R.drawable.shape_danmaku_item_bg);
                Drawable bg = itemView.getBackground();
                if (bg != null) {
                    if (textColor != -1) {
                        // SRC_IN keeps the shape's outline and alpha but replaces its colour with
                        // the text colour.
                        bg.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
                    } else {
                        bg.clearColorFilter();
                    }
                }
            } else {
                itemView.setBackgroundResource(0);
            }
        }

        /**
         * 显示点赞
         */
        public void showLike(boolean show, int value) {
            // The count is shown as a plain decimal string; GONE takes the whole like row out of
            // the layout.
            if (show) {
                mTvLikeNum.setText(value + "");
                mTvLikeLayout.setVisibility(View.VISIBLE);
            } else {
                mTvLikeLayout.setVisibility(View.GONE);
            }
        }
    }
}
