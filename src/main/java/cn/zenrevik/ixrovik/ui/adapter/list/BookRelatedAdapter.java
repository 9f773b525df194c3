/*
 * Reuses BookListAdapter binding for related-book cells in a grid-style layout. onHolderCreated
 * sizes each cover square once per inflated row, and bindDetails replaces the count and artist
 * text with the listen count drawn over the cover beside an earphone icon.
 */
package cn.zenrevik.ixrovik.ui.adapter.list;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.DisplayUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ListItemHolder;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.ixrovik.utils.AgreementCheckUtils;

public class BookRelatedAdapter extends BookListAdapter {
    private final String bookRelatedTag = "BookRelatedAdapter";

    @Override
    protected void onHolderCreated(View view, ListItemHolder holder) {
        // The cover side is a quarter of screen width after a 65dp margin; e.g. with screenWidth
        // 1080 and 65dp equal to 195px, both sides are (1080-195)/4 = 221px by integer division.
        int marginPx = DensityUtils.dpToPx(65.0F);
        holder.subTitleText.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = holder.coverLayout.getLayoutParams();
        lp.width = (DisplayUtils.screenWidth - marginPx) / 4;
        lp.height = (DisplayUtils.screenWidth - marginPx) / 4;
        holder.coverLayout.setLayoutParams(lp);
        view.setPadding(0, 10, 0, 15);
        ((RelativeLayout) view).setGravity(Gravity.CENTER);
        View ivPlay = view.findViewById(R.id.item_cover_play_iv);
        if (ivPlay != null) {
            ivPlay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindDetails(int position, ListItemHolder holder, BookBean item) {
        ImageLoader.loadCover(item.coverUrl, holder.coverImage);
        holder.subTitleText.setVisibility(View.GONE);
        String hot = AgreementCheckUtils.formatCount(item.listenCount);
        holder.coverTitleText.setText(hot);
        Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.ixrovik_icon24_white_earphone);
        // setCompoundDrawables uses the drawable's bounds as given, so it is sized to its minimum
        // dimensions before being placed left of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.coverTitleText.setCompoundDrawables(drawable, null, null, null);
        holder.coverTitleText.setGravity(Gravity.LEFT);
        holder.coverTitleText.setCompoundDrawablePadding(DensityUtils.dpToPx(4.0F));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ixrovik_item_cat_child_common;
    }
}
