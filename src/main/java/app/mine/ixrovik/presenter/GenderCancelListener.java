/*
 * Closes the gender confirmation dialog when its cancel button is pressed. Nothing is saved, and
 * the gender code already stored in the presenter stays set.
 */
package app.mine.ixrovik.presenter;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

class GenderCancelListener implements
        View.OnClickListener {

    public GenderCancelListener(GenderPickListener picker, KwDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    final GenderPickListener picker;
    final KwDialog dialog;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
