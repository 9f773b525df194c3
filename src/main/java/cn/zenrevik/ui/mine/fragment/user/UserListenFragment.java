/*
 * Shows a user's "songs listened to" page: a parallax header with avatar, gender and age badge,
 * name, constellation, play count and talent info, above two tabs holding the user's created and
 * collected song lists. onCreate decides from mId whether the page belongs to the logged-in user,
 * and that flag picks the title, the child fragment classes and whether avatar-change messages are
 * observed; onDestroy detaches with the same flag. Building the header view binds the views in
 * initHeadView and then starts requestUserInfo, whose async response stores the counters and calls
 * initHeadPage to fill the bound views. Each child tab calls back onGetSongListInfo with its list
 * size, which rewrites the matching tab title.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.core.messages.ObserverIds;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.core.modulemgr.AppCoreManager;
import cn.zenrevik.core.observers.adapters.UserInfoLogoutObserver;
import cn.zenrevik.core.observers.impl.UserPicChangeObserver;
import cn.zenrevik.core.observers.UserInfoMgrObserver;
import cn.zenrevik.core.observers.UserPicMgrObserver;
import cn.zenrevik.base.bean.TalentInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.config.DisplayConfig;
import cn.zenrevik.base.http.ErrorInfo;
import cn.zenrevik.base.log.Logger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NumericUtils;
import cn.zenrevik.sing.parser.SingUserInfoParser;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.sing.utils.NumberFormatUtils;
import cn.zenrevik.sing.utils.SingUserHelper;
import cn.zenrevik.sing.ui.urls.FollowUrlBuilder;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.UserFollowHelper;
import cn.zenrevik.ui.mine.widget.TalentLayout;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserListenFragment extends KSingParallaxTabFragment implements View.OnClickListener, UserListenCreateOtherFragment.OnGetSongListInfoListener {
    private static final String TAG = "UserListenFragment";
    private SimpleDraweeView mUserHeaderImage;
    private ImageView mUserGender;
    private TextView mUserAge;
    private RelativeLayout mUserAgeAndGenderBg;
    private TextView mUserFollowFansCount;
    private TextView mUserNameTV;
    private TextView mUserListenCount;
    private TextView mUserConstellation;
    private UserListenCreateMineFragment createdListFragment;
    private UserListenCollectionMineFragment collectionListFragment;
    /**
     * Set once in onCreate and read again in onDestroy, so attach and detach of the avatar
     * observer stay paired; changing it in between would leave an observer registered.
     */
    private boolean isSelf;
    /**
     * Both counts start at 0, so the tabs first read as getTabText(name, 0) until a child fragment
     * reports its real size.
     */
    private int mProductionCount;
    private int mCollectionCount;
    private UserInfo userInfo;
    private boolean showUserCenterMenu = true;
    private int fans_cnt;
    private int follow_cnt;
    private boolean follow_relation;
    private UserFollowHelper userFollowHelper;
    private ProgressDialog mProgressDialog;
    private View genderContainor;
    private View fansContainor;
    private View followView;
    private TalentLayout talentLayout;
    /**
     * Filled from the response's playcount before initHeadPage reads it; until then it is 0.
     */
    private int playnum;
    private View headContent;

    /**
     * Packs the user id, title and parent source string into the argument Bundle under the keys
     * id, title and parentPsrc.
     */
    public static UserListenFragment newInstance(String parentPsrc, String nameSoureName, long userId) {
        UserListenFragment fragment = new UserListenFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", userId);
        bundle.putString("title", nameSoureName);
        bundle.putString("parentPsrc", parentPsrc);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registered only on the user's own page; it re-renders the avatar with the new picture URL,
     * skipping the call while the header is not yet bound or the fragment is no longer alive.
     */
    private UserPicMgrObserver userInfoObserver = new UserPicChangeObserver() {
        @Override
        public void IUserPicMgrObserver_Changed(String s) {
            if (mUserHeaderImage == null || !isFragmentAlive()) {
                return;
            }
            loadUserHeaderPic(s);
        }
    };
    /**
     * Registered for every page, own or not; any logout sends the user to the mine page.
     */
    private UserInfoMgrObserver onLogoutObserver = new UserInfoLogoutObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean z, String str, int i) {
            JumperUtils.JumpToMine();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the attach calls below so the avatar observer is only added for the
        // user's own page.
        isSelf = SingUserHelper.isSelf(mId);
        if (isSelf) {
            ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_USERPIC, userInfoObserver);
        }
        ObserverManager.getInstance().attachMessage(ObserverIds.OBSERVER_USERINFO, onLogoutObserver);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSelf) {
            ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_USERPIC, userInfoObserver);
        }
        ObserverManager.getInstance().detachMessage(ObserverIds.OBSERVER_USERINFO, onLogoutObserver);
    }

    @Override
    protected void initKwTitleBar(KwTitleBar titleBar) {
        // Other users get their name joined with the suffix; the own page uses a fixed title.
        if (!isSelf) {
            titleBar.setMainTitle(SingUserHelper.joinName(mTitleName, "听的歌"));
        } else {
            titleBar.setMainTitle("我听的歌");
        }

        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        // The right icon opens the user card tab for the same mId and title name.
        titleBar.setRightIcon(R.drawable.user_center).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                JumperUtils.JumpToCurItemUserCardTabFragment("卡片详情->个人中心",
                        mTitleName, mId, "cardTypeStringUserListenList");
            }
        });
    }

    @Override
    protected View onCreateHeadView(LayoutInflater inflater) throws Exception {
        // Inflated without a parent, so the header's height is set by explicit layout params
        // below.
        View headerView = inflater.inflate(R.layout.user_sing_listen_head, null);
        headContent = headerView.findViewById(R.id.header_content);
        ImageView iv = (ImageView) headerView.findViewById(R.id.user_head_bg);
        // The large default background may fail to decode; the error is only logged and the image
        // view stays empty.
        try {
            iv.setImageResource(R.drawable.mine_header_big_pic_default);
        } catch (Exception | OutOfMemoryError e) {
            Logger.e(TAG, "在UserListenFragment里面OOM啦");
        }

        // On API 19 and above the header and its background are 155dp tall, otherwise 137dp; -1 is
        // MATCH_PARENT. The older branch sizes headerView instead of the background image.
        if (Build.VERSION.SDK_INT >= 19) {
            headerContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(155.0f)));
            iv.setLayoutParams(new RelativeLayout.LayoutParams(-1, DensityUtils.dip2px(155.0f)));
        } else {
            headerContainer.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtils.dip2px(137.0f)));
            headerView.setLayoutParams(new ViewGroup.LayoutParams(-1, DensityUtils.dip2px(137.0f)));
        }

        initHeadView(headerView);
        // Started only after initHeadView has bound the views, because the response callback
        // writes into them.
        requestUserInfo();
        return headerView;
    }

    private void requestUserInfo() {
        // The logged-in user's uid is sent along with the viewed user's id so the server can
        // report the follow relation between them.
        String myId = String.valueOf(AppCoreManager.getUserInfoMgr().getUserInfo().getUid());
        String url = FollowUrlBuilder.buildUserInfoUrl(String.valueOf(mId), myId, true);
        HttpClient.requestAsync(url, new HttpClient.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Checked before parsing so nothing touches views after the fragment has gone.
                    if (!isFragmentAlive()) {
                        return;
                    }
                    JSONObject jo = new JSONObject(response);
                    UserInfo info = SingUserInfoParser.parseUserInfo(jo);
                    fans_cnt = jo.optInt("fans_cnt", 0);
                    follow_cnt = jo.optInt("follow_cnt", 0);
                    follow_relation = jo.optBoolean("follow_relation", false);
                    // Unlike the optional fields above, getInt throws when playcount is missing,
                    // so the catch below skips initHeadPage and the header keeps its inflated
                    // defaults.
                    playnum = jo.getInt("playcount");
                    // A null parse result leaves the header untouched, although the counters above
                    // have already been stored.
                    if (info != null) {
                        userInfo = info;
                        initHeadPage(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                if (!isFragmentAlive()) {
                    return;
                }
                ToastUtils.show(R.string.net_error);
            }
        });

    }

    private void initHeadPage(final UserInfo mUserInfo) {
        loadUserHeaderPic(mUserInfo.getHeadPic());

        // A non-negative play count is shown through NumberFormatUtils followed by the "heard by"
        // suffix, e.g. 12345 becomes formatCount(12345) + "人听过".
        if (playnum >= 0) {
            mUserListenCount.setText(String.format("%s人听过", NumberFormatUtils.formatCount(playnum)));
        }
        mUserHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field, not the parameter; they are the same object after a successful
                // request.
                JumperUtils.jumpToPhotoFragment(userInfo);
            }
        });

        // 1 selects the boy badge, 2 the girl badge, and any other value the unknown badge.
        int gender = mUserInfo.getGender();
        if (gender == 1) {
            showBoy(mUserInfo);
        } else if (gender == 2) {
            showGirl(mUserInfo);
        } else {
            showUnknown(mUserInfo);
        }

        TalentInfo talentInfo = mUserInfo.getTalentInfo();
        talentLayout.setTalentInfo(talentInfo);

        StringBuilder userInfoBuilder = new StringBuilder();
        // Falls back to the user name when the nickname is empty.
        if (TextUtils.isEmpty(mUserInfo.getNickName())) {
            userInfoBuilder.append(mUserInfo.getUserName());
        } else {
            userInfoBuilder.append(mUserInfo.getNickName());
        }
        mUserNameTV.setText(userInfoBuilder.toString());

        String birthday = mUserInfo.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            mUserConstellation.setVisibility(View.GONE);
        } else {
            try {
                // Expects year-month-day: "1995-08-23" passes month 8 and day 23. Fewer than three
                // parts or non-numeric parts throw, and the catch hides the constellation.
                final String[] birthdays = birthday.split("-");
                String constellation = SingUserHelper.getConstellation(Integer.parseInt(birthdays[1]), Integer.parseInt(birthdays[2]));

                if (!TextUtils.isEmpty(constellation)) {
                    mUserConstellation.setText(constellation);
                    mUserConstellation.setVisibility(View.VISIBLE);
                } else {
                    mUserConstellation.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mUserConstellation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run before initHeadPage, onIsHidden or loadUserHeaderPic, which dereference these
     * fields without null checks.
     */
    private void initHeadView(View head) {
        mUserHeaderImage = (SimpleDraweeView) head.findViewById(R.id.user_header);
        mUserGender = (ImageView) head.findViewById(R.id.user_gender);
        mUserAge = (TextView) head.findViewById(R.id.user_age);
        mUserAgeAndGenderBg = (RelativeLayout) head.findViewById(R.id.user_gender_age_bg);
        mUserNameTV = (TextView) head.findViewById(R.id.user_name);
        mUserListenCount = (TextView) head.findViewById(R.id.user_listen_count);
        mUserConstellation = (TextView) head.findViewById(R.id.user_constellation);
        mUserFollowFansCount = (TextView) head.findViewById(R.id.user_follow_fans_count);
        genderContainor = head.findViewById(R.id.user_info_gender_ll);
        fansContainor = head.findViewById(R.id.user_list_fans_ll);
        followView = head.findViewById(R.id.layout_add_to_like);
        talentLayout = (TalentLayout) head.findViewById(R.id.talent_layout);
        talentLayout.setShowType(2);
    }

    private void showUnknown(UserInfo mUserInfo) {
        if (mUserAge != null) {
            String age = SingUserHelper.getAge(mUserInfo.getBirthday());
            // Only here is the age checked as numeric before display; the boy and girl variants
            // show whatever getAge returns.
            if (NumericUtils.isNumeric(age)) {
                mUserAge.setText(age);
            }
        }
        if (mUserAgeAndGenderBg != null) {
            mUserAgeAndGenderBg.setBackgroundResource(R.drawable.ksing_user_unknown_bg);
        }
        if (mUserGender != null) {
            mUserGender.setBackgroundResource(R.drawable.ksing_user_gender_unknown);
        }
    }

    private void showGirl(UserInfo mUserInfo) {
        if (mUserAge != null) {
            mUserAge.setText(SingUserHelper.getAge(mUserInfo.getBirthday()));
        }
        if (mUserAgeAndGenderBg != null) {
            mUserAgeAndGenderBg.setBackgroundResource(R.drawable.ksing_user_girl_bg);
        }
        if (mUserGender != null) {
            mUserGender.setBackgroundResource(R.drawable.ksing_user_gender_girl);
        }
    }

    private void showBoy(UserInfo mUserInfo) {
        if (mUserAge != null) {
            mUserAge.setText(SingUserHelper.getAge(mUserInfo.getBirthday()));
        }
        if (mUserAgeAndGenderBg != null) {
            mUserAgeAndGenderBg.setBackgroundResource(R.drawable.ksing_user_boy_bg);
        }
        if (mUserGender != null) {
            mUserGender.setBackgroundResource(R.drawable.ksing_user_gender_boy);
        }
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // Insertion order fixes tab positions: created lists are tab 0 and collected lists tab 1,
        // matching the indices used in showProductionCount and showCollectionCount.
        LinkedHashMap<CharSequence, Fragment> fragments = new LinkedHashMap<>(2);
        if (isSelf) {
            createdListFragment = UserListenCreateMineFragment.newInstance("个人中心->我听的歌->自建", mId);
            // This fragment is passed as the listener so each child can report its list size back
            // through onGetSongListInfo.
            createdListFragment.setmOnGetSongListInfoListener(this);
            fragments.put(getTabText("自建歌单", mProductionCount), createdListFragment);

            collectionListFragment = UserListenCollectionMineFragment.newInstance("收藏歌单", mId, "个人中心->我听的歌->收藏");
            collectionListFragment.setmOnGetSongListInfoListener(this);
            fragments.put(getTabText("收藏歌单", mCollectionCount), collectionListFragment);
        } else {
            UserListenCreateOtherFragment createFragment = UserListenCreateOtherFragment.newInstance("个人中心->"
                    + SingUserHelper.joinName(mTitleName, "听的歌") + "->自建", mId, mTitleName);
            createFragment.setmOnGetSongListInfoListener(this);
            fragments.put(getTabText("自建歌单", mProductionCount), createFragment);
            UserListenCollectionOtherFragment collectionFragment = UserListenCollectionOtherFragment.newInstance(
                    "个人中心->" + SingUserHelper.joinName(mTitleName, "听的歌") + "->自建", mId);
            collectionFragment.setmOnGetSongListInfoListener(this);
            fragments.put(getTabText("收藏歌单", mCollectionCount),collectionFragment);

        }
        return fragments;
    }

    private void showCollectionCount() {
        setTabName(1, getTabText("收藏歌单", mCollectionCount));
    }

    private void showProductionCount() {
        setTabName(0, getTabText("自建歌单", mProductionCount));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Type 1 updates tab 0 and type 2 updates tab 1; negative counts and other types are ignored.
     * E.g. (2, 7) sets mCollectionCount to 7 and retitles tab 1 with getTabText("收藏歌单", 7).
     */
    @Override
    public void onGetSongListInfo(int type, int count) {
        switch (type) {
            case 1:
                if (count >= 0) {
                    mProductionCount = count;
                    showProductionCount();
                }
                break;
            case 2:
                if (count >= 0) {
                    mCollectionCount = count;
                    showCollectionCount();
                }
                break;
        }
    }

    /**
     * The stored info is replaced when a later request parses successfully.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        showUserCenterMenu = false;
    }

    @Override
    public void onIsHidden(boolean b) {
        super.onIsHidden(b);
        // INVISIBLE rather than GONE keeps the header's layout size while the views are hidden.
        if (b) {
            mUserHeaderImage.setVisibility(View.INVISIBLE);
            mUserNameTV.setVisibility(View.INVISIBLE);
            genderContainor.setVisibility(View.INVISIBLE);
            fansContainor.setVisibility(View.INVISIBLE);
        } else {
            mUserHeaderImage.setVisibility(View.VISIBLE);
            mUserNameTV.setVisibility(View.VISIBLE);
            genderContainor.setVisibility(View.VISIBLE);
            fansContainor.setVisibility(View.VISIBLE);
        }
    }

    private void loadUserHeaderPic(String url) {
        // getActivity() must be non-null here; the avatar observer guards this with
        // isFragmentAlive. The avatar gets the default people image and a 3-unit translucent white
        // border.
        ImageLoader.getInstance().load(mUserHeaderImage, url,
                new DisplayConfig.DisplayConfigBuilder()
                        .setDefaultImage(R.drawable.default_people)
                        .setBorder(3, getActivity().getResources().getColor(R.color.kw_common_cl_white_alpha_15))
                        .build());
    }
}
