/*
 * Fills one square-list row from a SubscribeData item. It loads the cover with shared
 * rounded-corner options, sets the album name, shows the intro rendered from HTML or hides it when
 * empty, and writes the formatted play and subscription counts in the app's regular number
 * typeface. convert runs for each bound row, so every field is set again on each bind.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.SubscribeData;

import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.user.social.CountFormatter;

/**
 * Binds SubscribeData rows of the square list; layout() returns the row layout and viewType() returns 1009.
 */
public class ProductionAdapter extends com.chad.library.adapter.base.provider.BaseItemProvider<SquareItem, BaseViewHolder> {

    /**
     * One options object is reused for every cover. Corners are rounded by 8dp converted to
     * pixels, and the same default album drawable is shown while loading and when loading fails.
     */
    private ImageOptions2 options = new ImageOptions2.ImageOptionsBuilder().cornerRadius(DensityUtils.dip2px(8.0F)).placeholderImage(R.drawable.icon_default_album).failureImage(R.drawable.icon_default_album).build();

    @Override
    public void convert(BaseViewHolder helper, SquareItem item, int position) {
        // The cast assumes only SubscribeData items reach this provider; any other SquareItem
        // would throw ClassCastException.
        SubscribeData subscribeData = (SubscribeData) item;

        SimpleDraweeView sdvCover = (SimpleDraweeView) helper.getView(R.id.sdv_cover);
        ImageLoader.getInstance().display(sdvCover,subscribeData.getAlbumImg(),options);


        // 节目名
        helper.setText(R.id.tv_name, subscribeData.getAlbumName());

        String intro = subscribeData.getIntro();
        // Visibility is set in both branches because row views are recycled: an empty intro hides
        // the view, and a non-empty one must show it again.
        if (TextUtils.isEmpty(intro)) {
            helper.setGone(R.id.tv_desc, false);
        }else {
            helper.setText(R.id.tv_desc, Html.fromHtml(intro));
            helper.setGone(R.id.tv_desc, true);
        }

        TextView tvPlayCounts = helper.getView(R.id.tv_play_cnt);
        TextView tvSubCounts = helper.getView(R.id.tv_fav_cnt);

        Typeface typefaceNumber = FontManager.getInstance().getRegularTypeface();
        tvPlayCounts.setTypeface(typefaceNumber);
        tvSubCounts.setTypeface(typefaceNumber);

        // 播放量
        helper.setText(R.id.tv_play_cnt, CountFormatter.format(subscribeData.getPlayCnt()));
        // 订阅量
        helper.setText(R.id.tv_fav_cnt, CountFormatter.format(subscribeData.getSubsCnt())+"订阅");

    }

    @Override
    public int layout() {
        return R.layout.item_square_production;
    }

    @Override
    public int viewType() {
        return 1009;
    }
}
