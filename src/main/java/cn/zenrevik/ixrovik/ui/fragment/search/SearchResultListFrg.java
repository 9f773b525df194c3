/*
 * Shows one kind of search result, books or chapters, in a single list with a type label, a
 * colour-highlighted count, an empty view and a flow of hot-word tags. The page type comes from
 * the fragment arguments in onCreate and is replaced by each setPageResults call; onCreateView
 * creates only the adapter for that type. setPageResults stores the list and, when the views
 * exist, updates the adapter, label, count and empty view, then scrolls to the top. Hot-word taps
 * and scroll-state changes go to the OnKeywordClickListener, and item taps open a book or play a
 * chapter when the feature switch allows it.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.ChapterBean;
import cn.zenrevik.ixrovik.ui.adapter.list.BookListAdapter2;
import cn.zenrevik.ixrovik.ui.adapter.list.ChapterListAdapter;
import cn.zenrevik.ixrovik.ui.utils.BookPlayHelper;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;
import cn.zenrevik.ixrovik.ui.utils.FragmentLauncher;
import cn.zenrevik.ixrovik.ui.widget.FlowLayout;
import cn.zenrevik.ixrovik.util.FeatureSwitch;
import cn.zenrevik.ixrovik.util.LogUtils;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.resource.ResHelper;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.List;

public class SearchResultListFrg extends BaseFragment implements AdapterView.OnItemClickListener {

	private String keyword;
	/**
	 * Chooses which adapter is built, which list setPageResults fills and how item taps are
	 * handled.
	 */
	private SearchPageType pageType;
	private TextView typeLabel;
	private TextView countView;
	private BookListAdapter2 bookAdapter;
	private ChapterListAdapter chapterAdapter;
	private OnKeywordClickListener listener;
	private View rootView;
	private ListView resultList;
	private List<BookBean> books;
	private List<ChapterBean> chapters;
	/**
	 * Shown whenever the current list is null or empty, and hidden when it has items.
	 */
	private View emptyView;

	/**
	 * Used both as the log tag and as the FeatureSwitch key.
	 */
	private final String tag = "SearchResultListFrg";

	public SearchResultListFrg() {
	}

	public interface OnKeywordClickListener {
		/**
		 * Receives the text of a tapped hot-word tag, only when that text is non-empty.
		 */
		void onKeywordClick(String keyword);

		/**
		 * Called on every scroll state change of the result list.
		 */
		void onListScroll();
	}

    @Override
    public void Resume() {
        // Only the adapter built for the page type exists; the other stays null and is skipped.
        super.Resume();
        if (bookAdapter != null){
        	bookAdapter.refresh();
        }
        if (chapterAdapter != null){
        	chapterAdapter.refresh();
        }
    }

    protected FlowLayout createHotTagLayout(){

    	// 15 dp serves as the flow's side padding, the tag spacing and each tag's side padding; 6
    	// dp is each tag's vertical padding.
    	int px = DensityUtils.dpToPx(15.0F);
    	int vPadding = DensityUtils.dpToPx(6.0F);
    	FlowLayout hotWordsFlow =  new FlowLayout(App.getInstance());
        hotWordsFlow.setPadding(px, 0, px, 0);
        hotWordsFlow.setSpacing(px, px);
        hotWordsFlow.setVerticalLine(3);

        // Uses the group at index 4, so at least five groups must exist; otherwise the flow is
        // returned empty.
        if (SearchFragment.hotWordGroups != null && SearchFragment.hotWordGroups.size() > 4){
            TextView textView = null;
	            for (String hotWord: SearchFragment.hotWordGroups.get(4)){
	                textView = new TextView(getActivity());
	                textView.setPadding(px, vPadding, px, vPadding);
	                textView.setTextSize(12);
	                textView.setGravity(Gravity.CENTER);
	                textView.setTextColor(Color.parseColor("#969696"));
	                GradientDrawable bg = DrawableUtils.createShape(Color.WHITE);

	                int colorPressed  = Color.parseColor("#44000000");
	                // Each tag's background is built from a pressed-colour shape and the plain
	                // white shape.
	                Drawable selector = DrawableUtils.createSelector(DrawableUtils.createShape(colorPressed), bg);
	                textView.setBackgroundDrawable(selector);
	                textView.setText(hotWord);
                	textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        	if (v instanceof TextView){
                        		String keyword = "" + ((TextView)v).getText().toString();
                        		// Tags with empty text send nothing to the listener.
                        		if (!StringUtils.isEmpty(keyword)){
                            		listener.onKeywordClick(keyword);
                        		}
                        	}
                        }
                    });
                	hotWordsFlow.addView(textView);
	            }
        }

        return hotWordsFlow;
    }

	public void setOnKeywordClickListener(OnKeywordClickListener listener) {
		this.listener = listener;
	}

	/**
	 * The raw list is assigned unchecked to the list of the given type; any type other than BOOK
	 * or CHAPTER only updates pageType.
	 */
	@SuppressWarnings("unchecked")
	public void setPageResults(SearchPageType pageType, List results) {

		this.pageType = pageType;

		if (pageType.equals(SearchPageType.BOOK)) {
			books = results;
			if (books != null) {
				if (bookAdapter != null) {
					bookAdapter.setList(books);//更新显示
			        if (bookAdapter.getListView() != null){
			        	// After a new list arrives, the view scrolls back to the first item.
			        	bookAdapter.getListView().setSelection(0);//滑动到顶部
			        }
				}
				if (typeLabel != null) {
					typeLabel.setText("专辑");
				}
				// countView and emptyView are both assigned in onCreateView, so a non-null
				// countView means emptyView is already set here.
				if (countView != null) {
					int countBooks = books.size();
					if (countBooks > 0) {
						emptyView.setVisibility(View.GONE);
						SpannableString spanBooks = new SpannableString("全"
								+ countBooks + "个专辑");
						// Example: 12 books gives start 3, so the digits at indices 1 and 2 take
						// the theme colour, after the one-character prefix.
						int start = ("" + countBooks).length() + 1;
						spanBooks
								.setSpan(new ForegroundColorSpan(ResHelper
										.getColor(R.color.main_theme_color)), 1, start,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						countView.setText(spanBooks);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (bookAdapter != null) {
					// A null list is still passed to the adapter.
					bookAdapter.setList(books);//更新显示
				}
				if (typeLabel != null) {
					typeLabel.setText("专辑");
				}
				if (countView != null) {
					// A null list shows a zero count without the colour span.
					countView.setText("全" + (0) + "个专辑");
				}
			}
		} else if (pageType.equals(SearchPageType.CHAPTER)) {
			chapters = results;
			if (chapters != null) {
				if (chapterAdapter != null) {
					chapterAdapter.setList(chapters);//更新显示
			        if (chapterAdapter.getListView() != null){
			        	chapterAdapter.getListView().setSelection(0);//滑动到顶部
			        }
				}
				if (typeLabel != null) {
					typeLabel.setText("单曲");
				}
				if (countView != null) {
					int countChapters = chapters.size();
					if (countChapters > 0) {
						emptyView.setVisibility(View.GONE);
						SpannableString spanChapters = new SpannableString("全"
								+ countChapters + "个单曲");
						int start2 = ("" + countChapters).length() + 1;
						spanChapters.setSpan(new ForegroundColorSpan(ResHelper
								.getColor(R.color.main_theme_color)), 1, start2,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						countView.setText(spanChapters);
					} else {
						emptyView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (emptyView != null) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (chapterAdapter != null) {
					chapterAdapter.setList(chapters);//更新显示
				}
				if (typeLabel != null) {
					typeLabel.setText("单曲");
				}
				if (countView != null) {
					countView.setText("全" + (0) + "个单曲");
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			keyword = args.getString("KeysWords");
			// The int is an index into SearchPageType.values(); a missing key gives 0, the first
			// type.
			pageType = SearchPageType.values()[args.getInt("PageType")];
		}
		if (keyword == null) {
			keyword = "";
		}
		// Still null here only when there were no arguments at all.
		if (pageType == null) {
			pageType = SearchPageType.values()[0];
		}
		bSpecialLayer = false;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Built once; later calls return the same root with its adapter and results.
		if (rootView != null) {
			return rootView;
		}

		rootView = inflater.inflate(R.layout.ixrovik_search_alone_list, null);
		emptyView = rootView.findViewById(R.id.loading_empty);

		//去掉点报
		rootView.findViewById(R.id.txt_quick_report).setVisibility(View.GONE);

        ((LinearLayout)rootView.findViewById(R.id.hot_ll)).addView(createHotTagLayout());

		resultList = (ListView) rootView.findViewById(R.id.search_alone_lv);
		typeLabel = (TextView) rootView.findViewById(R.id.search_alone_type);
		countView = (TextView) rootView.findViewById(R.id.search_alone_cnt);

		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            	listener.onListScroll();
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

		resultList.setOnItemClickListener(this);
		// Only the adapter for the current page type is created. A later setPageResults for the
		// other type stores the list and sets the labels, but has no adapter to fill.
		if (pageType.equals(SearchPageType.BOOK)) {
			if (bookAdapter == null) {
				bookAdapter = new BookListAdapter2() ;
				// The adapter keeps this list so that setPageResults can reach it through
				// getListView to scroll.
				bookAdapter.setListView(resultList);
			}
			// Results stored by an earlier setPageResults are rendered here; a null or empty list
			// shows the empty view.
			if (books != null) {
				// 书籍总数目
				int countBooks = books.size();
				if (countBooks > 0) {
					emptyView.setVisibility(View.GONE);
					bookAdapter.setList(books);
					typeLabel.setText("专辑");
					SpannableString spanBooks = new SpannableString("全"
							+ countBooks + "个专辑");
					int start = ("" + countBooks).length() + 1;
					spanBooks.setSpan(new ForegroundColorSpan(ResHelper
							.getColor(R.color.main_theme_color)), 1, start,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					countView.setText(spanBooks);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

		} else if (pageType.equals(SearchPageType.CHAPTER)) {
			if (chapterAdapter == null) {
				chapterAdapter = new ChapterListAdapter();

				chapterAdapter.setListView(resultList);
			}
			if (chapters != null) {
				int countChapters = chapters.size();
				if (countChapters > 0) {
					emptyView.setVisibility(View.GONE);
					chapterAdapter.setList(chapters);
					typeLabel.setText("单曲");
					SpannableString spanChapters = new SpannableString("全"
							+ countChapters + "个单曲");
					int start2 = ("" + countChapters).length() + 1;
					spanChapters.setSpan(new ForegroundColorSpan(ResHelper
							.getColor(R.color.main_theme_color)), 1, start2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					countView.setText(spanChapters);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}

		} else {
			// A page type that is neither BOOK nor CHAPTER only shows the empty view.
			emptyView.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!FeatureSwitch.isEnabled(this.tag)) return;
		// Book taps also need the stored list; chapter taps only need the adapter.
		if (pageType.equals(SearchPageType.BOOK) && books != null && bookAdapter != null) {
			// The item is read from the adapter by position, not from the stored list.
			BookBean book = bookAdapter.getItem(position);
			if (book != null) {
			    FragmentLauncher.show(BookPlayHelper.createBookFragment(book, "搜索", StringUtils.DEFAULT_VALUE));
			} else {
				LogUtils.error(tag, "不能转换成书籍");
			}
		} else if (pageType.equals(SearchPageType.CHAPTER) && chapterAdapter != null) {
			ChapterBean chapter = (ChapterBean) chapterAdapter.getItem(position);
			if (chapter != null) {

				chapter.play();
			} else {
				LogUtils.error(tag, "不能转换成单曲");
			}
		}
	}
}
