/*
 * Binds a user's comment on an album into a feed card. The card shows the author's avatar, name
 * and time, the user's rating, the emoji-formatted text, and a block for the album with its cover,
 * rating, score, name and artist. Everything runs inside one try block, so an exception at any
 * step, such as a null user or album, stops the rest of the binding and is ignored.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.text.TextUtils;
import android.widget.RatingBar;

import app.user.social.TimeFormatter;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.album.comment.model.CommentTextFormatter;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.CommentInfoData;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;

public class CommentItemAdapter extends BaseItemProvider<SquareItem, BaseViewHolder> {


    /**
     * Circular crop, with the default person image shown while loading and on failure.
     */
    ImageOptions2 avatarOptions = new ImageOptions2.ImageOptionsBuilder()
            .setCircle()
            .setPlaceholderImage(R.drawable.default_people)
            .setFailureImage(R.drawable.default_people)
            .build();

    /**
     * 8dp rounded corners, with the default album icon shown while loading and on failure.
     */
    ImageOptions2 albumOptions = new ImageOptions2.ImageOptionsBuilder().setCornerRadius(DensityUtils.dip2px(8.0f))
            .setPlaceholderImage(R.drawable.icon_default_album)
            .setFailureImage(R.drawable.icon_default_album)
            .build();


    @Override
    public int layout() {
        return R.layout.item_personal_comment;
    }

    @Override
    public int viewType() {
        return 1007;
    }

    @Override
    public void convert(BaseViewHolder holder, SquareItem item, int position) {
        try {
            CommentInfoData commentInfoData = (CommentInfoData) item;
            SimpleDraweeView headImg = holder.getView(R.id.iv_user_head);

            String url = commentInfoData.getUser().getHead_pic();
            String name = commentInfoData.getUser().getNickname();

            ImageLoader.getInstance().load(headImg, url, avatarOptions);

            holder.setText(R.id.tv_user_name, name);
            // The creation time is multiplied by 1000 before formatting, so it is treated as
            // seconds; a value of 1,000 becomes 1,000,000 ms.
            holder.setText(R.id.tv_time, TimeFormatter.format(commentInfoData.getCreate_time() * 1000L, false));
            RatingBar ratingBar = holder.getView(R.id.rating_bar);

            // The parsed score is halved for the rating bar, so a score of 8.0 shows as a rating
            // of 4.0.
            ratingBar.setRating(StringUtils.toFloat(commentInfoData.getAlbum_score()) / 2.0F);
            holder.setText(R.id.tv_content, CommentTextFormatter.buildEmojiText(commentInfoData.getContent()));
            SimpleDraweeView albumHeadImg = holder.getView(R.id.iv_album_head);

            CommentInfoData.ExtendsBean.AlbumBean album = commentInfoData.getExtendsX().getAlbum();
            ImageLoader.getInstance().load(albumHeadImg, album.getPicurl(), albumOptions);
            RatingBar ratingBarAlbum = holder.getView(R.id.rating_bar_album);
            ratingBarAlbum.setRating(StringUtils.toFloat(album.getScore()) / 2.0F);
            // Registers the album block with the adapter's child-click listener, so the click is
            // handled by whoever listens on that adapter.
            holder.addOnClickListener(R.id.rl_album);

            String score = album.getScore();
            // A score is printed only when it is present and not "0.0". Otherwise the text is
            // cleared, so a recycled card does not show an old score.
            if (!TextUtils.isEmpty(score) && !"0.0".equalsIgnoreCase(score)) {
                holder.setText(R.id.tv_album_score, String.format("", StringUtils.toFloat(album.getScore())));
            } else {
                holder.setText(R.id.tv_album_score, "");
            }

            holder.setText(R.id.tv_album_name, album.getName());
            holder.setText(R.id.tv_album_desc, album.getArtist().getName());

        } catch (Exception e) {
        }

    }

}
