package cn.zenrevik.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A tag of the personal centre header: a rounded label with an optional icon over its left
 * end (hidden until shown). Its own layout params are LinearLayout's, for the tag row.
 */
public class PersonalTagView extends RelativeLayout {

    private static final int TAG_HEIGHT_DP = 18;
    private static final int ICON_SIZE_DP = 18;
    private static final int TEXT_PADDING_DP = 6;

    private final TextView text;
    private final ImageView image;

    public PersonalTagView(Context context) {
        this(context, null);
    }

    public PersonalTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        text = new TextView(context);
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(TEXT_PADDING_DP);
        text.setPadding(pad, 0, pad, 0);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(TAG_HEIGHT_DP));
        textParams.addRule(CENTER_VERTICAL);
        // Leaves room for the icon, which overlaps the label's left end.
        textParams.leftMargin = dp(ICON_SIZE_DP) / 2;
        addView(text, textParams);

        image = new ImageView(context);
        image.setVisibility(GONE);
        LayoutParams imageParams = new LayoutParams(dp(ICON_SIZE_DP), dp(ICON_SIZE_DP));
        imageParams.addRule(CENTER_VERTICAL);
        imageParams.addRule(ALIGN_PARENT_LEFT);
        addView(image, imageParams);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The label. */
    public TextView getText() {
        return text;
    }

    /** The icon over the label's left end. */
    public ImageView getImage() {
        return image;
    }
}
