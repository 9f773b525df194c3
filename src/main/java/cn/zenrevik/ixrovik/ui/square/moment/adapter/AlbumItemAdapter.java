/*
 * Binds one album entry of the square feed into a card showing the cover image, the name, an
 * optional HTML intro, and the play and subscription counts. The cover image options are built
 * once in the constructor and reused for every bind. convert expects the item it receives to be an
 * AlbumData.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import app.user.social.CountFormatter;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.AlbumData;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

public class AlbumItemAdapter extends BaseItemProvider<SquareItem, BaseViewHolder> {
    private ImageOptions2 imageOptions;

    public AlbumItemAdapter() {
        // Built once for this provider: 8dp rounded corners, with the default album icon shown
        // both while the cover loads and when it fails to load.
        imageOptions = new ImageOptions2.ImageOptionsBuilder().setCornerRadius(DensityUtils.dip2px(8.0f))
                .setPlaceholderImage(R.drawable.icon_default_album)
                .setFailureImage(R.drawable.icon_default_album)
                .build();
    }

    @Override
    public int layout() {
        return R.layout.item_square_production;
    }

    @Override
    public int viewType() {
        // The multi-provider adapter uses this fixed view type to send items to this provider, so
        // no other provider in the same adapter may return the same value.
        return 1008;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, SquareItem item, int position) {
        // The cast is unchecked, so an item of another class registered under this view type would
        // throw ClassCastException here.
        AlbumData album = (AlbumData) item;
        SimpleDraweeView coverView = (SimpleDraweeView) baseViewHolder.getView(R.id.sdv_cover);
        ImageLoader.getInstance().load(coverView, album.getAlbumImg(), imageOptions);
        baseViewHolder.setText(R.id.tv_name, album.getAlbumName());
        String intro = album.getIntro();

        // On this holder, setGone(id, false) sets the view to GONE and setGone(id, true) makes it
        // visible. A null or empty intro therefore removes the description line.
        if (TextUtils.isEmpty(intro)) {
            baseViewHolder.setGone(R.id.tv_desc, false);
        } else {
            // The intro may contain HTML markup, which Html.fromHtml turns into styled text before
            // it is shown.
            baseViewHolder.setText(R.id.tv_desc, Html.fromHtml(intro));
            baseViewHolder.setGone(R.id.tv_desc, true);
        }

        TextView tvPlayCount = (TextView) baseViewHolder.getView(R.id.tv_play_cnt);
        TextView tvFavCount = (TextView) baseViewHolder.getView(R.id.tv_fav_cnt);

        // The typeface is set on every bind, so a recycled holder always ends up with the regular
        // font.
        tvPlayCount.setTypeface(FontManager.getInstance().getRegularTypeface());
        tvFavCount.setTypeface(FontManager.getInstance().getRegularTypeface());

        baseViewHolder.setText(R.id.tv_play_cnt, CountFormatter.format(album.getPlayCnt()));
        baseViewHolder.setText(R.id.tv_fav_cnt, CountFormatter.format(album.getSubsCnt()) + "");
    }
}
