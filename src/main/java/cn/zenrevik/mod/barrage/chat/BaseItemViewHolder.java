/*
 * Hands out chat item views for the barrage container, reusing cached views before inflating new
 * ones. buildChatItemView polls the thread-safe queue that addViewToCache fills, resets a reused
 * IChatItemView, and then lets the subclass bind the Danmaku. Subclasses supply the layout id to
 * inflate, the margin layout params for new views, and the binding logic.
 */
package cn.zenrevik.mod.barrage.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ConcurrentLinkedQueue;
import danmaku.engine.core.base.model.Danmaku;


/**
 * ViewHolder机制
 */

public abstract class BaseItemViewHolder {

    /**
     * 缓存的View
     */
    private ConcurrentLinkedQueue<View> cacheViews = new ConcurrentLinkedQueue<>();

    /**
     * 加入缓存
     *
     * @param view
     */
    public void addViewToCache(View view) {
        cacheViews.add(view);
    }

    /**
     * 构建ChatItemView
     *
     * @param inflater 生成layout的LayoutInflater
     * @param danmaku  弹幕数据
     * @return
     */
    public View buildChatItemView(LayoutInflater inflater, Danmaku danmaku) {
        View view = null;
        if (cacheViews.isEmpty()) {
            // 自构造
            view = inflater.inflate(getLayoutResId(), null, false);
        } else {
            // 从缓存中取出
            view = cacheViews.poll();
            // Only IChatItemView instances are reset; a cached view of another type is rebound as
            // it is.
            if (view != null && view instanceof IChatItemView) {
                ((IChatItemView) view).reset();
            }
        }

        // 子类绑定数据
        onBindItemView(view, danmaku);
        // An inflated view has no parent, so the caller must supply layout params before adding
        // it; a cached view keeps the params from its last addView.
        return view;
    }

    /**
     * 生成的ChatItemview对应的轮播布局Id
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 构造IChatItemView显示的LayoutParams
     *
     * @return
     */
    public abstract ViewGroup.MarginLayoutParams buildChatItemLP();

    /**
     * 将danmaku数据与View绑定
     *
     * @param createView
     * @param danmaku
     */
    protected abstract void onBindItemView(View createView, Danmaku danmaku);

}
