/*
 * Binds one fan row of a multi-type square list: convert casts the item to FanData and fills a
 * circular avatar and the user name into a row layout it shares with the follow rows.
 */
package cn.zenrevik.ixrovik.ui.square.moment.adapter;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.square.SquareItem;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.FanData;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.facebook.drawee.view.SimpleDraweeView;

//粉丝列表holder
public class FanDelegate extends BaseItemProvider<SquareItem, BaseViewHolder> {
    /**
     * One options instance is built per delegate and reused on every bind; the default person
     * drawable serves as both the loading placeholder and the failure image.
     */
    private ImageOptions2 imageOptions= new ImageOptions2.ImageOptionsBuilder().asCircle().setPlaceholderImage(R.drawable.default_people).setFailureImage(R.drawable.default_people).build();   @Override
    public int layout() {
        return R.layout.item_square_personal_fan_and_follow;
    }

    @Override
    public int viewType() {
        return 1014;
    }

    @Override
    public void convert(BaseViewHolder helper, SquareItem data, int position) {
        // Every item routed to view type 1014 must be a FanData, or this cast throws
        // ClassCastException.
        FanData data1= (FanData) data;
        SimpleDraweeView view = helper.getView(R.id.sdv_cover);
        ImageLoader.getInstance().load(view, data1.getUserImg(),imageOptions);
        helper.setText(R.id.tv, data1.getUserName());


    }


}
