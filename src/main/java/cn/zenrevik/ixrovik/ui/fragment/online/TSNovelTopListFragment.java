/*
 * Shows one of two novel rankings. The position argument picks a rank key in onCreate, and that
 * key then drives both the request URL and the RankBookAdapter. The response's "topArr" array is
 * parsed with TopListSource, and an empty or missing result is raised as EmptyResultException.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;

import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.TopListSource;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.adapter.book.BookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.BookListAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.RankBookAdapter;

import java.util.List;

import org.json.JSONObject;

public class TSNovelTopListFragment extends TSBaseListFragment {
    private final String logTag = "TSNovelChartListFragment";
    private static final String POSITION_KEY = "position";
    /**
     * Value passed to newInstance. 0 selects the hot ranking and any other value selects the score
     * ranking.
     */
    private int position;
    /**
     * Stays null until onCreate finds arguments, so getRequestUrl and createRankAdapter depend on
     * onCreate having run first.
     */
    private String rankKey;
    private String rankTitle;

    @Override
    protected BookListAdapter createAdapter() {
        // Delegates to createRankAdapter so a subclass can change the adapter.
        return createRankAdapter();
    }

    public static TSNovelTopListFragment newInstance(int position, String key) {
        TSNovelTopListFragment fragment = new TSNovelTopListFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        args.putString("sourceKey", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            this.position = args.getInt(POSITION_KEY);
            // Only 0 maps to "novelHotTop". Every other position, including negatives, maps to
            // "novelScoreTop".
            if (position == 0) {
                this.rankKey = "novelHotTop";
                this.rankTitle = "最热排行榜";
            } else {
                this.rankKey = "novelScoreTop";
                this.rankTitle = "高分排行榜";
            }
        }
    }

    @Override
    protected List<BookBean> parseBookList(String[] contents) throws Exception {
        JSONObject object = new JSONObject(contents[0]);
        // Reads "topArr" rather than "list", and uses TopListSource instead of the network source
        // type that the other list fragments use.
        List<BookBean> list = BookListParser.parse(object, "topArr", TopListSource.getInstance());
        if (list == null || list.size() == 0) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        return list;
    }

    protected BookAdapter createRankAdapter() {
        // Passes rankKey as it stands at call time, so calling this before onCreate gives the
        // adapter null.
        return new RankBookAdapter(rankKey);
    }

    @Override
    protected String getRequestUrl() {
        // The URL depends on rankKey, so its value is null when onCreate found no arguments.
        return RequestUrls.topList(this.rankKey).getUrl();
    }

    @Override
    protected Object onBackgroundParser(String[] contents) throws Exception {
        return parseBookList(contents);
    }
}
