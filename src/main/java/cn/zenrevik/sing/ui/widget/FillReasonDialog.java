/*
 * Shows a dialog around one multi-line edit box for a report reason. OK passes the trimmed text to
 * the listener set with setListener, and cancel puts away the soft keyboard. showKeyBoard and
 * hideKeyBoard both go through the input method service, using the edit box's focus and its window
 * token.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.zenrevik.ui.common.KwDialog;

/**
 * Asks for the text of a report ("why"): an edit box with OK and cancel. OK hands the text, which
 * may be empty, to the listener.
 */
public class FillReasonDialog extends KwDialog {

    public interface OnOkClickListener {
        void onOkClick(String text);
    }

    private final EditText editText;
    private OnOkClickListener listener;

    public FillReasonDialog(Context context) {
        super(context);
        editText = new EditText(context);
        // The text class with the multi-line flag lets the reason span several lines, and at least
        // three lines are shown.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(3);
        editText.setHint("请填写举报原因");
        setTitle("举报原因");
        setContentView(editText);
        setOkBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Trimmed, so a reason made only of spaces arrives as "" and the listener
                    // decides what to do with it.
                    listener.onOkClick(editText.getText().toString().trim());
                }
            }
        });
        setCancelBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts away any keyboard raised by showKeyBoard.
                hideKeyBoard();
            }
        });
    }

    public void setListener(OnOkClickListener listener) {
        this.listener = listener;
    }

    public void setDlgTitle(String title) {
        setTitle(title);
    }

    public void setEditHint(String hint) {
        editText.setHint(hint);
    }

    /** Focuses the edit box and raises the soft keyboard. */
    public void showKeyBoard() {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The box is focused first so the keyboard attaches to it; SHOW_IMPLICIT asks for the
            // keyboard without forcing it.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the edit box's window token, so this only takes effect while the box is
            // attached to a window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
