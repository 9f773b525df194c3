/*
 * Finishes a gender save once the server replies with status 200. It shows the confirmed label,
 * copies the presenter's gender code into the cached user and notifies user-info observers with
 * the ksing_gender source.
 */
package app.mine.ixrovik.presenter;

import cn.zenrevik.base.bean.UserInfo;

class GenderSaveCallback implements UserProfilePresenter.SuccessCallback {

    public GenderSaveCallback(GenderConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    final GenderConfirmListener confirmListener;

    @Override
    public void onSuccess() {
        confirmListener.picker.presenter.view.setGenderLabel(confirmListener.genderLabel);

        UserInfo userInfo = confirmListener.picker.presenter.userManager.getUserInfo();
        if (userInfo != null) {
            userInfo.setGender(confirmListener.picker.presenter.gender);
        }

        confirmListener.picker.presenter.notifyUserInfoChanged("ksing_gender");
    }
}
