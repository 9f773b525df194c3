/*
 * Shows category cells with square covers: the category name is drawn over the cover and the title
 * line carries the album count as 专辑：N.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

public class SubCategoryAdapter extends BaseItemAdapter<CategoryBean> {
    private final String subCatTag = "SubCatAdapter";

    @Override
    protected void onHolderCreated(View view, ListItemHolder holder) {
        // Sizing runs once per inflated row; e.g. with screenWidth 720 and 65dp at 130px, each
        // cover side is (720-130)/4 = 147px after integer division.
        int marginPx = DensityUtils.dpToPx(65.0F);
        holder.subTitleText.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = holder.coverLayout.getLayoutParams();
        lp.width = (DisplayUtils.screenWidth - marginPx) / 4;
        lp.height = (DisplayUtils.screenWidth - marginPx) / 4;
        holder.coverLayout.setLayoutParams(lp);
        view.setPadding(0, 10, 0, 15);
        ((RelativeLayout) view).setGravity(Gravity.CENTER);
        // The play icon is looked up by id rather than through the holder, and is hidden only when
        // the layout contains it.
        View ivPlay = view.findViewById(R.id.item_cover_play_iv);
        if (ivPlay != null) {
            ivPlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindItem(int position, ListItemHolder holder, CategoryBean item) {
        holder.coverTitleText.setText(item.name);
        holder.titleText.setText("专辑：" + item.albumCount);

        ImageLoader.loadCover(item.coverUrl, holder.coverImage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_cat_child_common;
    }


}
