/*
 * A title bar built in code on a relative layout, with a square back icon pinned to the left, a
 * single-line centred title and a text button on the right. The right button stays GONE until it
 * gets non-empty text. Clicks on the two ends go to listener fields that are read only when the
 * tap happens, so listeners can be set or replaced at any time, and a null listener makes the tap
 * do nothing. The setters return the bar so calls can be chained.
 */
package cn.zenrevik.show.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

/**
 * Title bar of the live-show pages: a back button on the left, the title in the middle and an
 * optional text button on the right.
 */
public class KwTitleBar extends RelativeLayout {

    /** Tap on the back button. */
    public interface OnLeftClickListener {
        void onLeftClick();
    }

    /** Tap on the right text button. */
    public interface OnRightTextClickListener {
        void onRightTextClick();
    }

    private final ImageView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnLeftClickListener leftClickListener;
    private OnRightTextClickListener rightTextClickListener;

    public KwTitleBar(Context context) {
        this(context, null);
    }

    public KwTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 45 dp converted with rounding, for example 79 px at density 1.75. It serves as the
        // minimum height, the back icon's square and the right button's height.
        int height = dp(45);
        setMinimumHeight(height);

        leftView = new ImageView(context);
        leftView.setImageResource(R.drawable.nav_back_up_2x_black);
        // CENTER draws the icon unscaled in the middle of its square.
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams leftLp = new LayoutParams(height, height);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(leftView, leftLp);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after construction still gets the click.
                if (leftClickListener != null) {
                    leftClickListener.onLeftClick();
                }
            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        // A long title is cut to one line and ends with an ellipsis.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than between the side views, so a long title can run
        // under them.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleView, titleLp);

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setTextColor(Color.DKGRAY);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(dp(12), 0, dp(12), 0);
        // Hidden until setRightText gives it text.
        rightView.setVisibility(GONE);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightView, rightLp);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightTextClickListener != null) {
                    rightTextClickListener.onRightTextClick();
                }
            }
        });
    }

    public KwTitleBar setMainTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public KwTitleBar setMainTitle(int resId) {
        return setMainTitle(getContext().getText(resId));
    }

    public KwTitleBar setRightText(CharSequence text) {
        rightView.setText(text);
        // Null or empty text hides the button again; any other text shows it.
        rightView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public KwTitleBar setRightText(int resId) {
        return setRightText(getContext().getText(resId));
    }

    public KwTitleBar setRightTextClickListener(OnRightTextClickListener listener) {
        rightTextClickListener = listener;
        return this;
    }

    public KwTitleBar setOnLeftClickListener(OnLeftClickListener listener) {
        leftClickListener = listener;
        return this;
    }

    /**
     * Same as setOnLeftClickListener.
     */
    public KwTitleBar setLeftClickListener(OnLeftClickListener listener) {
        return setOnLeftClickListener(listener);
    }

    private int dp(int value) {
        // Adds 0.5 before truncating, so 45 dp at density 1.75 (78.75) becomes 79 rather than 78.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
