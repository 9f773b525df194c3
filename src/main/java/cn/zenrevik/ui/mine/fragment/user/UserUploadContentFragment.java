/*
 * Shows one user's uploads as a screen with a profile header over two pager tabs, one for uploaded
 * songs and one for albums. On creation it decides whether the user is the signed-in one, and that
 * flag gates the upload menu, the avatar-change observer and the title. Building the header binds
 * its views and then fetches the profile over HTTP, and the parsed result fills the avatar,
 * gender, age, name, zodiac sign and upload counts. The two list fragments report their counts
 * back through listener callbacks. Those counts are cached so a header filled later still shows
 * them.
 */
package cn.zenrevik.ui.mine.fragment.user;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ksing.url.KsingUrls;
import app.log.AppLogger;
import app.user.social.HttpRequestHelper;
import app.user.social.ProfileUtils;
import cn.zenrevik.base.bean.SimpleUserInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.sing.ui.fragment.base.KSingParallaxTabFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.common.SimpleOnClickListener;
import cn.zenrevik.ui.mine.utils.UserFollowHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import cn.zenrevik.base.image.options.ImageOptions;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.observers.user.UserInfoObserver;
import app.core.service.observers.adapter.IUserInfoMgrObserverAdapter;
import app.core.mod.observer.adapter.UserPicObserverAdapter;
import app.core.mod.observer.UserPicObserver;
import cn.zenrevik.ixrovik.cyan.android.sdk.parser.UserInfoParser;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人歌曲上传的主界面
 */
public class UserUploadContentFragment extends KSingParallaxTabFragment implements UserUploadedAlbumListFragment.OnGetUploadAlbumCountListener, UserUploadedMusicListFragment.OnGetUploadMusicCountListener,
        UserUploadApplyContributorFragment.onApplyContributorListener {
    private static final String TAG = "UserUploadContentFragment";
    /**
     * Read by initKwTitleBar, so it must be set through setSimpleUserInfo or setUserInfo before
     * the title bar is built.
     */
    private SimpleUserInfoBean simpleUserInfo;
	private UserFollowHelper userFollowHelper;
	/**
	 * Taken from the "follow_relation" key of the profile response, and false when that key is
	 * absent.
	 */
	private boolean follow_relation;
	/**
	 * Computed once in onCreate, and read by the view setup, the observer registration and the
	 * title, all of which run after it.
	 */
	private boolean isSelf;
	private KwDialog dialog;
	private UserInfo userInfo;
	private View genderContainor;
	private View updateDetailContainor;
	
	/**
	 * The last counts reported by the list fragments. initHeadPage re-applies them, because a
	 * count can arrive before the profile response does.
	 */
	private int albumCount;
	private int musicCount;

    /**
     * Packs the user id, the parent title and the source tag into the arguments bundle under the
     * keys "id", "title" and "parentPsrc".
     */
    public static UserUploadContentFragment newInstance(String parentPsrc, String parentName, long mid) {
        UserUploadContentFragment fragment = new UserUploadContentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", mid);
        bundle.putString("title", parentName);
        bundle.putString("parentPsrc", parentPsrc);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SimpleDraweeView mUserHeaderImage;
	private ImageView mSuperContributorImg;
    private TextView mUserNameTV;
    private TextView mUserMusicUpdateCount;
    private TextView mUserAlbumUpdateCount;
    private TextView mUserConstellation;

    private TextView mUserAge;
    private ImageView mUserGender;
    private RelativeLayout mUserAgeAndGenderBg;

	
    @Override
    protected void initOtherContentView(View view) {
        // The upload entry appears only for the signed-in user, and only when the stored province
        // is empty or lacks the fixed province text. Otherwise the layout keeps its default
        // visibility.
        if (isSelf) {
            String province = ConfigStore.getString("location", "location_province", "");
            if (TextUtils.isEmpty(province) || !province.contains("新疆")) {
                mUploadLayout.setVisibility(View.VISIBLE);
                mUploadLayout.setOnClickListener(new SimpleOnClickListener() {

                    @Override
                    protected void onSimpleClick(View v) {
                        showUploadMenuDialog(v);
                    }
                });
            }
        }
    }
	
	/**
	 * Builds a fresh dialog on each tap and keeps it in the field so dialogListener can dismiss
	 * it. All three buttons share that one listener, which tells them apart by view id.
	 */
	private void showUploadMenuDialog(View v) {
		dialog = new KwDialog(getActivity());
        View dialogContentView = getInflater().inflate(R.layout.user_upload_content_entry_menu, null);
        dialogContentView.findViewById(R.id.show_uploading_list_btn).setOnClickListener(dialogListener);
        dialogContentView.findViewById(R.id.show_upload_album_btn).setOnClickListener(dialogListener);
        dialogContentView.findViewById(R.id.show_upload_song_btn).setOnClickListener(dialogListener);
        dialog.setNoTitleBar();
        dialog.setContentView(dialogContentView);
        dialog.setCancelBtn("取消", null);
        dialog.show();
	}

    @Override
    protected View onCreateHeadView(LayoutInflater inflater) throws Exception {
        // initHeadView must run before requestUserInfo, because the response callback writes
        // straight into the views it binds.
        View headerView = inflater.inflate(R.layout.user_upload_content_head, null);
        initHeadView(headerView);
        requestUserInfo();
        ImageView headBgImg = (ImageView) headerView.findViewById(R.id.user_head_bg);
        // Loading the large background can fail with an out-of-memory error. That error is caught
        // and logged, so the header is still returned, just without the image.
        try {
            headBgImg.setImageResource(R.drawable.user_upload_header_bg);
        } catch (Exception | OutOfMemoryError e) {
            AppLogger.logToDebugFile(TAG, "在UserUploadContentFragment里面OOM啦");
        }
        // The header is 155dp tall on KitKat and later and 137dp otherwise, and dip2px converts
        // that to pixels for the current density. The KitKat branch also sizes the background
        // image, while the other branch sizes the header view itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(155.0f)));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(155.0f));
            headBgImg.setLayoutParams(layoutParams);
        } else {
            headerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(137.0f)));
            headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(137.0f)));
        }
        return headerView;
    }
    
    private void initHeadView(View headerView) {
        mUserHeaderImage = (SimpleDraweeView) headerView.findViewById(R.id.user_header);
        mUserGender = (ImageView) headerView.findViewById(R.id.user_gender);
        mUserAge = (TextView) headerView.findViewById(R.id.user_age);
        mUserAgeAndGenderBg = (RelativeLayout) headerView.findViewById(R.id.user_gender_age_bg);
        mUserNameTV = (TextView) headerView.findViewById(R.id.user_name);
        mUserMusicUpdateCount = (TextView) headerView.findViewById(R.id.user_update_music_count);
        mUserAlbumUpdateCount = (TextView) headerView.findViewById(R.id.user_update_album_count);
        mUserConstellation = (TextView) headerView.findViewById(R.id.user_constellation);
        genderContainor = headerView.findViewById(R.id.user_info_gender_ll);
        updateDetailContainor = headerView.findViewById(R.id.user_update_detail_ll);
		mSuperContributorImg = (ImageView) headerView.findViewById(R.id.super_contributor);
    }
    
    /**
     * Fills every header view from the parsed profile. It is called only when the parse result is
     * non-null, and the views must already be bound by initHeadView.
     */
    private void initHeadPage(final UserInfo bean) {
        ImageLoader.getInstance().display(mUserHeaderImage, bean.getPicUrl(), ImageOptions.of(1));
        // When called from requestUserInfo this field has just been assigned, so the avatar tap
        // that opens the photo screen is attached.
        if (userInfo != null) {
            mUserHeaderImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumperUtils.jumpToPhotoFragment(userInfo);
                }
            });
        }
        
		// Gender 1 and 2 get their own colour schemes. Any other value, including 0, falls into
		// the unknown style.
		int gender = bean.getGender();
		if (gender == 1) {
		    // 男
		    showBoy(bean);
		} else if (gender == 2) {
		    // 女
		    showGirl(bean);
		} else {
		    // 未知
		    showUnknown(bean);
		}
		StringBuilder nameBuilder = new StringBuilder();
        // The nickname is preferred and the account name is the fallback. The result is cut in the
        // middle to at most 28 by shortenMiddle.
        if (TextUtils.isEmpty(bean.getNickname())) {
            nameBuilder.append(bean.getName());
        } else {
            nameBuilder.append(bean.getNickname());
        }
		String nName = ProfileUtils.shortenMiddle(nameBuilder.toString(), 28);
		mUserNameTV.setText(nName);
		String birthday = bean.getBirthday();
		if (TextUtils.isEmpty(birthday)) {
		    mUserConstellation.setVisibility(View.GONE);
		} else {
		    try {
                // The birthday is expected as year-month-day. For example, "1990-05-21" passes
                // month 5 and day 21. A value with fewer parts or non-numeric fields throws, and
                // the catch hides the sign.
                String[] split = birthday.split("-");
		        String zodiacName = ProfileUtils.getZodiacName(Integer.parseInt(split[1]), Integer.parseInt(split[2]));
                if (!TextUtils.isEmpty(zodiacName)) {
          		    mUserConstellation.setText(zodiacName);
          		    mUserConstellation.setVisibility(View.VISIBLE);
		        } else {
		            mUserConstellation.setVisibility(View.GONE);
		        }
            } catch (Exception e) {
		        e.printStackTrace();
		        mUserConstellation.setVisibility(View.GONE);
		    }
		}
        // Re-shows the cached counts, which are still 0 when the lists have not reported yet.
        showHeadMusicCount(musicCount);
        showHeadAlbumCount(albumCount);
		setContributor(bean);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This comparison of mId with the current user must come before any view callback that
        // reads isSelf.
        isSelf = ProfileUtils.isCurrentUser(mId);
        if (isSelf) {
            // The avatar-change observer is registered only for the signed-in user. onDestroy uses
            // the same condition, so registration and removal stay paired.
            ObserverCenter.getInstance().register(ObserverType.OBSERVER_USERPIC, userInfoObserver);
        }
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_USERINFO, onLogoutObserver);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isSelf) {
            ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_USERPIC, userInfoObserver);
        }
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_USERINFO, onLogoutObserver);
    }

    @Override
    protected void initKwTitleBar(KwTitleBar titleBar) {
        // The title is the user's name with the "的上传" suffix, passed through ellipsize. The
        // signed-in user sees a fixed title instead.
        mTitleName = ProfileUtils.ellipsize(simpleUserInfo.getName(), "的上传");
        String userName = simpleUserInfo.getName();
        titleBar.setRightIcon(R.drawable.user_center).setRightListener(new KwTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
            }
        });
        if (!isSelf) {
            titleBar.setMainTitle(mTitleName);
        } else {
            titleBar.setMainTitle("我的上传");
        }
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentNavigator.instance().back();
            }
        });
    }

    @Override
    protected LinkedHashMap<CharSequence, Fragment> giveMePagerFragments() {
        // Insertion order sets the tab order, so songs are index 0 and albums are index 1.
        // showTabMusicCount and showTabAlbumCount depend on those indexes. Each fragment gets this
        // screen as its count listener before it is added.
        LinkedHashMap<CharSequence, Fragment> pagerFragments = new LinkedHashMap<CharSequence, Fragment>(2);
        UserUploadedMusicListFragment musicFragment = UserUploadedMusicListFragment.newInstance("个人中心", mId, isSelf);
        musicFragment.setOnGetMusicCountListener(this);
        pagerFragments.put(getTabText("单曲", 0), musicFragment);
        UserUploadedAlbumListFragment albumFragment = UserUploadedAlbumListFragment.newInstance("个人中心", mId, isSelf);
        albumFragment.setOnGetAlbumCountListener(this);
        pagerFragments.put(getTabText("专辑", 0), albumFragment);
        return pagerFragments;
    }

    @Override
    public void onIsHidden(boolean hidden) {
        super.onIsHidden(hidden);
        // Hides or shows the avatar, the gender row and the upload-count row together with the
        // fragment's own hidden state.
        if (hidden) {
            mUserHeaderImage.setVisibility(View.GONE);
            genderContainor.setVisibility(View.GONE);
            updateDetailContainor.setVisibility(View.GONE);
        } else {
            mUserHeaderImage.setVisibility(View.VISIBLE);
            genderContainor.setVisibility(View.VISIBLE);
            updateDetailContainor.setVisibility(View.VISIBLE);
        }
    }
    
    private void requestUserInfo() {
		// The request carries both the viewed user's id and the signed-in uid, and the response
		// also says whether one follows the other.
		String currentId = String.valueOf(UserManager.getUserInfoMgr().getUserInfo().getUid());
		String url = KsingUrls.buildUserFollowUrl(String.valueOf(mId), currentId);
		HttpRequestHelper.request(url, new HttpRequestHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String json) {
				try {
				    // The response can arrive after the fragment is gone. This check keeps it from
				    // touching views or state that no longer belong to a live screen.
				    if (!isFragmentAlive()) {
				        return;
				    }
					JSONObject obj = new JSONObject(json);
					UserInfo parse = UserInfoParser.parse(obj);
					follow_relation = obj.optBoolean("follow_relation", false);
					// When parsing yields null, the header keeps its layout defaults and the old
					// userInfo stays as it was.
					if (parse != null) {
					    userInfo = parse;
					    initHeadPage(userInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(HttpResult result) {
			    if (!isFragmentAlive()) {
			        return;
			    }
				ToastUtils.showToast(R.string.net_error);
			}
		});
	}

	private View.OnClickListener dialogListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The menu is dismissed before navigating, so it does not stay over the next screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.show_upload_song_btn:
				jumpToChooseUploadSong();
				break;
			case R.id.show_upload_album_btn:
				jumpToChooseUploadAlbum();
				break;
			case R.id.show_uploading_list_btn:
				jumpToUploading();
				break;
			}
		}
	};
	
	/**
	 * Each jump helper first checks the current fragment type. Repeated taps then do not stack a
	 * second copy of the same screen.
	 */
	private static void jumpToUploading() {
		Fragment current = FragmentNavigator.instance().current();
		if (current == null || !(current instanceof UserUploadUploading)) {
			UserUploadUploading fragment = new UserUploadUploading();
			// The uploading list is opened with push, while the album and song pickers are opened
			// with show.
			FragmentNavigator.instance().push(fragment);
		}
	}
	
	private static void jumpToChooseUploadAlbum() {
		Fragment current = FragmentNavigator.instance().current();
		if (current == null || !(current instanceof UserUploadEditAlbum)) {
			UserUploadEditAlbum fragment = UserUploadEditAlbum.getInstance();
			FragmentNavigator.instance().show(fragment);
		}
	}
	
	private static void jumpToChooseUploadSong() {
		Fragment current = FragmentNavigator.instance().current();
		if (current == null || !(current instanceof UserUploadChooseSong)) {
			UserUploadChooseSong fragment = UserUploadChooseSong.getInstance(false);
			FragmentNavigator.instance().show(fragment);
		}
	}
    
    /**
     * 申请成为词曲上传者
     */
    private View.OnClickListener applyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		    jumpToApplyContributorFragment();
		}
	};

	private void jumpToApplyContributorFragment() {
		Fragment current = FragmentNavigator.instance().current();
		// A null current fragment fails instanceof, so this case also opens the apply screen.
		if (! (current instanceof UserUploadApplyContributorFragment)) {
		    UserUploadApplyContributorFragment fragment = UserUploadApplyContributorFragment.getInstance();
		    fragment.setApplyContributorLisener(this);
		    FragmentNavigator.instance().show(fragment);
		}
	}

	/**
	 * Non-positive ids never match. For example, isSamePerson(0) is false even when mId is 0.
	 */
	public boolean isSamePerson(long uid) {
        if (uid > 0) {
            return uid == mId ? true : false;
        }
        return false;
    }
    

    /**
     * Caches the count, then updates both the tab label and the header text.
     */
    @Override
    public void onGetUploadAlbumCount(int count) {
    	this.albumCount = count;
		showTabAlbumCount(count);
		showHeadAlbumCount(count);
    }

    @Override
    public void onGetUploadMusicCount(int count) {
    	this.musicCount = count;
		showTabMusicCount(count);
		showHeadMusicCount(count);
    }
    
    @Override
    public void onApplyContributorSuccess() {
	}

    private void showUnknown(UserInfo bean) {
        if (mUserAge != null) {
            // Unlike showBoy and showGirl, this sets the age text only when it is not blank, so a
            // blank result keeps whatever the view already shows.
            String ageText = ProfileUtils.getAgeText(bean.getBirthday());
            if (StringUtils.isNotBlank(ageText)) {
                mUserAge.setText(ageText);
            }
        }
        if (mUserAgeAndGenderBg != null) {
            mUserAgeAndGenderBg.setBackgroundResource(R.drawable.ksing_user_unknown_bg);
        }
        if (mUserGender != null) {
            mUserGender.setBackgroundResource(R.drawable.ksing_user_gender_unknown);
        }
    }

    private void showGirl(UserInfo bean) {
        if (mUserAge != null) {
            mUserAge.setText(ProfileUtils.getAgeText(bean.getBirthday()));
        }
        if (mUserAgeAndGenderBg != null) {
            mUserAgeAndGenderBg.setBackgroundResource(R.drawable.ksing_user_girl_bg);
        }
        if (mUserGender != null) {
            mUserGender.setBackgroundResource(R.drawable.ksing_user_gender_girl);
        }
    }

    private void showBoy(UserInfo bean) {
        if (mUserAge != null) {
            mUserAge.setText(ProfileUtils.getAgeText(bean.getBirthday()));
        }
        if (mUserAgeAndGenderBg != null) {
            mUserAgeAndGenderBg.setBackgroundResource(R.drawable.ksing_user_boy_bg);
        }
        if (mUserGender != null) {
            mUserGender.setBackgroundResource(R.drawable.ksing_user_gender_boy);
        }
    }
    

    /**
     * On any logout it navigates to the Mine screen, whichever user this screen shows.
     */
    private UserInfoObserver onLogoutObserver = new IUserInfoMgrObserverAdapter() {

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isUserInitiative, String userName, int from) {
            JumperUtils.JumpToMine();
        }
    };

    private UserPicObserver userInfoObserver = new UserPicObserverAdapter() {
        @Override
        public void IUserPicMgrObserver_Changed(String picUrl) {
            if (null != mUserHeaderImage && isFragmentAlive()) {
                ImageLoader.getInstance().display(mUserHeaderImage, picUrl, ImageOptions.of(1));
            }
        }
    };

    public void setSimpleUserInfo(SimpleUserInfoBean simpleUserInfo) {
    	
        this.simpleUserInfo = simpleUserInfo;
    }
    
    private void setContributor(UserInfo bean) {
        if (bean.getContributorType() == 1) {
            mSuperContributorImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also derives simpleUserInfo, so the title bar has a name even when setSimpleUserInfo was
     * never called.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        simpleUserInfo = new SimpleUserInfoBean(userInfo);
    }
    
    private void showHeadMusicCount(int count) {
        // The count is appended as given. For example, 3 gives "已上传：单曲3".
        mUserMusicUpdateCount.setText("已上传：单曲" + count);
    }
    
    /**
     * A count of 0 or less leaves the initial "单曲" label. A positive count replaces tab 0 with a
     * "歌曲" label built by getTabText.
     */
    private void showTabMusicCount(int count) {
        if(count>0){
            setTabName(0, getTabText("歌曲", count));
        }
    }

    private void showTabAlbumCount(int count) {
        if(count>0){
            setTabName(1, getTabText("专辑", count));
        }
    }

    private void showHeadAlbumCount(int count) {
        // The view is made visible on each call, even when the count is 0. For example, 2 renders
        // " | 专辑2" next to the song count.
        mUserAlbumUpdateCount.setVisibility(View.VISIBLE);
        mUserAlbumUpdateCount.setText(" | 专辑" + count);
    }
}
