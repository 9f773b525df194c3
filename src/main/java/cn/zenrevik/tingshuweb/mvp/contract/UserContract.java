package cn.zenrevik.tingshuweb.mvp.contract;

import cn.zenrevik.base.bean.UserInfo;

/**
 * The user info page of the older layout: avatar, name, gender, birthday, id and region.
 */
public interface UserContract {

    /** Where the user info comes from. */
    interface UserModel {
        UserInfo getUserInfo();
    }

    /** The user info page. */
    interface UserView {

        void showUserInfo(UserInfo info);

        void showAvatar(String url);

        void showName(String name);

        void showGender(String gender);

        void showBirthday(String birthday);

        void showRegion(String region);

        /** The name shown. */
        CharSequence getName();
    }

    /** Drives the user info page. */
    interface UserPresenter {

        void onAvatarClick();

        void onNameClick();

        void onGenderClick();

        void onBirthdayClick();

        void onRegionClick();
    }
}
