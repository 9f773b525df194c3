/*
 * Binds a list of color choices to swatch rows, one per ColorBean: each row paints an
 * OvalColorView with the color, then shows either the bean's title or a check icon depending on
 * whether the bean is selected. White swatches get the black icon and black title text so they
 * stay readable; every other color gets white.
 */
package cn.zenrevik.ui.nowplay.danmaku.input;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.zenrevik.ixrovik.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InputColorAdapter extends BaseQuickAdapter<InputColorAdapter.ColorBean, BaseViewHolder> {

    /**
     * One selectable color; the adapter reads selected, color and colorTitle on every bind, so a
     * changed field only shows after that row is bound again.
     */
    public static class ColorBean {
        public boolean selected;
        public int color;
        public String colorTitle;

        public ColorBean(int color) {
            this.color = color;
            selected = false;
        }
    }

    public InputColorAdapter(@Nullable List<ColorBean> data) {
        super(R.layout.item_input_danmaku_color, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ColorBean item) {
        OvalColorView view = helper.getView(R.id.item_input_danmaku_color_view);
        view.setBgColor(item.color);
        ImageView imgView = helper.getView(R.id.item_input_danmaku_select);
        // Only the exact Color.WHITE value takes the dark contrast branch; a near-white color
        // still gets the white icon and text.
        if (item.color == Color.WHITE) {
            imgView.setImageResource(R.drawable.icon_danmaku_color_black);
            helper.setTextColor(R.id.item_input_danmaku_color_title, Color.BLACK);
        } else {
            imgView.setImageResource(R.drawable.icon_danmaku_color_white);
            helper.setTextColor(R.id.item_input_danmaku_color_title, Color.WHITE);
        }
        helper.setText(R.id.item_input_danmaku_color_title, item.colorTitle);
        // Icon and title are mutually exclusive, so a selected swatch shows the check mark in
        // place of its title.
        helper.setVisible(R.id.item_input_danmaku_select, item.selected);
        helper.setVisible(R.id.item_input_danmaku_color_title, !item.selected);
    }

}
