/*
 * Inflates a loading layout into itself: a LoadingView spinner plus a message TextView, styled
 * from XML attributes. The spinner runs only while the view is shown and attached. Attaching
 * starts it when VISIBLE, detaching stops it, and every setVisibility call starts or stops it to
 * match. The text setters do nothing if the message view was not found.
 */
package cn.zenrevik.ixrovik.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

public class CommonLoadingView extends RelativeLayout {

    private LoadingView loadingView;
    private TextView messageView;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        // Passing this as the root attaches the inflated views directly, so the findViewById
        // lookups below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.item_loading, this);
        loadingView = (LoadingView) findViewById(R.id.lv_loading);
        messageView = (TextView) findViewById(R.id.tv_message);

        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, R.styleable.CommonLoadingView);
            // -1 serves as the "not set" marker, so the message keeps its layout colour unless an
            // attribute supplies one.
            int color = ta.getColor(1, -1);
            if (color != -1) {
                setTextColor(color);
            }
            int size = ta.getDimensionPixelSize(3, -1);
            if (size != -1) {
                setTextSize(size);
            }
            // setTextMessage ignores null or empty text, so without the attribute the message view
            // keeps the visibility its layout gives it.
            setTextMessage(ta.getString(0));
            int margin = ta.getDimensionPixelOffset(2, -1);
            if (margin != -1) {
                setTextMarginTop(margin);
            }
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    private void showLoading() {
        // The isRunning checks stop start or stop from repeating when attach and visibility
        // callbacks both fire.
        if (loadingView  != null && !loadingView.isRunning()) {
            loadingView.start();
        }
    }

    private void hideLoading() {
        if (loadingView  != null && loadingView.isRunning()) {
            loadingView.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            showLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hideLoading();
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setTextColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    /**
     * The existing layout params are changed in place, and the parent must supply
     * MarginLayoutParams for the cast. The new margin shows at the next layout pass.
     */
    public void setTextMarginTop(int margin) {
        if (messageView != null) {
            ((ViewGroup.MarginLayoutParams) messageView.getLayoutParams()).topMargin = margin;
        }
    }

    public void setTextMessage(CharSequence charSequence) {
        if (messageView != null && !TextUtils.isEmpty(charSequence)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(charSequence);
        }
    }

    public void setTextSize(int size) {
        if (messageView != null) {
            // The size is in raw pixels, matching the getDimensionPixelSize value passed from
            // init.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE, whether INVISIBLE or GONE, stops the spinner.
        if (visibility == View.VISIBLE) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must follow super because it inflates children into this already constructed
        // layout.
        init(context, attrs);
    }
}
