/*
 * Common category tab for one category id. It requests the page from the category URL and shows it
 * with a CategoryAdapter under a title bar named after the category. A footer adds a four-column
 * grid of further categories. The grid adapter is stored in categoryAdapter while the footer is
 * built, which lets the base buildView fill it from the parsed page.
 */
package cn.zenrevik.ixrovik.ui.fragment.category;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.CategoryPage;
import cn.zenrevik.ixrovik.bean.CategoryGroup;
import cn.zenrevik.ixrovik.ui.adapter.CategoryGridAdapter;
import cn.zenrevik.ixrovik.ui.adapter.category.BaseCategoryAdapter;
import cn.zenrevik.ixrovik.ui.adapter.category.CategoryAdapter;
import cn.zenrevik.ixrovik.ui.widget.UnScrollGridView;
import cn.zenrevik.tingshuweb.net.WebUrlBuilder;
import cn.zenrevik.ui.common.KwTitleBar;

import org.json.JSONObject;

/**
 * 基本分类页面类
 * 
 */
public class TSCatTabCommonFragment extends TSCatTabBaseFragment {

	/**
	 * catId and catName go into the arguments that the base onCreate reads back.
	 */
	public static TSCatTabCommonFragment newInstance(int catId, String catName) {
		TSCatTabCommonFragment fragment = new TSCatTabCommonFragment();
		Bundle arg = new Bundle();
		arg.putInt(CAT_ID_KEY, catId);
		arg.putString(CAT_NAME_KEY, catName);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup titleContainer) {
		KwTitleBar titleView = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, titleContainer,
				false);

		titleView.setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentNavigator.getInstance().popFragment();
			}
		}).setMainTitle(catName);
		return titleView;
	}

	@Override
	protected String getRequestUrl() {
		// The request URL depends only on catId, so catId must be set in the arguments before the
		// page loads.
		return WebUrlBuilder.forCategory(catId).toUrl();
	}

	@Override
	protected BaseCategoryAdapter createAdapter() {
		return new CategoryAdapter(catName);
	}

	@Override
	protected View createFooter(CategoryPage cats) {
		LinearLayout categoryLayout = new LinearLayout(getContext());
		categoryLayout.setOrientation(LinearLayout.VERTICAL);
		View gridHeader = getActivity().getLayoutInflater().inflate(R.layout.ixrovik_cat_exp_group_header, null);
		((TextView) gridHeader.findViewById(R.id.category_exp_header_title)).setText("更多分类");
		// INVISIBLE hides the more link but keeps its space in the header row.
		gridHeader.findViewById(R.id.tv_more).setVisibility(View.INVISIBLE);
		categoryLayout.addView(gridHeader);
		categoryLayout.addView(buildCategoryGrid());
		return categoryLayout;
	}

	protected UnScrollGridView buildCategoryGrid() {
		UnScrollGridView gridView = (UnScrollGridView) getInflater().inflate(
				R.layout.ixrovik_cat_tab_category_gridview, null);
		gridView.setNumColumns(4);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Assigning categoryAdapter here is what makes the base class load the page's categories
		// into this grid; the same adapter also handles item clicks.
		categoryAdapter = new CategoryGridAdapter(100, catName);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(categoryAdapter);
		gridView.setContentDescription("分类列表");
		return gridView;
	}

	/**
	 * Groups without a Books array stay empty, since this tab adds nothing for them.
	 */
	@Override
	protected void parseCategoryItem(JSONObject obj, CategoryGroup category) {
	}
}
