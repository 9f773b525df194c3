/*
 * Runs a music search screen whose text box decides which of three panels is visible: history with
 * hot words, live suggestion tips, or a paged result area held by SearchViewPagerController. Typed
 * or tapped keys go through onSearch and resetAndSearch into search. search either runs a command
 * for text with a fixed prefix, or records the key, shows the loading view and asks the search
 * manager for results in the mode of the current page. Answers arrive asynchronously through
 * observers registered with ObserverCenter in onCreateView and unregistered in onDestroyView.
 * SearchResultObserver feeds the pages and decides, from the big-set size and cached ad data,
 * whether to insert one ad item. Fields such as mBigDataNum, mTempSearchAdData and mhadShowAd are
 * shared between those callbacks, and search resets them through the key-changed notice.
 */
package cn.zenrevik.ui.search;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.SearchResultShowAdInfo;
import cn.zenrevik.base.config.ConfigStore;
import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.KwRelativeLayout;
import cn.zenrevik.base.uilib.KwRelativeLayout.ControlsHider;
import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.ActivityHelper;
import cn.zenrevik.base.utils.AppInfo2;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.base.utils.MediaListUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils;
import cn.zenrevik.base.utils.UrlManager;
import cn.zenrevik.mod.mobilead.AccurateGameUtils;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchAdInfo;
import cn.zenrevik.mod.mobilead.lyricsearchad.LyricSearchUtils;
import cn.zenrevik.mod.mobilead.newusershield.NewUserShieldUtils;
import cn.zenrevik.mod.push.PushProviderMetaData.NoteTableMetaData;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;
import cn.zenrevik.mod.search.SearchDefine.SearchTipItem;
import cn.zenrevik.mod.search.SearchSendNotice;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackObserver;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.ixrovik.IxrovikController;
import cn.zenrevik.ui.utils.AutoBreakLayout;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.SoftKeyboardHelper;
import cn.zenrevik.ui.utils.SoftKeyboardHelper.OnSoftKeyboardChangeListener;
import cn.zenrevik.ui.utils.UIUtils;

import app.database.DatabaseCenter;
import app.log.AppLogger;
import app.log.ListTypeHelper;
import app.log.ListTypeHelper.ListType;
import app.core.base.config.SampleSizeCalculator;
import cn.zenrevik.core.observers.ext.CrowdFundingObserver;
import core.app.mod.event.impl.SearchObserver;
import app.core.mod.manager.UserManager;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.tingshuweb.helper.login.LoginHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The fragment is itself the editor, focus, text, click, item-click and touch listener for its
 * views, and the touch-dispatch hook of topLayout. Each handler therefore branches on the view id
 * or the event action instead of using separate listener objects.
 */
public class SearchResultFragment extends BaseFragment implements OnEditorActionListener,
        OnFocusChangeListener, TextWatcher, OnClickListener, OnItemClickListener,
        OnTouchListener, ControlsHider {

    private static final String TAG = "SearchResultFragment";

    /**
     * Panels that showFrame can switch between; SEARCH hides all three panels at once, while the
     * other values each leave exactly one panel visible.
     */
    private enum SearchFrame {
        HISTORY, TIPS, SEARCH_RESULT, SEARCH
    }

    /**
     * Written by search on every normal query, and read back by Resume, onCreateView, preRequest
     * and the tip handling after results. A value set before the view is created is therefore both
     * shown in the box and logged.
     */
    public String searchKey = null;// 当前的搜索词

    public static final String SEARCH_PSRC = "乐库->搜索结果页";

    //是否搜索一次,例如:收藏页面,专辑页面等点击进入后触发的搜索
    public boolean searchOnce = false;

    //第一次进入搜索页 用来刷新历史搜索列表
    public boolean firstIn = false;

    //是不是显示输入法
    public boolean showKeyboard = false;

    // 滑动ViewPager的容器
    protected FrameLayout viewpager_container;

    // viewpager的控制器
    private SearchViewPagerController viewpagerController;

    // 整个布局
    private View view;

    /**
     * Receives this fragment as its dispatch listener, which lets taps anywhere in the layout
     * decide whether the keyboard should be hidden.
     */
    private KwRelativeLayout topLayout = null;

    // 触摸上层控件后是否隐藏输入法
    private boolean onTouchLayoutHideKeyboard = false;

    // 顶部搜索框
    private EditText searchInput = null;

    // 代码调用setText不算用户在输入框中输入的东西
    private boolean searchInputSetText = false;

	/* search tip list */
    // 联想词父容器
    private View frameTip = null;
    // 联想词列表
    private ListView tipsView = null;

    // 联想词列表数据Adapter
    private SearchListAdapter<SearchTipItem> listAdapter = null;
    /**
     * Set to true whenever a search starts from a hot word or a history entry rather than from
     * typed text.
     */
    private boolean isHistorySearchTip = false;

    // 清空联想词的按钮的父容器
    private View clearBtn;

    // 搜索按钮的父容器
    private View searchBtn;

    /**
     * Holds only the last value passed to hideAllHeader; the constructor and onCreateView both
     * start it at false.
     */
    boolean hideHeaderAll;

    // 如果是推送过来的歌曲就置为1
    public int isPushOpen = 0;
    /**
     * Used only while isPushOpen is 1: the first result batch moves the item with this rid to the
     * front, after which the field is cleared whether or not a match was found.
     */
    public Music music = null;

    /**
     * Voice-search entry that onCreateView makes visible only while the soft keyboard is up, with
     * its bottom margin tracking the keyboard height.
     */
    private LinearLayout mSearchVoice;

    /**
     * Set when the voice entry is tapped and consumed in Resume, so returning from the voice
     * screen reopens the keyboard once.
     */
    private boolean navigateToListenMusic;

    // 搜索中显示的加载视图
    private View mLoadingView;

    // 上次搜索结果首曲的rid
    private long lastSearchMusicRid;

	/* search history */
    // 搜索历史父容器
    private View frameHistory;
    // 搜索历史列表
    private ListView historyView;
    // 搜索历史列表Adapter
    private SearchListAdapter<String> historyListAdapter;
    // 搜索历史数据
    private List<String> history;

    // 清空历史记录btn
    private View clearHistoryBtn;

    //取消按钮
    private View cancle;

    /**
     * Created in onCreateView and released in onDestroyView; both calls must stay paired or the
     * keyboard listener outlives the view.
     */
    SoftKeyboardHelper keyboardHelper;

    /**
     * Optional panel looked up from the layout; it may be absent, so every use checks for null.
     */
    private View tingshutip;

    /**
     * One-entry placeholder list shown when there is no history; onItemClick ignores taps on it
     * because the clear-history button is hidden in that state.
     */
    private List<String> historyNoData;

	/* hot words */

    private TextView searchHotTv;
    // 热词父容器
    private ViewGroup hotWordsView;

    // 热词刷新
    private View searchHotRefresh;

    // 用户点快捷搜索bar后看到的界面
    private SearchFrame lastFrame = SearchFrame.SEARCH_RESULT;

    /**
     * Set by the hot-word callback and cleared after updateHotWordsView has rebuilt the tag views.
     */
    protected boolean hotWordChanged = false;

    //热词
    private List<String> hotWordArray = new ArrayList<String>();

    /**
     * Exposed only through getmInitializePage and setmInitializePage; nothing else in this class
     * reads it.
     */
    private int mInitializePage = 0;

    /**
     * Cache of the last hot-word list; it is created once and kept across view recreation, so
     * updateHotView can redraw without a new request.
     */
    private HotWordListMode hotWordListMode;

    /**
     * Counts automatic retries after a failed hot-word request; it allows one retry and is reset
     * on success.
     */
    private int requesTimes = 0;

    /**
     * 众筹演唱会数据
     */
    private CrowdFoundingSingerInfo crowdFoundingSingerInfo = null;

    /**
     * Cleared on every resume; no other line here sets it.
     */
    private boolean isShowingVoiceSearch = false;

    /**
     * Header state starts as not hidden; onCreateView resets and then flips it again.
     */
    public SearchResultFragment() {
        hideHeaderAll = false;
    }

    /**
     * Delegates to the base class and leaves a debug-file log entry.
     */
    @Override
    public void Pause() {
        super.Pause();
        AppLogger.logToDebugFile(TAG, "onPause");
    }

    /**
     * Handles work deferred to the moment the fragment becomes visible again: a pending one-shot
     * search, a lost hot-word list and a return from the voice screen.
     */
    @Override
    public void Resume() {
        super.Resume();
        // Reset first so that later code sees the voice screen as closed.
        this.isShowingVoiceSearch = false;

        // The flag is cleared before searching, so a later resume does not repeat the query.
        if (searchOnce) {
            searchOnce = false;
            search(searchKey, true);
        }

        // hotWordArray starts as an empty list, so this branch runs only after the hot-word
        // callback stored a null list.
        if (hotWordArray == null) {
            requestHotWords();
            updateHotWordsView();
        }

        // Cleared before asking for the keyboard, so only the first resume after the voice screen
        // reopens it.
        if (navigateToListenMusic) {
            navigateToListenMusic = false;
            UIUtils.asyncShowKeyboard(searchInput);
        }
    }

    /**
     * Counts how many consecutive searches returned the same first song and passes that count with
     * the song data to the lyric-search ad request. Example: stored rid 42 with count 2 and a new
     * first result with rid 42 gives count 3. A first result with rid 7 gives count 1 and stores 7
     * as the new rid.
     */
    protected void preRequest(Music music) {

        // Returns at once when the new-user check says no ad should be shown, so neither the rid
        // nor the counter is updated.
        if (!NewUserShieldUtils.showAdForNewUser()) {
            return;
        }

        // The previous rid defaults to -1 and the counter to 0 when nothing has been stored yet.
        lastSearchMusicRid = ConfigStore.getLong("", "search_result_same_field_rid", -1L);
        int count = ConfigStore.getInt("", "search_result_same_field_count", 0);
        // On a new day the counter restarts from 0 before this search is counted, so it reaches at
        // most 1 on the first matching search of the day.
        if (LyricSearchUtils.isNextDay()) {
            count = 0;
            ConfigStore.putInt("", "search_result_same_field_count", 0, false);
        }
        //如果当前音乐rid与上次相同的话,累计+1
        if (lastSearchMusicRid == music.rid) {
            // Same first song as last time, so the stored counter grows by one.
            count++;
            ConfigStore.putInt("", "search_result_same_field_count", count, false);
        } else {
            // A different song restarts the run at 1 and becomes the new comparison value.
            count = 1;//如果不同,累计置1
            ConfigStore.putInt("", "search_result_same_field_count", count, false);
            //把对比数据写进去
            ConfigStore.putLong("", "search_result_same_field_rid", music.rid, false);
        }
        // Uses the count just computed and the current searchKey, so searchKey must already hold
        // this query's key.
        LyricSearchUtils.startRequestToGetAdData(LyricSearchUtils.SEARCH_RESULT_AD_URL, music.rid, music.name, music.artistId, music.artist, searchKey, count, null);
    }

    /**
     * Builds the view, wires every listener, picks the starting panel and registers the observers.
     * The steps that touch clearHistoryBtn, hotWordsView or the adapters need initHistory to have
     * run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Logs a preset key before the layout exists; typed keys are logged later inside search.
        if (!TextUtils.isEmpty(searchKey)) {
            ListTypeHelper.getInstance().logSearchKey(searchKey, SearchMode.ALL.toString());
        }
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching, so the returned view is added by the fragment framework.
        view = inflater.inflate(R.layout.search_result, container, false);

        mSearchVoice = (LinearLayout) view.findViewById(R.id.search_result_search_voice);
        // Tapping voice search records the event, marks the pending return for Resume and opens
        // the voice screen.
        mSearchVoice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityHelper.onVoiceSearchEntered(getActivity());
                navigateToListenMusic = true;
                JumperUtils.JumpToListenMusic();
            }
        });

        topLayout = (KwRelativeLayout) view.findViewById(R.id.search_result_top_layout);
        cancle = view.findViewById(R.id.tv_Title);
        searchInput = (EditText) view.findViewById(R.id.search_bar_et);
        // A configured hint wins; an empty config value falls back to the default resource string,
        // which onSearch uses to tell a real hint from the default.
        String hint = ConfigStore.getString("quku", "search_hint_word", "");
        if (!TextUtils.isEmpty(hint)) {
            searchInput.setHint(hint);
        } else {
            searchInput.setHint(getString(R.string.main_search_text));
        }
        clearBtn = view.findViewById(R.id.search_bar_btn_clear);
        searchBtn = view.findViewById(R.id.search_bar_btn_search);

        // The cancel and search views are cast to TextView, so the layout must use text views for
        // these ids.
        TextView tvCancle = (TextView) cancle;
        tvCancle.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));

        TextView tvSearchBtn = (TextView) searchBtn;
        tvSearchBtn.setTextColor(App.getInstance().getResources().getColor(R.color.skin_title_important_color));

        frameTip = view.findViewById(R.id.search_result_tip);
        frameHistory = view.findViewById(R.id.search_main_history);

        ImageView backBtn = (ImageView) view.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FragmentNavigator.getInstance().back();
            }
        });
        // The back button gets its icon through the background rather than the image source.
        Drawable icon = getResources().getDrawable(R.drawable.nav_back_up_2x_black);
        backBtn.setBackgroundDrawable(icon);

        tipsView = (ListView) view.findViewById(R.id.search_main_tip_list);

        viewpager_container = (FrameLayout) view.findViewById(R.id.search_result_viewpager_container);
        // The page controller builds its pages with the child fragment manager and lives inside
        // viewpager_container.
        viewpagerController = new SearchViewPagerController(this);
        viewpager_container.addView(viewpagerController.onCreateView(inflater, this.getChildFragmentManager()));

        // Must run before updateHistoryView and updateHotView, because it creates clearHistoryBtn,
        // hotWordsView, searchHotTv and the history adapter.
        initHistory(inflater, frameHistory);

        // Filling the box also runs haveInputText, which for a non-empty key shows the tips panel;
        // showFrame(HISTORY) further down then replaces it with the history panel.
        if (TextUtils.isEmpty(searchKey)) {
            updateSearchInputText("");
        } else {
            updateSearchInputText(searchKey);
        }

        tingshutip = view.findViewById(R.id.ixrovik_searchpanel);
        if (tingshutip != null) {
            tingshutip.setOnClickListener(this);
            View closeBtn = tingshutip.findViewById(R.id.closetingshutip);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(this);
            }
        }
        // Shown by search and showLoadingView and hidden by the result callbacks; the progress bar
        // is only styled when the loading view exists.
        mLoadingView = view.findViewById(R.id.ktv_choose_loading);

        if (mLoadingView != null) {
            ProgressBar process = (ProgressBar) view.findViewById(R.id.ktv_progressbar_loading);
            Drawable drawable = App.getInstance().getResources().getDrawable(R.drawable.loading);
            process.setIndeterminateDrawable(drawable);
            process.setIndeterminate(true);
        }

        // The box reports editor actions, focus, clicks and text changes to this fragment.
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(this);
        cancle.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        // The tip adapter is created once per fragment instance and starts empty, so suggestions
        // from an earlier view are not reused.
        if (listAdapter == null) {
            listAdapter = new SearchTipAdapter(getActivity());
            listAdapter.setDataList(null);
        }
        tipsView.setAdapter(listAdapter);
        tipsView.setOnItemClickListener(this);

        // The result pages start hidden until a search produces results.
        hideSearchResult(true);

        // Together with onTouch on the input and clear button, this lets a tap anywhere else in
        // the top layout hide the keyboard.
        topLayout.setDispatchTouchEventListener(this);
        searchInput.setOnTouchListener(this);
        clearBtn.setOnTouchListener(this);

        hideHeaderAll = false;

        // Because hideHeaderAll was just set to false, this call flips it to true.
        hideAllHeader(true);

        showFrame(SearchFrame.HISTORY);

        // Keeps the voice button just above the keyboard. Example: an 800 px keyboard with a 120
        // px mini player panel gives a bottom margin of 680 px; a hidden keyboard hides the
        // button.
        keyboardHelper = new SoftKeyboardHelper();
        keyboardHelper.observeSoftKeyboard(getActivity(), new OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchVoice
                        .getLayoutParams();
                layoutParams.bottomMargin = softKeyboardHeight
                        - (int) getResources().getDimension(R.dimen.mini_playcontrol_panel_height);

                mSearchVoice.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        // The history list is refreshed, and the keyboard possibly shown, only on the first entry.
        if (firstIn) {
            updateHistoryView();
            if (showKeyboard) {
                UIUtils.asyncShowKeyboard(searchInput);
            }
        }
        // The keyboard request applies to one creation only.
        showKeyboard = false;

        // Both search observers listen on the same channel: one for results and tips, one for hot
        // words.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_SEARCH, searchObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_SEARCH, hotSearchObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_CONTENT_FEEDBACK, contentObserver);
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_CROWDFUNDING, crowdFoundObserver);

        // Created lazily so cached hot words survive a recreated view.
        if (hotWordListMode == null) {
            hotWordListMode = new HotWordListMode();
        }
        updateHotView();

        return view;
    }

    /**
     * Redraws from the cached list when it has entries; otherwise it asks for new hot words, and
     * the callback later redraws.
     */
    public void updateHotView() {
        //直接读取缓存
        if (hotWordListMode.getHotListView() != null && hotWordListMode.getHotListView().size() > 0) {
            updateHotWordsView();
        } else {
            //没有数据再请求
            requestHotWords();
        }
    }

    /**
     * Handles results, suggestions, hit reports, big-set data and ad data for searches started
     * here.
     */
    protected SearchObserver searchObserver = new SearchResultObserver();

    /**
     * Created on first use by copyDB.
     */
    private DateFormatter mKwDate = null;

    /**
     * When the raw input equals "kwdb" followed by today's DateFormatter date string, this asks
     * DatabaseCenter for a database backup. Empty input returns at once. It runs before onSearch,
     * so the text is still searched afterwards.
     */
    private void copyDB(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mKwDate == null) {
            mKwDate = new DateFormatter();
        }
        if (("kwdb" + mKwDate.getDateString()).equals(content)) {
            DatabaseCenter.getInstance().backupDatabase(null);
        }
    }

    /**
     * Wraps a list of songs into a root info with one unlabeled music section. A null list gives
     * null, and an empty list gives a root holding one empty section.
     */
    private OnlineRootInfo getRootInfo(List<Music> musics) {
        if (musics == null) {
            return null;
        }
        OnlineRootInfo rootInfo = new OnlineRootInfo();
        BaseOnlineSection section = new OnlineMusic();
        section.setLabel("");
        for (Music item : musics) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setMusic(item);
            section.addItem(musicInfo);
        }
        rootInfo.addSection(section);
        return rootInfo;
    }

    /**
     * Chooses between the tips panel and the history panel from whether the box has text, and
     * toggles the search, clear and cancel buttons to match.
     */
    private void haveInputText(boolean have) {
        hideSearchBtn(!have);
        if (have) {
            // Old suggestions are cleared so the tips panel shows nothing until the answer for the
            // new text arrives.
            if (listAdapter != null) {
                listAdapter.setDataList(null);
                listAdapter.notifyDataSetChanged();
            }
            showFrame(SearchFrame.TIPS);
        } else {
            showFrame(SearchFrame.HISTORY);
        }
    }

    private void hideTips(boolean hide) {
        if (frameTip != null) {
            frameTip.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    private void hideHistory(boolean hide) {
        if (frameHistory != null) {
            frameHistory.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The cancel button is always shown in the opposite state of the search and clear buttons.
     */
    private void hideSearchBtn(boolean hide) {
        if (searchBtn != null) {
            searchBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        if (clearBtn != null) {
            clearBtn.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
        if (cancle != null) {
            cancle.setVisibility(hide ? View.VISIBLE : View.GONE);
        }
    }

    private void hideSearchResult(boolean hide) {
        if (viewpager_container != null) {
            viewpager_container.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Switches panel visibility and records lastFrame, which decides whether an ad may be
     * inserted. TIPS leaves lastFrame unchanged, and SEARCH records HISTORY, so only SEARCH_RESULT
     * allows ads.
     */
    private void showFrame(SearchFrame frame) {
        switch (frame) {
            case TIPS:
                hideHistory(true);
                hideSearchResult(true);
                hideTips(false);
                break;
            case HISTORY:
                lastFrame = SearchFrame.HISTORY;
                hideTips(true);
                hideSearchResult(true);
                hideHistory(false);
                break;
            case SEARCH:
                lastFrame = SearchFrame.HISTORY;
                hideHistory(true);
                hideSearchResult(true);
                hideTips(true);
                break;
            case SEARCH_RESULT:
                lastFrame = SearchFrame.SEARCH_RESULT;
                hideHistory(true);
                hideTips(true);
                hideSearchResult(false);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the box text from code. The flag makes onTextChanged skip this change, so haveInputText
     * is called here instead, and the cursor is placed after the last character.
     */
    private void updateSearchInputText(String text) {
        if (searchInput == null) {
            return;
        }
        searchInputSetText = true;
        searchInput.setText(text);
        searchInputSetText = false;
        if (!TextUtils.isEmpty(text)) {
            searchInput.setSelection(text.length());
            haveInputText(true);
        } else {
            haveInputText(false);
        }
    }

    /**
     * 更新历史搜索数据
     */
    private void updateHistoryView() {
        List<String> historyList;

        // The history list comes fresh from the search manager on each call; a null result is
        // replaced by an empty list so that later code has a list.
        history = UserManager.getSearchManager().getHistory();
        if (history != null && !history.isEmpty()) {
            clearHistoryBtn.setVisibility(View.VISIBLE);
            historyList = history;
        } else {
            if (history == null) {
                history = new LinkedList<String>();
            }
            // The placeholder is built once; showing it also hides the clear button, which
            // onItemClick uses to ignore taps on it.
            if (historyNoData == null) {
                historyNoData = new LinkedList<String>();
                historyNoData.add(getString(R.string.search_main_history_tip1));
            }
            clearHistoryBtn.setVisibility(View.GONE);
            historyList = historyNoData;
        }

        // The adapter may not exist yet if this runs before initHistory.
        if (historyListAdapter != null) {
            historyListAdapter.setDataList(historyList);
            historyListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the history list with a non-selectable header that holds the hot-word tags, their
     * refresh button and the clear-history button. All three are reached only through this header
     * view.
     */
    private void initHistory(LayoutInflater inflater, View frame) {

        historyView = (ListView) frame.findViewById(R.id.search_main_history_list);

        View footer = inflater.inflate(R.layout.search_main_history_list_header, null);

        searchHotTv = (TextView) footer.findViewById(R.id.search_main_hot_tv);
        searchHotRefresh = footer.findViewById(R.id.search_main_hot_refresh);

        // 热搜标签
        hotWordsView = (AutoBreakLayout) footer.findViewById(R.id.search_main_hotwords);

        clearHistoryBtn = footer.findViewById(R.id.search_main_history_clear_btn);
        clearHistoryBtn.setVisibility(View.GONE);
        clearHistoryBtn.setOnClickListener(this);
        searchHotRefresh.setOnClickListener(this);

        // Once a header is added, ListView wraps the adapter, so onItemClick reads items through
        // parent.getAdapter() to get positions that include the header offset.
        historyView.addHeaderView(footer, null, false);

        if (historyListAdapter == null) {
            historyListAdapter = new HistoryAdapter(getActivity());
            // history may still be null here; updateHistoryView later supplies real data or the
            // placeholder.
            historyListAdapter.setDataList(history);
        }
        historyView.setAdapter(historyListAdapter);
        historyView.setOnItemClickListener(this);
    }

    /**
     * Searches the typed text or, when the box is empty, the configured hint. Example: with hint
     * "Jay" the query is "Jay"; when the hint is the default resource text, the empty text is
     * passed on and resetAndSearch ignores it.
     */
    private void onSearch() {
        String text = searchInput.getText().toString();
        if (TextUtils.isEmpty(text)) {
            String hint = searchInput.getHint().toString();
            if (!getString(R.string.main_search_text).endsWith(hint)) {
                text = hint;
            }
        }
        resetAndSearch(text, false);
    }



    /**
     * 推荐搜索词相关监听
     */
    private SearchObserver hotSearchObserver = new SearchObserver() {

        // Stores whatever list arrived, even after a failure, and redraws from it. The visibility
        // of the hot-word label then depends on the request status and the retry count.
        @Override
        public void ISearchObserver_HotWordsFinished(RequestStatus status, List<String> keys) {
            hotWordArray = keys;
            hotWordChanged = true;
            hotWordListMode.setHotListView(hotWordArray);

            updateHotWordsView();
            // Returns before any retry when on mobile data with no list, leaving the label as
            // updateHotWordsView left it.
            if (showNoWifiTip()) {
                return;
            }

            if (RequestStatus.FAILED == status) {

                // The first failure triggers one automatic retry with the label kept visible; a
                // second failure in a row hides the label and the refresh button.
                if (requesTimes == 0) {
                    requestHotWords();
                    requesTimes++;
                    searchHotTv.setVisibility(View.VISIBLE);
                    searchHotRefresh.setVisibility(View.VISIBLE);
                } else {
                    searchHotTv.setVisibility(View.GONE);
                    searchHotRefresh.setVisibility(View.GONE);
                }
            } else {
                requesTimes = 0;
                searchHotTv.setVisibility(View.VISIBLE);
                searchHotRefresh.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * True only on mobile data with a null hot-word list.
     */
    private boolean showNoWifiTip() {
        if (NetworkStateUtil.isMobileNetwork() && hotWordArray == null) {
            return true;
        }
        return false;
    }

    /**
     * 请求推荐搜索词
     */
    private void requestHotWords() {
        UserManager.getSearchManager().requestHotWords();
    }

    /**
     * Blank or whitespace-only text does nothing; otherwise the pages are cleared before the new
     * search so old results do not mix with new ones.
     */
    private void resetAndSearch(String text, boolean fromPush) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            viewpagerController.resetList();
            search(text, fromPush);
        }
    }

    /**
     * Rebuilds every tag from the cached list, skipping empty words, and appends the crowdfunding
     * item last when one is known. Each tag is 30 dp tall, and tapping a tag searches its trimmed
     * text.
     */
    private void updateHotWordsView() {

        // 遍历推荐列表
        if (hotWordListMode.getHotListView() == null) {
            return;
        }
        hotWordsView.removeAllViews();
        for (String hotWord : hotWordListMode.getHotListView()) {
            if (TextUtils.isEmpty(hotWord)) {
                continue;
            }

            final View hotWordsItem = getActivity().getLayoutInflater().inflate(R.layout.search_main_hotwords_item2,
                    null);
            TextView textView = (TextView) hotWordsItem;
            textView.setText(hotWord);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = ((TextView) v).getText().toString().trim();
                    isHistorySearchTip = true;
                    resetAndSearch(key, false);
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(30.0F));
            hotWordsView.addView(hotWordsItem, params);
        }

        hotWordChanged = false;

        if (crowdFoundingSingerInfo != null) {
            addCrowdFundingView(crowdFoundingSingerInfo);
        }

        searchHotTv.setVisibility(View.VISIBLE);
    }


    /**
     * Reacts to the outcome of a content-feedback submission: on success it counts the key, tells
     * the user how the reply will arrive and may close the page.
     */
    private ContentFeedbackObserver contentObserver = new ContentFeedbackObserver() {
        @Override
        public void IContentFeedbackObserver_sendContentFinish(boolean success, final int type, final int closeFlag) {
            AppLogger.logInfo(TAG, "type:" + type);
            if (success) {
                ActivityHelper.onFeedbackSubmitted(SearchResultFragment.this.getActivity());
                ContentFeedbackController.getInstance().addSearchKey();

                // The push setting defaults to enabled; only an explicit false shows the dialog.
                if (ConfigStore.getBoolean("", "need_push_msg", true)) {
                    if (type != 5) {
                        String str = getResources().getString(R.string.search_result_feedback_tip);
                        // String.replace(char, char) swaps every occurrence of the character found
                        // at index 4 of the resource text, not only that position, with the first
                        // character of ContentFeedbackController.time.
                        ToastUtils.show(str.replace(str.charAt(4), ContentFeedbackController.time.charAt(0)));
                    } else {
                        ToastUtils.show(R.string.search_result_feedback_other_tip);
                    }
                } else {
                    // The button labelled as the positive one only shows the toast; the other
                    // button turns pushes back on before showing it.
                    new AlertDialog.Builder(MainActivity.getMainActivity()).setMessage(
                            "悦听推送开关已关闭，是否打开以便接受处理通知？点击确定打开推送")
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (type != 5) {
                                        String str = getResources().getString(R.string.search_result_feedback__mine_tip);
                                        ToastUtils.show(str.replace(str.charAt(4), ContentFeedbackController.time.charAt(0)));
                                    } else {
                                        ToastUtils.show(R.string.search_result_feedback_other_tip);
                                    }
                                }
                            }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Turning pushes on writes both the config flag and a row through the
                            // push provider via saveInt.
                            ConfigStore.putBoolean("", "need_push_msg", true, false);
                            saveInt("need_push_msg", 0);
                            // Types 1 to 4 get the timed message and type 5 the generic one; any
                            // other type gets no toast.
                            if (type == 1 || type == 2 || type == 3 || type == 4) {
                                String str = getResources().getString(R.string.search_result_feedback_tip);
                                ToastUtils.show(str.replace(str.charAt(4), ContentFeedbackController.time.charAt(0)));
                            } else if (type == 5) {
                                ToastUtils.show(R.string.search_result_feedback_other_tip);
                            }
                        }
                    }).show();
                }

                // A close flag of 1 leaves the page after a successful submission, whichever
                // branch showed the message.
                if (closeFlag == 1) {
                    FragmentNavigator.getInstance().back();
                }
            }
        }
    };

    /**
     * Replaces the provider row for a key by deleting rows matching the key and then inserting a
     * new one. Each step catches and logs its own exception, so the insert is still tried after a
     * failed delete.
     */
    private void saveInt(String key, int value) {
        ContentResolver cResolver = App.getInstance().getApplicationContext().getContentResolver();
        try {
            String selection = "key= '" + key + "'";
            cResolver.delete(NoteTableMetaData.CONTENT_URI, selection, null);
        } catch (Exception e) {
            AppLogger.logThrowable("PushHandler", e);
        }

        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("intvalue", value);

        try {
            cResolver.insert(NoteTableMetaData.CONTENT_URI, cv);
        } catch (Exception e) {
            AppLogger.logThrowable("PushHandler", e);
        }
    }

    /**
     * Dispatches all clicks handled by the fragment by view id: cancel, the input box, clear,
     * search, clear history, hot-word refresh and the two panel controls.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_Title) {
            // 隐藏键盘
            UIUtils.hideKeyboard(v);
            FragmentNavigator.getInstance().back();
        } else if (v.getId() == R.id.search_bar_et) {
            // When the keyboard cannot be shown at once, the box first takes focus and the call is
            // repeated.
            if (!UIUtils.showKeyboard(searchInput)) {
                topLayout.requestChildFocus(searchInput, searchInput);
                searchInput.requestFocus();
                UIUtils.showKeyboard(searchInput);
            }
            // Tapping a box that already has text reopens the tips panel and requests fresh
            // suggestions for it.
            String text = searchInput.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                haveInputText(true);
                UserManager.getSearchManager().searchTips(text);
            }
        } else if (v.getId() == R.id.search_bar_btn_clear) {
            // Empties the box through the guarded setter and then forces the history panel.
            updateSearchInputText("");
            haveInputText(false);
        } else if (v.getId() == R.id.search_bar_btn_search) {
            // The raw text is checked against the backup key before the normal search runs.
            copyDB(searchInput.getText().toString());
            onSearch();
        } else if (v.getId() == R.id.search_main_history_clear_btn) {
            // The list is reloaded after clearing, which shows the placeholder and hides the clear
            // button.
            UserManager.getSearchManager().clearHistory();
            updateHistoryView();
        } else if (v.getId() == R.id.search_main_hot_refresh) {
            // Offline shows a toast; mobile data asks for confirmation through the limit dialog
            // before requesting.
            if (!NetworkStateUtil.isNetworkConnected()) {
                ToastUtils.show(R.string.network_no_available);
                return;
            }
            if (NetworkStateUtil.isMobileNetwork()) {
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                    @Override
                    public void onClickConnnet() {
                        requestHotWords();
                    }
                });
            } else {
                requestHotWords();
            }
        } else if (v.getId() == R.id.closetingshutip) {
            // The panel is looked up in the main activity, not in this fragment's view, and is
            // hidden with INVISIBLE so it keeps its space.
            View panel = MainActivity.getMainActivity().findViewById(R.id.ixrovik_searchpanel);
            if (panel != null) {
                panel.setVisibility(View.INVISIBLE);
                IxrovikController.getInstance().setShowTip(false);
            }
        } else if (v.getId() == R.id.ixrovik_searchpanel) {
            ActivityHelper.sendClickEvent(App.getInstance(), "Click_IxrovikTip_Event", "搜索页面听书广告点击");
            View panel = MainActivity.getMainActivity().findViewById(R.id.ixrovik_searchpanel);
            if (panel != null) {
                panel.setVisibility(View.INVISIBLE);
            }
            // 去启动听书软件
            boolean isFile = IxrovikController.getInstance().fileRenameToApk();
            if (isFile) {
                IxrovikController.getInstance().installIxrovik();
            } else {
                IxrovikController.getInstance().fileRenameToTXT();
            }
        }
    }

    /**
     * Starts a search for the keyboard's search action and for a hardware Enter key-down, which
     * arrives as IME_NULL. True is returned only in those cases, so other actions keep their
     * default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 根据动作来执行代码
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 回车，搜索
            onSearch();
            return true;
        } else if (actionId == EditorInfo.IME_NULL) {
            // 回车，搜索
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    onSearch();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.search_bar_et) {
            if (hasFocus) {
                // 根据是否有搜索词确定是联想词或搜索历史
                String text = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    haveInputText(true);
                    UserManager.getSearchManager().searchTips(text);
                }
            } else {
                hideKeyBoard();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips a change made by updateSearchInputText and clears the flag so that the next user
        // edit is handled.
        if (searchInputSetText) {
            searchInputSetText = false;
            return;
        }
        // An empty box returns to history; text that is only spaces neither changes the panel nor
        // requests tips.
        if (TextUtils.isEmpty(s)) {
            haveInputText(false);
        } else {
            String text = s.toString().trim();
            if (!TextUtils.isEmpty(text)) {
                haveInputText(true);
                UserManager.getSearchManager().searchTips(text);
            }
        }
    }

    /**
     * Search entry for pushed keys: fromPush keeps isPushOpen and skips the command prefixes.
     */
    public void searchNew(String text) {
        resetAndSearch(text, true);
    }

    /**
     * Fills the box, then searches the key as a pushed one; empty text does nothing.
     */
    public void setTextAndSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        updateSearchInputText(text);
        resetAndSearch(text, true);
    }

    /**
     * 重新搜索
     */
    public void autoSearch() {
        search(this.searchKey, false);
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * 执行搜索
     */

    private void search(String text, boolean fromPush) {
        SearchSendNotice.sendSyncNotice_searchKeyChanged(text);

        // Only a pushed search keeps the push marker; any other search clears it, so the later
        // reordering does not run.
        if (!fromPush) {
            isPushOpen = 0;
        }

        hideKeyBoard();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getString(R.string.search_toast_enter_title_artist));
            return;
        }
        // Text is trimmed after the empty check, so a key of only spaces gets the same toast as an
        // empty one.
        text = text.trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show(getString(R.string.search_toast_enter_title_artist));
            return;
        }

        // Non-pushed text with this prefix runs a command and never reaches a real search. Longer
        // prefixes are tested before shorter ones that share a start, such as webex before web and
        // ipcache before ip. A prefix with no matching branch does nothing.
        if (!fromPush && text.startsWith("qdcx007")) {
            if (text.equals("qdcx007")) {
                if (TextUtils.isEmpty(AppInfo2.apkName)) {
                    ToastUtils.show("无效渠道");
                } else {
                    ToastUtils.show(AppInfo2.apkName);
                }
            } else if (text.startsWith("qdcx007 webex")) {
                // 13 is the length of "qdcx007 webex", so the rest of the text is used as the page
                // address.
                BrowserActivity.open(MainActivity.getMainActivity(), text.substring(13), "测试", new KwJavaScriptInterface());
            } else if (text.startsWith("qdcx007 web")) {
                LoginHelper.openWeb(text.substring(11), "测试", "测试", "测试");
            } else if (text.startsWith("qdcx007 media")) {
                List<String> medialist = MediaListUtils.getMediaList();
                if (medialist != null) {
                    ToastUtils.show(medialist.toString());
                }
            } else if (text.startsWith("qdcx007 ae")) {
                JumperUtils.JumpToAudioEffect();
            } else if (text.startsWith("qdcx007 debug")) {
                AppLogger.setEnabled(!AppLogger.isEnabled());
                AppInfo2.debuggable = !AppInfo2.debuggable;
                ToastUtils.show("当前调试状态：" + AppInfo2.debuggable);
            } else if (text.startsWith("qdcx007 trace")) {
                AppLogger.setFileLogging(!AppLogger.isFileLogging());
                ToastUtils.show("当前日志状态：" + AppLogger.isFileLogging());
            } else if (text.startsWith("qdcx007 uid")) {
                ToastUtils.show(AppInfo2.getAppUid());
            } else if (text.startsWith("qdcx007 host")) {
                // 12 characters of prefix plus one separator give the offset 13; the length check
                // keeps the host from being empty.
                if (text.length() > 13) {
                    String host = text.substring(13);
                    UrlManager.setHostsForKey(host, "url");
                }
            } else if (text.startsWith("qdcx007 imghost")) {
                // The prefix is 15 characters long, and skipping one more character leaves the
                // host.
                if (text.length() > 16) {
                    String host = text.substring(16);
                    UrlManager.setHostsForKey(host, "img");
                }
            } else if (text.startsWith("qdcx007 allhost")) {
                if (text.length() > 16) {
                    String host = text.substring(16);
                    UrlManager.setHostsForKey(host, "all");
                }
            } else if (text.startsWith("qdcx007 device")) {
                ToastUtils.show(SampleSizeCalculator.getDeviceInfo());
            } else if (text.startsWith("qdcx007 proxy")) {
                String proxy = "";
                if (HttpRequest.getProxy() != null) {
                    proxy = HttpRequest.getProxy().toString();
                }
                ToastUtils.show(proxy);
            } else if (text.startsWith("qdcx007 ipcache")) {
                boolean hasCopyright = ConfigStore.getBoolean("appconfig", "ipdomian_has_copyright", true);
                String clientIp = ConfigStore.getString("appconfig", "ipdomian_client_ip", "");
                String city = ConfigStore.getString("appconfig", "ipdomian_client_area", "");
                String authString = "缓存信息：" + city + "(" + clientIp + ")" + "--" + "copyright:" + hasCopyright;
                ToastUtils.show(authString);
            } else if (text.startsWith("qdcx007 ip")) {
                String url = UrlManager.getCheckIpForbidUrl("search");
                JumperUtils.JumpToWebFragment(url, "IP测试", "搜索");
            } else if (text.startsWith("qdcx007 nowplay")) {
                Music playMusic = UserManager.getPlayer().getNowPlayingMusic();
                if (playMusic != null) {
                    ToastUtils.show("" + playMusic.name + "-->rid:" + playMusic.rid + ",artistId:" + playMusic.artistId + ",audioId:" + playMusic.audioId);
                }
            } else if (text.startsWith("qdcx007 vid")) {
                int vid = ConfigStore.getInt("", "temporary_pay_uid", -1);
                String sid = ConfigStore.getString("", "temporary_pay_sid", "");
                ToastUtils.show("vid:" + vid + " sid:" + sid);
            } else if (text.equals("qdcx007 dooru")) {
                JumperUtils.JumpToFeedBackDebug(true);
            } else if (text.equals("qdcx007 doori")) {
                JumperUtils.JumpToFeedBackDebug(false);
                ConfigStore.putBoolean("", "debug_visible", true, false);
            } else if (text.equals("qdcx007 ts")) {
                LoginHelper.openTs();
            }
        } else if (text.equals("qqgametest")) {
            AccurateGameUtils.getInstance().setBrush(true);//刷岗测试

            AccurateGameUtils.getInstance().getBrushingGame();

            ToastUtils.show("已开启");
        } else {
            searchKey = text;
            updateSearchInputText(text);
            showFrame(SearchFrame.SEARCH_RESULT);
            //添加到搜索历史列表
            UserManager.getSearchManager().addHistory(searchKey);
            // 1.搜索前显示正在搜索
            mLoadingView.setVisibility(View.VISIBLE);
            // 2.发起搜索
            UserManager.getSearchManager().search(text, getSearchMode());

            if (!TextUtils.isEmpty(searchKey)) {
                ListTypeHelper.getInstance().logSearchKey(searchKey, getSearchMode().toString());
            }

            //log 重置
            viewpagerController.resetTabSearchKey();
        }
    }

    /**
     * 收起键盘
     */
    public void hideKeyBoard() {
        UIUtils.hideKeyboard(searchInput);
    }

    /**
     * Maps the page index to a search mode: 0 ALL, 1 MV, 2 PLAYLIST, 3 ARTIST, 4 ALBUM. Any other
     * index gives null.
     */
    public SearchMode getSearchMode() {
        SearchMode currentMode = null;
        int currentIndex = viewpagerController.getCurrentItem();
        switch (currentIndex) {
            case 0:
                currentMode = SearchMode.ALL;
                break;
            case 1:
                currentMode = SearchMode.MV;
                break;
            case 2:
                currentMode = SearchMode.PLAYLIST;
                break;
            case 3:
                currentMode = SearchMode.ARTIST;
                break;
            case 4:
                currentMode = SearchMode.ALBUM;
                break;
            default:
                break;
        }
        return currentMode;
    }

    /**
     * Only stores the new value when it differs; no view is changed here.
     */
    private void hideAllHeader(boolean show) {
        if (show == hideHeaderAll) {
            return;
        }
        hideHeaderAll = show;
    }

    @Override
    public void OnAfterDispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && onTouchLayoutHideKeyboard) {
            onTouchLayoutHideKeyboard = false;
            hideKeyBoard();
        }
    }

    @Override
    public void OnBeforeDispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchLayoutHideKeyboard = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchLayoutHideKeyboard = false;
        }
        return false;
    }

    public int getmInitializePage() {
        return mInitializePage;
    }

    public void setmInitializePage(int mInitializePage) {
        this.mInitializePage = mInitializePage;
    }

    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * String items come from the history list and SearchTipItem items from the tips list. A
     * history string only searches while the clear button is visible, so the placeholder entry is
     * ignored. A NullPointerException during the lookup ends the click without action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            Object object = parent.getAdapter().getItem(position);
            if (object instanceof String) {

                if (clearHistoryBtn != null && clearHistoryBtn.getVisibility() == View.VISIBLE) {
                    String text = (String) object;
                    isHistorySearchTip = true;
                    resetAndSearch(text, false);
                }

            } else if (object instanceof SearchTipItem) {
                SearchTipItem item = (SearchTipItem) object;
                if (item != null) {
                    resetAndSearch(item.relWord, false);
                }
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Releases the keyboard listener and logging state, hides loading and unregisters all four
     * observers registered in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        keyboardHelper.releaseListener();
        AppLogger.logToDebugFile(TAG, "onDestroyView");
        ListTypeHelper.getInstance().release();
        mLoadingView.setVisibility(View.GONE);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_SEARCH, searchObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_SEARCH, hotSearchObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_CONTENT_FEEDBACK, contentObserver);
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_CROWDFUNDING, crowdFoundObserver);
    }

    /**
     * Receives search callbacks for this fragment. The ad callbacks share mBigDataNum,
     * mTempSearchAdData and mhadShowAd so that an ad is judged by whichever of big-set data and ad
     * data arrives second.
     */
    public class SearchResultObserver extends SearchObserver {

        protected SearchResultObserver() {
        }

        //大数据列表返回
        @Override
        public void ISearchObserver_searchBigSetFinshed(RequestStatus status, ArrayList<BaseQukuItem> items) {
            // A non-empty success stores the item count; anything else stores 0, which still
            // passes the ad limit check. Cached ad data is then judged again against the new
            // count.
            if (RequestStatus.SUCCESS == status && items != null && items.size() != 0) {
                mBigDataNum = items.size();
                if (mTempSearchAdData != null) {
                    showOrNotShowAd(mTempSearchAdData);
                }
                sendBigSetLog(items);
                viewpagerController.setBitsetData(items);
            } else {
                mBigDataNum = 0;
                if (mTempSearchAdData != null) {
                    showOrNotShowAd(mTempSearchAdData);
                }
            }
        }

        // 联想词返回列表
        @Override
        public void ISearchObserver_searchTipsFinished(RequestStatus status, List<SearchTipItem> datas) {

            // Suggestions are applied only while the tips panel is on screen, so answers arriving
            // after a search has started are dropped.
            if (isVisible() && frameTip != null && frameTip.isShown()) {
                if (listAdapter != null) {
                    // 刷新数据
                    listAdapter.setDataList(datas);
                    listAdapter.notifyDataSetChanged();
                    tipsView.setSelection(0);
                }
            }
        }

        @Override
        public void ISearchObserver_searchFinshed(SearchMode mode, RequestStatus status, boolean newSearch, OnlineRootInfo online,
                                                  boolean timeout) {
            super.ISearchObserver_searchFinshed(mode, status, newSearch, online, timeout);
            // Returns before touching views when the controller is missing or the fragment is
            // detached.
            if (viewpagerController == null || isDetached()) {
                AppLogger.logToDebugFile("mingtao", "result adapter is null or detached");
                return;
            }
            mLoadingView.setVisibility(View.GONE);
            // Results are dropped when the mode's ordinal differs from the current page index, so
            // a late answer for another tab does not fill the visible page.
            if (mode.ordinal() != viewpagerController.getCurrentItem()) {
                return;
            }
            // A new search shows the result panel and adds the first batch; a later batch is
            // appended; an empty later batch ends paging as a timeout or as no more data.
            if (newSearch) {
                showFrame(SearchFrame.SEARCH_RESULT);
                hideAllHeader(false);
                viewpagerController.addRootInfo(online);
            } else if (online != null) {
                viewpagerController.addRootInfo(online);
            } else {
                if (timeout) {
                    viewpagerController.loadMoreOverTime();
                } else {
                    viewpagerController.noMoreData();
                }
            }
            viewpagerController.handleTips(status, newSearch, timeout, searchKey);
        }

        @Override
        public void ISearchObserver_searchFinshed(SearchMode searchMode, RequestStatus status, boolean isFirst,
                                                  boolean timeout, List<SearchResultData> addData) {

            if (viewpagerController == null || isDetached()) {
                AppLogger.logMessage("mingtao", "result adapter is null or detached");
                return;
            }
            mLoadingView.setVisibility(View.GONE);
            if (searchMode.ordinal() != viewpagerController.getCurrentItem()) {
                return;
            }
            // In push mode the first item whose rid string equals the pushed song's rid is moved
            // to index 0. Example: a match at index 4 is removed and reinserted first, shifting
            // indexes 0 to 3 down by one.
            if (isPushOpen == 1) {
                // 把推送的歌曲移到列表首位
                if (music != null && addData != null) {
                    int size = addData.size();
                    for (int i = 0; i < size; i++) {

                        SearchResultData searchData = addData.get(i);
                        BaseQukuItem baseQukuData = searchData.getItem();
                        if (baseQukuData instanceof MusicInfo) {
                            MusicInfo musicInfo = (MusicInfo) baseQukuData;
                            Music music2 = musicInfo.getMusic();
                            if (String.valueOf(music2.rid).equals(String.valueOf(music.rid))) {
                                addData.remove(searchData);
                                addData.add(0, searchData);
                                break;
                            }
                        }
                    }
                }
                music = null;
            }

            // After the first batch, a song in first place starts the ad pre-request with that
            // song.
            if (isFirst) {
                showFrame(SearchFrame.SEARCH_RESULT);
                hideAllHeader(false);
                viewpagerController.addRootInfo(addData);
                if (addData != null && addData.size() > 0) {
                    BaseQukuItem baseQukuItem = addData.get(0).getItem();
                    if (baseQukuItem instanceof MusicInfo) {
                        Music music = ((MusicInfo) baseQukuItem).getMusic();
                        preRequest(music);
                    }
                }
            } else if (addData != null) {
                viewpagerController.addRootInfo(addData);
            } else {
                if (timeout) {
                    viewpagerController.loadMoreOverTime();
                } else {
                    viewpagerController.noMoreData();
                }
            }
            viewpagerController.handleTips(status, isFirst, timeout, searchKey);

            // Lets the controller act on the pushed song after the batch has been added.
            if (isPushOpen == 1) {
                viewpagerController.handlePushOpenOne();
            }
        }

        @Override
        public void ISearchObserver_searchFinshedAndGetAdData(LyricSearchAdInfo searchAdData) {
            // Non-null ad data is cached so that a later big-set callback can judge it again.
            if (searchAdData != null) {
                mTempSearchAdData = searchAdData;
                showOrNotShowAd(mTempSearchAdData);
            }
            super.ISearchObserver_searchFinshedAndGetAdData(searchAdData);
        }

        @Override
        public void ISearchObserver_searchKeyChanged(String key) {
            // A new key clears all ad state; -1 blocks the ad until the new big-set count arrives.
            mBigDataNum = -1;
            mTempSearchAdData = null;
            mhadShowAd = false;
            super.ISearchObserver_searchKeyChanged(key);
        }

        @Override
        public void ISearchObserver_searchHit(String keyword, boolean hitLocal, boolean hitOnline, boolean hitcache) {

            mLoadingView.setVisibility(View.GONE);

            // When no local, online or cached source matched but the network is up, a network tip
            // is shown; the result panel is shown either way.
            if (!hitLocal && !hitOnline && !hitcache && NetworkStateUtil.isNetworkConnected()) {
                NetworkStateUtil.showNetworkTip();
            }
            showFrame(SearchFrame.SEARCH_RESULT);

            super.ISearchObserver_searchHit(keyword, hitLocal, hitOnline, hitcache);
        }

        @Override
        public void ISearchObserver_searchLocalFinshed(RequestStatus status, List<Music> data) {
        }
    }

    /**
     * Last ad data received for the current key; cleared when the key changes.
     */
    private LyricSearchAdInfo mTempSearchAdData;

    /**
     * Makes sure at most one ad is inserted per key; reset when the key changes.
     */
    private boolean mhadShowAd = false;

    /**
     * Shows the ad when the big-set count is known and no higher than the configured limit, which
     * defaults to 0 if it does not parse. Example: a limit of "3" with 2 items shows it, 5 items
     * do not, and -1 keeps waiting.
     */
    private void showOrNotShowAd(LyricSearchAdInfo temp) {
        int showNum = StringUtils.parseInt(temp.getBaseConf().getShowNum(), 0);
        if (mBigDataNum >= 0 && mBigDataNum <= showNum && !mhadShowAd) {
            showAdOnSearchResultFragment(temp);
        }
    }

    /**
     * -1 means no big-set answer yet for the current key; otherwise it holds the item count, or 0
     * after a failure.
     */
    private int mBigDataNum = -1;

    /**
     * Inserts the ad only when the result panel was the last one chosen. The shown flag and the
     * statistics call come before the insert, so the ad is counted even if the page then drops it.
     */
    private void showAdOnSearchResultFragment(LyricSearchAdInfo data) {
        if (isDetached()) {
            return;
        }
        if (data.getBaseConf() == null) {
            return;
        }
        if (lastFrame == SearchFrame.SEARCH_RESULT) {
            mhadShowAd = true;
            UserManager.getStatsManager().sendLyricAndSearchAdStatic(data.getAdIDShow());
            SearchResultShowAdInfo adInfo = getSearchResultShowAdInfo(data);

            ArrayList<BaseQukuItem> adData = new ArrayList<BaseQukuItem>();
            adData.add(adInfo);
            viewpagerController.insertShowAdData(adData);
        }
    }

    /**
     * Builds a list item from the ad config: the second line becomes the name, the first line the
     * description, the icon the image, and the remaining fields are empty strings or zero.
     */
    private SearchResultShowAdInfo getSearchResultShowAdInfo(LyricSearchAdInfo data) {
        SearchResultShowAdInfo searchResultShowAdInfo = new SearchResultShowAdInfo();
        searchResultShowAdInfo.setId(0L);
        searchResultShowAdInfo.setName(data.getBaseConf().getLine2());
        searchResultShowAdInfo.setImageUrl(data.getBaseConf().getIconUrl());
        searchResultShowAdInfo.setDescription(data.getBaseConf().getLine1());
        searchResultShowAdInfo.setLyricSearchAdInfo(data);

        searchResultShowAdInfo.setExtend("");
        searchResultShowAdInfo.setDigest("0");

        searchResultShowAdInfo.setAdStatisticsID("");
        searchResultShowAdInfo.setMediaUrl("");
        searchResultShowAdInfo.setSourceType("");
        searchResultShowAdInfo.setBtnShow("");
        searchResultShowAdInfo.setIsThirdParty("");
        searchResultShowAdInfo.setLocalId("");
        searchResultShowAdInfo.setShowAdUrl("");
        searchResultShowAdInfo.setClickAdUrl("");
        searchResultShowAdInfo.setmLongPicUrl("");
        return searchResultShowAdInfo;
    }

    /**
     * Logs each big-set item; null entries are logged as empty entries with type NONE and id -1.
     */
    private void sendBigSetLog(ArrayList<BaseQukuItem> items) {
        for (BaseQukuItem item : items) {
            if (item == null) {
                ListTypeHelper.getInstance().logEmptyItem(ListType.NONE.toString(), "None", -1L);
                continue;
            }
            ListTypeHelper.getInstance().logItem(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the panel for good, as opposed to the INVISIBLE used by its close button.
     */
    public void setBottomTipGone() {
        if (tingshutip != null) {
            tingshutip.setVisibility(View.GONE);
        }
    }


    /**
     * Stores the concert info and redraws the hot-word area so the crowdfunding item appears after
     * the tags, then reports a display statistic.
     */
    private CrowdFundingObserver crowdFoundObserver = new CrowdFundingObserver() {

        @Override
        public void onShowCrowdFundingInSearch(CrowdFoundingSingerInfo singerInfo) {
            if (singerInfo != null) {
                crowdFoundingSingerInfo = singerInfo;
                updateHotWordsView();
                UserManager.getUserCore().sendCommonStatic("text_ad_2027", singerInfo.getStatId());
            }
        }
    };

    /**
     * Appends one crowdfunding item to the hot-word area, with its icon enlarged by 5 dp in each
     * direction. Tapping it opens the jump address, or the default address when that is empty, and
     * reports a click statistic.
     */
    private void addCrowdFundingView(final CrowdFoundingSingerInfo info) {
        if (hotWordsView == null) {
            return;
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.search_main_hotwords_crowdfunding_item, null);
        TextView textView = (TextView) view.findViewById(R.id.search_main_hotwords_item_crowdfunding_title);
        textView.setText(info.getTitle());
        ImageView mIconView = (ImageView) view.findViewById(R.id.search_main_hotwords_item_crowdfunding_icon);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mIconView.getLayoutParams();
        params1.width += DensityUtils.dip2px(5.0F);
        params1.height += DensityUtils.dip2px(5.0F);
        mIconView.setLayoutParams(params1);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = info.getJumpUrl();
                JumperUtils.JumpToWebFragment(TextUtils.isEmpty(url) ? info.getDefaultUrl() : url, "现场演唱会", "搜索页->现场演唱会");
                UserManager.getUserCore().sendCommonStatic("text_ad_2028", info.getStatId());
            }
        });
        // Unlike the 30 dp hot-word tags, this item wraps its content in both directions.
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        hotWordsView.addView(view, params);
    }

}
