/*
 * Handles the confirm button of the gender dialog. It dismisses the dialog, shows progress and
 * posts the gender code held in the presenter to the update-user URL, and GenderSaveCallback
 * finishes the save.
 */
package app.mine.ixrovik.presenter;

import android.view.View;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ui.common.KwDialog;

import app.ksing.url.KsingUrls;

class GenderConfirmListener implements View.OnClickListener {

    public GenderConfirmListener(GenderPickListener picker, KwDialog dialog, String genderLabel) {
        this.picker = picker;
        this.dialog = dialog;
        this.genderLabel = genderLabel;
    }

    final GenderPickListener picker;
    final KwDialog dialog;
    final String genderLabel;

    @Override
    public void onClick(View v) {
        // A detached view returns before dismissing, so the dialog stays open.
        if (picker.presenter.view == null) {
            return;
        }
        dialog.dismiss();

        // save now.
        picker.presenter.view.showProgressDialog();
        UserInfo userInfo = picker.presenter.userManager.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // The uid becomes a string by concatenation, and the gender goes out as its int code, for
        // example gender=2 for female.
        picker.presenter.saveUserInfo(KsingUrls.buildUpdateUserUrl(userInfo.getUid() + "", userInfo.getSessionId(),
                        "gender=" + picker.presenter.gender),
                new GenderSaveCallback(this));
    }
}
