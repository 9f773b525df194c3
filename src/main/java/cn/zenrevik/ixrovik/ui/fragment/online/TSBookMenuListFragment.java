/*
 * Shows the books inside one book menu, with the menu's subtitle in a header and a share button in
 * the title bar. onCreate reads the BookMenuBean from the arguments and takes over its source
 * trail; getRequestUrl and the title bar both rely on that bean, so they must run after onCreate.
 * The base list fragment passes the response to onBackgroundParser, which returns the books and
 * stores the subtitle that createHeaderView later shows.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.BookMenuBean;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.BookParser;
import cn.zenrevik.ixrovik.ui.adapter.list.BookListAdapter;
import cn.zenrevik.ixrovik.ui.adapter.list.RecommendBookListAdapter;
import cn.zenrevik.ixrovik.ui.dialog.ShareHelper;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.util.JsonFieldUtil;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.List;

import org.json.JSONObject;

import app.ixrovik.api.IxrovikUrls;

public class TSBookMenuListFragment extends TSBaseListFragment<BookBean, BookListAdapter> {
	/**
	 * Set only in onCreate from the arguments; it supplies the request id, the title and the
	 * shared content.
	 */
	private BookMenuBean bookMenu;
	public static final String BOOK_MENU_KEY = "bookMenuKey";
	private final String tag = "BookListFragment";
	/**
	 * Written by onBackgroundParser and read by createHeaderView; it stays null until a parse
	 * succeeds.
	 */
	private String subTitle;

	/**
	 * The menu travels as a Parcelable under BOOK_MENU_KEY; TSBookMenuFragment.onItemClicked calls
	 * this after setting the menu's source.
	 */
	public static TSBookMenuListFragment newInstance(BookMenuBean bookMenu) {
		TSBookMenuListFragment bookMenuListFragment = new TSBookMenuListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(BOOK_MENU_KEY, bookMenu);
		bookMenuListFragment.setArguments(bundle);
		return bookMenuListFragment;
	}

	@Override
	protected View createHeaderView(LayoutInflater inflater) {
		// Inflated with no parent. The subtitle is copied only once, here, so a header built
		// before parsing finishes shows no subtitle.
		View headerView = inflater.inflate(R.layout.ixrovik_book_menu_list_header, null);
		TextView menuListSubTitle = (TextView) headerView.findViewById(R.id.menu_list_subtitle);
		menuListSubTitle.setText(subTitle);
		return headerView;
	}

	@Override
	protected BookListAdapter createAdapter() {
		// The recommend variant serves as the list adapter; the return type is BookListAdapter, so
		// it must be a subclass of it.
		return new RecommendBookListAdapter();
	}

	@Override
	protected String getRequestUrl() {
		// The numeric menu id becomes a string path parameter; for example, id 42 gives "42".
		return IxrovikUrls.getSubjectDetail(String.valueOf(bookMenu.id)).build();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			bookMenu = bundle.getParcelable(BOOK_MENU_KEY);
			// Adopts the trail built by the previous screen, so this screen carries the same
			// source.
			mSource = bookMenu.source;
		}
	}

	@Override
	protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
		KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				FragmentNavigator.getInstance().back();
			}
		});
		// Falls back to StringUtils.DEFAULT when no menu was passed.
		titleBar.setMainTitle(bookMenu != null ? bookMenu.name : StringUtils.DEFAULT);
		titleBar.setRightIcon(R.drawable.mv_share);
		titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				// Shares the same menu bean that was read in onCreate.
				ShareHelper.getInstance().shareBookMenu(bookMenu);
			}
		});
		return titleBar;
	}

	@Override
	protected List<BookBean> onBackgroundParser(String[] response) throws Exception {
		JSONObject json = new JSONObject(response[0]);
		// Books come from the "bookList" array of the first response string and are parsed with
		// the Network variant of BookParser.
		List<BookBean> dataList = BookJsonUtils.parseList(json, "bookList", BookParser.Network);
		if (dataList == null || dataList.size() == 0) {
			throw new KSingBaseFragment.EmptyDataException();
		}
		// The subtitle is read only after the list check passes, so an empty response leaves any
		// earlier subTitle untouched; StringUtils.DEFAULT is passed as the fallback value.
		subTitle = JsonFieldUtil.optString(json, "SubTitle", StringUtils.DEFAULT);
		return dataList;
	}
}
