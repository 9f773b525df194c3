/*
 * Shows a recommended-novel list under the title "推荐小说", built on TSBookListFragment. It supplies
 * the request URL from RequestUrls.novelRecommend(), a parser that turns the first response string
 * into BookBean items, and a NovelRecommendAdapter. The back button closes the current fragment
 * through FragmentControl.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.bean.CategoryBean;
import cn.zenrevik.ixrovik.parser.BookListParser;
import cn.zenrevik.ixrovik.parser.DataSourceType;
import cn.zenrevik.ixrovik.request.RequestUrls;
import cn.zenrevik.ixrovik.ui.adapter.book.BookAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.BookListAdapter;
import cn.zenrevik.ixrovik.ui.adapter.book.NovelRecommendAdapter;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.util.List;

import org.json.JSONObject;

public class TSNovelRecommendFragment extends TSBookListFragment {
    private final String logTag = "BookListFragment";

    /**
     * Stores the source key under "sourceKey" and the category under "categoryBeanKey". This class
     * itself reads neither from the arguments.
     */
    public static TSNovelRecommendFragment newInstance(String key, CategoryBean categoryBean) {
        TSNovelRecommendFragment fragment = new TSNovelRecommendFragment();
        Bundle args = new Bundle();
        args.putString("sourceKey", key);
        args.putParcelable("categoryBeanKey", categoryBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BookListAdapter createAdapter() {
        // Routes through createBookAdapter, which this class overrides, so both adapter hooks
        // yield a NovelRecommendAdapter.
        return createBookAdapter();
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup ct) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, ct, false);
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }

        }).setMainTitle("推荐小说");
        return titleBar;
    }

    @Override
    protected List<BookBean> parseBookList(String[] contents) throws Exception {
        // Only contents[0] is parsed, so at least one response string is required.
        JSONObject object = new JSONObject(contents[0]);
        List<BookBean> list = BookListParser.parse(object, "list", DataSourceType.Network);
        // A null or empty list is raised as EmptyResultException instead of being returned, so an
        // empty result never reaches the adapter.
        if (list == null || list.size() == 0) {
            throw new KSingBaseFragment.EmptyResultException();
        }
        return list;
    }

    @Override
    protected BookAdapter createBookAdapter() {
        return new NovelRecommendAdapter();
    }

    @Override
    protected String getRequestUrl() {
        return RequestUrls.novelRecommend().getUrl();
    }

    @Override
    protected Object onBackgroundParser(String[] contents) throws Exception {
        // The background parse step is exactly parseBookList.
        return parseBookList(contents);
    }
}
