/*
 * Shows one user's profile: gender, age, zodiac, city and introduction, under a title built from
 * the display name. The UserInfo is handed straight to a private constructor through getInstance,
 * not through arguments. When the profile is the current user's, an observer is registered in
 * onCreate and removed in onDestroy. On each change it reloads the user info from UserManager and
 * updates only the view for the changed field.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;

import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.KSingObserver;
import app.user.social.ProfileUtils;

/**
 * 显示用户的个人资料
 *
 */
@SuppressLint("ValidFragment")
public class UserInfoFragment extends BaseFragment {
    /**
     * Set at construction and replaced by the observer whenever the signed-in user's info changes.
     */
    private UserInfo userInfo;
    private TextView gender;
    private TextView age;
    private TextView constallation;
    private TextView city;
    private TextView introduction;
    /**
     * Computed once at construction, so the add in onCreate and the remove in onDestroy always
     * decide the same way and stay paired.
     */
    private boolean isSelf;

    /**
     * userInfo must be non-null because getUid is called on it immediately.
     */
    private UserInfoFragment(UserInfo userInfo) {
        this.userInfo = userInfo;
        isSelf = ProfileUtils.isCurrentUser(userInfo.getUid());
    }

    /**
     * Maps 1 to male, 2 to female and any other value to unknown; the observer uses this helper
     * while setGender handles the initial view.
     */
    private String getGenderString(UserInfo userInfo) {
        String gender = "未知";
        int sex = userInfo.getGender();
        if (sex == 1) {
            gender = "男";
        } else if (sex == 2) {
            gender = "女";
        }
        return gender;
    }

    public static UserInfoFragment getInstance(UserInfo userInfo) {
        return new UserInfoFragment(userInfo);
    }

    /**
     * Prefers the nickname and falls back to the user name when the nickname is empty. Printable
     * ASCII counts 1 and other characters 2, and the name is cut at the character where the count
     * reaches 10. For example, "abcdefghij" reaches 10 at index 9 and becomes "abcdefghi...". Five
     * two-unit characters reach 10 at the fifth one, so four are kept.
     */
    private String getUserNameStaff(UserInfo userInfo) {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        if (TextUtils.isEmpty(userInfo.getNickName())) {
            sb.append(userInfo.getUserName());
        } else {
            sb.append(userInfo.getNickName());
        }
        // 单字节字符计1，其他计2，超出长度后截断
        for (int i = 0; i < sb.length(); i++) {
            count += ProfileUtils.isPrintableAscii(sb.charAt(i)) ? 1 : 2;
            if (count >= 10) {
                sb.delete(i, sb.length());
                sb.append("...");
                break;
            }
        }
        return sb.toString() + "的基本资料";
    }

    /**
     * The birthday must split on '-' into at least three parts with numeric month and day at
     * indexes 1 and 2; for example, "1995-03-21" gives month 3 and day 21 for the zodiac lookup.
     */
    private void refreshBirthday() {
        String birthday = userInfo.getBirthday();
        if (!TextUtils.isEmpty(birthday)) {
            String ageString = ProfileUtils.getAgeText(birthday);
            age.setText(ageString);
            String arr[] = birthday.split("-");
            int month = Integer.parseInt(arr[1]);
            int day = Integer.parseInt(arr[2]);
            String zodiac = ProfileUtils.getZodiacName(month, day);
            constallation.setText(zodiac);
        } else {
            // Placeholder texts are shown when no birthday is set.
            age.setText("肯定是18");
            constallation.setText("真不知道");
        }
    }

    /**
     * Shows the province alone when the city is empty, and "province city" joined by one space
     * when both are set; this reads the field, while setCity takes the info as a parameter.
     */
    private void refreshCity() {
        if (TextUtils.isEmpty(userInfo.getProvince())) {
            city.setText("未知");
        } else {
            if (TextUtils.isEmpty(userInfo.getCity())) {
                city.setText(userInfo.getProvince());
            } else {
                String cityStr = String.format("%1$s %2$s", userInfo.getProvince(),
                        userInfo.getCity());
                city.setText(cityStr);
            }
        }
    }

    private void setCity(UserInfo userInfo) {
        if (TextUtils.isEmpty(userInfo.getProvince())) {
            city.setText("未知");
        } else {
            if (TextUtils.isEmpty(userInfo.getCity())) {
                city.setText(userInfo.getProvince());
            } else {
                String cityStr = String.format("%1$s %2$s", userInfo.getProvince(),
                        userInfo.getCity());
                city.setText(cityStr);
            }
        }
    }

    private void setGender(UserInfo userInfo) {
        if (userInfo.getGender() == 1) {
            gender.setText("男");
        } else if (userInfo.getGender() == 2) {
            gender.setText("女");
        } else {
            gender.setText("未知");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the user's own profile is subscribed, since the observer always reloads the current
        // user's info.
        if (isSelf) {
            ObserverCenter.getInstance().addObserver(
                    ObserverType.OBSERVER_KSINGUSERINFO, userInfoMgrObserver);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.user_info_fragment, null);
        // Without a user, the bare layout is returned and no view fields are bound, so the
        // observer's null checks on those fields matter.
        if (userInfo == null) {
            return root;
        }
        gender = (TextView) root.findViewById(R.id.user_info_gender);
        age = (TextView) root.findViewById(R.id.user_info_age);
        constallation = (TextView) root
                .findViewById(R.id.user_info_constallation);
        city = (TextView) root.findViewById(R.id.user_info_city);
        introduction = (TextView) root.findViewById(R.id.user_info_introduction);

        String title = getUserNameStaff(userInfo);
        KwTitleBar titlebar = (KwTitleBar) root.findViewById(androidx.media.R.id.title);
        titlebar.setMainTitle(title).setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        });

        // The fields are filled once here; after this, only the observer changes them.
        setGender(userInfo);
        refreshBirthday();
        setCity(userInfo);
        String introductionStr = userInfo.getIntroduction();
        if (!TextUtils.isEmpty(introductionStr)) {
            introduction.setText(introductionStr);
        } else {
            // Placeholder text is shown when the introduction is empty.
            introduction.setText("么子都木有.");
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate, using the same isSelf flag.
        if (isSelf) {
            ObserverCenter.getInstance().removeObserver(
                    ObserverType.OBSERVER_KSINGUSERINFO, userInfoMgrObserver);
        }
    }

    private KSingObserver userInfoMgrObserver = new KSingObserver() {

        // Treats the fragment as gone when it has no activity, its activity is finishing, or it is
        // detached; updates then are skipped.
        protected final boolean isFragmentAlive() {
            if (getActivity() == null || getActivity().isFinishing()
                    || isDetached()) {
                return false;
            }
            return true;
        }

        @Override
        public void onKSingUserInfoChanged(String field) {
            if (!isFragmentAlive()) {
                return;
            }
            final UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            // Replaces the stored info, so refreshBirthday and refreshCity read the new values.
            UserInfoFragment.this.userInfo = userInfo;
            if ("ksing_gender".equals(field)) {
                String gender = getGenderString(userInfo);
                // Unlike the other branches, this one has no null check on its view.
                UserInfoFragment.this.gender.setText(gender);
            }
            if (introduction != null
                    && "ksing_brief".equals(field)) {
                introduction.setText(userInfo.getIntroduction());
            }
            if (constallation != null
                    && "ksing_birthday".equals(field)) {
                refreshBirthday();
            }
            if (city != null && "ksing_area".equals(field)) {
                refreshCity();
            }
        }
    };
}
