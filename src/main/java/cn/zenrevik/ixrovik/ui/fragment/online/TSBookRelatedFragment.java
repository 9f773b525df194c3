/*
 * Lists books related to one long id under a fixed title. newInstance stores the id in the
 * arguments, onCreate reads it back into categoryId, and getRequestUrl builds the related-books
 * request from it. The base list fragment then passes the response to onBackgroundParser, whose
 * books fill a plain BookListAdapter.
 */
package cn.zenrevik.ixrovik.ui.fragment.online;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.fragment.FragmentNavigator;
import cn.zenrevik.sing.ui.fragment.base.KSingBaseFragment;
import cn.zenrevik.ixrovik.R;
import cn.zenrevik.ixrovik.bean.BookBean;
import cn.zenrevik.ixrovik.parser.BookJsonUtils;
import cn.zenrevik.ixrovik.parser.BookParser;
import cn.zenrevik.ixrovik.ui.adapter.list.BookListAdapter;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.List;

import org.json.JSONObject;

import app.ixrovik.api.IxrovikUrls;

public class TSBookRelatedFragment extends TSBaseListFragment<BookBean, BookListAdapter> {

    /**
     * Key for the id in the arguments; the value stored under it is a long, not a CategoryBean.
     */
    public static final String CATEGORY_BEAN_KEY = "categoryBeanKey";
    /**
     * Stays 0 when no arguments were set, and Bundle.getLong also returns 0 when the key is
     * absent.
     */
    private long categoryId;

    public static TSBookRelatedFragment newInstance(long categoryId) {
        TSBookRelatedFragment fragment = new TSBookRelatedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(CATEGORY_BEAN_KEY, categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BookListAdapter createAdapter() {
        return new BookListAdapter();
    }

    @Override
    protected String getRequestUrl() {
        // Uses whatever value onCreate left in categoryId, including 0.
        return IxrovikUrls.getBookDetailRelated(categoryId).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getLong(CATEGORY_BEAN_KEY);
        }
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup container) {
        KwTitleBar titleBar = (KwTitleBar) inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        // Back pops the navigator stack, and the title is a fixed string.
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                FragmentNavigator.getInstance().back();
            }
        }).setMainTitle("更多相关推荐");
        return titleBar;
    }

    @Override
    protected List<BookBean> onBackgroundParser(String[] response) throws Exception {
        JSONObject json = new JSONObject(response[0]);
        // Books come from the "RelatedBooks" array of the first response; a null or empty result
        // is thrown as EmptyDataException instead of being returned.
        List<BookBean> dataList = BookJsonUtils.parseList(json, "RelatedBooks", BookParser.Network);
        if (dataList == null || dataList.size() == 0) {
            throw new KSingBaseFragment.EmptyDataException();
        }
        return dataList;
    }
}
