/*
 * Runs when an option in the gender picker is tapped. It stores the chosen code in the presenter,
 * closes the picker and opens a confirmation dialog. The cancel and ok listeners both keep this
 * object so they can reach the presenter and its view.
 */
package app.mine.ixrovik.presenter;

import android.view.View;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.ui.dialog.AppDialog;
import cn.zenrevik.ui.common.KwDialog;

class GenderPickListener implements View.OnClickListener {

    final UserProfilePresenter presenter;
    final AppDialog dialog;

    public GenderPickListener(UserProfilePresenter presenter, AppDialog dialog) {
        this.presenter = presenter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The tag is read as the gender code: the cast fails if it is not an Integer, and unboxing
        // into the int field fails on null. The code is stored before confirmation, so cancelling
        // leaves it set.
        final Integer g = (Integer) v.getTag();
        presenter.gender = g;
        dialog.dismiss();

        final KwDialog confirmDialog = new KwDialog(presenter.view.getContext(), 0);
        confirmDialog.setNoTitleBar();
        // Any code other than GENDER_MALE, including GENDER_FEMALE, gets the girl label. The view
        // shows that label after a successful save.
        String genderLabel = presenter.gender == UserProfilePresenter.GENDER_MALE ?
                presenter.view.getContext().getResources().getString(R.string.boy) :
                presenter.view.getContext().getResources().getString(R.string.girl);
        confirmDialog.setMessage(
                String.format(presenter.view.getContext().getString(R.string.confirm_modify_gender), genderLabel));

        confirmDialog.setCancelBtn(presenter.view.getContext().getString(R.string.cancel),
                new GenderCancelListener(this, confirmDialog));
        confirmDialog.setOkBtn(presenter.view.getContext().getString(R.string.ensure),
                new GenderConfirmListener(this, confirmDialog, genderLabel));

        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

    }
}
