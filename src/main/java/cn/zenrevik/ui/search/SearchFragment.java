/*
 * Drives the search landing screen: an input with clear and search buttons over a content frame
 * that hosts one of three view modes (no network, hot words, history), plus a tip layer listing
 * suggestions. All three modes are built once; curViewMode holds the active one and is swapped
 * into the content frame whenever curFrame differs from lastFrame, with pause, resume, search and
 * visibility calls forwarded to it. Typing requests suggestions, which come back through
 * searchObserver into the tip list. Submitting records the query in history and opens the result
 * screen.
 */
package cn.zenrevik.ui.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.DateFormatter;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import app.database.DatabaseCenter;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.core.message.ObserverType;
import app.core.mod.manager.UserManager;
import core.app.mod.event.impl.SearchObserver;
import app.log.AppLogger;

import speech.sdk.client.SpeechConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public final class SearchFragment extends BaseFragment implements TextView.OnEditorActionListener, View.OnFocusChangeListener, TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    public static final int REQ_HIVOICE_SEARCH = 2000;
    public static final int REQ_VOIDE_SEARCH = 1000;
    private static final String TAG = "SearchFragment";
    /**
     * When true at Resume, the frame returns to hot words or no network, and the flag is cleared
     * so this happens once.
     */
    public static boolean jumpToHotWord = false;
    private View clearBtn = null;
    private ViewGroup frameContent = null;
    private ViewGroup frameTip = null;
    /**
     * The requested frame; lastFrame records the frame actually shown, and a switch happens only
     * while the two differ.
     */
    private SearchMainFrame curFrame = SearchMainFrame.NO_NET;
    private SearchViewMode curViewMode = null;
    private boolean isShowingVoiceSearch = false;
    private SearchListAdapter<SearchDefine.SearchTipItem> listAdapter = null;
    private SearchMainFrame lastFrame = SearchMainFrame.NO_NET;
    private boolean mIsNeedResume = false;
    private DateFormatter mKwDate = null;
    private SearchObserver searchObserver = new SearchObserver() {
        @Override
        public void ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus requestStatus, List<SearchDefine.SearchTipItem> list) {
            // Replies are applied only while the fragment is visible and the tip layer is on
            // screen, so a reply arriving after the input was cleared or the screen was left is
            // dropped; the list is then scrolled back to its first row.
            if (SearchFragment.this.isVisible() && SearchFragment.this.frameTip != null && SearchFragment.this.frameTip.isShown() && SearchFragment.this.listAdapter != null) {
                SearchFragment.this.listAdapter.setDataList(list);
                SearchFragment.this.listAdapter.notifyDataSetChanged();
                SearchFragment.this.tipsView.setSelection(0);
            }
            super.ISearchObserver_searchTipsFinished(requestStatus, list);
        }
    };
    private EditText searchInput = null;
    /**
     * Set just before a programmatic setText so onTextChanged skips that single change instead of
     * treating it as typing and requesting suggestions.
     */
    private boolean searchInputSetText = false;
    private View searchBtn = null;
    private ListView tipsView = null;
    private Map<SearchMainFrame, SearchViewMode> viewModes = null;

    private enum SearchMainFrame {
        NO_NET,
        HOT_WORDS,
        HISTORY
    }

    /**
     * Backs up the database only when the input exactly equals "kwdb" followed by the current
     * DateFormatter output; empty or any other text does nothing. The formatter is created on
     * first use and reused.
     */
    private void copyDB(String str) {
        if (!TextUtils.isEmpty(str)) {
            if (this.mKwDate == null) {
                this.mKwDate = new DateFormatter();
            }
            if (("kwdb" + this.mKwDate.format()).equals(str)) {
                DatabaseCenter.getInstance().backupDatabase(null);
            }
        }
    }

    /**
     * Switches between the two layers: with text (z true) the content frame becomes GONE (8) and
     * the tip frame, clear and search buttons VISIBLE (0); without text it is the reverse. Each
     * view is null-checked, so calls before inflation change nothing.
     */
    private void haveInputText(boolean z) {
        int i = 0;
        int i2 = z ? 8 : 0;
        if (this.frameContent != null) {
            this.frameContent.setVisibility(i2);
        }
        if (!z) {
            i = 8;
        }
        if (this.frameTip != null) {
            this.frameTip.setVisibility(i);
        }
        if (this.clearBtn != null) {
            this.clearBtn.setVisibility(i);
        }
        if (this.searchBtn != null) {
            this.searchBtn.setVisibility(i);
        }
    }

    /**
     * The first call builds the three modes, tagging and creating each and keying it by frame,
     * with curViewMode used as a temporary along the way; later calls reset and recreate the
     * existing modes instead. Either way curViewMode ends as the mode for curFrame and lastFrame
     * matches it, so no switch is pending.
     */
    private void initViewMode() {
        if (this.viewModes == null) {
            this.viewModes = new HashMap<>();
            this.curViewMode = new SearchNoNetMode(getActivity());
            this.curViewMode.setTag("NoNet");
            this.curViewMode.onCreate();
            this.viewModes.put(SearchMainFrame.NO_NET, this.curViewMode);
            this.curViewMode = new SearchHotWordsMode(getActivity());
            this.curViewMode.setTag("HotWords");
            this.curViewMode.onCreate();
            this.viewModes.put(SearchMainFrame.HOT_WORDS, this.curViewMode);
            this.curViewMode = new SearchHistoryMode(getActivity());
            this.curViewMode.setTag("History");
            this.curViewMode.onCreate();
            this.viewModes.put(SearchMainFrame.HISTORY, this.curViewMode);
        } else {
            for (Map.Entry<SearchMainFrame, SearchViewMode> entry : this.viewModes.entrySet()) {
                entry.getValue().reset();
                entry.getValue().onCreate();
            }
        }
        this.curViewMode = this.viewModes.get(this.curFrame);
        this.lastFrame = this.curFrame;
    }

    private void onSearch() {
        UIUtils.hideKeyboard(this.searchInput);
        // The input is cleared before the empty check, so a blank submit also empties the field
        // and only shows the prompt toast. For "  abc " the query is "abc": it is added to
        // history, the mode is told a search happened, the tip layer is hidden and the result
        // screen opened.
        String trim = this.searchInput.getText().toString().trim();
        updateSearchInputText("");
        if (TextUtils.isEmpty(trim)) {
            ToastUtils.show(getString(R.string.search_toast_enter_title_artist));
            return;
        }
        UserManager.getSearchMgr().addHistory(trim);
        this.curViewMode.onSearch();
        haveInputText(false);
        JumperUtils.JumpToSearchResult(trim);
    }

    /**
     * Does nothing when the requested frame is already shown. Otherwise the old mode is paused and
     * its view destroyed before the new mode builds its view into the emptied content frame; the
     * input is cleared unless the target is history. The new mode is not resumed here, so callers
     * must do it, as Resume does.
     */
    private void switchFrame() {
        if (this.lastFrame != this.curFrame) {
            if (this.curFrame != SearchMainFrame.HISTORY) {
                updateSearchInputText("");
                haveInputText(false);
            }
            this.curViewMode.onPause();
            this.curViewMode.onDestroyView();
            this.curViewMode = this.viewModes.get(this.curFrame);
            this.lastFrame = this.curFrame;
            this.frameContent.removeAllViews();
            this.curViewMode.searchParent = this;
            this.curViewMode.onCreateView(this.frameContent);
        }
    }

    /**
     * Same swap as switchFrame plus a resume of the new mode, for callers outside the resume path
     * such as Refresh.
     */
    private void switchFrameAndResume() {
        if (this.lastFrame != this.curFrame) {
            if (this.curFrame != SearchMainFrame.HISTORY) {
                updateSearchInputText("");
                haveInputText(false);
            }
            this.curViewMode.onPause();
            this.curViewMode.onDestroyView();
            this.curViewMode = this.viewModes.get(this.curFrame);
            this.lastFrame = this.curFrame;
            this.frameContent.removeAllViews();
            this.curViewMode.searchParent = this;
            this.curViewMode.onCreateView(this.frameContent);
            this.curViewMode.onResume();
        }
    }

    /**
     * The flag is raised before setText so the onTextChanged that this set triggers consumes it;
     * for non-empty text the cursor moves to the end.
     */
    private void updateSearchInputText(String str) {
        if (this.searchInput != null) {
            this.searchInputSetText = true;
            this.searchInput.setText(str);
            if (!TextUtils.isEmpty(str)) {
                this.searchInput.setSelection(str.length());
            }
        }
    }

    @Override
    public void Pause() {
        AppLogger.logToDebugFile(TAG, "onPause");
        this.curViewMode.onPause();
        super.Pause();
    }

    /**
     * Picks no network or hot words from the current hot words and connectivity and switches with
     * a resume; if that frame is already shown nothing happens.
     */
    public void Refresh() {
        if (isShowNoNetView()) {
            this.curFrame = SearchMainFrame.NO_NET;
        } else {
            this.curFrame = SearchMainFrame.HOT_WORDS;
        }
        switchFrameAndResume();
    }

    @Override
    public void Resume() {
        AppLogger.logToDebugFile(TAG, "onResume");
        if (jumpToHotWord) {
            if (isShowNoNetView()) {
                this.curFrame = SearchMainFrame.NO_NET;
            } else {
                this.curFrame = SearchMainFrame.HOT_WORDS;
            }
            jumpToHotWord = false;
        }
        this.isShowingVoiceSearch = false;
        // The switch comes before curViewMode.onResume so the resume reaches the newly shown mode,
        // not the one just paused.
        switchFrame();
        this.curViewMode.onResume();
        super.Resume();
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void hideKeyBoard() {
        UIUtils.hideKeyboard(this.searchInput);
    }

    /**
     * Hot words win over connectivity: with at least one hot word the no-network view is never
     * chosen, even offline; with null or empty hot words the result is simply whether the device
     * is offline.
     */
    public boolean isShowNoNetView() {
        List<String> hotWords = UserManager.getSearchMgr().getHotWords();
        if (hotWords != null && !hotWords.isEmpty()) {
            return false;
        }
        return !NetworkStateUtil.isNetworkConnected();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_bar_btn_clear:
                updateSearchInputText("");
                haveInputText(false);
                return;
            case R.id.search_bar_btn_search:
                // The raw input is checked for the backup keyword first, then searched like any
                // other query.
                copyDB(this.searchInput.getText().toString());
                onSearch();
                return;
            case R.id.search_bar_et:
                // A tap on the input itself opens the result screen without a query.
                JumperUtils.JumpToSearchResult();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        AppLogger.logToDebugFile(TAG, "onCreate");
        super.onCreate(bundle);
        // Forcing hot words before initViewMode makes the hot-words mode current after creation; a
        // failure to start the speech connector is only printed, so creation still completes.
        this.curFrame = SearchMainFrame.HOT_WORDS;
        initViewMode();
        try {
            new SpeechConnector(3, "voice.example", getActivity(), 12000, 90).connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppLogger.logToDebugFile(TAG, "onCreateView");
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The current mode's view is attached first; if the no-network check then changes
        // curFrame, switchFrame pauses and destroys that just-built view and attaches the
        // no-network one.
        View inflate = layoutInflater.inflate(R.layout.search_main, null);
        this.searchInput = (EditText) inflate.findViewById(R.id.search_bar_et);
        this.clearBtn = inflate.findViewById(R.id.search_bar_btn_clear);
        this.searchBtn = inflate.findViewById(R.id.search_bar_btn_search);
        this.frameContent = (ViewGroup) inflate.findViewById(R.id.search_main_content);
        this.frameTip = (ViewGroup) inflate.findViewById(R.id.search_main_tip);
        this.frameTip.setVisibility(8);
        // Input type 0 (TYPE_NULL) keeps the soft keyboard from opening on the input.
        this.searchInput.setInputType(0);
        this.frameContent.removeAllViews();
        this.curViewMode.searchParent = this;
        this.curViewMode.onCreateView(this.frameContent);
        if (isShowNoNetView()) {
            this.curFrame = SearchMainFrame.NO_NET;
        }
        switchFrame();
        this.searchInput.setOnEditorActionListener(this);
        this.searchInput.setOnFocusChangeListener(this);
        this.searchInput.setOnTouchListener(this);
        this.searchInput.addTextChangedListener(this);
        this.tipsView = (ListView) inflate.findViewById(R.id.search_main_tip_list);
        // The tip adapter is created once with no data and kept across view rebuilds.
        if (this.listAdapter == null) {
            this.listAdapter = new SearchTipAdapter(getActivity());
            this.listAdapter.setDataList(null);
        }
        this.tipsView.setAdapter(this.listAdapter);
        this.tipsView.setOnItemClickListener(this);
        this.clearBtn.setOnClickListener(this);
        this.searchBtn.setOnClickListener(this);
        // Registered here and unregistered in onDestroyView, so suggestion replies are received
        // only while this view exists.
        ObserverCenter.getInstance().register(ObserverType.OBSERVER_SEARCH, this.searchObserver);
        inflate.setOnTouchListener(this);
        this.tipsView.setOnTouchListener(this);
        return inflate;
    }

    @Override
    public void onDestroy() {
        AppLogger.logToDebugFile(TAG, "onDestroy");
        // Every mode is destroyed, not only the current one, since all three were created in
        // initViewMode.
        if (this.viewModes != null) {
            for (Map.Entry<SearchMainFrame, SearchViewMode> value : this.viewModes.entrySet()) {
                value.getValue().onDestroy();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLogger.logToDebugFile(TAG, "onDestroyView");
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_SEARCH, this.searchObserver);
        this.curViewMode.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Action 3 is IME_ACTION_SEARCH; action 0 with an Enter key-down (ACTION_DOWN 0,
        // KEYCODE_ENTER 66) covers keyboards that send no IME action. Both submit and consume the
        // event.
        if (i == 3) {
            onSearch();
            return true;
        }
        if (i == 0 && keyEvent != null && keyEvent.getAction() == 0 && keyEvent.getKeyCode() == 66) {
            onSearch();
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        AppLogger.logToDebugFile("show", "focus");
        if (!z) {
            UIUtils.hideKeyboard(view);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The tip's relWord is the query; items that are not tips are ignored and a
        // NullPointerException from the lookup is swallowed. Unlike onSearch, the input and tip
        // layer are left as they are.
        try {
            Object item = adapterView.getAdapter().getItem(i);
            if (item instanceof SearchDefine.SearchTipItem) {
                SearchDefine.SearchTipItem searchTipItem = (SearchDefine.SearchTipItem) item;
                String str = searchTipItem.relWord;
                UserManager.getSearchMgr().addHistory(str);
                this.curViewMode.onSearch();
                JumperUtils.JumpToSearchResult(str);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Skips exactly one change after a programmatic set. For typed text, empty shows the
        // content layer, whitespace only leaves the layers unchanged, and anything else shows the
        // tip layer and requests suggestions for the trimmed text.
        if (this.searchInputSetText) {
            this.searchInputSetText = false;
        } else if (TextUtils.isEmpty(charSequence)) {
            haveInputText(false);
        } else {
            String trim = charSequence.toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                haveInputText(true);
                UserManager.getSearchMgr().kSingSearchTips(trim);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On touch down (0) the input opens the result screen and any other view hides the
        // keyboard; returning false lets the touched view handle the event as usual.
        if (motionEvent.getAction() == 0) {
            if (view == this.searchInput) {
                JumperUtils.JumpToSearchResult();
            } else {
                hideKeyBoard();
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean z) {
        // Null-checked because a fragment can receive this before onCreate has built the modes.
        if (this.curViewMode != null) {
            this.curViewMode.setUserVisibleHint(z);
        }
        super.setUserVisibleHint(z);
    }
}
