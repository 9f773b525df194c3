/*
 * Shows a basic-profile card for the `UserInfo` placed in the public `userInfo` field, which must
 * be set before `onCreate` because that method reads its id. `onCreateView` fills gender, age,
 * constellation, city, id and an optional talent block from that object. For the user's own
 * profile, an observer re-reads the current user from the user manager and updates only the field
 * whose key changed. Tapping the card opens the personal-data page, in edit form for oneself and
 * in read-only form for others.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.ext.KSingUserInfoObserver;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.utils.StatisticsUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.sing.ui.fragment.user.KSingPersonalDataFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.widget.TalentLayout;

public class CardsUserInfoFragment extends BaseFragment {

	private TextView gender;
	private TextView age;
	private TextView constallation;
	private TextView city;
	private TextView kuId;
	public UserInfo userInfo;
	private boolean isSelf;

	/**
	 * Runs only for the user's own card; it replaces `userInfo` with the manager's current user
	 * before refreshing, so the refresh helpers read the new values.
	 */
	private KSingUserInfoObserver userInfoMgrObserver = new KSingUserInfoObserver() {
		@Override
		public void onKSingUserInfoChanged(String key) {
			// Skips updates once the activity is gone, finishing, or this fragment is detached,
			// because the views may no longer be shown.
			if (!isFragmentAlive()) {
				return;
			}
			UserInfo user = AppCoreManager.getUserMgr().getUserInfo();
			userInfo = user;
			if ("ksing_gender".equals(key)) {
				String genderStr = getGenderString(user);
				gender.setText(genderStr);
			}
			// `constallation` and `city` stay null when `onCreateView` returned early for a null
			// `userInfo`, hence these checks.
			if (constallation != null && "ksing_birthday".equals(key)) {
				refreshBirthday();
			}

			if (city != null && "ksing_area".equals(key)) {
				refreshCity();
			}
		}

		protected final boolean isFragmentAlive() {
			return getActivity() != null && !getActivity().isFinishing()
					&& !isDetached();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		bSpecialLayer = false;
		super.onCreate(savedInstanceState);
		
		// Decides once whether this card shows the current user; the same flag gates both observer
		// registration and `onDestroy`'s unregistration.
		isSelf = SingUserHelper.isSelf(userInfo.getUserId());
		if (isSelf) {
			ObserverManager.getInstance().registerObserver(
					ObserverIds.OBSERVER_KSINGUSERINFO, userInfoMgrObserver);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.cards_user_info_fragment,null);
		// With no user there is nothing to fill, so the bare layout is returned and the view
		// fields stay null.
		if(userInfo == null){
			return root;
		}
        TextView first_title = (TextView) root.findViewById(R.id.first_title);
        root.findViewById(R.id.first_subtitle).setVisibility(View.GONE);

		gender = (TextView) root.findViewById(R.id.cards_userinfo_gender);
		age = (TextView) root.findViewById(R.id.cards_userinfo_age);
		constallation = (TextView) root.findViewById(R.id.cards_userinfo_constellation);
		city = (TextView) root.findViewById(R.id.cards_userinfo_city);
		kuId = (TextView) root.findViewById(R.id.cards_userinfo_id);
		View coverView = root.findViewById(R.id.cards_cover_view);
		View talentRoot = root.findViewById(R.id.root_talent);
		// The talent block is shown only when talent data exists and marks the user as a talent;
		// otherwise it is hidden.
		if(userInfo.getTalent()!=null && userInfo.getTalent().isTalent())
		{
			talentRoot.setVisibility(View.VISIBLE);
			TalentLayout talentLayout = (TalentLayout) root.findViewById(R.id.talent_layout);
			talentLayout.setTalentInfo(userInfo.getTalent());
		}
		else
		{
			talentRoot.setVisibility(View.GONE);
		}
		coverView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpToUserInfoData();
			}
		});

		first_title.setText("基本资料");

		String genderStr = getGenderString(userInfo);
		gender.setText(genderStr);

		refreshBirthday();
		refreshCity();
		kuId.setText(String.valueOf(userInfo.getUserId()));
		return root;
	}

	private void refreshCity() {
		// A city that is null or only whitespace shows the placeholder text. A city with no
		// district shows the city alone. Otherwise the two are joined with a space, so city "A"
		// and district "B" show "A B".
		if(userInfo.getCity() == null || TextUtils.isEmpty(userInfo.getCity().trim())){
			city.setText("保密");
			return;
		}
		if(userInfo.getDistrict() == null || TextUtils.isEmpty(userInfo.getDistrict())){
			city.setText(userInfo.getCity());
			return;
		}
		String cityStr = String.format("%1$s %2$s", userInfo.getCity(),userInfo.getDistrict());
		city.setText(cityStr);
	}

	private void refreshBirthday() {
		String birthday = userInfo.getBirthday();
		String monthDay = "保密";
		String ageStr = "保密";
		// Both texts start as the placeholder and keep it when the birthday is empty or the
		// computed age is blank.
		if(!TextUtils.isEmpty(birthday)){
		    ageStr = SingUserHelper.calculateAge(birthday);
			if (TextUtils.isEmpty(ageStr.trim())) {
				ageStr = "保密";
			}else{
				// Expects a year-month-day string split on "-"; for "1990-05-21" the month is 5
				// and the day is 21. The constellation is set only when there are at least three
				// parts and the lookup returns text.
				String[] str = birthday.split("-");
				if(str.length >= 3){
					int month = Integer.parseInt(str[1]);
					int date = Integer.parseInt(str[2]);
					String constellation = SingUserHelper.getConstellation(month, date); // 获取星座
					if(!TextUtils.isEmpty(constellation)){
						monthDay = constellation;
					}
				}
			}
		}
		age.setText(ageStr);
		constallation.setText(monthDay);
	}
	
	private String getGenderString(UserInfo user) {
		// 1 and 2 map to the two gender labels; any other value, such as 0, gives the placeholder.
		int genderInt = user.getGender();
		String genderStr = "保密";
		if (genderInt == 1) {
			genderStr = "男";
		} else if (genderInt == 2) {
			genderStr = "女";
		}
		return genderStr;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isSelf) {
			ObserverManager.getInstance().unregisterObserver(
					ObserverIds.OBSERVER_KSINGUSERINFO, userInfoMgrObserver);
		}
	}

	private static void jumpToUserInfoDetail(UserInfo userInfo) {
		// Returns early when a user-info page is already on top, so repeated taps do not stack
		// copies.
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		if (topFragment != null && topFragment instanceof UserInfoFragment) {
			return;
		}

		UserInfoFragment fragment = UserInfoFragment.getInstance(userInfo);
		FragmentControl.getInstance().showSubFrag(fragment,
				"UserInfoFragment: " + fragment.hashCode());
	}

	public void JumpToUserInfoData() {
		Fragment topFragment = FragmentControl.getInstance().getTopFragment();
		// Returns early when the personal-data page is already on top, so repeated taps do not
		// stack copies.
		if (topFragment != null
				&& topFragment instanceof KSingPersonalDataFragment) {
			return;
		}

		KSingPersonalDataFragment fragment;
		// Another user's page gets that user's info and a title built from their name; the own
		// page gets an edit title and no `userInfo`.
		if(!isSelf) {
			fragment = KSingPersonalDataFragment.newInstance("我的主页",
					SingUserHelper.getUserTitle(userInfo, "的资料"));
			fragment.setUserInfo(userInfo);
		}else{
			fragment = KSingPersonalDataFragment.newInstance("我的主页",
					"编辑资料");
		}
		FragmentControl.getInstance().showSubFrag(fragment,
				KSingPersonalDataFragment.class.getName() + ": "
						+ fragment.hashCode());

		StatisticsUtils.recordEvent(MainActivity.getInstance(), "PersonalCenterCardsUser_Info");
	}
}
