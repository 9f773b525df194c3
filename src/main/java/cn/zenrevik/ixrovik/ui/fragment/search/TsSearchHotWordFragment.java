/*
 * Shows the hot words of one type as a plain list and searches for a word when it is tapped. Each
 * view gets its own SearchPresenter: onViewCreated registers this fragment as its listener and
 * asks for the words of the tab's type, the answer arrives in onWordsByType, and onDestroyView
 * releases the presenter. Of the view callbacks only the words-by-type pair is acted on.
 */
package cn.zenrevik.ixrovik.ui.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.log.psrc.PsrcUtils;
import app.core.base.log.stat.MediaType;
import cn.zenrevik.base.log.psrc.PsrcInfo;
import cn.zenrevik.ixrovik.bean.AlbumBean;
import cn.zenrevik.ixrovik.bean.ListenRecordBean;
import cn.zenrevik.ixrovik.bean.MediaItemBean;
import cn.zenrevik.ixrovik.bean.TypedValueBean;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the search home: the hot words of one type. A tap searches for the word.
 */
public class TsSearchHotWordFragment extends BaseFragment implements SearchView {
    private static final String ARG_TYPE = "type";
    /**
     * Set by newInstance and read back from the arguments in onViewCreated, so it survives
     * recreation of the fragment.
     */
    private int type;
    private PsrcInfo psrcInfo;
    private SearchPresenter presenter;
    /**
     * words and names are filled together in the same order, so a row's position indexes both;
     * names is the adapter's own backing list.
     */
    private final List<MediaItemBean> words = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static TsSearchHotWordFragment newInstance(int type, PsrcInfo psrcInfo) {
        TsSearchHotWordFragment fragment = new TsSearchHotWordFragment();
        fragment.type = type;
        fragment.psrcInfo = psrcInfo;
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        // The adapter shows names directly, so changing that list and notifying the adapter is all
        // an update needs.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = words.get(position).getName2();
                // The source info of the search is built from this tab's psrcInfo and the tapped
                // word.
                PsrcInfo psrc = PsrcUtils.append(psrcInfo, keyword);
                // The tab's type goes with the word, and media type 2 marks a tapped word where
                // typed searches use 1.
                TsSearchHomeFragment.openSearch(keyword, type, psrc,
                        new MediaType().setType(2).setKeyword(keyword).setQuery(keyword));
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Keeps the value newInstance stored when the argument is absent.
            type = getArguments().getInt(ARG_TYPE, type);
        }
        presenter = new SearchPresenter();
        presenter.init();
        // The listener is added before the load starts, so the answer to loadWordsByType reaches
        // this fragment.
        presenter.addListener(this);
        presenter.loadWordsByType(type);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Released with the view and nulled; a new view builds a new presenter in
            // onViewCreated.
            presenter.release();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onWordsByType(int type, List<MediaItemBean> result) {
        // The lists are replaced, not appended to; a null result leaves the list empty, and
        // adapter is null until the view exists.
        words.clear();
        names.clear();
        if (result != null) {
            words.addAll(result);
            for (MediaItemBean word : result) {
                names.add(word.getName2());
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onWordsByTypeFailed(int type, int errorCode) {
        // A failure shows an empty list; the error code is not shown.
        onWordsByType(type, null);
    }

    /**
     * The remaining callbacks are left empty because this tab only shows words by type.
     */
    @Override
    public void onHistoryChanged(List<MediaItemBean> history) {
    }

    @Override
    public void onHotWords(List<TypedValueBean> hotWords) {
    }

    @Override
    public void onHotWordsFailed(int errorCode) {
    }

    @Override
    public void onSuggestions(String keyword, List<ListenRecordBean> suggestions) {
    }

    @Override
    public void onDefaultWords(List<MediaItemBean> words) {
    }

    @Override
    public void onDefaultWordsFailed() {
    }

    @Override
    public void onSearchResult(String keyword, String category, int page, int count, List<AlbumBean> results) {
    }

    @Override
    public void onSearchFailed(String keyword, String category, int page, int errorCode) {
    }

    @Override
    public void onSearchCancelled(String keyword, String category) {
    }
}
