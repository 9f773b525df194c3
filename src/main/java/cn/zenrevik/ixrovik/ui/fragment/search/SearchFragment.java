/*
 * Base for a search screen: a text box with live suggestions, a panel of hot-word tags and a panel
 * of search-history tags, and subclasses decide what a search does by implementing performSearch.
 * Hot words live in static lists that are filled once when the class loads and are then split into
 * groups. History comes from SearchHistory and is redrawn as tags. Each edit of the input goes
 * through the TextWatcher to requestSuggestions, whose cache callback parses the reply and
 * refreshes the shared suggestion list. The keyword field holds the last input already handled, so
 * code that sets keyword before calling setText does not start a new suggestion request.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.core.messages.ObserverManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.data.SearchHistory;
import cn.zenrevik.ixrovik.error.RequestError;
import cn.zenrevik.ixrovik.resource.ResHelper;
import cn.zenrevik.ixrovik.net.RequestCallbacks;
import cn.zenrevik.ixrovik.request.CategoryDetail;
import cn.zenrevik.ixrovik.net.RequestManager;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ui.online.adapter.ListAdapter;
import cn.zenrevik.ixrovik.ui.widget.FlowLayout;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.ixrovik.util.StatsUtil;
import cn.zenrevik.ixrovik.util.PrefKeys;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.ixrovik.util.NetworkUtil;
import cn.zenrevik.ixrovik.util.LogUtils;
import cn.zenrevik.ixrovik.ui.utils.DrawableUtils;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.search.SearchResultFragment;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchFragment extends BaseFragment implements View.OnClickListener,
		OnTouchListener {
	public final static int GROUP_COUNT = 4;
	/**
	 * Static, so all instances share these lists; hotWordGroups holds GROUP_COUNT random groups
	 * plus one extra group at index GROUP_COUNT.
	 */
	public static List<String> hotSearchWords = new ArrayList<String>();
	public static List<List<String>> hotWordGroups = new ArrayList<List<String>>();

	private static int hotSearchCount = 0;


	private static String defaultHotSearchJson = "{\"hotSearch\":[{\"K\":\"鬼吹灯\"},{\"K\":\"盗墓笔记\"},{\"K\":\"郭德纲\"},{\"K\":\"穿越\"},{\"K\":\"周建龙\"},{\"K\":\"青雪\"},{\"K\":\"单田芳\"},{\"K\":\"艾宝良\"},{\"K\":\"DJ\"},{\"K\":\"三国演义\"},{\"K\":\"官途\"},{\"K\":\"仙逆\"},{\"K\":\"黑道特种兵\"},{\"K\":\"刘忙\"},{\"K\":\"武动乾坤\"},{\"K\":\"天才相师\"},{\"K\":\"三国\"},{\"K\":\"遮天\"},{\"K\":\"诛仙\"},{\"K\":\"黑道\"},{\"K\":\"笑话\"},{\"K\":\"斗罗大陆\"},{\"K\":\"红楼梦\"},{\"K\":\"茅山后裔\"},{\"K\":\"天才医生\"},{\"K\":\"鬼故事\"},{\"K\":\"杀神\"},{\"K\":\"明朝那些事\"},{\"K\":\"二号首长\"},{\"K\":\"神墓\"},{\"K\":\"坏蛋\"},{\"K\":\"校园全能高手\"},{\"K\":\"极品家丁\"},{\"K\":\"袁腾飞\"},{\"K\":\"侯卫东\"},{\"K\":\"盘龙\"},{\"K\":\"总裁\"},{\"K\":\"黑道学生\"},{\"K\":\"盗墓\"},{\"K\":\"异世邪君\"},{\"K\":\"广播剧\"},{\"K\":\"黑道风云\"},{\"K\":\"金瓶梅\"},{\"K\":\"混世小农民\"},{\"K\":\"召唤万岁\"}]}";

	static {
		// Runs once when the class is first initialized, so hotSearchWords is usually filled
		// before any fragment builds its views.
		loadHotWords();
	}

	protected EditText searchInput;
	private Button searchButton;
	private ImageView clearButton;
	private TextView clearHistoryView;
	protected FrameLayout searchResultContainer;
	protected FlowLayout hotFlowLayout;
	private FlowLayout historyFlowLayout;
	protected LinearLayout hotLayout;
	protected LinearLayout historyLayout;
	private View rootView;
	private SuggestAdapter suggestAdapter;
	private ListView suggestListView;
	/**
	 * The adapter gets this same list instance, so updateSuggestions changes it in place and then
	 * notifies the adapter instead of replacing it.
	 */
	private List<String> suggestions = new ArrayList<String>();
	private List<String> historyWords = new ArrayList<String>();
	private SearchResultFragment searchResultFragment;
	private ImageButton backButton;
	/**
	 * The last input text already handled; onTextChanged compares against it to tell user typing
	 * apart from text the code set itself.
	 */
	protected String keyword = "";
	private GestureDetector gestureDetector;
	private LayoutInflater inflater = null;
	/**
	 * Sets keyword before setText so the TextWatcher sees matching text and does not fetch
	 * suggestions again for the chosen word.
	 */
	private final OnItemClickListener onSuggestItemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			UIUtils.hideKeyboard();

			if (suggestAdapter == null || suggestListView == null) {
				return;
			}

			suggestListView.setVisibility(View.GONE);
			// getSuggestion returns null if the list was emptied between drawing and tapping,
			// which is why the word is checked before searching.
			String word = suggestAdapter.getSuggestion(position);
			keyword = word;
			searchInput.setText(word);
			searchInput.clearFocus();
			if (word != null && !word.equals("")) {

				performSearch(word);
			}
		}
	};

	View statusBarHeightView;
	/**
	 * Called once per fragment instance, from onCreateView while rootView is still null; it wires
	 * every listener that onClick later switches on.
	 */
	private void bindViews(View rootView) {
		rootView.findViewById(R.id.iv_left_btn).setOnClickListener(this);
		rootView.findViewById(R.id.all_rl).setOnClickListener(this);
		searchResultContainer = (FrameLayout) rootView.findViewById(R.id.search_result_layout);
		hotLayout = (LinearLayout) rootView.findViewById(R.id.hot_ll);
		historyLayout = (LinearLayout) rootView.findViewById(R.id.history_ll);


		int padding = DensityUtils.dip2px(15.0F);
		// A hot-word layout built earlier, for example by a subclass, is reused instead of
		// replaced; hot tags get 3 as the vertical-line value and history gets 2.
		if(hotFlowLayout == null){
			hotFlowLayout = new FlowLayout(App.getInstance());
			hotFlowLayout.setPadding(padding, 0, padding, 0);
			hotFlowLayout.setSpacing(padding, padding);
			hotFlowLayout.setVerticalLine(3);
		}
		hotLayout.addView(hotFlowLayout);

		historyFlowLayout = new FlowLayout(App.getInstance());
		historyFlowLayout.setPadding(padding, 0, padding, 0);
		historyFlowLayout.setSpacing(padding, padding);
		historyFlowLayout.setVerticalLine(2);
		historyLayout.addView(historyFlowLayout);

		searchButton = (Button) rootView.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		searchInput = (EditText) rootView.findViewById(R.id.search_input);
		searchInput.setOnFocusChangeListener(focusChangeListener);
		searchInput.addTextChangedListener(searchTextWatcher);
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Routes the keyboard's search key through the button, so both paths share the
                // network check, the hint fallback and the empty-word toast.
                if(EditorInfo.IME_ACTION_SEARCH == actionId) {
                    searchButton.performClick();
                    return true;
                }
                return false;
            }
        });
		searchInput.setOnClickListener(this);

		clearButton = (ImageView) rootView.findViewById(R.id.search_clear_btn);
		clearHistoryView = (TextView) rootView.findViewById(R.id.clear_history);
		clearButton.setOnClickListener(this);
		clearHistoryView.setOnClickListener(this);

		suggestListView = (ListView) rootView.findViewById(R.id.search_suggest_lv);
		suggestAdapter = new SuggestAdapter();
		suggestAdapter.setData(suggestions);
		suggestAdapter.bindListView(suggestListView);
		suggestListView.setOnItemClickListener(onSuggestItemClickListener);
		suggestListView.setOnScrollListener(new OnScrollListener() {
			// Any change in scroll state takes focus off the input.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				searchInput.clearFocus();
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	/**
	 * Called from all three TextWatcher callbacks, so the clear icon follows the text length
	 * before, during and after each edit.
	 */
	private void updateClearButton(CharSequence s) {
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
			clearButton.setClickable(true);
		} else {
			clearButton.setVisibility(View.GONE);
			clearButton.setClickable(false);
		}
	}

	private final TextWatcher searchTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateClearButton(s);

			// Equal text means the change came from code that already set keyword, such as
			// setKeywordAndSearch, so no request is sent.
			if (!keyword.equals(searchInput.getText().toString())) {
				// Emptying the box clears the suggestions, which also runs onSearchCleared; any
				// other text starts a request and shows the list right away, before results
				// arrive.
				if (TextUtils.isEmpty(searchInput.getText().toString())) {
					keyword = "";
					updateSuggestions(null);
					suggestListView.setVisibility(View.GONE);
				} else {
					keyword = searchInput.getText().toString();
					requestSuggestions(keyword);
					suggestListView.setVisibility(View.VISIBLE);
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			updateClearButton(s);
		}

		public void afterTextChanged(Editable s) {
			updateClearButton(s);
		}
	};

	private final OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

	/**
	 * An empty or null list clears the suggestions, calls onSearchCleared and hides the list view;
	 * a non-empty list shows it.
	 */
	private synchronized void updateSuggestions(List<String> list) {
		suggestions.clear();
		if (list != null && list.size() > 0) {
			suggestions.addAll(list);
		}
		if (suggestAdapter != null) {
			suggestAdapter.notifyDataSetChanged();
		}

		if (suggestions.size() > 0) {
			suggestListView.setVisibility(View.VISIBLE);
		} else {
			onSearchCleared();
			suggestListView.setVisibility(View.GONE);
		}

	}

	class SuggestAdapter extends ListAdapter<String> {
		private final String logTag = "BookListAdapter";

		/**
		 * Returns null when the data list is null or empty, so callers must check for null before
		 * using the word.
		 */
		public String getSuggestion(int position) {
			if (dataList == null || dataList.size() == 0) {
				LogUtils.log(logTag, "数据被清空了");
				return null;
			}
			return getItem(position);
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			TextView viewHolder;
			// A new row keeps its TextView in the view tag, so a recycled row skips findViewById.
			if (convertView == null) {
				convertView = obtainInflater().inflate(R.layout.search_main_tip_list_item, null);
				viewHolder = (TextView) convertView.findViewById(R.id.search_main_tip_list_item_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TextView) convertView.getTag();
			}

			String text = getItem(position);
			SpannableString spanStr = new SpannableString(text);

			if (searchInput != null) {
				String keyword = searchInput.getText().toString();
				// Only the first match is highlighted: for text "abcabc" and input "bc",
				// startIndex is 1 and endIndex 3, so characters 1 and 2 are colored. Empty input
				// gives 0 and 0, which fails endIndex > startIndex, so no span is added.
				int startIndex = text.indexOf(keyword);
				int endIndex = startIndex + keyword.length();
				// set color
				if (startIndex >= 0 && endIndex > startIndex) {
					spanStr.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.main_theme_color)), startIndex,
							endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			viewHolder.setText(spanStr);

			return convertView;
		}
	}

	/**
	 * Reads the "list" array as strings. An element that fails is logged and skipped, and an empty
	 * or missing array leaves the current suggestions unchanged.
	 */
	private void parseSuggestions(JSONObject json) {
		JSONArray array = JsonUtils.getJSONArray(json, "list");
		if (array != null && array.length() > 0) {
			List<String> suggests = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				try {
					suggests.add(array.getString(i));
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
			}
			updateSuggestions(suggests);
		}
	}

	/**
	 * Parses only when the list is empty, so repeated calls add nothing. It reads the "HotSearch"
	 * config string with the built-in JSON as its default; a JSONException stops parsing but keeps
	 * the words read so far.
	 */
	public static void loadHotWords() {
		if (hotSearchWords.size() == 0) {
			String jsonStr = StatsUtil.getConfigString("HotSearch", defaultHotSearchJson);

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);
				JSONArray array2 = jsonObj.getJSONArray("hotSearch");
				int length = array2.length();
				for (int i = 0; i < length; i++) {
					JSONObject sObj = array2.getJSONObject(i);
					String w = sObj.getString("K");
					hotSearchWords.add(w);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds every group from scratch: each word goes into one of the GROUP_COUNT groups at
	 * random, and then an extra group holding the first words is appended at index GROUP_COUNT.
	 * With 30 hot words that extra group holds the first 12; with 5 it holds all 5.
	 */
	public static void distributeHotWords() {
		hotWordGroups.clear();
		for (int i = 0; i < GROUP_COUNT; i++) {
			hotWordGroups.add(new ArrayList<String>());
		}// 4组

		Random random = new Random();
		for (String word : hotSearchWords) {
			hotWordGroups.get(random.nextInt(GROUP_COUNT)).add(word);
		}
		// extra group with the first words, shown as tags
		ArrayList<String> group = new ArrayList<String>();
		group.addAll(hotSearchWords.subList(0, Math.min(12, hotSearchWords.size())));
		hotWordGroups.add(group);
	}

	private void requestSuggestions(final String keyword) {
		final RequestCallbacks.SuccessCallback<JSONObject> successCallback = new RequestCallbacks.SuccessCallback<JSONObject>() {
			public void onSuccess(JSONObject jsonObject) {
			}
		};
		// Results are used in the cache callback, which hands the JSON to parseSuggestions; on
		// error a toast is shown and the list is hidden.
		CategoryDetail cmd = RequestUrls.buildSuggestRequest(keyword);
		final RequestCallbacks.CacheCallback<JSONObject> cacheCallback = new RequestCallbacks.CacheCallback<JSONObject>() {
			public void onCache(JSONObject jsonObject) {
				parseSuggestions(jsonObject);
			}
		};
		final RequestCallbacks.ErrorCallback errorCallback = new RequestCallbacks.ErrorCallback() {
			public void onError(RequestError error) {
				ResHelper.showToast("获取数据失败");
				suggestListView.setVisibility(View.GONE);
			}
		};
		RequestManager.getInstance().request(cmd, successCallback, false, cacheCallback, errorCallback);
	}

	/**
	 * Shows at most the first 8 history words as tags. If the fragment has lost its activity
	 * partway through the loop, it returns early and the tags added so far stay.
	 */
	private void refreshHistoryViews() {
		if (historyFlowLayout != null) {
			historyFlowLayout.removeAllViews();
		}
		int paddingHorator = DensityUtils.dip2px(10.0F);
		int paddingVertical = DensityUtils.dip2px(6.0F);

		int size = historyWords.size();
		if (size > 0) {
			ArrayList<String> ls = new ArrayList<String>();
			// For example, 12 saved words give 8 tags and 3 saved words give 3.
			int count = size > 8 ? 8 : size;
			ls.addAll(historyWords.subList(0, count));

			for (String word : ls) {
				FragmentActivity activity = getActivity();
				if (activity == null) {
					return;
				}
				if (activity.getMainLooper() == null) {
					return;
				}
				TextView tv = new TextView(activity);
				tv.setPadding(paddingHorator, paddingVertical, paddingHorator, paddingVertical);
				tv.setTextSize(12);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.parseColor("#969696"));
				GradientDrawable stroke = DrawableUtils.createBackground(Color.parseColor("#99ffffff"));
				GradientDrawable inner = DrawableUtils.createBackground(Color.parseColor("#44000000"));
				Drawable bd = DrawableUtils.createSelector(inner, stroke);
				tv.setBackgroundDrawable(bd);
				tv.setText(word);

				// Unlike the hot-word tags, a history tag does not hide the keyboard before
				// passing its word to onWordClicked.
				OnClickListener listener = new OnClickListener() {
					public void onClick(View view) {
						if (view instanceof TextView) {
							String word = "" + ((TextView) view).getText().toString();
							if (!StringUtils.isEmpty(word)) {
								onWordClicked(word);
							}
						}
					}
				};

				tv.setOnClickListener(listener);
				if (historyFlowLayout != null) {
					historyFlowLayout.addView(tv);
				}
			}
		}
	}

	/**
	 * distributeHotWords must run before buildWordTags, because buildWordTags reads the extra
	 * group at index GROUP_COUNT.
	 */
	private void initHotWordsView() {
		if (hotSearchWords.size() == 0) {
			loadHotWords();
		}
		distributeHotWords();
		hotFlowLayout = buildWordTags(hotFlowLayout);
	}

	protected abstract void performSearch(final String word);

	protected View createHeaderView(){
		return null;
	}

	/**
	 * Sets keyword before setText so the watcher does not fetch suggestions. The history write is
	 * posted through ObserverManager, and tags are redrawn only when addWord reports the word was
	 * added.
	 */
	protected void setKeywordAndSearch(final String word){
		keyword = word;
		searchInput.setText(word);
		searchInput.clearFocus();

		ObserverManager.getInstance().post(new ObserverManager.ObserverTask() {
            public void call() {
                boolean added = SearchHistory.getInstance().addWord(word);
                if (added) {
                    loadHistory();
                }
            }
        });
	}

	/**
	 * Builds one tag for each word in the extra group at index GROUP_COUNT, clearing a given
	 * layout or creating a new one with the same padding and spacing used in bindViews; the caller
	 * must keep the returned layout.
	 */
	protected FlowLayout buildWordTags(FlowLayout hotFlowLayout) {
		if(hotFlowLayout != null){
			hotFlowLayout.removeAllViews();
		}else{
			int padding = DensityUtils.dip2px(15.0F);
			hotFlowLayout = new FlowLayout(App.getInstance());
			hotFlowLayout.setPadding(padding, 0, padding, 0);
			hotFlowLayout.setSpacing(padding, padding);
			hotFlowLayout.setVerticalLine(3);
		}
		int paddingHorator = DensityUtils.dip2px(10.0F);
		int paddingVertical = DensityUtils.dip2px(6.0F);
		List<String> ls = hotWordGroups.get(GROUP_COUNT);
		for (String word : ls) {
			TextView tv = new TextView(getActivity());
			tv.setPadding(paddingHorator, paddingVertical, paddingHorator, paddingVertical);
			tv.setTextSize(12);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#969696"));
			GradientDrawable stroke = DrawableUtils.createBackground(Color.parseColor("#99ffffff"));
			GradientDrawable inner = DrawableUtils.createBackground(Color.parseColor("#44000000"));
			Drawable bd = DrawableUtils.createSelector(inner, stroke);
			tv.setBackgroundDrawable(bd);
			tv.setText(word);

			OnClickListener listener = new OnClickListener() {
				public void onClick(View view) {
					if (view instanceof TextView) {
						UIUtils.hideKeyboard();
						String word = "" + ((TextView) view).getText().toString();
						if (!StringUtils.isEmpty(word)) {
							onWordClicked(word);
						}
					}
				}
			};

			tv.setOnClickListener(listener);
			hotFlowLayout.addView(tv);
		}
		return hotFlowLayout;
	}

	protected void onWordClicked(String word){
	}

	/**
	 * Copies the stored words into historyWords and then redraws the tags. With no history the
	 * panel goes INVISIBLE and keeps its space, while the clear-history button sets it to GONE.
	 */
	protected void loadHistory() {
		List<String> words = SearchHistory.getInstance().getWords();
		if (words != null && words.size() > 0) {
			if (historyLayout != null) {
				historyLayout.setVisibility(View.VISIBLE);
			}
			historyWords.clear();
			historyWords.addAll(words);
		} else {
			historyWords.clear();
			if (historyLayout != null) {
				historyLayout.setVisibility(View.INVISIBLE);
			}
		}
		refreshHistoryViews();
	}

	protected void onSearchCleared(){
	}

	/**
	 * Lazily creates an inflater from MainActivity; once onCreateView has run, it returns the
	 * inflater passed in there.
	 */
	protected LayoutInflater getInflater(){
		if(inflater == null) {
			inflater = LayoutInflater.from(MainActivity.getInstance());
		}
		return  inflater;
	}

	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_left_btn:
	    	// back button
				if (suggestListView.getVisibility() == View.VISIBLE) {
					suggestListView.setVisibility(View.GONE);
				} else {
					FragmentControl.getInstance().closeFragment();
				}
				break;
			case R.id.clear_history:
				// clear history button
				if (SearchHistory.getInstance().clearWords()) {
					loadHistory();
				}
				keyword = "";
				searchInput.setText("");
				historyLayout.setVisibility(View.GONE);
				break;
			case R.id.search_btn:
				suggestListView.setVisibility(View.GONE);
				UIUtils.hideKeyboard();
				// Without a network the method returns at once, skipping the clearFocus after the
				// switch.
				boolean isNetConnected = NetworkUtil.isAvailable();
				if (!isNetConnected) {
					ResHelper.showToast(PrefKeys.NO_NETWORK_TIP);
					return;
				}
				String word;
				Editable searchWord = searchInput.getText();
				if (searchWord != null && !StringUtils.isEmpty(searchWord.toString())) {
					word = searchWord.toString().trim();
				} else if (!TextUtils.isEmpty(searchInput.getHint())
						&& !App.getInstance().getString(R.string.search_hint).equals(searchInput.getHint())) {
					// get hint text
					searchInput.setText(searchInput.getHint());
					word = searchInput.getHint().toString().trim();
				} else {
					word = null;
				}
				// An empty result shows a toast; break still reaches the clearFocus below.
				if (StringUtils.isEmpty(word)) {
					ResHelper.showToast(PrefKeys.EMPTY_KEYWORD_TIP);
					break;
				} else {
					performSearch(word);
				}
				break;
			case R.id.search_input:
				break;
			case R.id.search_clear_btn:
				onSearchCleared();
				searchInput.setText("");
				suggestListView.setVisibility(View.GONE);
				break;
			default:
				// Any other clicked view that is a TextView has its trimmed text passed to
				// onWordClicked.
				if (v instanceof TextView) {
					word = "" + ((TextView) v).getText().toString().trim();
					if (!StringUtils.isEmpty(word)) {
						onWordClicked(word);

					}
				}
				break;
		}
		// Runs after every case, except the no-network path, which has already returned.
		if(searchInput != null) {
			searchInput.clearFocus();
		}
	}

	/**
	 * A back key while suggestions show hides them with INVISIBLE and consumes the event;
	 * otherwise the base class handles it.
	 */
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (suggestListView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& suggestListView.getVisibility() == View.VISIBLE) {
			suggestListView.setVisibility(View.INVISIBLE);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	public void onStop() {
		super.onStop();
		UIUtils.hideKeyboard();
	}

	/**
	 * On ACTION_DOWN this hides the suggestions, and it always returns true, so the registered
	 * view's whole touch stream is consumed here.
	 */
	public final boolean onTouch(View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (suggestListView.getVisibility() == View.VISIBLE) {
				suggestListView.setVisibility(View.GONE);
			}
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		// The root view is inflated and bound only once, and later calls return the same view, so
		// bindViews, history and hot words are not set up twice.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ixrovik_search_fragment, container, false);
			bindViews(rootView);
			loadHistory();
			initHotWordsView();
			// An empty "keyword" argument falls back to the default hint string. The value becomes
			// both keyword and the input hint, which the search button can later use as the query.
			if (getArguments() != null && getArguments().containsKey("keyword")) {
				keyword = getArguments().getString("keyword");
				if (TextUtils.isEmpty(keyword)) {
					keyword = App.getInstance().getString(R.string.search_hint);
				}
				searchInput.setHint(keyword);
			}
			suggestListView.setVisibility(View.GONE);
			// Opens the keyboard on the input 500 ms after posting, not at once.
			ObserverManager.getInstance().postDelayed(500, new ObserverManager.ObserverTask() {
				@Override
				public void call() {
					UIUtils.showKeyboard(searchInput);
				}
			});

			// A subclass header is inserted at index 0 of the result container and fills it in
			// both directions.
			View v = createHeaderView();
			if(v != null){
				searchResultContainer.addView(v, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
			}

			statusBarHeightView = rootView.findViewById(R.id.status_bar_height);


		}
		return rootView;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only on KitKat and later is the status-bar placeholder passed to addViewPaddingTop; it
		// is null until onCreateView has built the root view.
		if(statusBarHeightView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			addViewPaddingTop(statusBarHeightView);
		}
	}
}
