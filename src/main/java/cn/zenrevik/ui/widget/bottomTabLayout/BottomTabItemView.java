package cn.zenrevik.ui.widget.bottomTabLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the main bottom bar: an icon over a label, with a red dot for news. The icon and
 * label color change with the checked state.
 */
public class BottomTabItemView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_CHECKED = 0xFFFF5400;

    private final ImageView iconView;
    private final TextView labelView;
    private final View redDot;
    private String tabName = "";
    private int iconNormal;
    private int iconChecked;
    private boolean checked;

    public BottomTabItemView(Context context) {
        this(context, null);
    }

    public BottomTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        FrameLayout iconFrame = new FrameLayout(context);
        iconView = new ImageView(context);
        int iconSize = (int) (24 * density);
        iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        redDot.setBackground(dot);
        redDot.setVisibility(GONE);
        int dotSize = (int) (6 * density);
        iconFrame.addView(redDot, new FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.END));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Sets the label and the icons of the normal and checked states. */
    public void initialize(String label, int iconNormal, int iconChecked) {
        this.tabName = label != null ? label : "";
        this.iconNormal = iconNormal;
        this.iconChecked = iconChecked;
        labelView.setText(tabName);
        labelView.setVisibility(tabName.length() > 0 ? VISIBLE : GONE);
        setChecked(checked);
    }

    public String getTabName() {
        return tabName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        int icon = checked ? iconChecked : iconNormal;
        if (icon != 0) {
            iconView.setImageResource(icon);
        }
        labelView.setTextColor(checked ? COLOR_CHECKED : COLOR_NORMAL);
    }

    public boolean isChecked() {
        return checked;
    }

    public void showRedDot(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isRedDotShown() {
        return redDot.getVisibility() == VISIBLE;
    }
}
