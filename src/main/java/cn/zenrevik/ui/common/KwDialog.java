package cn.zenrevik.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.dialog.DialogListManager;
import cn.zenrevik.ui.dialog.adapter.DialogVerticalButtonAdapter;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;

/**
 * The app's dialog: an optional title bar (icon, title, close button), a content area (a message
 * or any view), an optional list, and a row of up to three buttons (cancel, middle, ok) or a
 * column of buttons. A button runs its listener and then closes the dialog. setContentView(View)
 * puts the view in the content area; setContentView(int) and setSuperContentView replace the whole
 * dialog with a layout of its own.
 * <p>
 * The show type tells DialogListManager how the dialog competes with others: 1 for a dialog the
 * user asked for, 2 (the default) for one the app shows by itself; see isRealShowNow.
 */
public class KwDialog extends Dialog {

    /** Button numbers of setBtnEnable. */
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_MID = 3;

    public static final int SHOW_TYPE_ACTIVE = 1;
    public static final int SHOW_TYPE_PASSIVE = 2;

    private static final int TEXT_DARK = 0xFF333333;
    private static final int TEXT_LIGHT = 0xFF999999;
    private static final int ACCENT = 0xFFFF5400;

    /** A button listener whose result tells whether it handled the click itself. */
    public interface onClickWithReturnListener {
        /** Returns true when the click is handled; otherwise the dialog closes. */
        boolean onClick(View view);
    }

    /** True once the ok button has been clicked. */
    public boolean isOkClick;

    private final LinearLayout root;
    private final LinearLayout titleBar;
    private final ImageView titleIcon;
    private final TextView titleView;
    private final ImageView closeBtn;
    private final View titleDivider;
    private final FrameLayout contentContainer;
    private final TextView messageView;
    private final LinearLayout lowerTitleLayout;
    private final TextView lowerTitlePrimary;
    private final TextView lowerTitleSecondary;
    private final ListView listView;
    private final ListView verticalButtons;
    private final LinearLayout buttonBar;
    private final TextView cancelBtn;
    private final LinearLayout midBtn;
    private final TextView midText;
    private final TextView midSubText;
    private final ImageView midIcon;
    private final TextView okBtn;

    private View customContentView;
    private int showType = SHOW_TYPE_PASSIVE;
    private int pushType;
    private int horizontalMargin = -1;
    private final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    public KwDialog(Context context) {
        this(context, -1);
    }

    /** theme is a dialog style, or -1 for the default one. */
    public KwDialog(Context context, int theme) {
        this(context, theme, -1);
    }

    /** isSkin: the OK button takes the current skin's highlight color. */
    public KwDialog(Context context, boolean isSkin) {
        this(context, -1);
        if (isSkin) {
            okBtn.setTextColor(com.kuwo.skin.loader.SkinLoader.getInstance().getHighlightColor());
        }
    }

    /** style names the OK button's color: "blue" for blue, anything else the default accent. */
    public KwDialog(Context context, String style) {
        this(context, -1);
        if ("blue".equals(style)) {
            okBtn.setTextColor(com.kuwo.skin.loader.SkinLoader.COLOR_PURE_BLUE);
        }
    }

    /**
     * The dialog inside frame, a layout of the caller (its background, margins and extra views):
     * the title, message and buttons are added at its end. A frame that is no ViewGroup is shown
     * in the content area instead.
     */
    public KwDialog(Context context, View frame) {
        this(context, -1);
        if (frame instanceof ViewGroup) {
            super.setContentView(frame);
            ((ViewGroup) frame).addView(root, matchWrap());
        } else if (frame != null) {
            setContentStubLayout(frame);
        }
    }

    /** theme as above; width is the dialog width in pixels, or -1 for the default width. */
    public KwDialog(Context context, int theme, int width) {
        super(context, theme > 0 ? theme : 0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(pad, pad, pad, pad / 2);
        titleIcon = new ImageView(context);
        titleIcon.setVisibility(View.GONE);
        titleBar.addView(titleIcon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        titleView = new TextView(context);
        titleView.setTextColor(TEXT_DARK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        closeBtn = new ImageView(context);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setVisibility(View.GONE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.addView(closeBtn, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        root.addView(titleBar, matchWrap());

        titleDivider = new View(context);
        titleDivider.setBackgroundColor(0xFFE5E5E5);
        titleDivider.setVisibility(View.GONE);
        root.addView(titleDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        contentContainer = new FrameLayout(context);
        contentContainer.setPadding(pad, pad / 2, pad, pad);
        messageView = new TextView(context);
        messageView.setTextColor(TEXT_DARK);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentContainer.addView(messageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(contentContainer, matchWrap());

        lowerTitleLayout = new LinearLayout(context);
        lowerTitleLayout.setOrientation(LinearLayout.VERTICAL);
        lowerTitleLayout.setPadding(pad, 0, pad, pad / 2);
        lowerTitleLayout.setVisibility(View.GONE);
        lowerTitlePrimary = new TextView(context);
        lowerTitlePrimary.setTextColor(TEXT_DARK);
        lowerTitleLayout.addView(lowerTitlePrimary, matchWrap());
        lowerTitleSecondary = new TextView(context);
        lowerTitleSecondary.setTextColor(TEXT_LIGHT);
        lowerTitleLayout.addView(lowerTitleSecondary, matchWrap());
        root.addView(lowerTitleLayout, matchWrap());

        listView = new ListView(context);
        listView.setVisibility(View.GONE);
        root.addView(listView, matchWrap());

        verticalButtons = new ListView(context);
        verticalButtons.setVisibility(View.GONE);
        root.addView(verticalButtons, matchWrap());

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setPadding(pad / 2, 0, pad / 2, pad / 2);
        buttonBar.setVisibility(View.GONE);
        cancelBtn = newButton(context, TEXT_LIGHT);
        buttonBar.addView(cancelBtn, weighted());
        midBtn = new LinearLayout(context);
        midBtn.setOrientation(LinearLayout.HORIZONTAL);
        midBtn.setGravity(Gravity.CENTER);
        midBtn.setVisibility(View.GONE);
        midIcon = new ImageView(context);
        midIcon.setVisibility(View.GONE);
        midBtn.addView(midIcon);
        LinearLayout midTexts = new LinearLayout(context);
        midTexts.setOrientation(LinearLayout.VERTICAL);
        midTexts.setGravity(Gravity.CENTER);
        midText = newButton(context, ACCENT);
        midText.setVisibility(View.VISIBLE);
        midTexts.addView(midText);
        midSubText = new TextView(context);
        midSubText.setTextColor(TEXT_LIGHT);
        midSubText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        midSubText.setVisibility(View.GONE);
        midTexts.addView(midSubText);
        midBtn.addView(midTexts);
        buttonBar.addView(midBtn, weighted());
        okBtn = newButton(context, ACCENT);
        okBtn.setId(R.id.ok_btn);
        buttonBar.addView(okBtn, weighted());
        root.addView(buttonBar, matchWrap());

        super.setContentView(root);
        if (width > 0) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogListManager.getInstance().removeDia(KwDialog.this);
                for (DialogInterface.OnDismissListener l : new ArrayList<>(dismissListeners)) {
                    l.onDismiss(dialog);
                }
            }
        });
    }

    private static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static LinearLayout.LayoutParams weighted() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
    }

    private static TextView newButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setVisibility(View.GONE);
        return button;
    }

    private CharSequence text(int resId) {
        return getContext().getText(resId);
    }

    // ---------------------------------------------------------------- showing

    /**
     * Shows the dialog unless DialogListManager holds it back for a dialog that takes precedence
     * (see setShowType). Returns whether it is showing now.
     */
    public boolean isRealShowNow() {
        if (!DialogListManager.getInstance().needShowImmediately(showType)) {
            return false;
        }
        DialogListManager.getInstance().addDia(this);
        show();
        return isShowing();
    }

    @Override
    public void show() {
        super.show();
        if (horizontalMargin >= 0) {
            Window window = getWindow();
            if (window != null) {
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = Math.max(0, screenWidth - 2 * horizontalMargin);
                window.setAttributes(lp);
            }
        }
    }

    public void setShowType(int type) {
        showType = type;
    }

    public int getShowType() {
        return showType;
    }

    /** The kind of push message the dialog belongs to. */
    public void setPushType(int type) {
        pushType = type;
    }

    public int getPushType() {
        return pushType;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListeners.clear();
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }

    /** Adds a dismiss listener beside the one of setOnDismissListener. */
    public void setDiaConDismissListener(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            dismissListeners.add(listener);
        }
    }

    // ---------------------------------------------------------------- title

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(text(titleId));
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** Shows only a centred title: no message. */
    public void setOnlyTitle(CharSequence title) {
        setTitle(title);
        titleView.setGravity(Gravity.CENTER);
        setNoContentView();
    }

    public void setOnlyTitle(int titleId) {
        setOnlyTitle(text(titleId));
    }

    public void setTitleGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    public void setTitleBarIcon(int resId) {
        titleIcon.setImageResource(resId);
        titleIcon.setVisibility(View.VISIBLE);
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void setNoTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void setTitleDividerVisible() {
        titleDivider.setVisibility(View.VISIBLE);
    }

    public void setCloseBtnVisible(boolean visible) {
        closeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- content

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(text(messageId));
    }

    /** Shows only the message: no title bar. */
    public void setOnlyMessage(CharSequence message) {
        setNoTitleBar();
        setMessage(message);
    }

    public void setOnlyMessage(int messageId) {
        setOnlyMessage(text(messageId));
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setMsgViewVisible(boolean visible) {
        messageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setNoContentView() {
        contentContainer.setVisibility(View.GONE);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentContainer.setPadding(left, top, right, bottom);
    }

    /** Puts view in the content area, in place of the message. */
    public View setContentStubLayout(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.setVisibility(View.VISIBLE);
        customContentView = view;
        return view;
    }

    /** Inflates layoutId into the content area, in place of the message, and returns it. */
    public View setContentStubLayout(int layoutId) {
        return setContentStubLayout(LayoutInflater.from(getContext()).inflate(layoutId, contentContainer, false));
    }

    /** Puts view in the content area, under the title bar and above the buttons. */
    @Override
    public void setContentView(View view) {
        setContentStubLayout(view);
    }

    /** Replaces the whole dialog with the layout layoutId. */
    @Override
    public void setContentView(int layoutId) {
        setSuperContentView(LayoutInflater.from(getContext()).inflate(layoutId, null));
    }

    /** Replaces the whole dialog with view. */
    public void setSuperContentView(View view) {
        super.setContentView(view);
        customContentView = view;
    }

    /** Replaces the whole dialog with view on a transparent window, for round layouts. */
    public void setCircleBgContentView(View view) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setSuperContentView(view);
    }

    /** The view given to setContentView/setContentStubLayout, or the dialog's own layout. */
    public View getContentView() {
        return customContentView != null ? customContentView : root;
    }

    public void setCustomLowerTitle(View view) {
        lowerTitleLayout.removeAllViews();
        lowerTitleLayout.addView(view, matchWrap());
        lowerTitleLayout.setVisibility(View.VISIBLE);
    }

    public void setLowerTitlePrimary(String text) {
        lowerTitlePrimary.setText(text);
        lowerTitleLayout.setVisibility(View.VISIBLE);
    }

    public void setLowerTitileSecondaryVisibility(int visibility) {
        lowerTitleSecondary.setVisibility(visibility);
    }

    public void setListAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    public void setListViewOnItemClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /** Width of the dialog: the screen width less margin on each side. */
    public void setMarginHorzontal(int margin) {
        horizontalMargin = margin;
    }

    public void setHorzontalMargin(int margin) {
        setMarginHorzontal(margin);
    }

    /** White background with dark text, whatever the skin. */
    public void forceToWhiteStyle() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * getContext().getResources().getDisplayMetrics().density);
        root.setBackground(bg);
        titleView.setTextColor(TEXT_DARK);
        messageView.setTextColor(TEXT_DARK);
    }

    // ---------------------------------------------------------------- buttons

    private void bind(TextView button, CharSequence text, final Object listener, final boolean isOk) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        setClick(button, listener, isOk);
    }

    private void setClick(View button, final Object listener, final boolean isOk) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOk) {
                    isOkClick = true;
                }
                if (listener instanceof onClickWithReturnListener) {
                    if (((onClickWithReturnListener) listener).onClick(v)) {
                        return;
                    }
                } else if (listener instanceof View.OnClickListener) {
                    ((View.OnClickListener) listener).onClick(v);
                }
                dismiss();
            }
        });
    }

    /**
     * listener may be a View.OnClickListener or an onClickWithReturnListener, or null to only
     * close the dialog.
     */
    public void setOkBtn(CharSequence text, Object listener) {
        bind(okBtn, text, listener, true);
    }

    public void setOkBtn(int textId, Object listener) {
        setOkBtn(text(textId), listener);
    }

    public void setCancelBtn(CharSequence text, Object listener) {
        bind(cancelBtn, text, listener, false);
    }

    public void setCancelBtn(int textId, Object listener) {
        setCancelBtn(text(textId), listener);
    }

    public void setMidBtn(CharSequence text, Object listener) {
        midText.setText(text);
        midSubText.setVisibility(View.GONE);
        midIcon.setVisibility(View.GONE);
        midBtn.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        setClick(midBtn, listener, false);
    }

    public void setMidBtn(int textId, Object listener) {
        setMidBtn(text(textId), listener);
    }

    /** The middle button with an icon, a main text and a smaller second line. */
    public void setMidBtnWithPic(int iconId, CharSequence text, CharSequence subText, Object listener) {
        setMidBtn(text, listener);
        midIcon.setImageResource(iconId);
        midIcon.setVisibility(View.VISIBLE);
        midSubText.setText(subText);
        midSubText.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
    }

    /** Only the cancel button. */
    public void setBottumOnlyCancelBtn(String text, Object listener) {
        okBtn.setVisibility(View.GONE);
        midBtn.setVisibility(View.GONE);
        setCancelBtn(text, listener);
    }

    public void setCancelBtnVisible(boolean visible) {
        cancelBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            buttonBar.setVisibility(View.VISIBLE);
        }
    }

    public TextView getCancelmButton() {
        return cancelBtn;
    }

    /** Enables or disables button BUTTON_OK, BUTTON_CANCEL or BUTTON_MID. */
    public void setBtnEnable(int which, boolean enabled) {
        View button = which == BUTTON_OK ? okBtn : which == BUTTON_CANCEL ? cancelBtn : which == BUTTON_MID ? midBtn : null;
        if (button != null) {
            button.setEnabled(enabled);
            button.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /** Stacks the buttons in a column. */
    public void setButtonVertical() {
        buttonBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < buttonBar.getChildCount(); i++) {
            buttonBar.getChildAt(i).setLayoutParams(matchWrap());
        }
    }

    /** A column of buttons, one a row, in rowLayout; cancelListener runs for the cancel row. */
    public void setupBottomVerticalButtons(List<DialogButtonInfo> buttons, View.OnClickListener cancelListener, int rowLayout) {
        verticalButtons.setAdapter(new DialogVerticalButtonAdapter(buttons, getContext(), rowLayout));
        verticalButtons.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        setBottumOnlyCancelBtn("取消", cancelListener);
    }

    public void setupBottomVerticalButtons(List<DialogButtonInfo> buttons) {
        setupBottomVerticalButtons(buttons, null, R.layout.dialog_bottom_button_white);
    }

    public void setupBottomVerticalButtons(String[] names, View.OnClickListener[] listeners) {
        List<DialogButtonInfo> buttons = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            buttons.add(new DialogButtonInfo(names[i], listeners != null && i < listeners.length ? listeners[i] : null, i));
        }
        setupBottomVerticalButtons(buttons);
    }
}
