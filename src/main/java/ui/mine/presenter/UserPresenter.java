/*
 * Gives the profile-edit view the logged-in user's info, reading it fresh from the login manager
 * on each getUserInfo call, and create() builds new instances.
 */
package ui.mine.presenter;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.UserInfo;

import app.core.mod.manager.UserManager;
import app.module.ui.profile.contract.ProfileEditContract;
import cn.zenrevik.tingshuweb.mvp.presenter.BasePresenter;

public class UserPresenter extends BasePresenter implements ProfileEditContract.UserContractView {

    @NonNull
    public static UserPresenter create() {
        return new UserPresenter();
    }

    @Override
    public UserInfo getUserInfo() {
        return UserManager.getLoginManager().getUserInfo();
    }
}
