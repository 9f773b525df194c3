/*
 * Keeps the latest hot words in a cache and shows them in a list. onCreate registers a search
 * observer and requests the words. A successful, non-empty answer replaces the cache and refreshes
 * the list if the view exists, and onCreateView builds the list from whatever the cache holds.
 * onDestroy unregisters the observer.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import app.core.mod.manager.UserManager;
import cn.zenrevik.core.message.ObserverType;
import cn.zenrevik.core.messages.ObserverCenter;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.ui.utils.JumperUtils;
import core.app.mod.event.impl.SearchObserver;

/**
 * The hot search words of the search page; a tap searches the word. The last words are kept so
 * the list shows at once next time.
 */
public class SearchHotWordsMode extends SearchViewMode implements AdapterView.OnItemClickListener {
    private final HotWordListMode cache = new HotWordListMode();
    private ListView listView;
    private SearchListAdapter<String> adapter;
    /**
     * Guards against registering the same observer twice if onCreate runs again before onDestroy.
     */
    private boolean registered;

    private final SearchObserver hotWordsObserver = new SearchObserver() {
        @Override
        public void ISearchObserver_HotWordsFinished(SearchDefine.RequestStatus status, List<String> words) {
            // Failed or empty answers leave the previous words in place.
            if (status == SearchDefine.RequestStatus.SUCCESS && words != null && !words.isEmpty()) {
                cache.setHotListView(words);
                show();
            }
        }
    };

    public SearchHotWordsMode(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        if (!registered) {
            ObserverCenter.getInstance().register(ObserverType.OBSERVER_SEARCH, hotWordsObserver);
            registered = true;
        }
        UserManager.getSearchMgr().requestHotWords();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);
        listView = new ListView(activity);
        adapter = new SearchListAdapter<String>(activity) {
            @Override
            public View getView(int position, View convertView, ViewGroup group) {
                // A recycled row is reused only if it is a TextView; otherwise the hot-word row
                // layout is inflated.
                TextView view = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) inflater.inflate(R.layout.search_main_hotwords_item2, group, false);
                view.setText(getItem(position));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        if (parent != null) {
            parent.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        show();
        return listView;
    }

    private void show() {
        // After onDestroyView the adapter is null, so words that arrive then are only cached and
        // appear at the next onCreateView.
        if (adapter != null) {
            adapter.setDataList(cache.getHotListView());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = adapter.getItem(position);
        // Blank words are ignored; any other word is added to the search history before the
        // results page opens.
        if (word == null || word.trim().isEmpty()) {
            return;
        }
        UserManager.getSearchMgr().addHistory(word);
        JumperUtils.JumpToSearchResult(word);
    }

    @Override
    public void onSearch() {
        show();
    }

    @Override
    public void onDestroyView() {
        listView = null;
        adapter = null;
    }

    @Override
    public void onDestroy() {
        ObserverCenter.getInstance().unregister(ObserverType.OBSERVER_SEARCH, hotWordsObserver);
        // Clearing the flag lets a later onCreate register the observer again.
        registered = false;
    }
}
