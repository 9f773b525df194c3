package ui.mine.presenter;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.UserInfo;

import app.core.UserManager;
import ui.mine.contract.ProfileEditContract;

/**
 * Gives the profile editor the current login user's info.
 */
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
