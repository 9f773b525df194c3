/*
 * Shows a single list of recommended book entries under the title "精华歌单". It plugs into the
 * TSBaseListFragment base class by supplying four things: the request URL from
 * RequestUrls.musicRecommend(), the parsing step run through onBackgroundParser, the
 * MusicRecommendAdapter, and a title bar whose back button closes the current fragment through
 * FragmentControl.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.DataSourceType;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.adapter.book.BookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.BookListAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.MusicRecommendAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

import org.json.JSONObject;

public class TSMusicRecommendFragment extends TSBaseListFragment {
    private final String logTag = "TSMusicRecommendFragment";

    /**
     * The key is stored under "sourceKey" in the arguments bundle, so the fragment can be
     * recreated with the same arguments.
     */
    public static TSMusicRecommendFragment newInstance(String key) {
        TSMusicRecommendFragment fragment = new TSMusicRecommendFragment();
        Bundle args = new Bundle();
        args.putString("sourceKey", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BookListAdapter createAdapter() {
        // Delegates to createRecommendAdapter so that a subclass can swap the adapter type without
        // overriding createAdapter itself.
        return createRecommendAdapter();
    }

    /**
     * 创建顶部标题栏
     */
    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        }).setMainTitle("精华歌单");
        return titleBar;
    }

    @Override
    protected List<BookBean> parseBookList(String[] contents) throws Exception {
        // Only the first response string is parsed, so contents must hold at least one element.
        JSONObject object = new JSONObject(contents[0]);
        List<BookBean> list = BookListParser.parse(object, "list", DataSourceType.Network);
        // A null or empty parse result is raised as EmptyResultException rather than returned, so
        // callers never receive an empty book list from here.
        if (list == null || list.size() == 0) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        return list;
    }

    protected BookAdapter createRecommendAdapter() {
        return new MusicRecommendAdapter();
    }

    /**
     * 获取请求地址
     */
    @Override
    protected String getRequestUrl() {
        return RequestUrls.musicRecommend().getUrl();
    }

    /**
     * The background parse step is exactly parseBookList, so both methods fail the same way on bad
     * or empty JSON.
     */
    @Override
    protected Object onBackgroundParser(String[] contents) throws Exception {
        return parseBookList(contents);
    }
}
