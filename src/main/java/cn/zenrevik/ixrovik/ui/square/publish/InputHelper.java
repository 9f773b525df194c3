package cn.zenrevik.ixrovik.ui.square.publish;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.ui.square.publish.topic.MultiTopicEditView;

/**
 * Soft keyboard of the publish page: a tap on the input bar focuses the editor and opens the
 * keyboard; hidePanel closes it.
 */
public class InputHelper {
    private Activity activity;
    private View inputRoot;
    private MultiTopicEditView editView;

    public InputHelper(Activity activity, View inputRoot, MultiTopicEditView editView, PsrcInfo psrc) {
        this.activity = activity;
        this.inputRoot = inputRoot;
        this.editView = editView;
        if (inputRoot != null) {
            inputRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard();
                }
            });
        }
    }

    private InputMethodManager inputManager() {
        return activity == null ? null : (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void showKeyboard() {
        InputMethodManager imm = inputManager();
        if (imm != null && editView != null) {
            editView.requestFocus();
            imm.showSoftInput(editView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hidePanel() {
        InputMethodManager imm = inputManager();
        if (imm != null && editView != null) {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    public void release() {
        if (inputRoot != null) {
            inputRoot.setOnClickListener(null);
        }
        activity = null;
        inputRoot = null;
        editView = null;
    }
}
