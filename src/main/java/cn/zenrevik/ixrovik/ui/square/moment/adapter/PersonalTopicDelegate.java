/*
 * Binds one row of a user's topic list: convert casts the item to PersonalTopicData, loads the
 * topic image with rounded corners, shows the title between # marks and writes the view and
 * participant counts into the subtitle.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import android.view.View;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import app.user.social.CountFormatter;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalTopicData;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

//我的话题列表holder
public class PersonalTopicDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {


    /**
     * The 8 dp corner radius is turned into pixels for the current screen density when the
     * delegate is created.
     */
    private ImageOptions2 imageOptions= new ImageOptions2.ImageOptionsBuilder().setRoundRadius(DensityUtils.dpToPx(8.0F)).setPlaceholderImage(R.drawable.icon_default_album).setFailureImage(R.drawable.icon_default_album).build();

    @Override
    public int layout() {
        return R.layout.item_square_personal_topic;
    }

    @Override
    public int viewType() {
        return 1013;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem data, int position) {

        PersonalTopicData data1= (PersonalTopicData) data;
        SimpleDraweeView view = helper.getView(R.id.sdv_cover);
        ImageLoader.getInstance().load(view, data1.getTopicImg(),imageOptions);

        // A title of Music is shown as #Music#; a null title becomes #null# through string
        // concatenation.
        helper.setText(R.id.tv, "#" +data1.getTopicTitle()+"#");


        //设置浏览数和参与数
        helper.getView(R.id.tv_sub_title).setVisibility(View.VISIBLE);
        // Both pv and uv go through CountFormatter before they are joined into one subtitle
        // string.
        helper.setText(R.id.tv_sub_title, CountFormatter.formatCount(data1.getPv())+""+ CountFormatter.formatCount(data1.getUv())+"");



    }


}
