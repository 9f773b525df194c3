/*
 * Shows the user's search history inside the search screen's content frame, reloading it from the
 * search manager on resume, after a search, after a tapped entry and after clearing. An empty
 * history is shown as a single placeholder row with the clear button hidden, and haveHistory keeps
 * that row from being used as a query. onCreateView must run before updateHistoryView, which uses
 * clearBtn without a null check.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ui.utils.JumperUtils;

import app.core.mod.manager.UserManager;

import java.util.LinkedList;
import java.util.List;

public class SearchHistoryMode extends SearchViewMode implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView clearBtn = null;
    private List<String> history = null;
    private List<String> historyNoData = null;
    private ListView historyView = null;
    private boolean haveHistory = false;
    private SearchListAdapter<String> listAdapter = null;

    public SearchHistoryMode(Activity activity) {
        super(activity);
    }

    /**
     * Null or empty history switches the adapter to the placeholder list, built once and reused; a
     * null history is also replaced by an empty list.
     */
    private void updateHistoryView() {
        List<String> list = this.history;
        if (this.history == null || this.history.isEmpty()) {
            if (this.history == null) {
                this.history = new LinkedList();
            }
            if (this.historyNoData == null) {
                this.historyNoData = new LinkedList();
                this.historyNoData.add("暂无搜索记录");
            }
            list = this.historyNoData;
            this.clearBtn.setVisibility(8);
            this.haveHistory = false;
        } else {
            this.clearBtn.setVisibility(0);
            this.haveHistory = true;
        }
        if (this.listAdapter != null) {
            this.listAdapter.setDataList(list);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The footer clear button is the only view this listens to: history is cleared, read back, and
     * whatever the manager returns is shown.
     */
    @Override
    public void onClick(View v) {
        UserManager.getSearchMgr().clearHistory();
        this.history = UserManager.getSearchMgr().getHistory();
        updateHistoryView();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        View root = this.inflater.inflate(R.layout.search_main_history, parent);
        this.historyView = (ListView) root.findViewById(R.id.search_main_history_list);
        // Header and footer are added as not selectable, so they never act as history entries; the
        // clear button stays hidden until updateHistoryView sees data.
        this.historyView.addHeaderView(this.inflater.inflate(R.layout.search_main_history_list_header, null), null, false);
        View footer = this.inflater.inflate(R.layout.search_main_history_list_footer, null);
        this.clearBtn = (TextView) footer.findViewById(R.id.search_main_history_clear_btn);
        this.clearBtn.setVisibility(8);
        this.clearBtn.setOnClickListener(this);
        this.historyView.addFooterView(footer, null, false);
        // The adapter is created once and kept across view rebuilds.
        if (this.listAdapter == null) {
            this.listAdapter = new HistoryAdapter(this.activity);
            this.listAdapter.setDataList(this.history);
        }
        this.historyView.setAdapter(this.listAdapter);
        this.historyView.setOnItemClickListener(this);
        this.historyView.setOnTouchListener(this);
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // The query comes from the clicked row's text rather than its position, so the header
        // offset does not matter; taps are ignored while the placeholder shows. History is
        // reloaded before jumping so the list reflects the addition.
        if (this.haveHistory) {
            TextView textView = (TextView) view;
            if (textView != null) {
                String word = (String) textView.getText();
                UserManager.getSearchMgr().addHistory(word);
                this.history = UserManager.getSearchMgr().getHistory();
                updateHistoryView();
                JumperUtils.JumpToSearchResult(word);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, since history can change while another mode or screen is
        // shown.
        this.history = UserManager.getSearchMgr().getHistory();
        updateHistoryView();
    }

    @Override
    public void onSearch() {
        super.onSearch();
        // Refreshes after a search made from the input, whose query the fragment added to history
        // just before calling this.
        this.history = UserManager.getSearchMgr().getHistory();
        updateHistoryView();
    }
}
