/*
 * Gives the user info page of the older layout a presenter that is also its own model, so user
 * data comes straight from the user manager. onCreate loads once, showing the info only when both
 * a page and a user are present, and every field tap opens the same profile editor.
 */
package cn.zenrevik.tingshuweb.mvp.presenter;

import app.core.mod.manager.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import cn.zenrevik.tingshuweb.mvp.contract.UserContract;

/**
 * Makes the presenter of the user info page of the older layout.
 */
public final class UserControllers {

    private UserControllers() {
    }

    public static UserController create() {
        return new UserController();
    }

    /**
     * Shows the logged-in user's info; each field opens the profile editor, where it is changed.
     */
    public static class UserController extends BasePresenter<UserContract.UserView, UserContract.UserModel>
            implements UserContract.UserPresenter, UserContract.UserModel {

        @Override
        public UserContract.UserModel createModel() {
            // Returning this makes getUserInfo below the model's only data source.
            return this;
        }

        @Override
        public UserInfo getUserInfo() {
            // Null when there is no user manager, which makes loadData show nothing.
            return UserManager.getUserInfoMgr() != null ? UserManager.getUserInfoMgr().getUserInfo() : null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            loadData();
        }

        @Override
        public void loadData() {
            UserContract.UserView page = getView();
            UserInfo info = getUserInfo();
            if (page != null && info != null) {
                page.showUserInfo(info);
            }
        }

        private void edit() {
            // No source info is passed, and which field was tapped is not forwarded to the editor.
            LoginHelper.openUserInfo((PsrcInfo) null);
        }

        @Override
        public void onAvatarClick() {
            edit();
        }

        @Override
        public void onNameClick() {
            edit();
        }

        @Override
        public void onGenderClick() {
            edit();
        }

        @Override
        public void onBirthdayClick() {
            edit();
        }

        @Override
        public void onRegionClick() {
            edit();
        }
    }
}
