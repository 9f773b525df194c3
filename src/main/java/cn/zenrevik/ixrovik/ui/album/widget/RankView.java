/*
 * Rounded panel with a 4dp corner radius that shows a rank label: a badge image on a tinted
 * background beside a name and an arrow. The constructor reads the colors and the badge image from
 * the RankView styleable attributes into fields. initViews inflates the layout and applies those
 * values once. setBangText can change the label afterwards.
 */
package cn.zenrevik.ixrovik.ui.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.widget.RoundCornerLayout;
import cn.zenrevik.ui.widget.IconView;

public class RankView extends RoundCornerLayout {

    private View llRoot;
    private View bangLayout;
    private ImageView bangImage;
    private TextView nameText;
    private IconView arrowIcon;

    private int bgColor;
    private int bangBgColor;
    private int textColor;
    private int bangImageRes;

    public RankView(Context context) {
        this(context, null);
    }

    public RankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRadius(DensityUtils.dip2px(4f));

        // The fields must be filled before initViews, which applies them. A missing attribute
        // gives 0, meaning a transparent color or no image resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RankView);
        bgColor = ta.getColor(0, 0);
        bangBgColor = ta.getColor(1, 0);
        textColor = ta.getColor(3, 0);
        bangImageRes = ta.getResourceId(2, 0);
        ta.recycle();

        initViews();
    }

    private void initViews() {
        View root = FrameLayout.inflate(getContext(), R.layout.album_bang_layout, this);

        llRoot = root.findViewById(R.id.ll_root);
        bangLayout = root.findViewById(R.id.fl_bang);
        bangImage = root.findViewById(R.id.iv_bang);
        nameText = root.findViewById(R.id.tv_name);
        arrowIcon = root.findViewById(R.id.iv_arrow);

        llRoot.setBackgroundColor(bgColor);
        bangLayout.setBackgroundColor(bangBgColor);
        bangImage.setImageResource(bangImageRes);
        nameText.setTextColor(textColor);
        // The arrow icon is tinted with the same color as the name text.
        arrowIcon.setTextColor(textColor);

        // Initial label; callers replace it through setBangText.
        setBangText("热播榜NO.3");
    }

    public void setBangText(String bangText) {
        // Does nothing if the inflated layout had no tv_name view.
        if (nameText != null) {
            nameText.setText(bangText);
        }
    }
}
