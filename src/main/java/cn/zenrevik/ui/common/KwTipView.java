package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;

/**
 * The empty/error state of a list: a picture, a line of text (and a second line), and up to
 * three buttons: top, bottom and a "jump" button. Resource arguments of -1 (or 0) leave that part
 * hidden. Top and bottom button clicks go to the OnButtonClickListener; the jump button has a
 * listener of its own.
 */
public class KwTipView extends LinearLayout {

    /** Ready-made tips. */
    public enum TipType {
        /** No network: offers the network settings. */
        NO_NET,
        /** The request failed: offers a retry. */
        NO_CONNECT,
        /** Only Wi-Fi downloads are allowed on mobile data: offers the network settings. */
        NO_WIFI,
        /** Nothing to show. */
        EMPTY,
        /** Hides the tip. */
        HIDE
    }

    /**
     * Clicks on the top and bottom buttons. onTipClick and onButtonClick are the same two clicks
     * under other names: implement either pair.
     */
    public interface OnButtonClickListener {
        default void onTopButtonClick(View view) {
            onTipClick(view);
        }

        default void onBottomButtonClick(View view) {
            onButtonClick(view);
        }

        default void onTipClick(View view) {
        }

        default void onButtonClick(View view) {
        }
    }

    /** Click on either button. */
    public interface OnTipButtonClickListener {
        void onClick(View view);
    }

    private static final int TEXT_COLOR = 0xFF999999;
    private static final int BUTTON_COLOR = 0xFFFF5400;

    private final LinearLayout rootLayout;
    private final ImageView imageTip;
    private final TextView topTextTip;
    private final TextView bottomTextTip;
    private final TextView topButton;
    private final TextView bottomButton;
    private final TextView jumpButton;
    private final TextView deleteButton;
    private OnButtonClickListener buttonListener;
    private OnTipButtonClickListener tipButtonListener;
    private int topTextColor = TEXT_COLOR;

    public KwTipView(Context context) {
        this(context, null);
    }

    public KwTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int gap = (int) (12 * density);

        rootLayout = new LinearLayout(context);
        rootLayout.setId(R.id.root_ll);
        rootLayout.setOrientation(VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setPadding(gap, (int) (60 * density), gap, gap);
        addView(rootLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        imageTip = new ImageView(context);
        imageTip.setId(R.id.image_tip);
        rootLayout.addView(imageTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topTextTip = text(context, 15, TEXT_COLOR, gap);
        rootLayout.addView(topTextTip);
        bottomTextTip = text(context, 13, TEXT_COLOR, gap / 2);
        rootLayout.addView(bottomTextTip);
        topButton = text(context, 15, BUTTON_COLOR, gap);
        rootLayout.addView(topButton);
        bottomButton = text(context, 15, BUTTON_COLOR, gap);
        rootLayout.addView(bottomButton);
        jumpButton = text(context, 15, BUTTON_COLOR, gap);
        rootLayout.addView(jumpButton);
        deleteButton = text(context, 15, BUTTON_COLOR, gap);
        deleteButton.setText("删除");
        rootLayout.addView(deleteButton);

        topButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onTopButtonClick(v);
                }
                if (tipButtonListener != null) {
                    tipButtonListener.onClick(v);
                }
            }
        });
        bottomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onBottomButtonClick(v);
                }
                if (tipButtonListener != null) {
                    tipButtonListener.onClick(v);
                }
            }
        });
        goneAllView();
    }

    private static TextView text(Context context, int sizeSp, int color, int topMargin) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMargin;
        view.setLayoutParams(lp);
        return view;
    }

    private static boolean has(int resId) {
        return resId > 0;
    }

    private void setText(TextView view, int resId) {
        if (has(resId)) {
            view.setText(resId);
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    /**
     * Shows the tip: imageRes, the text lines topTextRes and bottomTextRes, and the buttons
     * topButtonRes and bottomButtonRes.
     */
    public void showTip(int imageRes, int topTextRes, int bottomTextRes, int topButtonRes, int bottomButtonRes) {
        goneAllView();
        if (has(imageRes)) {
            imageTip.setImageResource(imageRes);
            imageTip.setVisibility(VISIBLE);
        }
        setText(topTextTip, topTextRes);
        setText(bottomTextTip, bottomTextRes);
        setText(topButton, topButtonRes);
        setText(bottomButton, bottomButtonRes);
        show();
    }

    /** Like showTip, with jumpButtonRes on the jump button as well. */
    public void showNewTip(int imageRes, int topTextRes, int bottomTextRes, int topButtonRes,
                           int bottomButtonRes, int jumpButtonRes) {
        showTip(imageRes, topTextRes, bottomTextRes, topButtonRes, bottomButtonRes);
        setText(jumpButton, jumpButtonRes);
    }

    /** A list tip: picture, text and the jump button. */
    public void showListTip(int imageRes, int textRes, int jumpButtonRes) {
        showNewTip(imageRes, textRes, -1, -1, -1, jumpButtonRes);
    }

    /** Shows the tip as it is set up. */
    public void showTip() {
        show();
    }

    public void showTip(TipType type) {
        switch (type) {
            case NO_NET:
                showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
                break;
            case NO_CONNECT:
                showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
                break;
            case NO_WIFI:
                showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
                break;
            case EMPTY:
                showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
                break;
            case HIDE:
            default:
                hideTip();
                break;
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hideTip() {
        setVisibility(GONE);
    }

    /** Hides every part of the tip (the view itself stays as it is). */
    public void goneAllView() {
        imageTip.setVisibility(GONE);
        topTextTip.setVisibility(GONE);
        bottomTextTip.setVisibility(GONE);
        topButton.setVisibility(GONE);
        bottomButton.setVisibility(GONE);
        jumpButton.setVisibility(GONE);
        deleteButton.setVisibility(GONE);
    }

    public void setTipImage(int resId) {
        imageTip.setImageResource(resId);
        imageTip.setVisibility(VISIBLE);
    }

    public ImageView getImageTip() {
        return imageTip;
    }

    public void setTopTextTip(int resId) {
        setText(topTextTip, resId);
    }

    /** The text line as plain text; an empty text hides it. */
    public void setTopTextTip(CharSequence text) {
        topTextTip.setText(text);
        topTextTip.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public TextView getTopTextTip() {
        return topTextTip;
    }

    /** Color of the text line, as a color resource. */
    public void setTopTextTipColor(int colorRes) {
        topTextColor = getResources().getColor(colorRes);
        topTextTip.setTextColor(topTextColor);
    }

    public void setBottomTextTip(int resId) {
        setText(bottomTextTip, resId);
    }

    public void setTopButtonText(int resId) {
        setText(topButton, resId);
    }

    public void setBottomButtonText(int resId) {
        setText(bottomButton, resId);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonListener = listener;
    }

    public void setOnTipButtonClickListener(OnTipButtonClickListener listener) {
        tipButtonListener = listener;
    }

    public void setJumpButtonClick(OnClickListener listener) {
        jumpButton.setOnClickListener(listener);
    }

    /** Shows the delete button. */
    public void setDeleteButton() {
        deleteButton.setVisibility(VISIBLE);
    }

    public void setOnDeleteListener(OnClickListener listener) {
        deleteButton.setOnClickListener(listener);
    }

    public void setTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setForceWhiteBackground() {
        setBackgroundColor(Color.WHITE);
        topTextTip.setTextColor(TEXT_COLOR);
    }

    /** Black background with light text, for the CD and video pages. */
    public void setForceCDBlackBackground() {
        setBackgroundColor(Color.BLACK);
        topTextTip.setTextColor(0xFFCCCCCC);
        bottomTextTip.setTextColor(0xFF999999);
    }

    /** Centres the tip vertically instead of near the top. */
    public void layoutInCenterVertical() {
        setGravity(Gravity.CENTER);
        rootLayout.setPadding(rootLayout.getPaddingLeft(), 0, rootLayout.getPaddingRight(), rootLayout.getPaddingBottom());
    }

    /** Applies the skin's colors again after a skin change. */
    public void resetSkin() {
        topTextTip.setTextColor(topTextColor);
        int accent = com.kuwo.skin.loader.SkinManager.getInstance().getHighlightColor();
        topButton.setTextColor(accent);
        bottomButton.setTextColor(accent);
        jumpButton.setTextColor(accent);
    }
}
