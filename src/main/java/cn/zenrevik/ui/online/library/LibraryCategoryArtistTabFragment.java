/*
 * Hosts a four-tab pager of artist lists for one region category, split into all, male, female and
 * group. onCreate reads name, type and psrc from the arguments built by newInstance. prepareData
 * then creates one LibraryCategorySortArtistFragment per tab before any view exists. onViewCreated
 * wires the title bar, the ViewPager and the indicator, and the adapter hands out those prebuilt
 * fragments by position. mTabs, the ids arrays of CategoryType and the switch in prepareData must
 * keep the same order and length.
 */
package cn.zenrevik.ui.online.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.pageindicator.TabPageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 按性别分类歌手tab页，包含全部，男，女，组合
 */
public class LibraryCategoryArtistTabFragment extends BaseFragment {

	private static final String PSRC = "psrc";

	private static final String NAME = "name";

	private static final String TYPE = "type";

	private String psrc;

	private String name;

	private CategoryType mType;

	protected KwTitleBar mTitleBar;
	protected TabPageIndicator mIndicator;
	protected ViewPager mViewPager;

	private String[] mTabs = { "全部", "男", "女", "组合" };

	private List<LibraryCategorySortArtistFragment> mFragments;

	/**
	 * Packs the arguments into a Bundle so they come back with the fragment when it is re-created;
	 * onCreate reads them under the same keys.
	 */
	public static LibraryCategoryArtistTabFragment newInstance(String name,
			CategoryType type, String psrc) {
		LibraryCategoryArtistTabFragment fragment = new LibraryCategoryArtistTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString(PSRC, psrc);
		bundle.putString(NAME, name);
		bundle.putSerializable(TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Each constant holds four list ids indexed by tab position; prepareData reads indexes 0 to 3,
	 * so every array needs at least four entries.
	 */
	public static enum CategoryType implements Serializable {
		CHINESE(new int[] { 11, 1, 2, 3 }),
		// 数组里面的顺序与mTabs 标签的顺序一致，即，全部、男、女、组合
		JAPAN(new int[] { 12, 4, 5, 6 }), EUROPE(new int[] { 13, 7, 8, 9 });
		private int[] mIds = {};

		private CategoryType(int[] ids) {
			mIds = ids;
		}

		public int[] getIds() {
			return mIds;
		}

	}

	/**
	 * Builds the per-tab child fragments, each titled with name plus a tab label; for example,
	 * name "X" with CHINESE at i = 1 gives id "1" and title "X男歌手". It must run after onCreate has
	 * read psrc, name and mType.
	 */
	private void prepareData() {

		mFragments = new ArrayList<LibraryCategorySortArtistFragment>();

		// 需控制顺序，tab 显示顺序依此递增
		for (int i = 0; i <= 3; i++) {
			StringBuilder sb = new StringBuilder(name);
			BaseQukuItemList qukuItemList = new BaseQukuItemList();
			qukuItemList.setId(String.valueOf(mType.getIds()[i]));
			qukuItemList.setDigest("3");
			switch (i) {
			case 0:
				sb.append("全部");
				break;
			case 1:
				sb.append("男歌手");
				break;
			case 2:
				sb.append("女歌手");
				break;
			case 3:
				sb.append("组合");
				break;
			default:
				break;
			}

			qukuItemList.setName(sb.toString());
			mFragments.add(LibraryCategorySortArtistFragment.newInstance(psrc,
					133, qukuItemList));
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			psrc = bundle.getString(PSRC);
			name = bundle.getString(NAME);
			mType = (CategoryType) bundle.getSerializable(TYPE);
		}

		prepareData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_artist_tab_layout,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTitleBar = (KwTitleBar) view.findViewById(R.id.title);
		mTitleBar.setMainTitle(name);
		mTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

			@Override
			public void onBackStack() {
				close();
			}
		});
		mTitleBar.setRightIcon(R.drawable.mine_search_btn_normal)
				.setRightListener(new KwTitleBar.OnRightClickListener() {

					@Override
					public void onRightClick() {
						JumperUtils.JumpToSearchResult("", 3);
					}
				});

		mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// A limit of length minus one (3 here) keeps all four pages within the offscreen range
		// whichever tab is shown, so switching tabs does not tear down the other pages.
		mViewPager.setOffscreenPageLimit(mTabs.length - 1);

		mViewPager.setAdapter(new BaseTabAdapter(getChildFragmentManager()));
		mIndicator.setViewPager(mViewPager);
	}

	/**
	 * Serves the fragments prepared in onCreate; getCount uses mTabs while getItem indexes
	 * mFragments, so both must stay four long.
	 */
	class BaseTabAdapter extends FragmentPagerAdapter {

		public BaseTabAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mTabs.length;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabs[position];
		}

	}
}
