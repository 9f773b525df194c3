/*
 * Binds each ShareWay to a row of the share-way list, setting the row's icon resource and title
 * text. The base adapter inflates the given layout for each row.
 */
package cn.zenrevik.ui.listencalendar.share;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.listencalendar.bean.ShareWay;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class LCShareWayAdapter extends BaseQuickAdapter<ShareWay, BaseViewHolder> {
    public LCShareWayAdapter() {
        super(R.layout.listen_calendar_share_way_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareWay item) {
        helper.setImageResource(R.id.iv_image, item.getRes());
        helper.setText(cn.zenrevik.ex.lib.R.id.tv_title, item.getTitle());
    }
}
