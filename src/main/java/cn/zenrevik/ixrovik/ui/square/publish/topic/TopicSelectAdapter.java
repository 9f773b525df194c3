/*
 * List adapter that binds topic models into item_topic rows. Each row shows a rank number whose
 * color marks the top three, an optional tag icon, a title wrapped in '#' with the search keyword
 * highlighted, formatted read and moment counts, and a rounded cover image. showIndex and keyword
 * are read at bind time, so they apply to rows bound after they are set.
 */
package cn.zenrevik.ixrovik.ui.square.publish.topic;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.moment.model.TopicModel;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.utils.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

import app.image.ImageManager;
import app.core.base.image.option.ImageOptions2;
import app.user.social.CountFormatter;

import java.util.List;

public class TopicSelectAdapter extends BaseQuickAdapter<TopicModel, BaseViewHolder> {
  private boolean showIndex;
  private String keyword;
  /**
   * Shared cover options: default album image while loading and on failure, corners rounded by 8dp
   * converted to pixels.
   */
  private ImageOptions2 imageOptions = new ImageOptions2.ImageOptionsBuilder()
      .setPlaceholderImage(R.drawable.default_album)
      .setFailureImage(R.drawable.default_album)
      .setRoundedCornerRadius(DensityUtils.dip2px(8.0F)).build();

  public TopicSelectAdapter(@Nullable List<TopicModel> data) {
    super(R.layout.item_topic, data);
  }

  private String wrapWithHash(CharSequence title) {
    return "#" + title + "#";
  }

  @Override
  protected void convert(BaseViewHolder helper, TopicModel model) {
    // Header rows are subtracted so the first data row gets rank 0.
    int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
    // Ranks 0 to 2 get their own colors; every later rank is grey.
    switch (pos) {
      case 0:
        helper.setTextColor(R.id.tv_index, 0xffff5400);
        break;
      case 1:
        helper.setTextColor(R.id.tv_index, 0xffff9828);
        break;
      case 2:
        helper.setTextColor(R.id.tv_index, 0xffffbf3a);
        break;
      default:
        helper.setTextColor(R.id.tv_index, 0xff999999);
        break;
    }
    if (showIndex) {
      // The flag passed to setGone is the visibility: true shows the rank number.
      helper.setGone(R.id.tv_index, true);
      // Ranks are shown 1-based, so position 0 displays "1".
      helper.setText(R.id.tv_index, String.valueOf(pos + 1));
    } else {
      helper.setGone(R.id.tv_index, false);
    }
    SimpleDraweeView icon = helper.getView(R.id.tag_iv);
    if (TextUtils.isEmpty(model.getTagUrl())) {
      icon.setVisibility(View.GONE);
    } else {
      icon.setVisibility(View.VISIBLE);
      ImageLoader.loadImage(model.getTagUrl(), icon, 3);
    }
    if (TextUtils.isEmpty(keyword)) {
      helper.setText(R.id.tv_title, wrapWithHash(model.getTitle()));
    } else {
      // Highlights keyword matches in orange; a null result falls back to the plain wrapped title,
      // while TextUtils.concat keeps the highlight spans when adding the '#' marks.
      CharSequence title = StringUtils.highlightKeyword(keyword, model.getTitle(), 0xffff5400);
      if (title == null) {
        title = model.getTitle() == null ? "" : wrapWithHash(model.getTitle());
      } else {
        title = TextUtils.concat("#", title, "#");
      }
      helper.setText(R.id.tv_title, title);
    }
    // Fills the item description template with the formatted read count first and the moment count
    // second.
    helper.setText(R.id.tv_desc, String.format(App.getInstance().getResources()
            .getString(R.string.square_moment_topic_item_desc),
        CountFormatter.formatCount(model.getReadCount()),
        CountFormatter.formatCount(model.getMomentCount())));
    SimpleDraweeView sdvTopic = helper.getView(R.id.iv_topic);
    ImageManager.getInstance().display(sdvTopic, model.getCoverUrl(), imageOptions);
  }

  public void setShowIndex(boolean showIndex) {
    this.showIndex = showIndex;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }
}
