/*
 * Puts an icon, a title and a description row into this LinearLayout and fills them from the
 * FeedDetailBottomStyle attributes given in XML. Every constructor calls initView first, because
 * initFromAttributes writes into the three child views that initView looks up. The one-argument
 * constructor skips the attribute step, so the row keeps whatever the layout itself defines. After
 * creation, only the description can be changed from code, through setDesc.
 */
package cn.zenrevik.ui.discover.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;

public class FeedDetailBottomView extends LinearLayout {
    private ImageView iv_bottom_icon;
    private TextView tv_bottom_title;
    private TextView tv_bottom_desc;

    public FeedDetailBottomView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * XML inflation comes through here with defStyleAttr 0, so both the inflate step and the
     * attribute step run.
     */
    public FeedDetailBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initFromAttributes(context, attrs, defStyleAttr, 0);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FeedDetailBottomStyle, defStyleAttr, defStyleRes);
        // Styleable entries are read by index: 1 is the icon, 2 the title and 0 the description.
        // When no icon is given, the fallback drawable is used.
        int image_res = a.getResourceId(1, R.drawable.audio_surround_down_open);
        //获取字符串
        String tittle = a.getString(2);
        //获取字符串
        String desc = a.getString(0);
        // The drawable is resolved through the App instance's resources, not the context passed
        // in.
        Drawable draw = App.getInstance().getResources().getDrawable(image_res);
        iv_bottom_icon.setImageDrawable(draw);
        tv_bottom_title.setText(tittle);
        tv_bottom_desc.setText(desc);
        // The TypedArray is recycled only after every value has been read from it.
        a.recycle();
    }

    public void setDesc(String desc) {
        // Null and empty input both clear the description.
        if (TextUtils.isEmpty(desc)) {
            tv_bottom_desc.setText("");
        } else {
            tv_bottom_desc.setText(desc);
        }
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout's children to this view, so the
        // findViewById calls below must come after it.
        LayoutInflater.from(context).inflate(R.layout.item_feed_detail_bottom, this);
        iv_bottom_icon = (ImageView) findViewById(R.id.iv_bottom_icon);
        tv_bottom_title = (TextView) findViewById(R.id.tv_bottom_title);
        tv_bottom_desc = (TextView) findViewById(R.id.tv_bottom_desc);
    }
}
