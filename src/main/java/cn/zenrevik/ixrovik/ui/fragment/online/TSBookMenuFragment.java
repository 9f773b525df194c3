/*
 * Shows a list of book menus fetched from the subject page endpoint and opens the chosen menu's
 * book list. The base list fragment requests the URL from getRequestUrl, hands the raw response to
 * onBackgroundParser and fills a BookMenuAdapter with the result. A tap on a row arrives in
 * onItemClicked, which tags the menu with a source trail before navigating to
 * TSBookMenuListFragment.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookMenuBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.BookMenuParser;
import cn.zenrevik.ixrovik.ui.adapter.list.BookMenuAdapter;
import cn.zenrevik.ixrovik.ui.utils.NavigationUtils;
import cn.zenrevik.ixrovik.util.AppLog;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.List;

import org.json.JSONObject;

import app.ixrovik.api.IxrovikUrls;

public class TSBookMenuFragment extends TSBaseListFragment<BookMenuBean, BookMenuAdapter> {
	public static final String CATEGORY_BEAN_KEY = "categoryBeanKey";
	private final String tag = "TSBookMenuFragment";

	/**
	 * Arguments go into a Bundle so they survive fragment recreation; the category is stored under
	 * CATEGORY_BEAN_KEY and the source under the literal "sourceKey".
	 */
	public static TSBookMenuFragment newInstance(String sourceKey, CategoryBean catBean) {
		TSBookMenuFragment bookMenuFragment = new TSBookMenuFragment();
		Bundle bundle = new Bundle();
		bundle.putString("sourceKey", sourceKey);
		bundle.putParcelable(CATEGORY_BEAN_KEY, catBean);
		bookMenuFragment.setArguments(bundle);
		return bookMenuFragment;
	}

	@Override
	protected BookMenuAdapter createAdapter() {
		return new BookMenuAdapter();
	}

	@Override
	protected void onItemClicked(BookMenuBean menu) {
		// A null row is only logged, and no screen is opened.
		if (menu != null) {
			// Extends the inherited mSource with the menu name; TSBookMenuListFragment.onCreate
			// copies this value into its own mSource, so the trail grows by one level per screen.
			menu.source = mSource + "" + menu.name;
			NavigationUtils.showFragment(TSBookMenuListFragment.newInstance(menu));
		} else {
			AppLog.e(tag, "不能转换成书单");
		}
	}

	@Override
	protected String getRequestUrl() {
		// The URL takes no per-fragment parameter, so every instance requests the same subject
		// page.
		return IxrovikUrls.getSubjectPage().build();
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		// Back pops the navigator stack, and the main title is left empty.
		titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentNavigator.getInstance().back();
			}
		}).setMainTitle("");
		return titleBar;
	}

	@Override
	protected List<BookMenuBean> onBackgroundParser(String[] response) throws Exception {
		// Only the first response string is parsed; its "list" array is turned into beans by
		// BookMenuParser.
		JSONObject jsonObject = new JSONObject(response[0]);
		List<BookMenuBean> dataList = BookJsonUtils.parseList(jsonObject, "list", BookMenuParser.create());
		// A null or empty list is thrown as EmptyDataException rather than returned, so an empty
		// result never reaches the adapter.
		if (dataList == null || dataList.size() == 0) {
			throw new KSingBaseFragment.EmptyDataException();
		}
		return dataList;
	}
}
