/*
 * Lists recently played books as cover cells capped at maxCount rows, labeling each cover with the
 * episode reached. getCount limits the visible rows, onHolderCreated sizes covers once per
 * inflated row, and bindItem computes the episode label for each item. Subclasses supply
 * onDataChanged and may override getDataSize.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.bean.RecentBean;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.util.ConfigUtil;
import cn.zenrevik.ixrovik.utils.IxrovikUtils;

public abstract class SnapBookListAdapter extends BaseItemAdapter<RecentBean> implements AdapterView.OnItemClickListener {
    private static final String LOG_TAG = "BooklistSnapAdapter";
    private boolean snapEnabled = true;
    /**
     * Defaults to no cap; it is public so callers and subclasses can set it.
     */
    public int maxCount = Integer.MAX_VALUE;

    public SnapBookListAdapter() {
    }

    public SnapBookListAdapter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (this.dataList == null) {
            size = 0;
        } else {
            size = this.dataList.size();
        }
        // E.g. 10 items with maxCount 4 gives 4 rows; a null list gives 0.
        return Math.min(size, maxCount);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        if (ConfigUtil.isAllowed("BooklistSnapAdapter")) {
            RecentBean recentBean = dataList.get(position);
        }
    }

    @Override
    protected void onHolderCreated(View view, ListItemHolder holder) {
        // Same quarter-width square cover sizing as the related-book adapter.
        int marginPx = DensityUtils.dpToPx(65.0F);
        holder.subTitleText.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = holder.coverLayout.getLayoutParams();
        lp.width = (DisplayUtils.screenWidth - marginPx) / 4;
        lp.height = (DisplayUtils.screenWidth - marginPx) / 4;
        holder.coverLayout.setLayoutParams(lp);
        view.setPadding(0, 10, 0, 15);
        ((RelativeLayout) view).setGravity(Gravity.CENTER);
    }

    @Override
    protected void bindItem(int position, ListItemHolder holder, RecentBean item) {
        if (item == null) {
            return;
        }
        holder.titleText.setText(item.title);
        ImageLoader.loadCover(item.coverUrl, holder.coverImage);
        // playIndex is zero-based: in normal order playIndex 4 gives 第5集, while in reverse order
        // with 20 episodes the same index gives 第16集.
        String str = IxrovikUtils.isReverseOrder(item.bookId) ? String.format("第%s集", item.episodeCount - item.playIndex) : String.format("第%s集", item.playIndex + 1);
        holder.coverTitleText.setText(str);
    }

    /**
     * Counts the full list, not the maxCount-capped rows from getCount.
     */
    public int getDataSize() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_cat_child_common;
    }

    @Override
    protected abstract void onDataChanged();
}
