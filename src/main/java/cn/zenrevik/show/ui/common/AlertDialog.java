/*
 * Builds an alert dialog in code: a white column with a title, a message and a row of two
 * equal-width buttons, on a transparent window background. The setters return the same object so
 * calls can be chained. The title and both buttons start GONE and appear only once given text. A
 * button click runs the caller's listener, if any, and then dismisses the dialog. show does
 * nothing while the owning activity is finishing, and showWithMode sets or clears the full-screen
 * window flag before calling show.
 */
package cn.zenrevik.show.ui.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The live-show alert: a title, a message and up to two buttons. A button runs its listener,
 * if any, and closes the dialog.
 */
public class AlertDialog {

    /** Screen mode of {@link #showWithMode(int)} that shows the dialog over a full-screen room. */
    public static final int MODE_FULLSCREEN = 3;

    /**
     * Every show, dismiss and cancel call goes through this dialog.
     */
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * The owning activity, used for strings, screen density and the finishing check.
     */
    private final Context context;

    /**
     * @param activity the window owner
     * @param theme    a dialog theme resource, or -1 for the default one
     */
    public AlertDialog(Activity activity, int theme) {
        context = activity;
        // Any theme value of zero or below, not just -1, gives the default dialog.
        dialog = theme > 0 ? new Dialog(activity, theme) : new Dialog(activity);
        // The platform needs window features requested before content is set, so this comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Bottom padding is half, since the button row ends the column.
        int pad = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad / 2);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wrapWidth());

        messageView = new TextView(activity);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(messageView, wrapWidth());

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(activity);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(activity);
        positiveButton.setVisibility(View.GONE);
        // Width 0 with weight 1 splits the row between the visible buttons; while one is GONE, the
        // other takes the whole row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        buttons.addView(negativeButton, lp);
        // A copy, because each child needs its own layout params object.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(lp));
        root.addView(buttons, wrapWidth());

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // Only the white column shows; the platform's default window frame does not.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public AlertDialog setTitle(int resId) {
        return setTitle(context.getString(resId));
    }

    public AlertDialog setTitle(String title) {
        titleView.setText(title);
        // A null or empty title hides the view, so no blank line stays above the message.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public AlertDialog setMessageRes(int resId) {
        return setMessage(context.getText(resId));
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public AlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    public AlertDialog setPositiveButtonRes(int resId, View.OnClickListener listener) {
        // Same as setPositiveButton with a resource id.
        return setPositiveButton(resId, listener);
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        return this;
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public AlertDialog setOutsideCancelable(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setTouchOutsideCancel(boolean cancel) {
        return setOutsideCancelable(cancel);
    }

    public void show() {
        // A finishing activity is about to lose its window, so the dialog is not shown there.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    /** Shows the dialog; {@link #MODE_FULLSCREEN} keeps the status bar hidden under it. */
    public void showWithMode(int mode) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Any mode other than MODE_FULLSCREEN clears the flag, so a dialog shown again keeps
            // no full-screen state from an earlier call.
            if (mode == MODE_FULLSCREEN) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        // The isShowing guard makes repeated dismiss calls, such as a button click after a manual
        // dismiss, do nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancel() {
        // Unlike dismiss, this goes through the dialog's cancel path and has no isShowing guard.
        dialog.cancel();
    }

    private void bindButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Setting a button again replaces its click handler; the dialog closes after the caller's
        // code, even when no listener was given.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    private LinearLayout.LayoutParams wrapWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel rather than truncating, so 16 dp at density 1.3 gives 21 px
        // instead of 20.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
