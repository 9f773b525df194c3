// Stand-in for BaseRecyclerViewAdapterHelper 2.x BaseItemProvider under its obfuscated name
// (com.chad.library.adapter.base.d.a_2): a(...) is convert, b() the layout, e() the view type.
package com.chad.library.adapter.base.d;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public abstract class a_2<T, V extends BaseViewHolder> extends BaseItemProvider<T, V> {

    public abstract void a(V helper, T data, int position);

    public abstract int b();

    public abstract int e();

    @Override
    public final void convert(V helper, T data, int position) {
        a(helper, data, position);
    }

    @Override
    public final int layout() {
        return b();
    }

    @Override
    public final int viewType() {
        return e();
    }
}
