/*
 * Builds a title bar entirely in code from three groups: a left group (back icon or cancel text),
 * a right panel (complete text, extend icon, right text and right icon, in that order from left to
 * right) and a centred title block, which is added last. The back icon and the cancel text share
 * one click handler that forwards to backListener, and the right text and right icon share another
 * that forwards to rightListener. The extend button and complete text get their listeners from
 * callers instead. Both listener fields are read at click time, so they can be set or replaced at
 * any moment. newPage wraps a bar in a vertical page whose back click navigates back.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;

/**
 * The title bar of the pages: a back button on the left, the title (and an optional subtitle) in
 * the middle, and on the right a text button, an icon button, an extra button and a "complete"
 * text. The setters return the bar so they can be chained.
 */
public class KwTitleBar extends RelativeLayout {

    /** The back button was pressed. */
    public interface OnBackClickListener {
        /**
         * Called when the back icon or the cancel text is clicked, but only if a listener has been
         * set.
         */
        void onBackStack();
    }

    /** A right-hand button (text or icon) was pressed. */
    public interface OnRightClickListener {
        /**
         * Only rightText and rightIcon report here; the extend button and the complete text do
         * not.
         */
        void onRightClick();
    }

    /**
     * The default dark text colour for the title, left, right and complete texts;
     * setStyleByThemeType swaps it for white.
     */
    private static final int TITLE_COLOR = 0xFF333333;

    /**
     * Visible from the start with the dark back arrow; setLeftIcon and setCancelText switch
     * between it and leftText, so normally only one of the two shows.
     */
    private final ImageView leftIcon;
    private final TextView leftText;
    private final LinearLayout titleLayout;
    private final TextView mainTitle;
    private final TextView subTitle;
    /**
     * Every child starts GONE, so the wrap_content panel takes no width until a setter shows
     * something.
     */
    private final LinearLayout rightPanel;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final ImageView extendBtn;
    private final TextView complete;

    /**
     * A null listener means the matching clicks do nothing.
     */
    private OnBackClickListener backListener;
    private OnRightClickListener rightListener;

    public KwTitleBar(Context context) {
        this(context, null);
    }

    /** A vertical page (its first child: the title bar) whose back button closes the top page. */
    public static LinearLayout newPage(Context context, String title) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        KwTitleBar titleBar = new KwTitleBar(context);
        titleBar.setMainTitle(title);
        titleBar.setBackListener(new OnBackClickListener() {
            @Override
            public void onBackStack() {
                // Delegates to the FragmentNavigator singleton's navigateBack.
                FragmentNavigator.getInstance().navigateBack();
            }
        });
        // The bar is added at full width as the first child; callers add their page content below
        // it.
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    public KwTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are dp values converted to pixels and truncated by the int cast; at density 1.5,
        // pad is 18, iconSize is 66 and the minimum height is 67 (from 67.5).
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        int iconSize = (int) (44 * density);
        setMinimumHeight((int) (45 * density));

        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setScaleType(ImageView.ScaleType.CENTER);
        leftIcon.setImageResource(R.drawable.nav_back_up_2x_black);
        left.addView(leftIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        leftText = new TextView(context);
        leftText.setTextColor(TITLE_COLOR);
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftText.setPadding(pad, 0, pad, 0);
        leftText.setVisibility(GONE);
        left.addView(leftText);
        // A single handler is shared by the icon and the text, so either one triggers the back
        // listener.
        OnClickListener back = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBackStack();
                }
            }
        };
        leftIcon.setOnClickListener(back);
        leftText.setOnClickListener(back);
        LayoutParams leftLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        leftLp.addRule(ALIGN_PARENT_LEFT);
        leftLp.addRule(CENTER_VERTICAL);
        addView(left, leftLp);

        rightPanel = new LinearLayout(context);
        rightPanel.setGravity(Gravity.CENTER_VERTICAL);
        complete = new TextView(context);
        complete.setTextColor(TITLE_COLOR);
        // No click listener is attached here; callers reach this view through getComplete.
        complete.setText("完成");
        complete.setPadding(pad, 0, pad, 0);
        complete.setVisibility(GONE);
        rightPanel.addView(complete);
        extendBtn = new ImageView(context);
        extendBtn.setScaleType(ImageView.ScaleType.CENTER);
        extendBtn.setVisibility(GONE);
        rightPanel.addView(extendBtn, new LinearLayout.LayoutParams(iconSize, iconSize));
        rightText = new TextView(context);
        rightText.setTextColor(TITLE_COLOR);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightText.setPadding(pad, 0, pad, 0);
        rightText.setVisibility(GONE);
        rightPanel.addView(rightText);
        rightIcon = new ImageView(context);
        rightIcon.setScaleType(ImageView.ScaleType.CENTER);
        rightIcon.setVisibility(GONE);
        rightPanel.addView(rightIcon, new LinearLayout.LayoutParams(iconSize, iconSize));
        OnClickListener right = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        };
        rightText.setOnClickListener(right);
        rightIcon.setOnClickListener(right);
        LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightLp.addRule(ALIGN_PARENT_RIGHT);
        rightLp.addRule(CENTER_VERTICAL);
        addView(rightPanel, rightLp);

        // Added after the side groups, so RelativeLayout draws it above them wherever they
        // overlap.
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        mainTitle = new TextView(context);
        mainTitle.setTextColor(TITLE_COLOR);
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // A single line ellipsized at the end, so a long title is cut with "…" within the width
        // left by the margins.
        mainTitle.setSingleLine(true);
        mainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mainTitle.setGravity(Gravity.CENTER);
        titleLayout.addView(mainTitle);
        subTitle = new TextView(context);
        subTitle.setTextColor(0xFF999999);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        subTitle.setGravity(Gravity.CENTER);
        subTitle.setVisibility(GONE);
        titleLayout.addView(subTitle);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        // The margins reserve one icon width on each side of the centred block; they are fixed and
        // do not follow the real width of the left or right group.
        titleLp.leftMargin = iconSize;
        titleLp.rightMargin = iconSize;
        addView(titleLayout, titleLp);
    }

    // ---------------------------------------------------------------- title

    public KwTitleBar setMainTitle(CharSequence title) {
        mainTitle.setText(title);
        return this;
    }

    public KwTitleBar setMainTitle(int titleId) {
        // getText keeps any styling spans of the resource, unlike getString.
        return setMainTitle(getResources().getText(titleId));
    }

    public String getMainTitle() {
        // Returns a plain String, so any spans on the title are dropped.
        return mainTitle.getText().toString();
    }

    public TextView getMainTitleTextView() {
        return mainTitle;
    }

    /** The title block (title and subtitle). */
    public View getTitleView() {
        return titleLayout;
    }

    public KwTitleBar setMainTitleColor(int color) {
        mainTitle.setTextColor(color);
        return this;
    }

    /** Title size in sp. */
    public KwTitleBar setMainTitleSize(int sizeSp) {
        mainTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return this;
    }

    public KwTitleBar setMainTitleBolder() {
        mainTitle.setTypeface(Typeface.DEFAULT_BOLD);
        return this;
    }

    public KwTitleBar setSubTitle(String text) {
        subTitle.setText(text);
        // TextUtils.isEmpty treats null and "" alike; hiding the subtitle leaves the main title
        // centred on its own.
        subTitle.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    // ---------------------------------------------------------------- left

    public KwTitleBar setBackListener(OnBackClickListener listener) {
        backListener = listener;
        return this;
    }

    /** Sets the back listener; showBack false hides the back button. */
    public KwTitleBar setBackListener(OnBackClickListener listener, boolean showBack) {
        backListener = listener;
        // Only the icon's visibility changes; leftText keeps whatever state it had.
        leftIcon.setVisibility(showBack ? VISIBLE : GONE);
        return this;
    }

    public ImageView getLeftIcoBtn() {
        return leftIcon;
    }

    public KwTitleBar setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
        // Switches back to icon mode by hiding any cancel text.
        leftText.setVisibility(GONE);
        return this;
    }

    public KwTitleBar setSimpleLeftIcon(int resId) {
        return setLeftIcon(resId);
    }

    /** Loads the back button's picture from url. */
    public KwTitleBar setLeftIconOnline(String url) {
        // ImageLoader fills the icon from url; the icon is shown at once, and unlike setLeftIcon,
        // leftText is not hidden.
        ImageLoader.getInstance().display(leftIcon, url, null);
        leftIcon.setVisibility(VISIBLE);
        return this;
    }

    /** Shows "取消" in place of the back button. */
    public KwTitleBar setCancelText() {
        return setCancelText("取消");
    }

    public KwTitleBar setCancelText(String text) {
        leftText.setText(text);
        leftText.setVisibility(VISIBLE);
        // The text takes the icon's place and its clicks go to the same back listener.
        leftIcon.setVisibility(GONE);
        return this;
    }

    // ---------------------------------------------------------------- right

    public KwTitleBar setRightListener(OnRightClickListener listener) {
        rightListener = listener;
        return this;
    }

    public KwTitleBar setRightTextBtn(CharSequence text) {
        rightText.setText(text);
        // Empty or null text hides the button; setRightStrVisible can force its visibility
        // afterwards.
        rightText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public KwTitleBar setRightTextBtn(int textId) {
        return setRightTextBtn(getResources().getText(textId));
    }

    /** Right text size in the given TypedValue unit, as TextView.setTextSize(unit, size). */
    public KwTitleBar setRightTextBtnSize(int unit, float size) {
        // For example, setRightTextBtnSize(TypedValue.COMPLEX_UNIT_SP, 13) gives 13sp text.
        rightText.setTextSize(unit, size);
        return this;
    }

    public KwTitleBar setRightColor(int color) {
        rightText.setTextColor(color);
        return this;
    }

    public KwTitleBar setRightStrVisible(int visibility) {
        rightText.setVisibility(visibility);
        return this;
    }

    public KwTitleBar setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
        return this;
    }

    /** Sets the right icon; visible false keeps it hidden. */
    public KwTitleBar setRightIcon(int resId, boolean visible) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public KwTitleBar setRightIconOnline(String url) {
        ImageLoader.getInstance().display(rightIcon, url, null);
        rightIcon.setVisibility(VISIBLE);
        return this;
    }

    public KwTitleBar setRightIconVisible(boolean visible) {
        rightIcon.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public KwTitleBar setRightIconMargin(int margin) {
        // The cast holds because the constructor added rightIcon to the LinearLayout rightPanel
        // with LinearLayout.LayoutParams; the margin is in pixels.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rightIcon.getLayoutParams();
        lp.rightMargin = margin;
        rightIcon.setLayoutParams(lp);
        return this;
    }

    public ImageView getRightIcoBtn() {
        return rightIcon;
    }

    public View getRightPanel() {
        return rightPanel;
    }

    public KwTitleBar setRightPanelVisibility(int visibility) {
        // Hides or shows all four right-hand views at once, while each keeps its own visibility
        // for when the panel is shown again.
        rightPanel.setVisibility(visibility);
        return this;
    }

    public KwTitleBar setExtendPanelVisibility(int visibility) {
        extendBtn.setVisibility(visibility);
        return this;
    }

    /** Shows the extend button (left of the right icon) with the image. */
    public KwTitleBar setExtendIcon(int resId) {
        // The extend button sits to the left of rightText and rightIcon in the panel.
        extendBtn.setImageResource(resId);
        extendBtn.setVisibility(VISIBLE);
        return this;
    }

    public KwTitleBar setExtendBtnListener(OnClickListener listener) {
        // Clicks on the extend button go only to this listener, not to rightListener.
        extendBtn.setOnClickListener(listener);
        return this;
    }

    public TextView getComplete() {
        return complete;
    }

    public KwTitleBar setCompleteVisibility(boolean visible) {
        complete.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    // ---------------------------------------------------------------- style

    /** White text and icons for dark (themed) pages when darkTheme, dark ones otherwise. */
    public KwTitleBar setStyleByThemeType(boolean darkTheme) {
        // Only the title, right, left and complete texts are recoloured; the subtitle and the
        // right and extend icons keep their looks.
        int color = darkTheme ? Color.WHITE : TITLE_COLOR;
        mainTitle.setTextColor(color);
        rightText.setTextColor(color);
        leftText.setTextColor(color);
        complete.setTextColor(color);
        // Replaces any custom left icon set earlier with the matching back arrow.
        leftIcon.setImageResource(darkTheme ? R.drawable.nav_back_up_2x : R.drawable.nav_back_up_2x_black);
        return this;
    }

    /** White background with dark text and icons. */
    public KwTitleBar setWhiteBar() {
        // A white background paired with the dark (non-dark-theme) text and arrow.
        setBackgroundColor(Color.WHITE);
        return setStyleByThemeType(false);
    }
}
