/*
 * Fetches the sub-categories of one category and shows them in a grid. onCreate reads the
 * CategoryBean from the arguments and calls the two inherited disEnable methods, and getRequestUrl
 * then needs that category's id. The base fragment passes the response to onBackgroundParser and
 * the parsed list to onCreateContentView, which binds it to a SubCategoryAdapter.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.CategoryParser;
import cn.zenrevik.ixrovik.ui.adapter.list.SubCategoryAdapter;
import cn.zenrevik.ixrovik.ui.fragment.TSBaseOnlineFragment;
import cn.zenrevik.ixrovik.ui.fragment.TSBookListContainerFragment;

import java.util.List;

import org.json.JSONObject;

import app.ixrovik.api.IxrovikUrls;

public class TSSubCatFragment extends TSBaseOnlineFragment<List<CategoryBean>> {

	public static final String CATEGORY_BEAN_KEY = "categoryBeanKey";
	private final String tag = "TSSubCatFragment";
	private CategoryBean category;

	/**
	 * This factory creates a TSBookListContainerFragment, not a TSSubCatFragment, and gives it the
	 * category under CATEGORY_BEAN_KEY and the source under "sourceKey".
	 */
	public static TSBookListContainerFragment newInstance(CategoryBean category, String sourceKey) {
		TSBookListContainerFragment containerFragment = new TSBookListContainerFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(CATEGORY_BEAN_KEY, category);
		bundle.putString("sourceKey", sourceKey);
		containerFragment.setArguments(bundle);
		return containerFragment;
	}

	@Override
	protected String getRequestUrl() {
		// Needs the category set by onCreate; its id selects the category list request.
		return IxrovikUrls.getCatListRequest(category.id).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			category = bundle.getParcelable(CATEGORY_BEAN_KEY);
		}
		// Both inherited disEnable calls run in onCreate, after the arguments have been read.
		disEnableKSingDecode();
		disEnableSecondKSingDecode();
	}

	@Override
	protected List<CategoryBean> onBackgroundParser(String[] response) throws Exception {
		JSONObject jsonObject = new JSONObject(response[0]);
		// Unlike the book list fragments, this one makes no empty check: whatever parseList
		// returns for the "list" array, null or empty included, becomes the data.
		return BookJsonUtils.parseList(jsonObject, "list", CategoryParser.create());
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, List<CategoryBean> data) {
		View view = inflater.inflate(R.layout.ixrovik_cat_tab_category_gridview, null);
		GridView gv = (GridView) view.findViewById(R.id.category_gv);
		SubCategoryAdapter adapter = new SubCategoryAdapter();
		// The adapter is attached to the grid first, and setData then supplies the list parsed in
		// onBackgroundParser.
		gv.setAdapter(adapter);
		adapter.setData(data);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		return view;
	}
}
