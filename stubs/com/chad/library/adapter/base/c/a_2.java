// Stand-in for BaseRecyclerViewAdapterHelper 2.x LoadMoreView under its obfuscated name
// (com.chad.library.adapter.base.c.a_2): b() is the layout, c() the end view, d() the fail view, f() the
// loading view.
package com.chad.library.adapter.base.c;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

public abstract class a_2 extends LoadMoreView {

    public abstract int b();

    protected abstract int c();

    protected abstract int d();

    protected abstract int f();

    @Override
    public final int getLayoutId() {
        return b();
    }

    @Override
    protected final int getLoadEndViewId() {
        return c();
    }

    @Override
    protected final int getLoadFailViewId() {
        return d();
    }

    @Override
    protected final int getLoadingViewId() {
        return f();
    }
}
