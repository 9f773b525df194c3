package cn.zenrevik.ui.show.adapter;

import android.content.Context;
import android.widget.AbsListView;

import java.util.List;

import cn.zenrevik.show.base.bean.ConsumeInfo;

/**
 * The viewer's spending: what was bought, for whom, for how many coins and when. Rows are drawn
 * only while the list is not flung.
 */
public class ConsumeAdapter extends TwoLineAdapter<ConsumeInfo> implements AbsListView.OnScrollListener {

    private boolean flinging;

    public ConsumeAdapter(List<ConsumeInfo> items, Context context) {
        super(items, context);
    }

    @Override
    protected CharSequence title(ConsumeInfo item, int position) {
        return item.getName() + " x" + item.getCnt() + "  " + item.getCoin() + " 星币";
    }

    @Override
    protected CharSequence details(ConsumeInfo item, int position) {
        return "送给 " + item.getReceiver() + "  " + item.getTime();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean was = flinging;
        flinging = scrollState == SCROLL_STATE_FLING;
        if (was && !flinging) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
