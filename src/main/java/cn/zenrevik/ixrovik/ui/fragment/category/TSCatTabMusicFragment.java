/*
 * Shows the music rank tab among the category tabs. newInstance stores the category id and name,
 * parseItems fills each group from the "MusicRank" array, and a MusicRankAdapter displays them.
 * Loading, layout and requests are inherited from TSCatTabCommonFragment.
 */
package cn.zenrevik.ixrovik.ui.fragment.category;

import android.os.Bundle;

import cn.zenrevik.ixrovik.bean.BookGroup;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.MusicRankListType;
import cn.zenrevik.ixrovik.ui.adapter.group.BaseBookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.group.MusicRankAdapter;

import java.util.List;

import org.json.JSONObject;

public class TSCatTabMusicFragment extends TSCatTabCommonFragment {

    public static TSCatTabMusicFragment newInstance(int catId, String catName) {
        TSCatTabMusicFragment fragment = new TSCatTabMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("catId", catId);
        bundle.putString("catName", catName);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected void parseItems(JSONObject result, BookGroup items) {
        // A null or empty list leaves the group unchanged.
        List musicRanks = BookListParser.parseList(result, "MusicRank", MusicRankListType.get());
        if (musicRanks != null && musicRanks.size() > 0) {
            items.addAll(musicRanks);
        }
    }

    @Override
    protected BaseBookAdapter createAdapter() {
        return new MusicRankAdapter(catName);
    }
}
