package cn.zenrevik.ui.utils;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Gives an edit text one typeface while it holds text and another while it shows its hint (null:
 * the default face), switching as the user types.
 */
public class EditTextTypefaceHelper {
    private final EditText editText;
    private Typeface textTypeface;
    private Typeface hintTypeface;
    private boolean watching;

    public EditTextTypefaceHelper(EditText editText) {
        this.editText = editText;
    }

    public void setTypeface(Typeface textFace, Typeface hintFace) {
        textTypeface = textFace;
        hintTypeface = hintFace;
        if (editText == null) {
            return;
        }
        if (!watching) {
            watching = true;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    resetTypeface();
                }
            });
        }
        resetTypeface();
    }

    /** Applies the face that fits what the field shows now. */
    public void resetTypeface() {
        if (editText == null) {
            return;
        }
        Typeface face = TextUtils.isEmpty(editText.getText()) ? hintTypeface : textTypeface;
        editText.setTypeface(face == null ? Typeface.DEFAULT : face);
    }
}
