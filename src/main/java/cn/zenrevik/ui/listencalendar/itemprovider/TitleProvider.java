package cn.zenrevik.ui.listencalendar.itemprovider;

import cn.zenrevik.ex.lib.R;
import cn.zenrevik.ui.listencalendar.bean.TitleEntity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.provider.BaseItemProvider;

public class TitleProvider extends BaseItemProvider<MultiItemEntity, BaseViewHolder> {


    @Override
    public int layout() {
        // The layout comes from cn.zenrevik.ixrovik.R while tv_title is resolved through the imported
        // cn.zenrevik.ex.lib.R; this layout must contain that id.
        return cn.zenrevik.ixrovik.R.layout.listen_calendar_item_title;
    }

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity data, int position) {
        if (data instanceof TitleEntity) {
            // Non-TitleEntity data is skipped and the view keeps its previous text.
            helper.setText(R.id.tv_title, ((TitleEntity) data).getTitle());
        }
    }
}
