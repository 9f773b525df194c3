/*
 * Binds each recommended Album to an item_album_recommend row: a rounded cover with a default
 * album placeholder, formatted counts, title, description and a subscribe button styled from the
 * album's subscribed flag. The button is registered for child clicks, so taps reach the owning
 * list's child-click listener. That listener changes the subscription, and the row is restyled
 * only when the list later notifies a change and convert runs again.
 */
package cn.zenrevik.ixrovik.ui.album.recommend;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.core.data.bean.Album;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.user.social.CountFormatter;

import java.util.List;

/**
 * 专辑详情推荐列表
 */
public class AlbumRecommendAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    /**
     * Built once in the constructor and shared by every row, so all covers get the same 8dp corner
     * radius and the same placeholder and failure image.
     */
    private final ImageOptions2 imageOptions;

    public AlbumRecommendAdapter(@Nullable List<Album> data) {
        super(R.layout.item_album_recommend, data);

        imageOptions = new ImageOptions2.ImageOptionsBuilder()
                       .setCornerRadius(DensityUtils.dp2px(8.0F))
                       .setPlaceholderImage(R.drawable.icon_default_album)
                       .setFailureImage(R.drawable.icon_default_album)
                       .build();
    }

    /**
     * Runs on every bind because rows are reused, and each branch sets background, label, colour
     * and icon so nothing carries over from the album last shown in the row. If the app resources
     * are unavailable it returns before any of this, click registration included.
     */
    private void updateSubscribeButton(BaseViewHolder holder, Album item) {
        Resources res = App.getInstance().getResources();
        if (res == null) {
            return;
        }

        boolean isSubscribed = item.isSubscribed();
        LinearLayout root = holder.getView(R.id.ll_subscribe);
        TextView tvSubscribe = holder.getView(R.id.tv_subscribe);

        if (isSubscribed) {
            root.setBackgroundResource(R.drawable.bg_album_detail_recommend_subscribed);
            tvSubscribe.setText(R.string.subscribed);
            tvSubscribe.setTextColor(res.getColor(R.color.kw_common_cl_black_alpha_20));
            // Removes the subscribe icon that an earlier unsubscribed binding of this row may have
            // left.
            tvSubscribe.setCompoundDrawables(null, null, null, null);
        } else {
            root.setBackgroundResource(R.drawable.bg_album_detail_write_comment);
            tvSubscribe.setText(R.string.subscribe);
            tvSubscribe.setTextColor(res.getColor(R.color.album_detail_theme));
            // The intrinsic-bounds variant sizes the icon from the drawable itself, so no separate
            // setBounds call is needed.
            tvSubscribe.setCompoundDrawablesWithIntrinsicBounds(
                res.getDrawable(R.drawable.icon_album_subscribe),
                null, null, null);
        }
        holder.addOnClickListener(R.id.ll_subscribe);
    }

    @Override
    protected void convert(BaseViewHolder holder, Album item) {
        SimpleDraweeView imageView = holder.getView(R.id.image);
        ImageLoader.getInstance().displayImage(imageView, item.getImageUrl(), imageOptions);

        holder.setText(R.id.tv_subscriber, CountFormatter.formatCount(item.getSubscriberCount()) + "");
        holder.setText(R.id.tv_play_count, CountFormatter.formatCount(item.getPlayCount()));
        holder.setText(R.id.tv_program_count, CountFormatter.formatCount(item.getProgramCount()) + "");
        // Text is written only for a non-null description; the parser gives an empty string when
        // the field is missing.
        if (item.getDescription() != null) {
            holder.setText(R.id.tv_author, item.getDescription());
        }

        holder.setText(R.id.tv_title, item.getName());

        updateSubscribeButton(holder, item);
    }
}
