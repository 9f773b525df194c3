package app.module.ui.profile.contract;

import android.content.Context;

import app.mine.ixrovik.presenter.PagePresenter;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.tingshuweb.mvp.contract.UserInfoContract;

/**
 * Editing the user profile: avatar, nickname, gender, birthday, area and intro. Each field is
 * posted to the server by the presenter; the page shows the saved value.
 */
public interface ProfileEditContract {

    /** Where the profile comes from. */
    interface ProfileEditModel {
        /** The logged-in user's info. */
        UserInfo getUserInfo();
    }

    /** The profile of the logged-in user. */
    interface UserContractView extends ProfileEditModel {
    }

    /**
     * The profile page. The presenter and the editors name some updates differently; those
     * delegate to the page's show methods.
     */
    interface ProfileEditView extends UserInfoContract.View {

        Context getContext();

        /** Shows all fields of info. */
        void updateUserInfo(UserInfo info);

        void showAvatar(String avatar);

        void showNickname(String nickname);

        void showGender(String gender);

        void showBirthday(String birthday);

        void showArea(String area);

        void showIntro(String intro);

        /** The nickname shown. */
        CharSequence getNickname();

        /** A save is running. */
        default void showProgressDialog() {
        }

        /** The save finished. */
        default void hideProgressDialog() {
        }

        default void setHeadImage(String url) {
            showAvatar(url);
        }

        default void setArea(String area) {
            showArea(area);
        }

        default void setBirthday(String birthday) {
            showBirthday(birthday);
        }

        default void setGenderLabel(String gender) {
            showGender(gender);
        }

        default void onSignatureUpdated(String signature) {
            showIntro(signature);
        }

        @Override
        default CharSequence getNickName() {
            return getNickname();
        }

        @Override
        default void updateNickName(String nickName) {
            showNickname(nickName);
        }
    }

    /**
     * Base of the profile presenters: the page is held as {@link #view}, the profile source as
     * {@link #userManager}.
     */
    abstract class BaseUserProfilePresenter extends PagePresenter<ProfileEditView, ProfileEditModel> {

        /** The attached profile page, or null. */
        public ProfileEditView view;
        /** The profile source (the model). */
        public ProfileEditModel userManager;

        @Override
        public void attachView(ProfileEditView page) {
            super.attachView(page);
            view = page;
            userManager = getModel();
        }

        @Override
        public void detachView() {
            super.detachView();
            view = null;
        }

        public abstract void onAvatarClick();

        public abstract void onNicknameClick();

        public abstract void onGenderClick();

        public abstract void onBirthdayClick();

        public abstract void onAreaClick();

        public abstract void onIntroClick();
    }
}
