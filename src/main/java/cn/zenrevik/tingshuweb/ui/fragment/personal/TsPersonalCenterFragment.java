/*
 * Shows a user's personal page: a collapsing header with avatar, name, intro, tags, fan and follow
 * counts and a follow or edit button, above a ViewPager of per-tab child fragments. onCreateView
 * binds the views and extends the stat source path. onViewCreated wires listeners, creates the
 * presenter and asks it for the header. The presenter answers through showHeader or
 * showHeaderError. showHeader fills the header, tints the background from a colour picked from the
 * avatar, and builds or rebuilds the tab adapter. Follow state is kept both in followButton's tag
 * and in header, and onIdInfoChanged keeps the button and counts in step with follow actions.
 */
package cn.zenrevik.tingshuweb.ui.fragment.personal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NotificationUtils2;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.image.color.BitmapColorPicker;
import cn.zenrevik.ixrovik.ui.square.moment.request.FollowActions;
import cn.zenrevik.ixrovik.util.FontManager;
import cn.zenrevik.ixrovik.util.ShapeUtils;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.tingshuweb.bean.TabTitle;
import cn.zenrevik.tingshuweb.ui.fragment.TsMainTabFragment;
import cn.zenrevik.tingshuweb.ui.fragment.personalcenter.PersonalCenterContract;
import cn.zenrevik.tingshuweb.ui.fragment.personalcenter.PersonalCenterPresenter;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.bean.PersonalCenterHeader;
import cn.zenrevik.tingshuweb.ui.fragment.mvp.personal.tab.PersonalIdInfo;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.PersonalTagView;
import cn.zenrevik.ui.common.ViewPagerCompat;
import cn.zenrevik.ui.fragment.AppBarStateChangeListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.sharenew.Share;
import cn.zenrevik.ui.widget.ExpandableTextView;
import cn.zenrevik.ui.widget.indicator.base.IPagerContainer;
import cn.zenrevik.ui.widget.indicator.base.KwIndicator;
import cn.zenrevik.ui.widget.indicator.ui.extsimple.PersonalCenterContainer;
import cn.zenrevik.ui.widget.indicator.ui.simple.SimpleContainer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import cn.zenrevik.ixrovik.ui.utils.ImageLoader;
import app.core.base.image.option.ImageOptions2;
import lib.core.kit.image.callback.ImageCallback;
import app.core.mod.manager.UserManager;
import app.user.social.ColorUtils;
import app.user.social.CountFormatter;
import app.ixrovik.api.IxrovikUrls;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;
import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.log.StatReporter;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import app.core.base.log.psrc.PsrcUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Implements the presenter's view contract so header results land here, and handles every header
 * button and count label through one onClick switch.
 */
public class TsPersonalCenterFragment extends BaseFragment
		implements PersonalCenterContract.View2, View.OnClickListener {
	private PersonalCenterContract.Presenter presenter;
	private PsrcInfo source;
	/**
	 * The adapter the pager uses; it stays null while the header has had fewer than two tabs.
	 */
	private TsMainTabFragment.TsMainTabAdapter tabAdapter;
	/**
	 * Set only by createTabAdapter, which returns this same object, so here it is the same adapter
	 * as tabAdapter and getTabPosition sees rebuilt data.
	 */
	private TsMainTabFragment.TsMainTabAdapter mainTabAdapter;
	private ImageView backButton;
	private ImageView shareButton;
	private SimpleDraweeView avatarView;
	private TextView nameText;
	private KwIndicator indicator;
	private ViewPagerCompat viewPager;
	private RelativeLayout infoLayout;
	private Toolbar toolbar;
	private CollapsingToolbarLayout collapsingToolbar;
	private AppBarLayout appBar;
	private PersonalCenterHeader header;
	private ExpandableTextView descText;
	private TextView titleText;
	private LinearLayout userTagLayout;
	private FrameLayout backgroundLayout;
	private ImageView bgImage;
	private KwTipView tipView;
	private ImageView userTypeIcon;
	private TextView fansText;
	private TextView fansNumText;
	private TextView followText;
	private TextView followNumText;
	private Button followButton;
	private Button editButton;
	private View userImgSpace;
	/**
	 * Ids of the page owner and of the logged-in user; they build the header request URL and are
	 * overwritten by nonzero ids from the header.
	 */
	private PersonalIdInfo idInfo;
	/**
	 * Passed unchanged to every tab fragment; left null by the two-argument constructor.
	 */
	private MediaType tabParam;
	private ImageOptions2 imageOptions;
	/**
	 * Indexed by the header's auth type: 0 means no icon, 1 orange, 2 blue, 3 gold. Each
	 * constructor appends these same four entries again.
	 */
	private static ArrayList<Integer> verifiedIcons = new ArrayList<>();

	public TsPersonalCenterFragment(PsrcInfo psrc, PersonalIdInfo info) {
		super();
		verifiedIcons.add(0);
		verifiedIcons.add(R.drawable.pic_orangev);
		verifiedIcons.add(R.drawable.pic_bulev);
		verifiedIcons.add(R.drawable.pic_goldv);
		source = psrc;
		this.idInfo = info;
	}

	public TsPersonalCenterFragment(PsrcInfo psrc, PersonalIdInfo info, MediaType tabParam) {
		super();
		verifiedIcons.add(0);
		verifiedIcons.add(R.drawable.pic_orangev);
		verifiedIcons.add(R.drawable.pic_bulev);
		verifiedIcons.add(R.drawable.pic_goldv);
		source = psrc;
		this.idInfo = info;
		this.tabParam = tabParam;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_personal_center, container, false);
		backButton = root.findViewById(R.id.iv_back_stack);
		shareButton = root.findViewById(R.id.iv_share);
		collapsingToolbar = root.findViewById(R.id.collapsing);
		infoLayout = root.findViewById(R.id.rl_info);
		avatarView = root.findViewById(R.id.ci_user_img);
		indicator = root.findViewById(R.id.indicator);
		viewPager = root.findViewById(R.id.viewpager);
		// Keeps up to five pages on each side of the current one alive, so swiping between tabs
		// does not recreate their fragments.
		viewPager.setOffscreenPageLimit(5);
		backgroundLayout = root.findViewById(R.id.rl_background);
		toolbar = root.findViewById(R.id.toolbar);
		appBar = root.findViewById(R.id.appbar);
		titleText = root.findViewById(R.id.tv_text);
		descText = root.findViewById(R.id.tv_desc);
		nameText = root.findViewById(R.id.tv_name);
		userTagLayout = root.findViewById(R.id.ll_user_tag);
		bgImage = root.findViewById(R.id.iv_image);
		tipView = root.findViewById(R.id.tip_view);
		userTypeIcon = root.findViewById(R.id.iv_user_type);
		followButton = root.findViewById(R.id.btn_follow);
		editButton = root.findViewById(R.id.btn_editor);
		fansText = root.findViewById(R.id.tv_fan);
		fansNumText = root.findViewById(R.id.tv_fan_num);
		followText = root.findViewById(R.id.tv_attention);
		followNumText = root.findViewById(R.id.tv_attention_num);
		userImgSpace = root.findViewById(R.id.id_user_img_space);
		// Starts with a light status bar, since the expanded header sits over the tinted
		// background; setContentVisibility switches it for the error state.
		NotificationUtils2.setLightStatusBar(MainActivity.getInstance());
		// With no incoming source, a new one is made with an empty name and -1; otherwise one
		// empty segment is appended.
		if (source == null) {
			source = PsrcUtils.create("", -1);
		} else {
			source = PsrcUtils.append(source, "");// 重新赋值一下source
		}
		// Appends the owner's id string so that every stat logged from this page and its tabs
		// carries it.
		source = PsrcUtils.append(source, StringUtils.toIdString(idInfo) + "");
		return root;
	}

	/**
	 * Must run before the header request, because showHeader uses imageOptions, which is built
	 * here.
	 */
	private void initListeners() {
		adjustToolbarHeight(toolbar);
		appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(int index, int offset, float percent) {
				// An offset beyond -1000 px forces full opacity, so a very tall header still ends
				// with an opaque bar and title when collapsed.
				if (offset < -1000) {
					percent = 1;
				}
				Log.d("", percent + "");
				// The solid background and the toolbar title fade in together as the header
				// collapses, from alpha 0 when expanded to 1 when fully collapsed.
				backgroundLayout.setAlpha(percent);
				titleText.setAlpha(percent);
			}
		});
		imageOptions = new ImageOptions2.ImageOptionsBuilder().roundAsCircle()
				.setLoadingImage(R.drawable.default_people)
				.setFailureImage(R.drawable.default_people)
				.build();
		descText.setTextColor(App.getInstance().getResources().getColor(R.color.black60));
		descText.setMoreText("");
		descText.setUpText("");
		descText.setOnExpandChangedListener(new ExpandableTextView.OnExpandChangedListener() {
			@Override
			public void onExpandChanged(boolean expand) {
				if (expand) {
					// Logs a click only when the intro is expanded, not when it is folded back.
					StatReporter.logClick("", "", -1, PsrcUtils.append(source, ""));
				}
			}
		});
		AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) appBar.getChildAt(0).getLayoutParams();
		// Scroll flags 0 pin the header, so it cannot collapse while only the error or empty tip
		// is shown; showHeader turns collapsing on once tabs exist.
		lp.setScrollFlags(0);
		followButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		fansText.setOnClickListener(this);
		fansNumText.setOnClickListener(this);
		followText.setOnClickListener(this);
		followNumText.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				reportTabSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initListeners();
		// the presenter registers itself through setPresenter
		new PersonalCenterPresenter(this);
		// Relies on the presenter field having been set during the constructor call just above;
		// otherwise this would throw a NullPointerException.
		presenter.onCreate();
		presenter.requestHeader(getUserParams());
		StatReporter.logShow(source, "");
		// Hidden at first so that the expanded header shows only the avatar-tinted image until the
		// user scrolls.
		backgroundLayout.setAlpha(0);
	}

	/**
	 * Loads the avatar bitmap and picks a colour from it. The back and fore colours come from the
	 * same adjustColor call on the same picked colour, so they are equal. Both are stored on
	 * header, so header must already be set when this runs. A failed load leaves the backgrounds
	 * as setContentVisibility set them.
	 */
	private void loadBackground(String url) {
		ImageLoader.getInstance().loadBitmap(
				url,
				new ImageCallback<Bitmap>() {
					@Override
					public void onFailure(Throwable t) {
					}

					@Override
					public void onSuccess(Bitmap bitmap) {
						BitmapColorPicker.pickColor(
								bitmap,
								new BitmapColorPicker.OnColorPickedListener() {
									@Override
									public void onColorPicked(int color) {
										int backColor = ColorUtils.adjustColor(color);
										header.backColor = backColor;
										collapsingToolbar.setBackgroundColor(backColor);
										backgroundLayout.setBackgroundColor(backColor);
										// Resets alpha so the new colour appears only through the
										// collapse fade.
										backgroundLayout.setAlpha(0);
										int foreColor = ColorUtils.adjustColor(color);
										header.foreColor = foreColor;
										bgImage.setColorFilter(foreColor);
									}
								});
					}

					@Override
					public void onProgress(float process) {
					}
				});
	}

	/**
	 * Safe to call before onCreateView; until the pager is bound the call does nothing.
	 */
	public void selectPage(int position) {
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Adds TITLE_BAR_DP, converted to pixels, to the toolbar's current height; for example, 100 px
	 * plus a 150 px conversion gives 250 px. This assumes the layout gives a fixed pixel height,
	 * and each call adds again, so it must run once per view.
	 */
	protected void adjustToolbarHeight(View toolbar) {
		if (toolbar != null) {
			ViewGroup.LayoutParams pars = toolbar.getLayoutParams();
			int heightPx = DensityUtils.dip2px(TITLE_BAR_DP);
			pars.height = heightPx + pars.height;// 加上原本的高度
			toolbar.setLayoutParams(pars);
		}
	}

	/**
	 * GONE is the error look: dark status bar, black back icon and white bars. VISIBLE is the
	 * content look: light status bar, white back icon and transparent bars until loadBackground
	 * picks a colour.
	 */
	private void setContentVisibility(int visibility) {
		avatarView.setVisibility(visibility);
		nameText.setVisibility(visibility);
		userTagLayout.setVisibility(visibility);
		indicator.setVisibility(visibility);
		infoLayout.setVisibility(visibility);
		avatarView.setVisibility(visibility);
		userImgSpace.setVisibility(visibility);
		bgImage.setVisibility(visibility);
		if (visibility == View.GONE) {
			NotificationUtils2.setDarkStatusBar(MainActivity.getInstance());
			backButton.setBackground(App.getInstance().getResources().getDrawable(R.drawable.personal_back_black));
			collapsingToolbar.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
			backgroundLayout.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
		} else {
			backButton.setBackground(App.getInstance().getResources().getDrawable(R.drawable.personal_icon_back));
			NotificationUtils2.setLightStatusBar(MainActivity.getInstance());
			backButton.clearColorFilter();
			// the colour strings here came empty (parseColor threw on every shown header): clear until the picture's colour is picked
			collapsingToolbar.setBackgroundColor(Color.TRANSPARENT);
			backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
			backgroundLayout.setAlpha(0);
		}
	}

	@Override
	public void setPresenter(PersonalCenterContract.Presenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void showHeaderError() {
		showError();
	}

	/**
	 * Hides the header content and the pager and shows a retry tip. Retry re-requests the header
	 * using idInfo as it is at the time of the click.
	 */
	private void showError() {
		setContentVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		tipView.setVisibility(View.VISIBLE);
		tipView.showListTip(R.drawable.list_error, R.string.album_net_error, R.string.redo);
		tipView.setJumpButtonClick(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter.requestHeader(getUserParams());
					}
				});
		tipView.setTopTextTipColor(R.color.black40);
	}

	/**
	 * Keeps the header visible and passes -1 so the tip has no retry button; reached only when
	 * createTabAdapter finds fewer than two tabs.
	 */
	private void showEmpty() {
		indicator.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		tipView.setVisibility(View.VISIBLE);
		tipView.showListTip(R.drawable.list_empty, R.string.personal_empty, -1);
		tipView.setTopTextTipColor(R.color.black40);
	}

	/**
	 * A null header is treated as an error. Otherwise the content is shown again, which also
	 * covers a retry after an error.
	 */
	@Override
	public void showHeader(PersonalCenterHeader headerEntity) {
		if (headerEntity != null) {
			setContentVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
			header = headerEntity;
			shareButton.setVisibility(View.VISIBLE);
			// Ids are copied only when at least one is nonzero, so a header without ids keeps the
			// ids the request was built from.
			if (headerEntity.getArtistId() != 0 || headerEntity.getUserId() != 0 || headerEntity.getCompanyId() != 0) {
				idInfo.setArtistId(headerEntity.getArtistId());
				idInfo.setToUserId(headerEntity.getUserId());
				idInfo.setCompanyId(headerEntity.getCompanyId());
			}
			// Cleared first so that a refresh does not stack a second set of tags.
			userTagLayout.removeAllViews();
			ImageLoader.getInstance().display(avatarView, headerEntity.getUserImg(), imageOptions);
			loadBackground(headerEntity.getUserImg());
			titleText.setText(headerEntity.getUserName());
			nameText.setText(headerEntity.getUserName());
			if (TextUtils.isEmpty(headerEntity.getIntro())) {
				descText.setVisibility(View.GONE);
			} else {
				descText.setVisibility(View.VISIBLE);
				descText.setText(headerEntity.getIntro());
			}
			setFollowState(headerEntity.isIsFollow());
			// The tag holds the shown follow state, which onClick negates to decide between follow
			// and unfollow.
			followButton.setTag(headerEntity.isIsFollow());
			fansNumText.setText(CountFormatter.formatCount(headerEntity.getFansCnt()));
			followNumText.setText(CountFormatter.formatCount(headerEntity.getFollowCnt()));
			fansNumText.setTypeface(FontManager.getInstance().getBoldTypeface());
			followNumText.setTypeface(FontManager.getInstance().getBoldTypeface());
			fansText.setVisibility(View.VISIBLE);
			fansNumText.setVisibility(View.VISIBLE);
			followText.setVisibility(View.VISIBLE);
			followNumText.setVisibility(View.VISIBLE);
			int verifyType = headerEntity.getAuthType();
			int img;
			// Example: auth type 2 picks the blue icon; a type at or beyond the list size gives 0,
			// which hides the icon below.
			if (verifyType < verifiedIcons.size()) {
				img = verifiedIcons.get(verifyType);
			} else {
				img = 0;
			}
			// The VIP tag is added first, so addTag sees it as the first child and gives the next
			// tag a left margin.
			addVipTag(headerEntity);
			int bgColor = 0;
			int textColor = 0;
			int defaultTagColor = R.color.personal_normal_tag;
			int defaultTagTextColor = R.color.personal_normal_tag_text;
			if (verifyType == 1) {
				bgColor = R.color.personal_normal_tag;
				textColor = R.color.personal_normal_tag_text;
			} else if (verifyType == 2) {
				bgColor = R.color.personal_blue_tag;
				textColor = R.color.personal_blue_tag_text;
			} else if (verifyType == 3) {
				bgColor = R.color.personal_official_tag;
				textColor = R.color.personal_official_tag_text;
			}
			String authTag = headerEntity.getAuthTag();
			// The auth tag appears only for types 1 to 3 with non-empty text; the artist tag below
			// falls back to the normal colours for other types.
			if (!TextUtils.isEmpty(authTag) && textColor != 0 && bgColor != 0) {
				addTag(bgColor, textColor, authTag);
			}
			if (headerEntity.isIsArtist()) {
				addTag(
						bgColor != 0 ? bgColor : defaultTagColor,
						textColor != 0 ? textColor : defaultTagTextColor,
						"");
			}
			if (img != 0) {
				userTypeIcon.setBackground(App.getInstance().getResources().getDrawable(img));
				userTypeIcon.setVisibility(View.VISIBLE);
			} else {
				userTypeIcon.setVisibility(View.GONE);
			}
			if (headerEntity.isIsSelf()) {
				editButton.setVisibility(View.VISIBLE);
				followButton.setVisibility(View.GONE);
			} else {
				followButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);
			}
			List<PersonalCenterHeader.TabListBean> tabs = headerEntity.getTabList();
			// The first time, createTabAdapter may return null for fewer than two tabs, and the
			// next header tries again. Once an adapter exists it is refilled in place, with no
			// minimum tab count.
			if (tabAdapter == null) {
				tabAdapter = createTabAdapter(tabs);
			} else {
				tabAdapter.rebuildData(buildTabFragments(tabs));
			}
			if (tabAdapter != null) {
				viewPager.setAdapter(tabAdapter);
				// A fresh indicator container is made on each header so its titles match the
				// rebuilt adapter.
				IPagerContainer container = getIndicatorContainer();
				if (container instanceof SimpleContainer) {
					((SimpleContainer) container).setTitles(tabAdapter.getTitles());
				}
				indicator.setContainer(container);
				indicator.bind(viewPager);
				// setAdapter does not fire onPageSelected for the initial page, so the first tab's
				// show stat is logged here.
				reportTabSelected(0);
				AppBarLayout.LayoutParams pars =
						(AppBarLayout.LayoutParams) appBar.getChildAt(0).getLayoutParams();
				pars.setScrollFlags(
						AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
								| AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
			} else {
				showEmpty();
			}
		} else {
			showError();
		}
	}

	/**
	 * Titles come from the adapter once it has pages; until then the container's own default is
	 * used.
	 */
	protected IPagerContainer getIndicatorContainer() {
		PersonalCenterContainer container =
				new PersonalCenterContainer(getContext()) {
					@Override
					protected CharSequence provideIndicatorTitle(int index) {
						if (tabAdapter != null && tabAdapter.getCount() > 0) {
							return tabAdapter.getPageTitle(index);
						}
						return super.provideIndicatorTitle(index);
					}
				};
		container.setTextSize(15);
		container.setSelectedColor(R.color.black80);
		container.setTabMode(1);
		return container;
	}

	private String getUserParams() {
		return IxrovikUrls.getPersonalUserInfo(
				idInfo.getLoginUid(), idInfo.getToUserId(), idInfo.getArtistId(), idInfo.getCompanyId());
	}

	/**
	 * The LinkedHashMap keeps the server's tab order, which becomes the pager positions. Each tab
	 * gets this fragment, the header and the shared idInfo. It returns null for zero or one tab;
	 * for example, one tab leads showHeader to showEmpty.
	 */
	protected TsMainTabFragment.TsMainTabAdapter createTabAdapter(
			List<PersonalCenterHeader.TabListBean> tabs) {
		LinkedHashMap<TabInfo, Fragment> fragments =
				new LinkedHashMap<TabInfo, Fragment>();
		TsPersonalTabMainFragment fragment;
		for (PersonalCenterHeader.TabListBean tab : tabs) {
			TabInfo key = new TabInfo();
			key.id = tab.getId();
			key.name = tab.getName();
			fragment =
					new TsPersonalTabMainFragment(
							source, header, tab.getId(), idInfo, TsPersonalCenterFragment.this, tabParam);
			fragments.put(key, fragment);
		}
		if (fragments.size() > 1) {
			mainTabAdapter =
					new TsMainTabFragment.TsMainTabAdapter(getChildFragmentManager(), fragments);
			return mainTabAdapter;
		}
		return null;
	}

	/**
	 * Same construction as createTabAdapter, but with no size check, for refilling an existing
	 * adapter.
	 */
	private LinkedHashMap<TabInfo, Fragment> buildTabFragments(
			List<PersonalCenterHeader.TabListBean> tabs) {
		LinkedHashMap<TabInfo, Fragment> fragments =
				new LinkedHashMap<TabInfo, Fragment>();
		TsPersonalTabMainFragment fragment;
		for (PersonalCenterHeader.TabListBean tab : tabs) {
			TabInfo key = new TabInfo();
			key.id = tab.getId();
			key.name = tab.getName();
			fragment =
					new TsPersonalTabMainFragment(
							source, header, tab.getId(), idInfo, TsPersonalCenterFragment.this, tabParam);
			fragments.put(key, fragment);
		}
		return fragments;
	}

	/**
	 * Returns -1 while no multi-tab adapter exists; otherwise the adapter maps the category id to
	 * a position.
	 */
	public int getTabPosition(int categoryId) {
		if (mainTabAdapter != null) {
			return mainTabAdapter.findPositionById(categoryId);
		}
		return -1;
	}

	@Override
	public void onDestroy() {
		// The presenter is released before the fragment's own teardown.
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Takes the currently logged-in user, for example after a login, so the new request and
		// the isSelf result reflect that user.
		long uid = UserManager.getUserInfoMgr().getCurrentUserId();
		idInfo.setLoginUid(uid);
		presenter.requestHeader(
				IxrovikUrls.getPersonalUserInfo(
						idInfo.getLoginUid(),
						idInfo.getToUserId(),
						idInfo.getArtistId(),
						idInfo.getCompanyId()));
	}

	private void addTag(int bgColor, int textColor, String tag) {
		PersonalTagView tagContainer = new PersonalTagView(getContext());
		TextView tagView = tagContainer.getText();
		tagView.setTextSize(11);
		tagView.setText(tag);
		tagView.setTextColor(getResources().getColor(textColor));
		tagView.setGravity(Gravity.CENTER_VERTICAL);
		tagView.setBackgroundDrawable(ShapeUtils.createRoundRectDrawable(DensityUtils.dip2px(9), getResources().getColor(bgColor), true, 0));
		userTagLayout.addView(tagContainer);
		// The container must be added first, because only then does it carry LinearLayout params.
		// The first child gets no left margin on its text; later children get an 8 dp margin.
		LinearLayout.LayoutParams pars = (LinearLayout.LayoutParams) tagContainer.getLayoutParams();
		if (userTagLayout.getChildCount() != 1) {
			pars.leftMargin = DensityUtils.dip2px(8);
		} else {
			RelativeLayout.LayoutParams tmp = (RelativeLayout.LayoutParams) tagContainer.getText().getLayoutParams();
			tmp.leftMargin = 0;
		}
	}

	private void addVipTag(PersonalCenterHeader info) {
		// Only VIP types 0 and 1 get a tag; 0 uses the normal VIP icon and colours, and 1 uses the
		// other icon with the official colours.
		if (info.getVipType() == 0 || info.getVipType() == 1) {
			PersonalTagView tagContainer = new PersonalTagView(getContext());
			TextView tagView = tagContainer.getText();
			tagView.setTextSize(11);
			int img = 0;
			int bgColor = 0;
			int textColor = 0;
			String text = "";
			if (info.getVipType() == 0) {
				img = R.drawable.icon_vip_n;
				bgColor = R.color.personal_vip_normal_tag;
				textColor = R.color.personal_vip_normal_text;
				text = "";
			} else {
				img = R.drawable.icon_vip_s;
				bgColor = R.color.personal_official_tag;
				textColor = R.color.personal_official_tag_text;
				text = "";
			}
			ImageView icon = tagContainer.getImage();
			icon.setVisibility(View.VISIBLE);
			tagView.setText(text);
			tagView.setTextColor(getResources().getColor(textColor));
			tagView.setGravity(Gravity.CENTER_VERTICAL);
			int paddingLeft = DensityUtils.dip2px(15);
			int paddingRight = DensityUtils.dip2px(9);
			// The left padding is wider than the right padding (15 dp against 9 dp).
			tagView.setPadding(paddingLeft, 0, paddingRight, 0);
			tagView.setBackgroundDrawable(
					ShapeUtils.createRoundRectDrawable(DensityUtils.dip2px(9), getResources().getColor(bgColor), true, 0));
			icon.setBackground(getResources().getDrawable(img));
			userTagLayout.addView(tagContainer);
		}
	}

	@Override
	public void onClick(View v) {
		PsrcInfo info;
		switch (v.getId()) {
			case R.id.btn_follow:
				// With no Boolean tag yet, a click is treated as a follow.
				Object tag = followButton.getTag();
				boolean isFollow;
				if (tag instanceof Boolean) {
					isFollow = !(Boolean) tag;
				} else {
					isFollow = true;
				}
				// Any exception after the follow call, for example a null header while building
				// the stat, is dropped, so the follow request still stands. Status 1 is logged for
				// a follow and 2 for an unfollow.
				try {
					//关注或取消关注
					FollowActions.followOrUnfollow(isFollow, idInfo, source);
					if (isFollow) {
						info = PsrcUtils.append(source, "");
						StatReporter.logAction(
								new StatReporter.Builder("")
										.setType(2)
										.setId(StringUtils.toIdString(idInfo))
										.setAction(1)
										.setStatus(1)
										.setName(header.getUserName())
										.setPsrcName(PsrcUtils.parse(info).getName())
										.setPsrcPath(PsrcUtils.parse(info).getPath()));
					} else {
						info = PsrcUtils.append(source, "");
						StatReporter.logAction(
								new StatReporter.Builder("")
										.setType(2)
										.setId(StringUtils.toIdString(idInfo))
										.setAction(1)
										.setStatus(2)
										.setName(header.getUserName())
										.setPsrcName(PsrcUtils.parse(info).getName())
										.setPsrcPath(PsrcUtils.parse(info).getPath()));
					}
				} catch (Exception e) {
				}
				break;
			case R.id.btn_editor:
				LoginHelper.jumpToEditProfile(source);
				break;
			case R.id.iv_back_stack:
				FragmentNavigator.getInstance().navigateBack();
				break;
			case R.id.iv_share:
				// Sharing and the follow lists need a loaded header; before that, the click does
				// nothing.
				if (header != null) {
					header.setIdInfo(idInfo);
					info = PsrcUtils.append(source, "");
					StatReporter.logClick("", "", -1, info);
					Share.sharePersonalInfo(header, getActivity(), info);
				}
				break;
			case R.id.tv_attention:
			case R.id.tv_attention_num:
				if (header != null) {
					header.setIdInfo(idInfo);
					// List type 0 opens the followed-users list; the fan labels below pass 2.
					LoginHelper.jumpToFollowList(source, 0, header.isIsSelf(), idInfo);
				}
				break;
			case R.id.tv_fan:
			case R.id.tv_fan_num:
				if (header != null) {
					header.setIdInfo(idInfo);
					LoginHelper.jumpToFollowList(source, 2, header.isIsSelf(), idInfo);
				}
				break;
		}
	}

	@Override
	public void refreshKSingInfo() {
		if (header != null && header.isIsSelf()) {
			nameText.setText(UserManager.getUserInfoMgr().getCurrentUserShowName());
			String url = UserManager.getUserInfoMgr().getUserInfo().getAvatarUrl();
			ImageLoader.getInstance().display(avatarView, url, imageOptions);
			loadBackground(url);
		}
	}

	/**
	 * The followed look is grey text with a check icon; the unfollowed look is white text with a
	 * follow icon and wider padding. The icon is set to 14 dp square.
	 */
	private void setFollowState(boolean isFollow) {
		if (isFollow) {
			followButton.setText("");
			followButton.setTextColor(App.getInstance().getResources().getColor(R.color.black40));
			followButton.setBackground(
					App.getInstance().getResources().getDrawable(R.drawable.personal_center_round_unfollow));
			Drawable icon = App.getInstance().getResources().getDrawable(R.drawable.personal_ok);
			icon.setBounds(0, 0, DensityUtils.dip2px(14), DensityUtils.dip2px(14));
			followButton.setCompoundDrawables(icon, null, null, null);
			followButton.setPadding(DensityUtils.dip2px(11), 0, DensityUtils.dip2px(9), 0);
		} else {
			followButton.setText("");
			followButton.setTextColor(App.getInstance().getResources().getColor(R.color.white));
			followButton.setBackground(
					App.getInstance().getResources().getDrawable(R.drawable.personal_follow_round));
			Drawable icon = App.getInstance().getResources().getDrawable(R.drawable.personal_follow);
			icon.setBounds(0, 0, DensityUtils.dip2px(14), DensityUtils.dip2px(14));
			followButton.setCompoundDrawables(icon, null, null, null);
			followButton.setPadding(DensityUtils.dip2px(18), 0, DensityUtils.dip2px(16), 0);
		}
	}

	@Override
	public void onIdInfoChanged(boolean isFollow, PersonalIdInfo info) {
		// 同步关注信息
		if (!idInfo.isSameToUserId(info.getToUserId())
				&& !idInfo.isSameArtistId(info.getArtistId())
				&& !idInfo.isSameCompanyId(info.getCompanyId())) {
			if (header != null && header.isIsSelf()) {
				if (isFollow) {
					header.setFollowCnt(header.getFollowCnt() + 1);
				} else {
					header.setFollowCnt(header.getFollowCnt() - 1);
				}
				followNumText.setText(CountFormatter.formatCount(header.getFollowCnt()));
			}
		} else {
			// 刷新界面
			followButton.setTag(isFollow);
			setFollowState(isFollow);
			header.setIsFollow(isFollow);
			if (isFollow) {
				fansNumText.setText(CountFormatter.formatCount(header.getFansCnt() + 1));
			} else {
				fansNumText.setText(CountFormatter.formatCount(header.getFansCnt() - 1));
			}
		}
	}

	/**
	 * Logs a show stat with the tab name appended to the source. Nothing is logged without an
	 * adapter, a title or a name.
	 */
	private void reportTabSelected(int index) {
		TabTitle title;
		if (tabAdapter != null) {
			title = tabAdapter.getTabTitle(index);
		} else {
			title = null;
		}
		if (title != null && !TextUtils.isEmpty(title.name)) {
			StatReporter.logShow(PsrcUtils.append(source, title.name.toString()), "");
		}
	}
}
