/*
 * Base for category tabs that parse a category page from JSON and show it as an always-expanded
 * grouped list, with an auto-scrolling focus-image header and an optional footer.
 * onBackgroundParser turns the response strings into a CategoryPage and uses the subclass's
 * parseCategoryItem for groups without ready-made books. onCreateContentView then passes that page
 * to buildView, which attaches the header, footer, adapter and theme listener. Subclasses supply
 * the group adapter and the footer, and may create categoryAdapter inside createFooter so that
 * buildView fills it with the page's categories. The focus pager built in the header follows the
 * fragment's Resume and Pause.
 */
package cn.zenrevik.ixrovik.ui.fragment.category;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.zenrevik.core.messages.EventDispatcher;
import cn.zenrevik.core.modules.ChapterDataManager;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.TSPullToSearchExpandableListView;
import cn.zenrevik.ixrovik.util.DeviceInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.stat.StatHelper;
import cn.zenrevik.ixrovik.ad.AdManager;
import cn.zenrevik.ixrovik.bean.CategoryGroup;
import cn.zenrevik.ixrovik.bean.CategoryPage;
import cn.zenrevik.ixrovik.bean.SlideItemBean;
import cn.zenrevik.ixrovik.history.RecentManager;
import cn.zenrevik.base.utils.AppUtils;
import cn.zenrevik.ixrovik.helper.PageStats;
import cn.zenrevik.ixrovik.ui.adapter.CategoryGridAdapter;
import cn.zenrevik.ixrovik.ui.adapter.category.BaseCategoryAdapter;
import cn.zenrevik.ixrovik.ui.theme.ThemeManager;
import cn.zenrevik.ixrovik.ui.fragment.TSBaseOnlineFragment;
import cn.zenrevik.ixrovik.ui.widget.KwAutoScrollViewPager;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.parser.CategoryParser;
import cn.zenrevik.ixrovik.parser.DataSource;
import cn.zenrevik.ixrovik.parser.JsonListParser;
import cn.zenrevik.ixrovik.user.data.UserDataManager;
import cn.zenrevik.tingshuweb.net.WebUrlBuilder;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类基础页面类
 */
public abstract class TSCatTabBaseFragment<T extends BaseCategoryAdapter> extends TSBaseOnlineFragment {

	/**
	 * Argument keys read in onCreate; a missing key keeps the field default, 0 for catId and an
	 * empty string for catName.
	 */
	public static final String CAT_ID_KEY = "catId";
	public static final String CAT_NAME_KEY = "catName";

	protected int catId;
	protected String catName = "";

	protected CategoryGridAdapter categoryAdapter;
	protected T adapter;
	protected ExpandableListView expandableListView;

	protected KwAutoScrollViewPager focusPager;
	protected List<SlideItemBean> focusList;
	private boolean initialized = false;
	private ThemeManager.ThemeListener themeListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate, so catId and catName are already set when the
		// base class's onCreate runs.
		Bundle arg = getArguments();
		if (null != arg) {
			if (arg.containsKey(CAT_ID_KEY)) {
				catId = arg.getInt(CAT_ID_KEY);
			}
			if (arg.containsKey(CAT_NAME_KEY)) {
				catName = arg.getString(CAT_NAME_KEY);
			}
		}

		super.onCreate(savedInstanceState);

		disEnableKSingDecode();
		disEnableSecondKSingDecode();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Object data) {
		return buildView(inflater, container, (CategoryPage) data);
	}

	public View buildView(LayoutInflater inflater, ViewGroup container, CategoryPage cats) {
		View mainView = inflater.inflate(R.layout.ixrovik_cat_tab_fragment, container, false);

		TSPullToSearchExpandableListView pullList = (TSPullToSearchExpandableListView) mainView
				.findViewById(R.id.category_tab_explv);
		// Pulling to refresh ends the refresh state at once and only queues a stats log task; it
		// does not reload the page.
		pullList.setOnRefreshListener(new PullToRefreshBase.SimpleOnRefreshListener() {
			@Override
			public void onRefresh(int orientation) {
				pullList.onRefreshComplete();
				EventDispatcher.getInstance().post(200, new EventDispatcher.Task() {
					@Override
					public void call() {
						PageStats.logRefresh("");
					}
				});
			}
		});

		expandableListView = pullList.getRefreshableView();
		expandableListView.setDescendantFocusability(ExpandableListView.FOCUS_AFTER_DESCENDANTS);
		
        // Consume group clicks so that groups cannot be collapsed.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
		// The header and footer are attached to the list before bindListView binds the adapter.
		adapter = createAdapter();
		View header = buildHeader(cats);
		if (null != header) {
			expandableListView.addHeaderView(header);
		}
		// createFooter runs before the categoryAdapter check below, so a subclass that creates
		// categoryAdapter there has it filled with cats.categories in this same build.
		View footer = createFooter(cats);
		if (null != footer) {
			expandableListView.addFooterView(footer);
		}

		if (null != adapter) {
			adapter.bindListView(expandableListView);
			adapter.setData(cats);
			if (null != expandableListView) {
				// Every group is expanded once after setData; with group clicks consumed, all
				// groups stay open.
				for (int i = 0; i < adapter.getGroupCount(); i++) {
					expandableListView.expandGroup(i);
				}
			}
			// Redraw the list on theme change so rows pick up the new theme. A rebuild replaces the
			// listener of the earlier build, and onDestroyView removes it.
			ThemeManager.getInstance().removeListener(themeListener);
			ThemeManager.getInstance().addListener(themeListener = new ThemeManager.ThemeListener() {
				@Override
				public void onThemeChanged(int newTheme, float version) {
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		// Items are set only when the page carries a non-empty categories list; otherwise the grid
		// adapter keeps what it was created with.
		if(null != categoryAdapter) {
			if(null != cats.categories && 0 != cats.categories.size()) {
				categoryAdapter.setItems(cats.categories);
			}
		}
		
		// Hook for subclasses, called after the list and the grid have their data.
		onDataChanged();

		return mainView;
	}

	/**
	 * Recent history is offered only when the current play content is not IXROVIK and the recent
	 * list is non-empty.
	 */
	public boolean shouldShowRecent() {
		boolean shouldShowRecent = false;
		if (ChapterDataManager.getPlayControl().getContentType() != PlayDelegate.PlayContent.IXROVIK) {
			shouldShowRecent = null != RecentManager.getInstance().getRecentList()
					&& RecentManager.getInstance().getRecentList().size() != 0;
		}
		return shouldShowRecent;
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		View emptyView = OnlineUtils.createTipView(inflater, container);
		KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
		tipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, R.string.action_reload, -1);
		tipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {

			@Override
			public void onTopButtonClick(View v) {
				// Reload goes through pullToRefresh with both flags false; the bottom button does
				// nothing.
				pullToRefresh(false, false);
			}

			@Override
			public void onBottomButtonClick(View v) {
			}
		});

		resetChangeSkinStaff(tipView);
		return emptyView;
	}

	protected abstract T createAdapter();

	protected abstract View createFooter(CategoryPage cats);

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ThemeManager.getInstance().removeListener(themeListener);
	}

	@Override
	public void Resume() {
		// After the base resume, autoplay restarts only when a pager exists and focusList is
		// non-empty, the same condition under which buildHeader made the pager visible.
		super.Resume();
		// 焦点图页资源重启
		if (focusPager != null && focusList != null && focusList.size() > 0) {
			focusPager.startAutoPlay();
		}
	}

	@Override
	public void Pause() {
		// Autoplay stops under the same condition under which it is started, so an empty focus
		// list never touches the hidden pager.
		super.Pause();
		// 焦点图页资源回收
		if (focusPager != null && focusList != null && focusList.size() > 0) {
			focusPager.stopAutoPlay();
		}
	}

	protected View buildHeader(CategoryPage cats) {
		// focusList is taken from the page here, so the click listener, Resume and Pause all work
		// on this list.
		focusList = cats.focusList;
		LinearLayout headerLayout = new LinearLayout(getActivity());
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		// buildFocusHeader assigns focusPager, so it must run before the pager checks below.
		headerLayout.addView(buildFocusHeader());
		if (null != focusPager) {
			// A missing or empty focus list hides the pager with GONE; otherwise the pager gets
			// the list and the shared click listener and starts autoplay.
			if (null == focusList || focusList.size() <= 0) {
				focusPager.setVisibility(View.GONE);
			} else {
				focusPager.setVisibility(View.VISIBLE);
				focusPager.setDataList(focusList, focusClickListener);
				focusPager.startAutoPlay();
			}
		}
		// Subclasses can append views to the vertical header here; the layout is always returned,
		// so buildView always adds a header.
		onLayoutBuilt(headerLayout, cats);
		return headerLayout;
	}

	protected KwAutoScrollViewPager.ItemClickListener focusClickListener = new KwAutoScrollViewPager.ItemClickListener() {

		@Override
		public void onItemClick(int position, View view) {
			// The clicked position is used directly as an index into focusList.
			if (null != focusList && focusList.size() > 0) {
				SlideItemBean info = focusList.get(position);
				String title = info.getData();
				PageStats.logClick(info.getAction(), title, 3, catName+"页焦点图");
				Map<String, String> logInfo = new HashMap<String, String>();
				// The cached device id is used when present; if it is empty, the id comes from
				// DeviceInfo.getDeviceId(). The focusimg stat then carries that uid and the slide
				// id as fid.
				String uid = DeviceInfo.deviceId;
				logInfo.put("uid", TextUtils.isEmpty(uid) ? DeviceInfo.getDeviceId() : uid);
				logInfo.put("fid", info.getId());
				JSONObject keyContent = new JSONObject(logInfo);
				StatHelper.log("focusimg", keyContent.toString());
			}
		}
	};

	protected abstract void parseCategoryItem(JSONObject obj, CategoryGroup category);

	protected void onParsedCategories(JSONObject cats, CategoryPage pageCat) {
	}

	@Override
	protected Object onBackgroundParser(String[] response) throws Exception {
		return parseCategories(response);
	}

	/**
	 * response[0] holds the page JSON; an optional non-empty response[1] holds extra data that is
	 * passed to onParseExtra after the groups are parsed.
	 */
	protected CategoryPage parseCategories(String[] response) throws Exception {
		CategoryPage pageCat = new CategoryPage();
		JSONObject cats = new JSONObject(response[0]);

		// 解析焦点图
		JSONObject focusJson = JsonUtils.getObject(cats, "focus_img");
		// Focus images are parsed only when a focus_img object is present.
		if (null != focusJson) {
			parseFocusImages(pageCat, focusJson);
		}

		// 解析分类信息
		pageCat.categories = JsonListParser.parseList(cats, "cats", CategoryParser.getInstance());
		// With org.json, getJSONArray throws JSONException when "list" is missing or is not an
		// array, so such a response fails the whole parse.
		JSONArray jsonCats = cats.getJSONArray("list");
		if (null == jsonCats) {
			throw new KSingBaseFragment.NoDataException();
		}

		int catCount = jsonCats.length();
		for (int i = 0; i < catCount; ++i) {
			CategoryGroup bookCat = new CategoryGroup();
			try {
				JSONObject bookJsonCat = jsonCats.getJSONObject(i);
				// Id and Name are read with getNumber and getString; Tags, Style and Type fall
				// back to "", 0 and 2 when absent.
				bookCat.id = JsonUtils.getNumber(bookJsonCat, "Id");
				bookCat.name = JsonUtils.getString(bookJsonCat, "Name");
				bookCat.tags = JsonUtils.optString(bookJsonCat, "Tags", "");
				bookCat.style = JsonUtils.optInt(bookJsonCat, "Style", 0);
				bookCat.type = JsonUtils.optInt(bookJsonCat, "Type", 2);

				// 在分类中检查是否包含现成的图书数据，如果有，直接解析，如果没有，按特定解析器解析
				List existBooks = JsonListParser.parseList(bookJsonCat, "Books", DataSource.Network);
				// Groups that carry a non-empty Books array use it directly; all other groups are
				// left to the subclass's parseCategoryItem.
				if (null != existBooks && existBooks.size() > 0) {
					bookCat.addAll(existBooks);
				} else {
					parseCategoryItem(bookJsonCat, bookCat);
				}

			} catch (JSONException e) {
				// 忽略解析失败的分类
				continue;
			}

			// parseCategoryItem runs inside the same try, so a JSONException thrown there also
			// drops only that group.
			pageCat.add(bookCat);
		}

		// If every entry failed or the list was empty, the page counts as no data.
		if (0 == pageCat.size()) {
			throw new KSingBaseFragment.NoDataException();
		}

		// 解析完毕，完成后处理
		onParsedCategories(cats, pageCat);

		if (response.length > 1 && !TextUtils.isEmpty(response[1])) {
			JSONObject extra = new JSONObject(response[1]);
			onParseExtra(pageCat, extra);
		}
		return pageCat;
	}

	protected void parseFocusImages(CategoryPage cats, JSONObject focusJson) {
		// focusList is replaced with a new list even when the JSON list is missing or empty, and
		// in that case the header hides the pager.
		cats.focusList = new ArrayList<SlideItemBean>();
		JSONArray jsonAds = JsonUtils.getArray(focusJson, "list");
		if (null == jsonAds || jsonAds.length() <= 0) {
			return;
		}
		// 添加广告焦点图
		int insertAdPostion = 0;
		// insertAdPostion starts at 0, so an ad slide goes just before the entry at index 1. If
		// entry 0 names an installed package, it is skipped and insertAdPostion becomes 1, which
		// moves the ad before entry 2. For example, entries A (installed), B, C give B, ad, C.
		for (int i = 0; i < jsonAds.length(); i++) {
			// Any failure while building one slide drops only that slide.
			try {
				SlideItemBean slide = new SlideItemBean();
				JSONObject jsonAd = jsonAds.getJSONObject(i);
				// The ad slide is added only when the user is not ad-free, the current entry's
				// Action is not InnerLink, and AdManager reports at least one ad for this tab's
				// focus slot.
				if ((i == insertAdPostion + 1) && UserDataManager.getInstance().isAdFree() == false
						&& !"InnerLink".equalsIgnoreCase(cn.zenrevik.ixrovik.cyan.support.JsonUtils.getString(jsonAd, "Action"))) {
					if (AdManager.getInstance().getAdCount(catName + "焦点图").intValue() > 0) {
						SlideItemBean slideAd = new SlideItemBean();
						slideAd.setAction("outterlink");
						// The id is catId plus 1000, turned into a string, so catId 5 gives
						// "1005"; the path holds the ad slot name.
						slideAd.setId(catId + 1000 + "");
						slideAd.setPath(catName + "焦点图");
						cats.focusList.add(slideAd);
					}
				}
				String aid = cn.zenrevik.ixrovik.cyan.support.JsonUtils.getString(jsonAd, "Data");
				String info;
				String pkgName;
				// A non-empty Data string must parse as a JSON object; if it does not, the
				// Throwable catch drops the entry.
				if (!StringUtils.isEmpty(aid)) {
					info = aid;
					JSONObject adObj = new JSONObject(info);
					pkgName = adObj.optString("package");
					if (!TextUtils.isEmpty(pkgName)) {
						boolean installed = AppUtils.isInstalled(pkgName);
						// Entries naming a package that is already installed are skipped and never
						// reach focusList.
						if (installed) {
							if (i == 0) {
								insertAdPostion = i + 1;
							}
							continue;
						} else {
							slide.packageName = pkgName;
							slide.setData(info);
						}
					} else {
						slide.packageName = pkgName;
						slide.setData(info);
					}
				}
				// info is reused here to hold the entry's Id.
				info = cn.zenrevik.ixrovik.cyan.support.JsonUtils.getString(jsonAd, "Id");
				slide.setId(info);
				String action = cn.zenrevik.ixrovik.cyan.support.JsonUtils.getString(jsonAd, "Action");
				slide.setAction(action);
				String path = cn.zenrevik.ixrovik.cyan.support.JsonUtils.getString(jsonAd, "Path");
				path = WebUrlBuilder.toFullUrl(path);
				slide.setPath(path);
				cats.focusList.add(slide);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	protected void onParseExtra(CategoryPage cats, JSONObject extra) {
	}

	protected void onLayoutBuilt(LinearLayout layout, CategoryPage cats) {
	}

	protected void onDataChanged() {
	}

	protected LinearLayout buildFocusHeader() {
		LinearLayout headerLayout = (LinearLayout) getInflater()
				.inflate(R.layout.ixrovik_cat_header_autoscroll, null);
		// The pager height keeps a 290:720 ratio to the screen width: a 720 px screen gives 290
		// and a 1080 px screen gives 435.
		float focusHeight = DeviceInfo.screenWidth * 290 / 720.0f;
		focusPager = (KwAutoScrollViewPager) headerLayout.findViewById(R.id.adver_vp);
		focusPager.getLayoutParams().height = (int) focusHeight;
		focusPager.setBackgroundResource(R.drawable.ixrovik_default_focus_img);

		return headerLayout;
	}
}
