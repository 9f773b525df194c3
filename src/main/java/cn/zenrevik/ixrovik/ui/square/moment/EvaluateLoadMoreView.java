package cn.zenrevik.ixrovik.ui.square.moment;

import cn.zenrevik.ixrovik.R;

public class EvaluateLoadMoreView extends com.chad.library.adapter.base.c.a_2 {
    @Override
    public int b() {
        return R.layout.layout_evaluate_load_more;
    }

    @Override
    protected int c() {
        return R.id.load_more_load_end_view;
    }

    @Override
    protected int d() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int f() {
        return R.id.load_more_loading_view;
    }
}
