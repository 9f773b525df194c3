/*
 * Puts a KwWebView inside the shared pull-to-refresh frame. A pull may start at the top only while
 * the page is scrolled to its top, and at the bottom only while it is at its bottom.
 */
package cn.zenrevik.tingshuweb.web;

import android.content.Context;
import android.util.AttributeSet;

import cn.zenrevik.base.uilib.pulltorefresh.PullRefreshFrame;

/**
 * A {@link KwWebView} with pull-to-refresh.
 */
public class PullToRefreshWebView extends PullRefreshFrame<KwWebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected KwWebView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are not passed on, so the inner web view is built with default attributes.
        return new KwWebView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().isAtTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return getRefreshableView().isAtBottom();
    }
}
